package games.damo.albedor.android.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import games.damo.albedor.entities.Player
import games.damo.gamekit.android.view.LoginView
import org.cocos2dx.lua.DamoSDK
import org.cocos2dx.lua.GameHost
import org.cocos2dx.lua.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Each login job from the game's start: Lua Login -> the login screens -> the backend stand-in -> the reply to Lua.
// One class a job: each class runs in its own JVM, so each starts from a fresh program.

/** Lua Login: the screen it opens (no history here: quick play). */
private fun login(): AlbeDorFragmentLoginActivity {
    DamoSDK.Login(3)
    return GameHost.next() as AlbeDorFragmentLoginActivity
}

/** The view of the page on top of a login screen. */
private fun FragmentActivity.top(): View {
    shadowOf(Looper.getMainLooper()).idle()
    return supportFragmentManager.fragments.last().requireView()
}

private fun View.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

private fun View.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The reply to Lua, once there is one, checked as a login. */
private fun ok(): JSONObject {
    GameHost.await { GameHost.lua() != null }
    return JSONObject(GameHost.lua()!!).also { assertEquals("ok", it.getString("result")) }
}

private fun signedIn(platform: String) = GameHost.printed.lines().any { it.matches(Regex("\\[backend] player \\d+ signed in by $platform")) }

/** Listens to the game's LoginView: the player it logs in, once there is one. */
private fun LoginView.loggedIn(): () -> Player? {
    var player: Player? = null
    setLoginListener(object : LoginView.ResultListener<Player> {
        override fun onSuccess(result: Player) { player = result }
        override fun onError(error: Throwable) {}
        override fun onFinally() {}
        override fun onReset() {}
    })
    return { player }
}

/** From the start, the platform's button on the login screen: its sign-in screen answers, then the token login. */
private fun socialLogin(button: Int, platform: String) {
    GameHost.launch()
    val screen = login()
    screen.top().click(button)
    GameHost.answer(screen)
    ok()
    assertTrue(signedIn(platform))
}

private fun account(vararg credentials: Pair<String, String>): String =
    GameHost.call("/auth/token", "platform" to "registration", "platform_credentials" to JSONObject(mapOf(*credentials)).toString())
        .getJSONObject("result").getString("player_id")

@RunWith(RobolectricTestRunner::class)
class QuickPlayLoginTest {
    @Test
    fun quickPlayLogsInAsTheDevice() {
        GameHost.launch()
        val screen = login()
        screen.top().click(R.id.quick_play)
        assertEquals("host-device", ok().getString("device"))
        assertTrue(signedIn("device") && screen.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class EmailLoginTest {
    @Test
    fun emailAndPasswordLogIn() {
        GameHost.launch()
        val id = account("email" to "ann@example.com", "password" to "secret12")
        val screen = login()
        screen.top().click(R.id.email_login)
        val page = screen.top()
        page.type(R.id.albedor_email, "ann@example.com")
        page.type(R.id.albedor_password, "secret13")
        page.click(R.id.albedor_submit)
        GameHost.await { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.albedor_request_timeout) }
        page.type(R.id.albedor_password, "secret12")
        page.click(R.id.albedor_submit)
        assertEquals(id, ok().getString("PlayerId"))
    }
}

@RunWith(RobolectricTestRunner::class)
class LoginValidationTest {
    @Test
    fun theValidatorsCatchEmptyAndMalformedFieldsBeforeAnyRequest() {
        GameHost.launch()
        val screen = login()
        screen.top().click(R.id.email_login)
        val page = screen.top()
        for ((email, password, message) in listOf(
            Triple("ann@", "secret12", R.string.k_toast_email_invalid),
            Triple("ann@example.com", "", R.string.albedor_password_is_empty),
            Triple("ann@example.com", "abc", R.string.albedor_password_length),
        )) {
            page.type(R.id.albedor_email, email)
            page.type(R.id.albedor_password, password)
            page.click(R.id.albedor_submit)
            assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast())
        }
        screen.top().click(R.id.cancel)
        screen.top().click(R.id.phone_login)
        // too short, and more digits than any number has
        for (number in listOf("12", "20155501230000000000")) {
            screen.top().type(R.id.phone_number, number)
            screen.top().click(R.id.albedor_confirm_button)
            assertEquals(screen.getString(R.string.k_toast_phone_invalid), ShadowToast.getTextOfLatestToast())
        }
        assertTrue(GameHost.printed.lines().none { "/auth/token" in it })
        screen.top().click(R.id.dismiss)
        GameHost.await { GameHost.lua() != null }
        assertEquals("failed", JSONObject(GameHost.lua()!!).getString("result"))
    }
}

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    @Test
    fun registrationNeedsThePolicyAndCarriesTheRecaptchaToken() {
        GameHost.launch()
        val screen = login()
        screen.top().click(R.id.email_login)
        screen.top().click(R.id.albedor_go_register)
        val page = screen.top()
        page.type(R.id.albedor_email, "bob@example.com")
        page.type(R.id.albedor_password, "secret12")
        page.click(R.id.albedor_confirm_button)
        assertEquals(screen.getString(R.string.albedor_comfirm_service), ShadowToast.getTextOfLatestToast())
        page.findViewById<CheckBox>(R.id.albedor_policy_checkbox).isChecked = true
        page.click(R.id.albedor_confirm_button)
        ok()
        assertTrue(signedIn("registration") && GameHost.printed.lines().any { "Recaptcha execute success" in it })
    }
}

