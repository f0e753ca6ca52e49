/*
 * Fetches the current player's survey and customer-support unread count from the notice endpoints,
 * and stores each parsed value on RequestState.INSTANCE. checkNotices gates both requests: it
 * needs a signed-in player whose token is not expiring soon and loaded app settings, and then
 * starts each fetch only if its setting allows it. Both parsers change the stored value only when
 * the response has result.player_id. On a match with the session player id they store the parsed
 * value, and on a mismatch they clear it. Either way they return whatever is stored.
 */
package app.player

import app.zenvario.SdkEngine
import app.async.Task2
import app.config.SdkSession
import games.damo.albedor.entities.SurveyResult
import app.net.http.HttpMethod
import app.request.ApiClient
import app.request.RequestState
import app.request.requestApi
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class NoticeApi(engine: SdkEngine) : ApiClient(engine) {

    /**
     * Resolves to the survey stored in RequestState after parsing, which can be an earlier value
     * when the response lacks result or player_id.
     */
    fun fetchSurveys(): Task2<SurveyResult?> {
        return requestApi("/notice/surveys", emptyMap<String, String>(), HttpMethod.GET).then { _, element ->
            parseSurvey(element)
        }
    }

    fun fetchCustomerSupportCount(): Task2<Int> {
        return requestApi("/notice/customer-support", emptyMap<String, String>(), HttpMethod.GET).then { _, element ->
            parseUnreadCount(element)
        }
    }

    /**
     * Returns without a request when there is no player or no settings. The returned tasks are
     * dropped, so callers see the results only through RequestState.
     */
    fun checkNotices() {
        SdkSession.INSTANCE.let {
            val player = it.currentPlayer ?: return
            if (player.tokenData.playerToken.isExpiringSoon) return
            val settings = it.appSettings ?: return
            if (settings.isSupportAllowed) fetchCustomerSupportCount()
            if (settings.isSurveyAllowed) fetchSurveys()
        }
    }

    /**
     * The SurveyResult is built from the whole response element, not from its result object.
     */
    private fun parseSurvey(element: JsonElement): SurveyResult? {
        if (element.jsonObject.containsKey("result")) {
            val result = element.jsonObject.get("result")!!
            if (result.jsonObject.containsKey("player_id")) {
                val playerId = result.jsonObject.get("player_id")!!.jsonPrimitive.contentOrNull!!
                // A survey addressed to another player clears the stored one
                RequestState.INSTANCE.currentUser = if (playerId == SdkSession.INSTANCE.playerId) SurveyResult(element) else null
            }
        }
        return RequestState.INSTANCE.currentUser
    }

    /**
     * Example: result {player_id equal to the session id, unread_message_count: 3} stores and
     * returns 3. A missing or non-integer count stores 0, and another player's id also stores 0.
     */
    private fun parseUnreadCount(element: JsonElement): Int {
        if (element.jsonObject.containsKey("result")) {
            val result = element.jsonObject.get("result")!!
            if (result.jsonObject.containsKey("player_id")) {
                val playerId = result.jsonObject.get("player_id")!!.jsonPrimitive.contentOrNull!!
                RequestState.INSTANCE.retryCount = if (playerId == SdkSession.INSTANCE.playerId) {
                    if (result.jsonObject.containsKey("unread_message_count")) result.jsonObject.get("unread_message_count")!!.jsonPrimitive.intOrNull ?: 0 else 0
                } else 0
            }
        }
        return RequestState.INSTANCE.retryCount
    }
}
