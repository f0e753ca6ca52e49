/*
 * Builds AppConfig from a {"result":{...}} wrapper and checks how each kind of field is read.
 * Flags treat true, 1 and Yes as on, and 0, no or a missing key as off. Some flags also depend on
 * other keys: a share button needs its sharing URL, and ping needs the collection flag and a
 * frequency. Licence URLs get a scheme and the session's game_lang, and anti-addiction values fall
 * back to defaults.
 */
package games.damo.albedor.entities

import app.config.SdkSession
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** AppConfig read from the result of GET /game/{id}/configurations. */
class AppConfigTest {
    /**
     * The argument is the inside of the result object without its braces; e.g. "a":1 parses as
     * {"result":{"a":1}}.
     */
    private fun config(result: String) = AppConfig(Json.parseToJsonElement("""{"result":{$result}}"""))

    @Test
    fun flagsAcceptBooleanNumberAndWordFormsAndMissingOnesAreOff() {
        val config = config(
            """"og_button_allowed":true,"login_history_allowed":1,"email_allowed":"Yes","mobile_allowed":0,
            "google_allowed":"no","plug_allowed":true,"mdata_batch_post_size":1,"recommend_login_mode":"mobile""""
        )
        assertTrue(config.isOgButtonAllowed)
        assertTrue(config.isLoginHistoryAllowed)
        assertTrue(config.isEmailAllowed)
        assertFalse(config.isMobileAllowed)
        assertFalse(config.isGoogleAllowed)
        assertFalse(config.isFacebookAllowed)
        // No appsflyer key is given, yet this flag reads as on, while facebook with no key reads
        // as off.
        assertTrue(config.isAppsflyerAllowed)
        assertTrue(config.isForumOrPlugAllowed)
        // A batch size of 1 is read back as 30.
        assertEquals(30, config.batchPostSize)
        // The word "mobile" maps to Platform.PHONE.
        assertEquals(Platform.PHONE, config.recommendLoginMode)
    }

    @Test
    fun shareButtonIsOnlyAllowedWithItsSharingUrl() {
        val config = config(
            """"share_url_list":{"facebook_sharing_url":"https://fb.example/share"},
            "fb_share_button_allowed":true,"vk_share_button_allowed":true"""
        )
        assertTrue(config.isFacebookShareButtonAllowed)
        assertEquals("https://fb.example/share", config.facebookSharingUrl_)
        // vk's button flag is true, but there is no vk sharing URL, so its button reads as off.
        assertFalse(config.isVkShareButtonAllowed)
    }

    @Test
    fun pingSettingsNeedTheCollectionFlagAndAFrequency() {
        val ping = config(
            """"ping_stats_collection_allowed":"Y","ping_count":4,"ping_frequency":60,
            "ping_domain_list":["a.example","b.example"],"trace_route_frequency":0,"trace_route_domain_list":["c.example"]"""
        ).trackingConfig
        assertTrue(ping.isPingEnabled)
        assertEquals(listOf("a.example", "b.example"), ping.pingDomains)
        assertEquals(4, ping.pingCount)
        // A trace_route_frequency of 0 turns traceroute off even with a domain list.
        assertFalse(ping.isTraceRouteEnabled)

        val off = config(""""ping_frequency":60,"ping_domain_list":["a.example"]""").trackingConfig
        // Without ping_stats_collection_allowed, a frequency and a domain list are not enough to
        // turn ping on.
        assertFalse(off.isPingEnabled)
    }

    @Test
    fun licenceUrlsGetSchemeAndCurrentGameLanguage() {
        val terms = config(
            """"dynamic_terms":{"user_licence_config":"terms.example/user",
            "secure_licence_config":"https://terms.example/secure?game_lang=xx&v=2",
            "licence_control_config":"http://terms.example/control?v=1"}"""
        ).dynamicTerms
        val lang = "game_lang=" + SdkSession.INSTANCE.language.code
        // A URL with no scheme gets https and game_lang as its query. An existing game_lang value
        // is replaced in place, a URL without one gets it appended after &, and a missing entry
        // gives an empty string.
        assertEquals("https://terms.example/user?$lang", terms.getUserLicenceConfig())
        assertEquals("https://terms.example/secure?$lang&v=2", terms.getSecureLicenceConfig())
        assertEquals("http://terms.example/control?v=1&$lang", terms.getLicenceControlConfig())
        assertEquals("", terms.getSubscriptionLicenceConfig())
    }

    @Test
    fun antiAddictionSettingsAreReadWithTheirDefaults() {
        val rules = config(""""anti_addiction":{"is_available":1,"force_offline_notice_before":120}""").zenvaRioConfig
        assertTrue(rules.isAvailable)
        assertEquals(120, rules.forceOfflineNoticeBefore)

        val bare = config(""""anti_addiction":{}""").zenvaRioConfig
        assertFalse(bare.isAvailable)
        // An empty object gives off and a notice lead of 300.
        assertEquals(300, bare.forceOfflineNoticeBefore)
    }
}
