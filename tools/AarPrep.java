/*
 * Runs aapt over the project resources plus the res folders pulled from each AAR in target/aar,
 * which gives the app's R.java, a resource APK and target/R.txt; the AAR jars are unpacked into
 * target/classes along the way. Afterwards each other library package that shipped an R.txt gets
 * an R.java built from the app's final ids, and a test properties file is written.
 */
import java.io.*; import java.nio.file.*; import java.util.*; import java.util.regex.*; import java.util.zip.*;

public class AarPrep {
  public static void main(String[] a) throws Exception {
    // a[0] is the project folder, a[1] the jar given to -I, a[2] the aapt executable and a[3]
    // optional extra packages.
    Path b = Paths.get(a[0]).toAbsolutePath(), t = b.resolve("target"), gen = t.resolve("generated-sources/r"),
        apk = t.resolve("app-resources.apk"), man = b.resolve("src/main/AndroidManifest.xml"), as = b.resolve("src/main/assets");
    String app = pkg(Files.readString(man));
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of(a[2], "package", "-f", "-m", "--auto-add-overlay", "-M", "" + man, "-I", a[1],
        "-J", "" + gen, "-F", "" + apk, "--output-text-symbols", "" + t, "-S", "" + b.resolve("src/main/res")));
    if (Files.isDirectory(as)) cmd.addAll(List.of("-A", "" + as));
    if (a.length > 3 && !a[3].isBlank()) cmd.addAll(List.of("--extra-packages", a[3]));
    Map<String, List<String>> libSyms = new TreeMap<>();
    try (var aars = Files.list(t.resolve("aar"))) {
      // Sorting fixes the -S order, and aapt lets the first matching -S folder win, so project
      // resources override AAR ones and AARs with earlier file names override later ones.
      for (Path aar : aars.filter(p -> p.toString().endsWith(".aar")).sorted().toList()) try (ZipFile z = new ZipFile(aar.toFile())) {
        Path dir = t.resolve("aar-res/" + aar.getFileName());
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          // Only XML directly inside a values folder, like res/values-v21/values.xml, is rewritten
          // through aapt1. Jars go to target/classes, and a non-empty R.txt joins the list for its
          // AAR's manifest package.
          if (n.startsWith("res/") && !e.isDirectory()) {
            String v = n.matches("res/values[^/]*/[^/]+\\.xml") ? aapt1(text(z, e)) : null;
            Files.createDirectories(dir.resolve(n).getParent());
            if (v != null) Files.writeString(dir.resolve(n), v); else Files.write(dir.resolve(n), z.getInputStream(e).readAllBytes());
          } else if (n.equals("classes.jar") || n.matches("libs/[^/]+\\.jar")) unjar(z.getInputStream(e), t.resolve("classes"));
          else if (n.equals("R.txt") && e.getSize() != 0) libSyms.computeIfAbsent(pkg(text(z, z.getEntry("AndroidManifest.xml"))),
              k -> new ArrayList<>()).addAll(List.of(text(z, e).split("\n")));
        }
        if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(List.of("-S", "" + dir.resolve("res")));
      }
    }
    System.out.println("[aar-prep] " + String.join(" ", cmd));
    // A nonzero aapt exit stops the run before any library R.java or test config is written.
    if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");
    Map<String, String> ids = new HashMap<>();
    // A line like "int id title 0x7f0a0012" maps the key "id title" to a final int field.
    // Splitting into at most four fields keeps a styleable array's braces value whole.
    for (String l : Files.readAllLines(t.resolve("R.txt"))) {
      String[] f = l.split(" ", 4);
      if (f.length == 4) ids.put(f[1] + " " + f[2], "public static final " + f[0] + " " + f[2] + " = " + f[3] + ";");
    }
    // The app's own R.java already came from aapt's -J output.
    libSyms.remove(app);
    for (var lib : libSyms.entrySet()) {
      Map<String, Set<String>> types = new TreeMap<>();
      // Only symbols that the app R.txt also lists survive, and they take the app's values; the
      // LinkedHashSet drops repeats and keeps library order.
      for (String[] f : lib.getValue().stream().map(l -> l.trim().split(" ")).filter(f -> f.length > 2).toList())
        if (ids.containsKey(f[1] + " " + f[2])) types.computeIfAbsent(f[1], k -> new LinkedHashSet<>()).add(ids.get(f[1] + " " + f[2]));
      StringBuilder j = new StringBuilder("package " + lib.getKey() + ";\npublic final class R {\n");
      types.forEach((k, v) -> j.append("public static final class " + k + " {\n" + String.join("\n", v) + "\n}\n"));
      Path f = gen.resolve(lib.getKey().replace('.', '/') + "/R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, j.append("}\n"));
    }
    Path cfg = t.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + man + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=" + app + "\n");
  }

  static String text(ZipFile z, ZipEntry e) throws IOException { return new String(z.getInputStream(e).readAllBytes(), "UTF-8"); }

  static String pkg(String manifest) {
    Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage=\"([^\"]+)\"").matcher(manifest);
    return m.find() ? m.group(1) : null;
  }

  static String aapt1(String x) { // AAR values are written for aapt2
    // Turns <id name="x"/> into <item type="id" name="x"/>, strips format from android: attr
    // references in either attribute order, and declares android:lStar as a local float attr named
    // android_lStar.
    return x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
        .replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"")
        .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
  }

  /**
   * Extracts each file entry into dir. It skips folders, paths that normalize outside dir such as
   * ../a.class, the jar manifest and module-info; a same-named file from a later jar replaces the
   * earlier one.
   */
  static void unjar(InputStream in, Path dir) throws IOException {
    ZipInputStream z = new ZipInputStream(in);
    for (ZipEntry e; (e = z.getNextEntry()) != null;) {
      Path p = dir.resolve(e.getName()).normalize();
      if (e.isDirectory() || !p.startsWith(dir) || e.getName().matches("META-INF/MANIFEST.MF|(.*/)?module-info.class")) continue;
      Files.createDirectories(p.getParent());
      Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
