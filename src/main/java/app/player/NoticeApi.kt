package app.player

import app.zenvario.SdkEngine
import app.async.Task2
import app.config.SdkSession
import games.damo.albedor.entities.SurveyResult
import app.net.http.HttpMethod
import app.request.ApiClient
import app.request.RequestState
import lib.json.ConfigBundle
import lib.json.ConfigConverter

internal class NoticeApi(engine: SdkEngine) : ApiClient(engine) {

    fun fetchSurveys(): Task2<SurveyResult?> {
        return requestApi("/notice/surveys", null, HttpMethod.GET).map { code, element ->
            parseSurvey(element)
        }
    }

    fun fetchCustomerSupportCount(): Task2<Int> {
        return requestApi("/notice/customer-support", null, HttpMethod.GET).map { code, element ->
            parseUnreadCount(element)
        }
    }

    fun checkNotices() {
        SdkSession.instance.let {
            val player = it.currentPlayer ?: return
            if (player.tokenData.state.isInactive()) return
            val settings = it.appSettings ?: return
            if (settings.isSupportAllowed) fetchCustomerSupportCount()
            if (settings.isSurveyAllowed) fetchSurveys()
        }
    }

    private fun parseSurvey(element: ConfigBundle): SurveyResult? {
        if (element.asObject().has("result")) {
            val result = element.asObject().get("result")!! as ConfigBundle
            if (result.has("player_id")) {
                val playerId = (ConfigConverter.contentOrNull(result.asObject().get("player_id")!! as ConfigBundle) as? String)!!
                // A survey addressed to another player clears the stored one
                RequestState.currentUser = if (playerId == SdkSession.instance.playerId) SurveyResult(element) else null
            }
        }
        return RequestState.currentUser
    }

    private fun parseUnreadCount(element: ConfigBundle): Int {
        if (element.asObject().has("result")) {
            val result = element.asObject().get("result")!! as ConfigBundle
            if (result.has("player_id")) {
                val playerId = (ConfigConverter.contentOrNull(result.asObject().get("player_id")!! as ConfigBundle) as? String)!!
                RequestState.retryCount = if (playerId == SdkSession.instance.playerId) {
                    if (result.has("unread_message_count")) ConfigConverter.intOrNull(
                        result.asObject().get("unread_message_count")!! as ConfigBundle
                    ) ?: 0 else 0
                } else 0
            }
        }
        return RequestState.retryCount
    }
}
