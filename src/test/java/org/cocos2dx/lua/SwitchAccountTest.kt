/*
 * Logs in two email accounts on one device, then switches from the player centre back to the one
 * logged in first. The switch goes through the login screens: the history list, another account,
 * email, then password. The switch counts as done when the centre is finishing and an alert dialog
 * exists. The current player must then differ from the last login and carry the other email.
 */
package org.cocos2dx.lua

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.config.SdkSession
import games.damo.albedor.android.activity.AlbeDorFragmentLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** Switch account from the player centre, through the SessionManager queue and the login screens. */
@RunWith(RobolectricTestRunner::class)
class SwitchAccountTest {
    /**
     * The login activity shows one fragment per step, so the last fragment's view is the step on
     * screen; every lookup goes through this to read the current step.
     */
    private fun FragmentActivity.top(): View = supportFragmentManager.fragments.last().requireView()

    @Test
    fun switchesToAnotherAccountThroughTheLoginScreens() {
        GameHost.launch()
        DamoSDK.Init()
        GameHost.login("second@example.com", "secret2")
        val first = GameHost.login("first@example.com", "secret1")
        DamoSDK.showPlayerCenter()
        val centre = GameHost.next()
        centre.findViewById<View>(R.id.switch_account_item).performClick()
        // Two accounts on this device: the login history, then "another account", email, password.
        val login = GameHost.next() as AlbeDorFragmentLoginActivity
        // Each step is awaited because the next fragment appears only after the previous click has
        // been handled.
        GameHost.await { login.top().findViewById<View>(R.id.albedor_login_select) != null }
        login.top().findViewById<View>(R.id.albedor_login_select).performClick()
        GameHost.await { login.top().findViewById<View>(R.id.loginButton) != null }
        login.top().findViewById<EditText>(R.id.albedor_email).setText("second@example.com")
        login.top().findViewById<View>(R.id.loginButton).performClick()
        GameHost.await { login.top().findViewById<View>(R.id.albedor_password) != null }
        login.top().findViewById<EditText>(R.id.albedor_password).setText("secret2")
        login.top().findViewById<View>(R.id.albedor_submit).performClick()
        // Both conditions are needed: the centre closing alone does not show that the new login
        // has finished.
        GameHost.await { centre.isFinishing && ShadowAlertDialog.getLatestAlertDialog() != null }
        assertNotEquals(first.playerId, SdkSession.INSTANCE.currentPlayer!!.playerId)
        assertEquals("second@example.com", SdkSession.INSTANCE.currentPlayer!!.email)
    }
}
