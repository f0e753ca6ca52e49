package app.purchase

import app.async.TaskScope
import app.error.InvalidResponseException
import games.damo.albedor.payment.entities.ResponseCategory
import j.a.e0.f_2

/**
 * Throws InvalidResponseException when e("code") is false; otherwise the "code" entry is
 * categorized.
 */
object SamsungOrderParser : (TaskScope, f_2) -> ResponseCategory {
    override fun invoke(scope: TaskScope, element: f_2): ResponseCategory {
        if (!element.e("code")) {
            throw InvalidResponseException("Payment->verifySamsungOrder->JSON format is incorrect")
        }

        // A null "code" entry is categorized as the empty string instead of failing.
        val code = ResponseCategory.categorize(
            element.o()["code"]?.let { j.a.e0.j_2.b(it) } ?: ""
        )

        return code
    }
}