@RunWith(RobolectricTestRunner::class)
class PhonePasswordLoginTest {
    @Test
    fun phoneWithAreaCodeAndPasswordLogsIn() {
        GameHost.launch()
        GameHost.call("/auth/send-verification-code", "phone" to "+12015550123", "verification_code_type" to "phone_login")
        val id = account("phone" to "+12015550123", "verification_code" to GameHost.code(), "password" to "secret12")
        val screen = login()
        screen.top().click(R.id.phone_login)
        val page = screen.top()
        GameHost.await { page.findViewById<TextView>(R.id.phone_area).text == "+1" }
        page.type(R.id.phone_number, "2015550123")
        page.type(R.id.albedor_password, "secret12")
        page.click(R.id.albedor_confirm_button)
        assertEquals(id, ok().getString("PlayerId"))
    }
}

@RunWith(RobolectricTestRunner::class)
class PhoneCodeLoginTest {
    @Test
    fun phoneCodeLogsInThenSetsThePasswordTheServerAsksFor() {
        GameHost.launch()
        val screen = login()
        screen.top().click(R.id.phone_login)
        screen.top().click(R.id.switchToCodeText)
        val page = screen.top()
        GameHost.await { page.findViewById<TextView>(R.id.phone_area).text == "+1" }
        page.type(R.id.phone_number, "2015550124")
        page.click(R.id.get_verification_code)
        GameHost.await { page.findViewById<TextView>(R.id.get_verification_code).text == "59s" }
        page.type(R.id.verification_code, GameHost.code())
        page.findViewById<CheckBox>(R.id.albedor_policy_checkbox).isChecked = true
        page.click(R.id.albedor_confirm_button)
        val setPassword = GameHost.next()
        assertTrue(setPassword is AlbeDorSetPasswordActivity)
        setPassword.findViewById<TextView>(R.id.password_input).text = "secret12"
        setPassword.findViewById<TextView>(R.id.confirm_password_input).text = "secret12"
        setPassword.findViewById<View>(R.id.confirm_button).performClick()
        GameHost.reply(screen, setPassword)
        ok()
        assertTrue(signedIn("verification_code") && GameHost.printed.lines().any { "/player/password -> 200" in it })
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60))
        assertEquals(screen.getString(R.string.k_label_fetch_verification_code), page.findViewById<TextView>(R.id.get_verification_code).text)
    }
}

@RunWith(RobolectricTestRunner::class)
class HistoryLoginTest {
    @Test
    fun theAccountChosenFromTheHistoryLogsIn() {
        GameHost.launch()
        val earlier = GameHost.call("/auth/token", "platform" to "device", device = "host-device").getJSONObject("result")
        val screen = login()
        val page = screen.top()
        GameHost.await { page.findViewById<TextView>(R.id.albedor_account_name).text == screen.getString(R.string.albedor_start_play) }
        page.click(R.id.albedor_submit)
        assertEquals(earlier.getString("player_id"), ok().getString("PlayerId"))
    }
}

@RunWith(RobolectricTestRunner::class)
class SocialLoginTest {
    @Test
    fun facebookLoginGoesOnToTheTokenLogin() = socialLogin(R.id.facebook_login, "facebook")
}

