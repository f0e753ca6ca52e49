package app.purchase

import app.async.TaskScope
import app.error.InvalidResponseException
import games.damo.albedor.payment.entities.ResponseCategory
import j.a.e0.f_2
import j.a.e0.j_2

/**
 * Maps a Huawei verification reply to a ResponseCategory; the scope argument is never used.
 */
internal object HuaweiOrderVerifier : (TaskScope, f_2) -> ResponseCategory {
    override fun invoke(scope: TaskScope, element: f_2): ResponseCategory {
        // Replies failing the e("code") check are rejected as malformed and not categorized.
        if (element.e("code").not()) {
            throw InvalidResponseException("Payment->verifyHuaweiOrder->JSON format is incorrect")
        }
        // A missing "code" entry in o() falls back to an empty string, which still goes through
        // categorize.
        val code: String = element.o()["code"]?.let { j_2.b(it) } ?: ""
        return ResponseCategory.categorize(code)
    }
}
