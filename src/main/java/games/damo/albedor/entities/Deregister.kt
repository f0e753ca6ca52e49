package games.damo.albedor.entities

import j.a.e0.f_2
import j.a.e0.j_2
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
   * Fields whose keys are absent or unreadable keep these defaults: false, 0, 0.
   */
  constructor(element: f_2) : this(false, 0, 0) {
    if (element.e("submit_status")) {
      status = element.readOrNull<Boolean>("submit_status") ?: false
    }

    if (element.e("submit_time")) {
      submitTime = element.readOrNull<Int>("submit_time") ?: 0
    }

    if (element.e("apply_deregister_time")) {
      applyDeregisterTime = element.readOrNull<Int>("apply_deregister_time") ?: 0
    }

    val message = element.o()
    if (message.e("fail_reason")) {
      val failReasons = message.J("fail_reason")
      // Reason "1001" sets unsubscribe and "1000" sets repay. Both can be set, and without
      // fail_reason both stay false.
      shouldUnsubscribe = failReasons.find { j_2.b(it) == "1001" } != null
      shouldRepay = failReasons.find { j_2.b(it) == "1000" } != null
    }
  }
}
