/*
 * Fetches a user's friends from the Facebook Graph and VK APIs with a caller-supplied access
 * token, and turns each entry into a UserName. The base host for each service comes from the
 * session config values. The token is placed in the query string. Each response element is turned
 * back into a string and parsed again by its parser. Parse errors are logged rather than failing
 * the task, so the task can resolve with a partial or empty array.
 */
package app.player

import app.zenvario.SdkEngine
import app.async.Task2
import games.damo.albedor.entities.JsonCodec
import games.damo.albedor.entities.UserName
import games.damo.albedor.logging.LogKt.error
import app.net.http.HttpMethod
import app.config.SdkSession
import app.request.ApiClient
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal class SocialFriendsApi(engine: SdkEngine) : ApiClient(engine) {

    /**
     * The host comes from the "facebook_graph_host" config value.
     */
    fun fetchFacebookFriends(accessToken: String): Task2<Array<UserName>> {
        return requestApi(
            "/v7.0/me/friends?fields=id,name&access_token=${accessToken}",
            emptyMap<String, String>(),
            HttpMethod.GET,
            0,
            SdkSession.INSTANCE.configValues.getConfigValue("facebook_graph_host"),
            ""
        ).then { _, element -> parserFacebookFriends(element.toString()) }
    }

    /**
     * The host comes from the "vk_api_host" config value.
     */
    fun fetchVkFriends(accessToken: String): Task2<Array<UserName>> {
        return requestApi(
            "/method/friends.get?v=5.52&access_token=${accessToken}&fields=id,name",
            emptyMap<String, String>(),
            HttpMethod.GET,
            0,
            SdkSession.INSTANCE.configValues.getConfigValue("vk_api_host"),
            ""
        ).then { _, element -> parserVKFriends(element.toString()) }
    }

    private fun parserFacebookFriends(json: String): Array<UserName> {
        val friends = mutableListOf<UserName>()
        try {
            val root = JsonCodec.INSTANCE.json.parseToJsonElement(json)
            // Expects {"data": [...]}. A missing key throws inside the try, so the result is an
            // empty array.
            val items = root.jsonObject.getValue("data").jsonArray
            items.forEach {
                friends.add(UserName(it as JsonElement))
            }
        } catch (t: Throwable) {
            error("parserFacebookFriends error ${t.message}")
        }
        return friends.toTypedArray()
    }

    private fun parserVKFriends(json: String): Array<UserName> {
        val friends = mutableListOf<UserName>()
        try {
            val root = JsonCodec.INSTANCE.json.parseToJsonElement(json)
            // Expects {"response": {"items": [...]}}, one level deeper than the Facebook shape.
            val items = root.jsonObject.getValue("response").jsonObject.getValue("items").jsonArray
            items.forEach {
                friends.add(UserName(it as JsonElement))
            }
        } catch (t: Throwable) {
            error("parserVKFriends error ${t.message}")
        }
        return friends.toTypedArray()
    }
}
