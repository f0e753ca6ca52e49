/*
 * Lists the two URL schemes, HTTP and HTTPS, each given its lowercase scheme text.
 */
package app.net.http;

public enum Scheme {
    HTTP("http"), HTTPS("https");

    Scheme(String value) {
    }
}
