package app.purchase

import app.async.TaskScope
import app.error.InvalidResponseException
import games.damo.albedor.payment.entities.PayOrder
import j.a.e0.f_2

internal object PlaceOrderParser : (TaskScope, f_2) -> PayOrder {
    override fun invoke(scope: TaskScope, ele: f_2): PayOrder {
        // Replies failing the e("result") check raise InvalidResponseException.
        if (ele.e("result").not()) {
            throw InvalidResponseException("Payment->placeOrder->JSON format is incorrect")
        }
        // If o() has no "result" entry, the !! throws NullPointerException instead.
        val result: f_2 = ele.o()["result"]!!
        return PayOrder(result)
    }
}
