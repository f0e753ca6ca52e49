/*
 * Holds a deregistration submission's status and times, filled either by kotlinx serialization
 * from the snake_case keys or by hand from a JsonElement. The manual constructor starts from false
 * and zeros, overwrites each key present, then sets two flags from a fail_reason array.
 */
package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Deregister(

  @SerialName(value = "submit_status")
  var status: Boolean,

  @SerialName(value = "submit_time")
  private var submitTime: Int,

  @SerialName(value = "apply_deregister_time")
  var applyDeregisterTime: Int
) {

  var shouldRepay: Boolean = false
    private set

  var shouldUnsubscribe: Boolean = false
    private set

  /**
   * A missing key keeps its default, and a present but unreadable value also falls back to false
   * or 0.
   */
  constructor(element: JsonElement) : this(false, 0, 0) {
    if (element.jsonObject.containsKey("submit_status")) {
      status = element.readOrNull<Boolean>("submit_status") ?: false
    }

    if (element.jsonObject.containsKey("submit_time")) {
      submitTime = element.readOrNull<Int>("submit_time") ?: 0
    }

    if (element.jsonObject.containsKey("apply_deregister_time")) {
      applyDeregisterTime = element.readOrNull<Int>("apply_deregister_time") ?: 0
    }

    val message = element.jsonObject
    if (message.jsonObject.containsKey("fail_reason")) {
      val failReasons = message.getValue("fail_reason").jsonArray
      // Each flag is true when any fail_reason entry's text equals its code; without fail_reason
      // both stay false.
      shouldUnsubscribe = failReasons.find { it.jsonPrimitive.content == "1001" } != null
      shouldRepay = failReasons.find { it.jsonPrimitive.content == "1000" } != null
    }
  }
}
