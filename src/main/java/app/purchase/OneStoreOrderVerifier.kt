/*
 * Turns a OneStore order-verification reply into a ResponseCategory: a JSON object with a "code"
 * key has that value's content passed to ResponseCategory.categorize, and anything else throws
 * InvalidResponseException.
 */
package app.purchase

import app.async.TaskScope
import app.error.InvalidResponseException
import games.damo.albedor.payment.entities.ResponseCategory
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object OneStoreOrderVerifier : (TaskScope, JsonElement) -> ResponseCategory {

    override fun invoke(scope: TaskScope, element: JsonElement): ResponseCategory {
        if ((element as? JsonObject)?.containsKey("code") != true) {
            throw InvalidResponseException("Payment->verifyOneStoreOrder->JSON format is incorrect")
        }
        // A "code" value that is an object or array makes jsonPrimitive throw instead of being
        // categorized.
        val code: String = element.jsonObject["code"]?.jsonPrimitive?.content ?: ""
        return ResponseCategory.categorize(code)
    }
}
