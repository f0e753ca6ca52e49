/*
 * Encodes each Credentials value with the companion's own serializer and module, rewrites the keys
 * with toSnakeCaseKeys, and flattens the result into a string map. Each test can then pin every
 * key and value in one assertion. The wire form always carries a type tag and a recaptcha_token
 * key next to the value's own fields.
 */
package games.damo.albedor.entities

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test

/** Credentials as AuthManager.login and PlayerApi.connectPlatform send them. */
class CredentialsTest {
    private fun wire(credentials: Credentials): Map<String, String> {
        val codec: Credentials.Companion = Credentials.Companion
        // encodeDefaults = true keeps properties that were left unset, which is why the token
        // cases expect recaptcha_token as an empty string. Only keys are rewritten, so a value
        // such as verificationCode keeps its camel case.
        val text = codec.toSnakeCaseKeys(
            Json { encodeDefaults = true; allowStructuredMapKeys = true; serializersModule = codec.serializersModule }
                .encodeToString(codec.serializer(), credentials)
        )
        // jsonPrimitive.content turns each value into its string form. A nested object or array
        // would make jsonPrimitive throw, so this helper fits flat output only.
        return Json.parseToJsonElement(text).jsonObject.mapValues { it.value.jsonPrimitive.content }
    }

    @Test
    fun carriesTypeAndSnakeCaseKeysButLeavesValues() {
        val phone = PhoneCodeCredentials("+886912345678", "verificationCode")
        // Set after construction, it still lands under recaptcha_token beside the constructor
        // fields.
        phone.reCaptchaToken = "rc"
        assertEquals(
            mapOf("type" to "games.damo.albedor.entities.PhoneCodeCredentials", "recaptcha_token" to "rc",
                "phone" to "+886912345678", "verification_code" to "verificationCode"),
            wire(phone)
        )
    }

    @Test
    fun tokenCredentialsGoUnderTheirServerTypeNames() {
        // The type tag is AccessTokenVerifiedCredentials rather than the class's own name, and the
        // nickname goes under platform_nickname.
        assertEquals(
            mapOf("type" to "games.damo.albedor.entities.AccessTokenVerifiedCredentials", "recaptcha_token" to "",
                "token" to "fb-token", "platform_nickname" to "Ann"),
            wire(TokenCredentials("fb-token", "Ann"))
        )
        assertEquals(
            mapOf("type" to "games.damo.albedor.entities.RefreshTokenVerifiedCredentials", "recaptcha_token" to "",
                "token" to "rt", "preserved_login_platform" to "google"),
            wire(RefreshTokenCredentials("rt", "google"))
        )
    }
}
