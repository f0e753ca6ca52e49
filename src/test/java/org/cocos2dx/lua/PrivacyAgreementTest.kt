/*
 * Turns on the configuration flag for confirming the privacy agreement first, then launches the
 * game and works through the agreement dialog. The first clickable span of its text opens the
 * terms page. Rejecting brings a second dialog with other text, and agreeing stores the acceptance
 * in the SDK preferences. A player who then logs in is checked to have accepted the policy on the
 * backend and not to be prompted again.
 */
package org.cocos2dx.lua

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import app.config.SdkSession
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** With the configuration's priority flag, the first start asks for the privacy agreement; refused once, then agreed. */
@RunWith(RobolectricTestRunner::class)
class PrivacyAgreementTest {
    /**
     * Runs the main looper for 500 ms of fake time so that posted work, such as showing the
     * dialog, gets to run; then returns the latest dialog.
     */
    private fun dialog(): android.app.Dialog {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun refusedOnceThenAgreedTheDeviceAndItsPlayerHaveAccepted() {
        GameHost.configure("priority_to_confirm_allowed" to JsonPrimitive(true))
        GameHost.launch()
        GameHost.next()
        var shown = dialog()
        // The terms link of the text opens the terms page.
        val text = shown.findViewById<TextView>(R.id.policy_text)
        val terms = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        terms.first().onClick(text)
        // The terms address passes the game language as a query parameter, en here.
        assertEquals("https://127.0.0.1:18443/terms/user?game_lang=en", shadowOf(GameHost.next().findViewById<WebView>(R.id.albedor_web_view)).lastLoadedUrl)
        shown.findViewById<TextView>(R.id.reject_button).performClick()
        // Rejecting shows a new dialog, so it is fetched again before its text is read.
        shown = dialog()
        assertEquals(shown.context.getString(R.string.albedor_agreement_dialog_content_2), shown.findViewById<TextView>(R.id.policy_text).text.toString())
        shown.findViewById<TextView>(R.id.agree_button).performClick()
        GameHost.await { SdkSession.INSTANCE.preferences.getStoredValue("priority-accept-policy") == "true" }
        val player = GameHost.login("agreed@example.com", "secret1")
        assertTrue(backend.Accounts.accounts[player.playerId]!!.acceptedPolicy && !player.promptAcceptPolicy)
    }
}
