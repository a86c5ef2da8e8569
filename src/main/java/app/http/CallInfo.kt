package app.http

/** Status code and headers of the answer a call got. */
class CallInfo(val statusCode: Int, val headers: Map<String, String>)