@RunWith(RobolectricTestRunner::class)
class GoogleLoginTest {
    @Test
    fun googleLoginGoesOnToTheTokenLogin() = socialLogin(R.id.google_login, "google")
}

@RunWith(RobolectricTestRunner::class)
class SilentReloginTest {
    @Test
    fun theStoredRefreshTokenLogsInAtTheStartAndRenewsAnExpiredPlayerToken() {
        System.setProperty("backend.tokenTtl", "0")
        backend.Backend.start()
        val earlier = GameHost.call("/auth/token", "platform" to "device", device = "host-device").getJSONObject("result")
        com.tencent.mmkv.MMKV.initialize(org.robolectric.RuntimeEnvironment.getApplication())
        com.tencent.mmkv.MMKV.defaultMMKV().encode("token_data", JSONObject(mapOf(
            "player_id" to earlier.getString("player_id"), "platform" to "device",
            "refresh_token" to mapOf("token" to earlier.getString("refresh_token"), "exp" to earlier.getLong("refresh_token_exp")))).toString())
        GameHost.launch()
        GameHost.await { signedIn("refresh-token") }
        DamoSDK.Login(3)
        assertEquals(earlier.getString("player_id"), ok().getString("PlayerId"))
        assertEquals(2, GameHost.printed.lines().count { it.endsWith("signed in by refresh-token") })
        assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity())
    }
}

@RunWith(RobolectricTestRunner::class)
class LoginViewTest {
    @Test
    fun theGamesLoginViewLogsInByPhoneCodeWithTheAreaChosenInItsDialog() {
        val game = GameHost.launch()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.behaviorType, "login").addAttribute(R.attr.platformType, "phone_code").build()
        val view = LoginView(game, attrs)
        val player = view.loggedIn()
        GameHost.await { view.findViewById<TextView>(R.id.damo_albedor_login_phone_code).text == "+1" }
        view.click(R.id.damo_albedor_login_area_code)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.damo_albedor_login_area_code_list)
        GameHost.await { list.childCount > 2 }
        list.children.first { it.findViewById<TextView>(R.id.albedor_phonearea_code).text == "+44" }.performClick()
        view.type(R.id.damo_albedor_login_phone_num, "7400123456")
        view.click(R.id.damo_albedor_login_send_code)
        GameHost.await { GameHost.printed.lines().any { "verification code for 447400123456" in it } }
        view.type(R.id.damo_albedor_login_verify_code, GameHost.code())
        view.click(R.id.damo_albedor_login_submit)
        GameHost.await { player() != null }
        assertTrue(signedIn("verification_code") && player()!!.isPlayerTokenValid)
    }
}

@RunWith(RobolectricTestRunner::class)
class LoginViewRegistrationTest {
    @Test
    fun theGamesLoginViewRegistersAPhoneWithTheCodeSentToIt() {
        val game = GameHost.launch()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.behaviorType, "register").addAttribute(R.attr.platformType, "phone_code").build()
        val view = LoginView(game, attrs)
        GameHost.await { view.findViewById<TextView>(R.id.damo_albedor_login_phone_code).text == "+1" }
        view.type(R.id.damo_albedor_login_phone_num, "2025550123")
        view.click(R.id.damo_albedor_login_send_code)
        GameHost.await { GameHost.printed.lines().any { "verification code for 12025550123" in it } }
        view.type(R.id.damo_albedor_login_verify_code, GameHost.code())
        view.findViewById<CheckBox>(R.id.damo_albedor_login_agreement_check).isChecked = true
        view.click(R.id.damo_albedor_login_submit)
        GameHost.await { signedIn("registration") }
    }
}

@RunWith(RobolectricTestRunner::class)
class LoginViewEmailTest {
    @Test
    fun theLoginViewOnTheGamesScreenLogsInByEmail() {
        val game = GameHost.launch()
        val id = account("email" to "ann@example.com", "password" to "secret12")
        val view = LoginView(game, null)
        val player = view.loggedIn()
        game.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val screen = game.window.decorView
        screen.type(R.id.damo_albedor_login_email, "ann@example.com")
        screen.type(R.id.damo_albedor_login_password, "secret12")
        screen.click(R.id.damo_albedor_login_submit)
        GameHost.await { player() != null }
        assertEquals(id, player()!!.playerId)
    }
}
