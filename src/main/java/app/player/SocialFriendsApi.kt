package app.player

import app.zenvario.SdkEngine
import app.async.Task2
import games.damo.albedor.entities.JsonCodec
import games.damo.albedor.entities.UserName
import app.logging.error
import app.net.http.HttpMethod
import app.request.ApiClient
import lib.json.ConfigBundle

internal class SocialFriendsApi(engine: SdkEngine) : ApiClient(engine) {

    fun fetchFacebookFriends(accessToken: String): Task2<Array<UserName>> {
        return requestApi(
            "/v7.0/me/friends?fields=id,name&access_token=${accessToken}",
            null,
            HttpMethod.GET,
            0,
            "graph.facebook.com",
            ""
        ).map { code, element -> parserFacebookFriends(element.toString()) }
    }

    fun fetchVkFriends(accessToken: String): Task2<Array<UserName>> {
        return requestApi(
            "/method/friends.get?v=5.52&access_token=${accessToken}&fields=id,name",
            null,
            HttpMethod.GET,
            0,
            "api.vk.com",
            ""
        ).map { code, element -> parserVKFriends(element.toString()) }
    }

    private fun parserFacebookFriends(json: String): Array<UserName> {
        val friends = mutableListOf<UserName>()
        try {
            val root = JsonCodec.json.parse(json)
            val items = root.asObject().getArray("data")
            items.forEach {
                friends.add(UserName(it as ConfigBundle))
            }
        } catch (t: Throwable) {
            error("parserFacebookFriends error ${t.message}")
        }
        return friends.toTypedArray()
    }

    private fun parserVKFriends(json: String): Array<UserName> {
        val friends = mutableListOf<UserName>()
        try {
            val root = JsonCodec.json.parse(json)
            val items = root.asObject().getObject("response").getArray("items")
            items.forEach {
                friends.add(UserName(it as ConfigBundle))
            }
        } catch (t: Throwable) {
            error("parserVKFriends error ${t.message}")
        }
        return friends.toTypedArray()
    }
}
