package org.cocos2dx.lua

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J23: the player centre's change-password row -> AlbeDorResetPasswordActivity -> PATCH /player/password. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    private fun openForm(email: String): backend.Account {
        GameHost.launch()
        val player = GameHost.login(email, "secret1")
        DamoSDK.showPlayerCenter()
        GameHost.next().findViewById<View>(R.id.change_password_item).performClick()
        return backend.Accounts.accounts[player.playerId]!!
    }

    private fun Activity.submit(old: String, new: String, confirm: String): String? {
        findViewById<EditText>(R.id.OLD_PASSWORD_INPUT).setText(old)
        findViewById<EditText>(R.id.NEW_PASSWORD_INPUT).setText(new)
        findViewById<EditText>(R.id.confirm_password_input).setText(confirm)
        (findViewById<View>(R.id.confirm_password_input).parent as android.view.ViewGroup).let { form ->
            (0 until form.childCount).map { form.getChildAt(it) }.first { it is Button }.performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun changesThePasswordOnTheBackend() {
        val account = openForm("change@example.com")
        val form = GameHost.next()
        form.submit("secret1", "better22", "better22")
        GameHost.await { form.isFinishing && ShadowToast.getTextOfLatestToast() != null }
        assertEquals(form.getString(R.string.CHANGE_PASSWORD_SUCCESS), ShadowToast.getTextOfLatestToast())
        assertEquals(account.hash("better22"), account.passwordHash)
    }

    @Test
    fun rejectsATooShortOrMismatchedNewPassword() {
        val account = openForm("reject@example.com")
        val form = GameHost.next()
        assertEquals(form.getString(R.string.albedor_password_length), form.submit("secret1", "abc12", "abc12"))
        assertEquals(form.getString(R.string.albedor_password_not_match), form.submit("secret1", "better22", "better23"))
        assertTrue(!form.isFinishing && account.passwordHash == account.hash("secret1"))
    }
}
