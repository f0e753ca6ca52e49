/*
 * Holds the parts of an HTTP request and builds a URL string from scheme, host, path and query.
 * Headers can be replaced only through a builder block.
 */
package app.net.http

class HttpRequest {
    var host: String = ""
    var path: String = ""
    var scheme: Scheme = Scheme.HTTPS
    var method: HttpMethod = HttpMethod.GET
    var params: Map<String, Any> = mapOf()
    var headers: Map<String, String> = mapOf()
        private set(value) {
            field = value
        }
    var timeout: Long = 10 * 1000
    private var query: Map<String, String> = mapOf()

    fun buildUrl(): String {
        var url = "${scheme.toString().lowercase()}://$host$path"
        if (query.isNotEmpty()) {
            if (url.indexOf("?") < 0) {
                url += "?"
            }
            query.entries.forEach {
                url += "${it.key}=${it.value}&"
            }
        }
        return url
    }

    fun configureHeaders(init: HeaderBuilder.() -> Unit) {
        val builder = HeaderBuilder()
        builder.init()
        // The builder's map replaces the whole header map; it is not merged with the old one.
        headers = builder.headers
    }
}
