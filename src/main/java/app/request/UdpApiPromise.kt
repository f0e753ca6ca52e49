/*
 * Settles a JSON promise from a REST response or from a transport failure. onResponse resolves
 * with the body of a 200 response parsed as JSON. Other statuses, and failure messages, go through
 * rejectWithBody, which reads exception.message, exception.code and the extra fields into an
 * ApiException. Every rejection goes through the overridden reject, which turns the reason into
 * its specific exception and then dispatches a ReasonEvent on the event hub.
 */
package app.request

import app.async.Cancellable
import app.async.Promise
import games.damo.albedor.entities.JsonCodec
import games.damo.albedor.logging.LogKt.error
import app.net.http.RestfulResponse
import app.player.ApiErrors
import app.player.ApiException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

open class UdpApiPromise constructor(
    cancellable: Cancellable? = null
    ) : Promise<JsonElement>(cancellable) {
    open fun rejectWithBody(responseBody: String) {
        var message = ""
        var code = ""
        var token = ""
        try {
            // parseResponse has already rejected when it returns null, so returning here avoids a
            // second rejection.
            val rtnBundle = parseResponse(responseBody) ?: return;
            val excepStr: JsonElement = rtnBundle.jsonObject["exception"]!!
            if (excepStr.jsonObject.containsKey("message")) {
                message = excepStr.jsonObject["message"]!!.jsonPrimitive.contentOrNull ?: ""
            }
            if (excepStr.jsonObject.containsKey("code")) {
                code = excepStr.jsonObject["code"]!!.jsonPrimitive.contentOrNull ?: ""
            }
            // The extra values exp_token, age and available_amount become the token, and the last
            // one seen wins. Any other key is appended to the message, so key foo with value 1
            // adds " [extra-foo=1]". Errors in this block are swallowed, so the code still reaches
            // the rejection.
            try {
                rtnBundle.jsonObject["extra"]?.let { extraBundle ->
                    for ((key, value) in extraBundle.jsonObject) {
                        when (key) {
                            "exp_token", "age", "available_amount" -> {
                                val extraValue: String = value.jsonPrimitive.content
                                token = extraValue
                            }
                            else -> {
                                message += " [extra-$key=${value.jsonPrimitive.content}]"
                            }
                        }
                    }
                }
            } catch (_: Throwable) {
            }
            // A code that is not numeric makes toInt throw. The outer catch logs it, and the
            // method then rejects with badResponse.
            reject(ApiException(message, code.toInt(), token))
            return
        } catch (e: Throwable) {
            error("exception error = ${e.message}")
        }
        reject(ApiErrors.badResponse())
    }
    fun onFailure(t: Throwable) {
        // A null or blank failure message counts as a network error. Any other message is parsed
        // as if it were a response body.
        if (t.message.isNullOrBlank()) {
            reject(ApiErrors.networkError())
            return
        }
        rejectWithBody(t.message!!)
    }

    fun onResponse(response: RestfulResponse) {
        if (response.statusCode == 200) {
            try {
                // 如果 body 有问题, 这里会抛出异常被 catch, 返回 badResponse
                resolve(JsonCodec.INSTANCE.json.parseToJsonElement(response.body))
            } catch (e: Throwable) {
                error("response error = ${e.message}")
                reject(ApiErrors.badResponse())
            }
        } else {
            // A non-200 response with an empty body becomes noResponse.
            if (response.body.isNotEmpty()) {
                rejectWithBody(response.body)
            } else {
                reject(ApiErrors.noResponse())
            }
        }
    }
    private fun parseResponse(responseBody: String): JsonElement? {
        try {
            val rtnBundle = JsonCodec.INSTANCE.json.parseToJsonElement(responseBody)
            if (!rtnBundle.jsonObject.containsKey("exception")) {
                reject(ApiErrors.badResponse())
                return null
            }
            val excepBundle = rtnBundle.jsonObject["exception"]!!
            if (!excepBundle.jsonObject.containsKey("code")) {
                reject(ApiErrors.badResponse())
                return null
            }
            val codeBundle: JsonElement = excepBundle.jsonObject["code"]!!
            codeBundle.jsonPrimitive.content.takeIf { it.isNotEmpty() } ?: run {
                reject(ApiErrors.badResponse())
                return null
            }

            return rtnBundle;
        } catch (_: Throwable) {
            reject(ApiErrors.badResponse())
            return null
        }
    }

    override fun reject(reason: Throwable) {
        // Any reason that is not an ApiException throws instead of settling the promise. The event
        // carries the converted error.
        if (reason !is ApiException) {
            throw Throwable("UdpApiPromise only accept UdpApiError to reject")
        }
        val err = reason.toSpecificException()
        super.reject(err)
        EventHub.INSTANCE.bus.dispatch(ReasonEvent(err))
    }
}
