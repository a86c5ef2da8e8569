/*
 * Answers the app's HTTP calls on the loopback port from files under stubs/server/data and from
 * in-memory maps; no outside server or mail is behind it. Each request is handled inside a lock on
 * the class, so requests run one at a time, and any code holding that lock stalls every answer.
 * Paths under /files/, /stream/, /pages/ and /texts/ are read from disk with {base} replaced by
 * the request's Host header. Everything else goes through route, and account calls other than
 * register, verify, login and password-reset need a Bearer token from a login. Failures come back
 * as JSON with a message and code: a missing file gives 404, a Reply gives its own status, and any
 * other runtime error gives 400; stop clears all accounts, sessions, alarms and feedback.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the radio's content and account servers: a small HTTP server on localhost. It
 * serves the content documents from the files in data/ beside it, with "{base}" replaced by its
 * own address, and does the account, favourite, alarm and feedback work in memory. Confirmation
 * codes that a real server would mail are printed (and given by {@link #codeFor}).
 * Start: {@code TestServer.start()} in-process, or {@code main}.
 */
public final class TestServer {
  /** The port the app's main_config_url setting names. */
  public static final int PORT = 18090;
  private static final Path DATA = Paths.get("stubs", "server", "data");
  private static final Gson GSON = new Gson();
  private static final Random RANDOM = new Random();
  private static final List<String> WEEKDAYS =
      List.of("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday");

  private static HttpServer server;
  private static final Map<String, Account> accounts = new HashMap<>();
  private static final Map<String, Account> sessions = new HashMap<>();
  private static final List<JsonObject> alarms = new ArrayList<>();
  private static final List<JsonObject> feedback = new ArrayList<>();

  private static final class Account {
    String email;
    String password;
    boolean confirmed;
    String code;
    String pendingEmail;
    final JsonObject profile = new JsonObject();
    final Set<String> favorites = new LinkedHashSet<>();
  }

  private static final class Reply extends Exception {
    final int status;

