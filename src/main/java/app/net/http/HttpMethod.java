package app.net.http;

/**
 * The HTTP methods the SDK sends. The names equal those of Fuel's Method, which DefaultHttpEngine
 * looks up by name.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    PATCH
}
