package app.dialog

import android.net.Uri
import com.vk.api.sdk.requests.VKRequest
import org.json.JSONObject

/**
 * Posts to the VK wall of the logged-in user: the message, with the attachments and the link as
 * its attachments. The result is the id of the new post.
 */
class VkShareRequest(message: String, attachments: List<Uri>, link: String) : VKRequest<Int>("wall.post") {
    init {
        addParam("message", message)
        addParam("attachments", (attachments.map { it.toString() } + link).filter { it.isNotEmpty() }.joinToString(","))
    }

    override fun parse(response: JSONObject): Int = response.getJSONObject("response").getInt("post_id")
}