    Reply(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  private TestServer() {
  }

  public static void main(String[] args) {
    System.out.println("Server stand-in at " + start());
  }

  /**
   * Starts the server once and returns its address. While another process holds the port, it
   * waits for it (up to two minutes).
   */
  public static synchronized String start() {
    if (server == null) {
      for (int attempt = 0; server == null; attempt++) {
        try {
          server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
          if (attempt == 480) throw new IllegalStateException("port " + PORT + " stays busy", e);
          sleep();
        } catch (IOException e) {
          throw new IllegalStateException(e);
        }
      }
      server.createContext("/", TestServer::handle);
      server.start();
    }
    return "http://localhost:" + PORT;
  }

  /** Stops the server and forgets all accounts, alarms and feedback. */
  public static void stop() {
    HttpServer running;
    synchronized (TestServer.class) {
      running = server;
      server = null;
    }
    // Outside the lock: stop waits for the request in hand, whose handler takes the lock.
    if (running != null) {
      running.stop(0);
    }
    synchronized (TestServer.class) {
      clear();
    }
  }

  private static void clear() {
    accounts.clear();
    sessions.clear();
    alarms.clear();
    feedback.clear();
  }

  /** The feedback forms received so far, as the support inbox would show them. */
  public static synchronized List<JsonObject> feedback() {
    return new ArrayList<>(feedback);
  }

  /** The confirmation code last sent to this email, as a mail would carry it. */
  public static synchronized String codeFor(String email) {
    for (Account account : accounts.values()) {
      if (email.equals(account.pendingEmail) || (email.equals(account.email) && account.pendingEmail == null)) {
        return account.code;
      }
    }
    return null;
  }

  private static void sleep() {
    try {
      Thread.sleep(250);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  private static void handle(HttpExchange exchange) throws IOException {
    String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
    String path = exchange.getRequestURI().getPath();
    String method = exchange.getRequestMethod();
    int status = 200;
    String type = "application/json; charset=utf-8";
    byte[] body;
    try {
      synchronized (TestServer.class) {
        if (path.startsWith("/files/") || path.startsWith("/stream/")) {
          type = path.endsWith(".png") ? "image/png" : "audio/wav";
          body = Files.readAllBytes(file(path.startsWith("/stream/") ? "files/jingle.wav" : path.substring(1)));
        } else if (path.startsWith("/pages/") || path.startsWith("/texts/")) {
          type = "text/html; charset=utf-8";
          String page = path.startsWith("/pages/") ? "page.html" : "texts/" + path.substring(7) + ".html";
          body = text(page, base).replace("{name}", path.substring(7)).getBytes(StandardCharsets.UTF_8);
        } else {
          JsonObject request = "GET".equals(method) ? new JsonObject() : readBody(exchange);
          body = GSON.toJson(route(method, path, query(exchange), request, exchange, base)).getBytes(StandardCharsets.UTF_8);
        }
      }
    } catch (java.io.FileNotFoundException e) {
      status = 404;
      body = GSON.toJson(error(404, "Not found: " + path)).getBytes(StandardCharsets.UTF_8);
    } catch (Reply reply) {
      status = reply.status;
      body = GSON.toJson(error(reply.status, reply.getMessage())).getBytes(StandardCharsets.UTF_8);
    } catch (RuntimeException e) {
      status = 400;
      body = GSON.toJson(error(400, "Bad request: " + e)).getBytes(StandardCharsets.UTF_8);
    }
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static JsonElement route(String method, String path, Map<String, String> query, JsonObject request,
                                   HttpExchange exchange, String base) throws Reply, IOException {
    String route = method + " " + path;
    if (path.startsWith("/account/")) return account(method, path.substring(9), request, exchange);
    if (route.startsWith("GET /participate/")) {
      JsonElement participate = json("participate.json", base).getAsJsonObject().get(path.substring(13));
      if (participate == null) throw new Reply(404, "Unknown participation");
      return participate;
    }
    switch (route) {
      case "GET /config": return json("config.json", base);
      case "GET /startpage": return json("startpage.json", base);
      case "GET /podcasts": return json("podcast_library.json", base);
      case "GET /narrators": return json("narrators.json", base);
      case "GET /login-screens": return json("login_screens.json", base);
      case "GET /newsletter": return json("newsletter.json", base);
      case "GET /display-ads": {
        JsonElement entries = json("display_ads.json", base).getAsJsonObject().get(query.getOrDefault("slot", ""));
        JsonObject result = new JsonObject();
        result.add("entries", entries != null ? entries : new JsonArray());
        JsonObject ads = new JsonObject();
        ads.add("result", result);
        return ads;
      }
      case "POST /alarm": return setAlarm(request, base);
      case "POST /feedback": {
        if (string(request, "message").isBlank()) throw new Reply(400, "Please enter a message");
        feedback.add(request);
        return message("Thank you for your feedback");
      }
      default: throw new Reply(404, "Not found: " + route);
    }
  }

  /** Checks time, weekdays and narrator; a valid alarm is kept and gets an id. */
  private static JsonElement setAlarm(JsonObject alarm, String base) throws IOException {
    String error = null;
    int hour = alarm.has("hour") ? alarm.get("hour").getAsInt() : -1;
    int minute = alarm.has("minute") ? alarm.get("minute").getAsInt() : -1;
    if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
      error = "invalid_time";
    } else if (alarm.has("weekdays")) {
      for (JsonElement day : alarm.getAsJsonArray("weekdays")) {
        if (!WEEKDAYS.contains(day.getAsString().toLowerCase())) error = "invalid_weekday";
      }
    }
    JsonElement narrator = alarm.get("narrator");
    if (error == null && narrator != null && !narrator.isJsonNull()) {
      String id = narrator.isJsonObject() ? string(narrator.getAsJsonObject(), "id") : narrator.getAsString();
      boolean active = false;
      for (JsonElement known : json("narrators.json", base).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("narrators")) {
        JsonObject k = known.getAsJsonObject();
        active |= id.equals(string(k, "id"))
            && "true".equals(string(k.getAsJsonObject("attributes").getAsJsonArray("attributes").get(0).getAsJsonObject(), "value"));
      }
      if (!active) error = "unknown_narrator";
    }
    JsonObject result = new JsonObject();
    result.addProperty("status", error == null ? "OK" : "ERROR");
    if (error == null) {
      alarms.add(alarm);
      result.addProperty("id", "alarm-" + alarms.size());
      result.addProperty("message", "Alarm set for " + String.format("%02d:%02d", hour, minute));
    } else {
      result.addProperty("error_code", error);
      result.addProperty("message", "Alarm rejected: " + error);
    }
    JsonArray results = new JsonArray();
    results.add(result);
    JsonObject data = new JsonObject();
    data.add("results", results);
    JsonObject answer = new JsonObject();
    answer.add("data", data);
    return answer;
  }

  private static JsonElement account(String method, String action, JsonObject request, HttpExchange exchange)
      throws Reply, IOException {
    String email = string(request, "email");
    switch (method + " " + action) {
      case "POST register": {
        if (!email.contains("@")) throw new Reply(400, "Please enter a valid email address");
        if (string(request, "password").length() < 6) throw new Reply(400, "The password needs at least 6 characters");
        if (accounts.containsKey(email)) throw new Reply(409, "This email address is already registered");
        Account account = new Account();
        account.email = email;
        account.password = string(request, "password");
        if (request.has("gender")) account.profile.add("gender", request.get("gender"));
        account.profile.addProperty("subscribed", request.has("newsletter") && request.get("newsletter").getAsBoolean());
        accounts.put(email, account);
        return sendCode(account, email);
      }
      case "POST verify": {
        for (Account account : accounts.values()) {
          if (account.code != null && account.code.equals(string(request, "code"))) {
            if (email.equals(account.pendingEmail)) {
              accounts.remove(account.email);
              account.email = email;
              accounts.put(email, account);
              account.pendingEmail = null;
            } else if (!email.equals(account.email)) {
              continue;
            }
            account.confirmed = true;
            account.code = null;
            return message("Email address confirmed");
          }
        }
        throw new Reply(400, "The code is not valid");
      }
      case "POST login": {
        Account account = accounts.get(email);
        if (account == null) throw new Reply(404, "No account with this email address");
        if (!account.password.equals(string(request, "password"))) throw new Reply(401, "Wrong password");
        if (!account.confirmed) {
          if (!request.has("confirm") || !request.get("confirm").getAsBoolean()) {
            throw new Reply(403, "Please confirm your email address first. Send a new code?");
          }
          sendCode(account, email);
          return session(account, null);
        }
        return session(account, UUID.randomUUID().toString());
      }
      case "POST password-reset": {
        if (!accounts.containsKey(email)) throw new Reply(404, "No account with this email address");
        // No mail goes out here: the reset link exists only as this printed line, though the
        // answer still says it was sent.
        System.out.println("[server] password reset link for " + email);
        return message("A link to reset the password was sent to " + email);
      }
      default:
        break;
    }
    String token = exchange.getRequestHeaders().getFirst("Authorization");
    Account account = token == null ? null : sessions.get(token.replace("Bearer ", ""));
    if (account == null) throw new Reply(401, "Please log in");
    switch (method + " " + action) {
      case "POST session":
        return session(account, UUID.randomUUID().toString());
      case "GET profile": {
        JsonObject answer = new JsonObject();
        answer.add("profile", profile(account));
        return answer;
      }
      case "PUT profile": {
        for (String key : List.of("street", "birthday", "city", "first_name", "last_name", "zip", "phone", "gender")) {
          if (request.has(key) && !request.get(key).isJsonNull()) account.profile.add(key, request.get(key));
        }
        if (request.has("newsletter")) {
          account.profile.add("subscribed", request.getAsJsonObject("newsletter").get("subscribe"));
        }
        return favorites(account);
      }
      case "POST email-check": {
        if (!email.contains("@")) throw new Reply(400, "Please enter a valid email address");
        if (accounts.containsKey(email)) throw new Reply(409, "This email address is already registered");
        account.pendingEmail = email;
        return sendCode(account, email);
      }
      case "POST favorites": {
        String station = string(request, "station_id");
        if (station.isEmpty()) throw new Reply(400, "No station");
        if (request.get("favorite").getAsBoolean()) account.favorites.add(station); else account.favorites.remove(station);
        return favorites(account);
      }
      case "DELETE ":
        accounts.remove(account.email);
        sessions.values().removeIf(account::equals);
        return message("The account was deleted");
      default:
        throw new Reply(404, "Not found: " + action);
    }
  }

  private static JsonElement sendCode(Account account, String email) {
    account.code = String.format("%06d", RANDOM.nextInt(1000000));
    System.out.println("[server] confirmation code for " + email + ": " + account.code);
    return message("A confirmation code was sent to " + email);
  }

  /** A login answer; no token means a new confirmation code went out instead. */
  private static JsonElement session(Account account, String token) throws IOException {
    JsonObject answer = new JsonObject();
    if (token != null) {
      sessions.put(token, account);
      answer.addProperty("token", token);
      answer.add("status", profile(account));
    }
    answer.add("required_fields", json("required_fields.json", ""));
    return answer;
  }

  /** The stored fields plus email, subscription, consents and the required fields still empty as topics. */
  private static JsonObject profile(Account account) throws IOException {
    JsonObject profile = account.profile.deepCopy();
    profile.addProperty("email", account.email);
    boolean subscribed = profile.has("subscribed") && profile.remove("subscribed").getAsBoolean();
    JsonObject subscription = new JsonObject();
    subscription.addProperty("subscribed", subscribed);
    profile.add("subscription", subscription);
    JsonArray consents = new JsonArray();
    if (subscribed) consents.add(key("newsletter_opt_in"));
    profile.add("consents", consents);
    JsonArray topics = new JsonArray();
    for (JsonElement rule : json("required_fields.json", "").getAsJsonArray()) {
      String field = string(rule.getAsJsonObject(), "key");
      if (rule.getAsJsonObject().get("required").getAsBoolean() && string(profile, field).isEmpty()) topics.add(key(field));
    }
    profile.add("topics", topics);
    return profile;
  }

  private static JsonElement favorites(Account account) {
    JsonObject answer = new JsonObject();
    answer.add("favorites", GSON.toJsonTree(account.favorites));
    return answer;
  }

  private static JsonObject key(String key) {
    JsonObject item = new JsonObject();
    item.addProperty("key", key);
    return item;
  }

  private static JsonObject message(String text) {
    JsonObject answer = new JsonObject();
    answer.addProperty("message", text);
    return answer;
  }

  private static JsonObject error(int code, String text) {
    JsonObject answer = message(text);
    answer.addProperty("code", code);
    return answer;
  }

  private static String string(JsonObject object, String key) {
    JsonElement value = object.get(key);
    return value == null || value.isJsonNull() ? "" : value.getAsString();
  }

  private static JsonObject readBody(HttpExchange exchange) throws IOException {
    String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
  }

  private static Map<String, String> query(HttpExchange exchange) {
    Map<String, String> query = new HashMap<>();
    String raw = exchange.getRequestURI().getRawQuery();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        String[] parts = pair.split("=", 2);
        query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
            parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
      }
    }
    return query;
  }

  private static Path file(String name) throws IOException {
    Path file = DATA.resolve(name).normalize();
    if (!file.startsWith(DATA) || !Files.isRegularFile(file)) throw new java.io.FileNotFoundException(name);
    return file;
  }

  private static String text(String name, String base) throws IOException {
    return Files.readString(file(name)).replace("{base}", base);
  }

  private static JsonElement json(String name, String base) throws IOException {
    return JsonParser.parseString(text(name, base));
  }
}
