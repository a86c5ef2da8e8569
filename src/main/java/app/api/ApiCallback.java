package app.api;

import app.http.CallInfo;

/**
 * Result of an ApiClient call, delivered on the main thread: the parsed answer, an HTTP error
 * status, or a failure without an answer (no connection, unreadable body).
 */
public interface ApiCallback<T> {
  void onSuccess(T response, CallInfo callInfo);

  void onErrorResponse(int code, String message);

  void onException(String message);
}
