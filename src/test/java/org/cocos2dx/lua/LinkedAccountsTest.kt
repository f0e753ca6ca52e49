/*
 * Opens the linked-accounts screen from the player centre and drives a Facebook bind from start to
 * finish, handing each activity result back by hand through Robolectric shadows. The two helpers
 * find rows of the account list by their visible name, so every check follows what the screen
 * shows.
 */
package org.cocos2dx.lua

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The linked accounts from the player centre (GET /player/connected-platforms) and a Facebook bind (POST /player/connect); SetPasswordTest binds a phone. */
@RunWith(RobolectricTestRunner::class)
class LinkedAccountsTest {
    /**
     * Returns the first direct child of the account list whose name text equals name, or null
     * while the list has not filled yet, which is why the test awaits a non-null row.
     */
    private fun Activity.row(name: String): View? = findViewById<ViewGroup>(R.id.albedor_account_info_layout).let { rows ->
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.albedor_account_item_name).text == name }
    }

    /**
     * A row counts as bound when its account text is visible, and the call throws if the row is
     * missing.
     */
    private fun Activity.bound(name: String) = row(name)!!.findViewById<View>(R.id.albedor_account_item_account).visibility == View.VISIBLE

    @Test
    fun bindsFacebookFromTheLinkedAccountsScreen() {
        GameHost.launch()
        val player = GameHost.login("link@example.com", "secret1")
        DamoSDK.showPlayerCenter()
        GameHost.next().findViewById<View>(R.id.connect_item).performClick()
        val accounts = GameHost.next()
        GameHost.await { accounts.row("Facebook") != null }
        // Before binding, the email row shows the registered account and the Facebook row shows
        // none.
        assertEquals(listOf(true, false), listOf(accounts.bound(accounts.getString(R.string.albedor_hint_email)), accounts.bound("Facebook")))
        accounts.row("Facebook")!!.performClick()
        val bind = GameHost.next()
        // Two activities start in turn, the bind screen first and then the Facebook screen.
        val facebook = GameHost.next()
        // The Facebook app answers the login request with a token.
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The login intent is passed back as the request so that the Facebook screen receives a
        // token and user id for it.
        shadowOf(facebook).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb-42"))
        GameHost.await { facebook.isFinishing }
        shadowOf(bind).receiveResult(facebook.intent, shadowOf(facebook).resultCode, shadowOf(facebook).resultIntent)
        GameHost.await { bind.isFinishing && accounts.row("Facebook").let { it != null && accounts.bound("Facebook") } }
        assertEquals(accounts.getString(R.string.albedor_link_success), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("email", "facebook"), backend.Accounts.accounts[player.playerId]!!.bindings.map { it.platform })
    }
}
