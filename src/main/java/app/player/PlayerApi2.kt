/*
 * Calls player endpoints for phone area codes, real-name identification and anti-addiction
 * logging. Area codes are cached in areaCodes: fetchPhoneAreaCodes replaces the whole array, and
 * findAreaCodes filters it. identifyPlayer and logClientActive both fail when the response has no
 * "result" key, and both build an AntiAddiction from it. Only identifyPlayer also passes that
 * object to ZenvaRio.INSTANCE.begin. logOfflineEvent sends a request only when the current player
 * carries zenvaRio data.
 */
package app.player

import app.zenvario.SdkEngine
import app.async.Promise
import app.async.Task2
import app.config.SdkSession
import games.damo.albedor.entities.ZenvaRio as AntiAddiction
import games.damo.albedor.entities.ClientKind
import games.damo.albedor.entities.CountryInfo
import games.damo.albedor.entities.NotifyDelay
import app.error.InvalidResponseException
import app.net.http.HttpMethod
import app.request.ApiClient
import app.request.requestApi
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.util.Locale

internal class PlayerApi2(engine: SdkEngine) : ApiClient(engine) {
    /**
     * An empty array counts as not loaded, so an empty server result makes the next call request
     * again.
     */
    private var areaCodes: Array<CountryInfo> = emptyArray()

    fun fetchPhoneAreaCodes(forceLoad: Boolean = false, filterText: String = ""): Task2<Array<CountryInfo>> {
        // With codes cached and forceLoad false, the task resolves at once with the filtered cache
        // and no request.
        if (areaCodes.isNotEmpty() && !forceLoad) return Promise.Companion.resolved(findAreaCodes(filterText))
        return requestApi(
            "/phone-area-codes/${SdkSession.INSTANCE.language.code}",
            emptyMap<String, String>(),
            HttpMethod.GET
        ).then { _, element ->
            val areas = mutableListOf<CountryInfo>()
            if (element.jsonObject.containsKey("result")) {
                element.jsonObject.getValue("result").jsonArray.forEach { areas.add(CountryInfo(it as JsonElement)) }
            }
            // The fetched list replaces the cache before the filter is applied, so later
            // unfiltered calls see the full list.
            areaCodes = areas.toTypedArray()
            findAreaCodes(filterText)
        }
    }

    fun identifyPlayer(
        realName: String,
        socialNumber: String
    ): Task2<AntiAddiction> {
        val data = mutableMapOf<String, Any?>()
        data["real_name"] = realName
        data["social_number"] = socialNumber
        // anti_addiction_data is sent only while a player is signed in.
        SdkSession.INSTANCE.currentPlayer?.let { data["anti_addiction_data"] = it.zenvaRio.toString() }

        return requestApi(
            "/player/social-identify",
            data,
            HttpMethod.POST
        ).then { _, element ->
            if (!element.jsonObject.containsKey("result")) throw InvalidResponseException("")
            AntiAddiction(
                element.jsonObject.get("result")!! as JsonElement
            ).also {zenvaRio ->
                app.zenvario.ZenvaRio.INSTANCE.begin(zenvaRio)
            }
        }
    }

    /**
     * A null or empty filter returns the cached array itself. Otherwise the filter is lowercased
     * with the default locale and must appear in getLookupKey() exactly as that key stands. The
     * key is not lowercased here.
     */
    private fun findAreaCodes(filterText: String?): Array<CountryInfo> {
        return if (filterText.isNullOrEmpty()) areaCodes else {
            val search = filterText.lowercase(Locale.getDefault())
            areaCodes.filter { it.getLookupKey().contains(search) }.toTypedArray()
        }
    }

    fun logClientActive(zenvaRio: AntiAddiction): Task2<AntiAddiction> {
        return requestApi(
            "/player/client-active-log",
            mapOf("anti_addiction_data" to zenvaRio.toString()),
            HttpMethod.POST
        ).then { _, element ->
            if (!element.jsonObject.containsKey("result")) throw InvalidResponseException("")
            val data = element.jsonObject.get("result")!! as JsonElement
            // Returns a new AntiAddiction from result without calling begin.
            return@then AntiAddiction(data)
        }
    }

    /**
     * Fire-and-forget. The request task is not returned, and nothing is sent without a current
     * player and its zenvaRio.
     */
    fun logOfflineEvent(
        actionType: NotifyDelay,
        inChargeBy: ClientKind
    ) {
        SdkSession.INSTANCE.currentPlayer?.let {
            val zenvaRio = it.zenvaRio ?: return@let
            requestApi(
                "/player/anti-addiction-offline-event",
                mapOf<String, Any?>(
                    "anti_addiction_data" to zenvaRio.toString(),
                    "content" to (if (zenvaRio.isSocialIdentified) "认证用户," else "未认证用户,") + (if (actionType == NotifyDelay.IMMEDIATELY) "立即下线提示。" else "即将下线提示。"),
                    "rule_type" to zenvaRio.restrictionRuleType.code,
                    "action_type" to actionType.label,
                    "in_charge_by" to inChargeBy.label
                ),
                HttpMethod.POST
            )
        }
    }
}
