package games.damo.gamekit.core.dialog

import app.device.VkUser
import com.vk.api.sdk.requests.VKRequest
import org.json.JSONObject

/**
 * Asks VK for the logged-in user's profile (users.get, with the photo the VkUser record keeps).
 * The result lists that one user.
 */
class VkUsersRequest : VKRequest<MutableList<VkUser>>("users.get") {
    init {
        addParam("fields", "photo_200")
    }

    override fun parse(response: JSONObject): MutableList<VkUser> {
        val users = response.getJSONArray("response")
        return (0 until users.length()).mapTo(mutableListOf()) { VkUser.CREATOR.fromJson(users.getJSONObject(it)) }
    }
}
