package app.request

import app.async.Task2
import app.config.SdkSession
import app.net.http.HttpMethod
import kotlinx.serialization.json.JsonElement

/**
 * ApiClient.requestApi with the defaults of ApiClient.requestApi$default, for Kotlin callers: a
 * POST of {"": ""} with a 10 s timeout to the API host and version path of the session's UrlConfig.
 */
fun ApiClient.requestApi(
    path: String,
    params: Map<String, *> = mapOf("" to ""),
    method: HttpMethod = HttpMethod.POST,
    timeout: Long = 10000L,
    host: String = SdkSession.INSTANCE.urlConfig.apiBaseUrl,
    rootPath: String = SdkSession.INSTANCE.urlConfig.apiVersionPath,
): Task2<JsonElement> = requestApi(path, params, method, timeout, host, rootPath)

/** The same call with endPoint for path and versionPrefix for the root path. */
fun ApiClient.request(
    endPoint: String,
    params: Map<String, *> = mapOf("" to ""),
    method: HttpMethod = HttpMethod.POST,
    versionPrefix: String = SdkSession.INSTANCE.urlConfig.apiVersionPath,
): Task2<JsonElement> = requestApi(endPoint, params, method, rootPath = versionPrefix)
