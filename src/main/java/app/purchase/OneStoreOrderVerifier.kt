package app.purchase

import app.async.TaskScope
import app.error.InvalidResponseException
import games.damo.albedor.payment.entities.ResponseCategory
import j.a.e0.f_2
import j.a.e0.j_2

internal object OneStoreOrderVerifier : (TaskScope, f_2) -> ResponseCategory {

    override fun invoke(scope: TaskScope, element: f_2): ResponseCategory {
        if (element.e("code").not()) {
            throw InvalidResponseException("Payment->verifyOneStoreOrder->JSON format is incorrect")
        }
        val code: String = element.o()["code"]?.let { j_2.b(it) } ?: ""
        return ResponseCategory.categorize(code)
    }
}
