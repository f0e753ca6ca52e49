/*
 * Holds three per-user limits, a day count, a game-time total and a payment flag, filled either by
 * kotlinx serialization under the snake_case keys or by the JsonElement constructor, which falls
 * back to 0 or false for absent keys.
 */
package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class UnIdentifiedUserRule(
    @SerialName("timing_period_days")
    private var timingPeriodDays: Int = 0,
    @SerialName("total_game_time")
    private var totalGameTime: Int = 0,
    @SerialName("is_payment_allowed")
    private var isPaymentAllowed: Boolean = false,
) {
    constructor(element: JsonElement) : this() {
        element.run {
            timingPeriodDays = value<Int>("timing_period_days") ?: 0
            totalGameTime = value<Int>("total_game_time") ?: 0
            // Through value, a number such as 1 or a string such as "yes" also counts as true.
            isPaymentAllowed = value<Boolean>("is_payment_allowed") ?: false
        }
    }
}
