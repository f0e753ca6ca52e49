/*
 * Logs in a player, sets a role, and checks the addresses the web screen loads for customer
 * service, the account centre, account removal and lost password. Each address is read by page
 * from the next started web screen, as the last URL its WebView loaded. The first two are checked
 * only at both ends because their middle parameters are not fixed here. The lost-password page is
 * reached from the login screen that switching account opens.
 */
package org.cocos2dx.lua

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's web pages in AlbeDorWebActivity, at the addresses the settings give (the backend stand-in). */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    private val site = "https://127.0.0.1:18443"

    /** The page the next web screen loads. */
    private fun page(): String = shadowOf(GameHost.next().findViewById<WebView>(R.id.albedor_web_view)).lastLoadedUrl

    @Test
    fun customerServiceAccountCentreDeregisterAndForgotPassword() {
        GameHost.launch()
        val token = GameHost.login("web@example.com", "secret1").getPlayerToken()
        DamoSDK.setGameRole("r1", "Hero", "s1", "Server One", 2, 10, 1, 0)
        DamoSDK.showCustomerService()
        val service = page()
        // The tail carries the player token, then the server id and role name given to setGameRole
        // above.
        assertTrue(service, service.startsWith("$site/#/list?game_code=demo&") && service.endsWith("&player_token=$token&server_id=s1&role_name=Hero"))
        DamoSDK.showPlayerCenter()
        val centre = GameHost.next()
        centre.findViewById<View>(R.id.account_info_item).performClick()
        val account = page()
        assertTrue(account, account.startsWith("$site/#/security?game_code=demo&") && account.endsWith("&player_token=$token"))
        centre.findViewById<View>(R.id.deregister_item).performClick()
        // The removal page is compared whole: only the token and the os follow the path.
        assertEquals("$site/remove-account/#/?player_token=$token&os=android", page())
        // Forgot password: from the login screen that switching account opens.
        centre.findViewById<View>(R.id.switch_account_item).performClick()
        val login = GameHost.next() as FragmentActivity
        // The login steps are fragments, so the last one is the step on screen.
        fun top() = login.supportFragmentManager.fragments.last().requireView()
        GameHost.await { top().findViewById<View>(R.id.loginButton) != null }
        top().findViewById<EditText>(R.id.albedor_email).setText("web@example.com")
        top().findViewById<View>(R.id.loginButton).performClick()
        GameHost.await { top().findViewById<View>(R.id.albedor_fogget_password) != null }
        top().findViewById<View>(R.id.albedor_fogget_password).performClick()
        assertTrue(page().startsWith("$site/#/password/lost?game_code=demo&"))
    }
}
