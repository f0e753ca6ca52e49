package app.purchase

import app.async.TaskScope
import app.error.InvalidResponseException
import games.damo.albedor.payment.entities.ResponseCategory
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Maps a Google Play verification reply to a ResponseCategory; the scope argument is never used.
 */
internal object GooglePlayOrderVerifier : (TaskScope, JsonElement) -> ResponseCategory {

    override fun invoke(scope: TaskScope, element: JsonElement): ResponseCategory {
        // Replies failing the containsKey("code") check are rejected as malformed and not categorized.
        if ((element as? JsonObject)?.containsKey("code") != true) {
            throw InvalidResponseException("Payment->verifyGooglePlayOrder->JSON format is incorrect")
        }
        // A missing "code" entry in jsonObject falls back to an empty string, which still goes through
        // categorize.
        val code: String = element.jsonObject["code"]?.jsonPrimitive?.content ?: ""
        return ResponseCategory.categorize(code)
    }
}
