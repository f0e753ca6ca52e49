/*
 * Validates a sandbox order verification response and turns its code entry into a
 * ResponseCategory, rejecting responses without that entry.
 */
package app.purchase

import app.async.TaskScope
import app.error.InvalidResponseException
import games.damo.albedor.payment.entities.ResponseCategory
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Throws InvalidResponseException when containsKey("code") is false; otherwise the "code" entry is
 * categorized.
 */
object SandboxOrderParser : (TaskScope, JsonElement) -> ResponseCategory {
    override fun invoke(scope: TaskScope, element: JsonElement): ResponseCategory {
        // Because of the safe cast, arrays and primitives are rejected here just like an object
        // missing the key.
        if ((element as? JsonObject)?.containsKey("code") != true) {
            throw InvalidResponseException("Payment->verifySandBoxOrder->JSON format is incorrect")
        }
        // If the code value is an object or array, jsonPrimitive throws IllegalArgumentException
        // instead of InvalidResponseException. A string value is categorized by its unquoted
        // content.
        val code = ResponseCategory.categorize(
            element.jsonObject["code"]?.jsonPrimitive?.content ?: ""
        )
        return code
    }
}
