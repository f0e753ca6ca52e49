package app.purchase

import app.async.TaskScope
import app.error.InvalidResponseException
import games.damo.albedor.payment.entities.PayOrder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

internal object PlaceOrderParser : (TaskScope, JsonElement) -> PayOrder {
    override fun invoke(scope: TaskScope, ele: JsonElement): PayOrder {
        // Replies failing the containsKey("result") check raise InvalidResponseException.
        if ((ele as? JsonObject)?.containsKey("result") != true) {
            throw InvalidResponseException("Payment->placeOrder->JSON format is incorrect")
        }
        // If jsonObject has no "result" entry, the !! throws NullPointerException instead.
        val result: JsonElement = ele.jsonObject["result"]!!
        return PayOrder(result)
    }
}
