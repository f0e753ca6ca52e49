/*
 * Opens the player centre, taps the change-password row, and fills the reset form through submit.
 * submit types the three fields, clicks the form's button and returns the latest toast. A
 * too-short or mismatched new password is refused with a toast, and the form stays open with the
 * old hash. A valid one finishes the form and changes the backend's stored hash.
 */
package org.cocos2dx.lua

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The player centre's change-password row -> AlbeDorResetPasswordActivity -> PATCH /player/password. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    /**
     * The button is found as the first Button beside the confirm field, not by id. Idling the main
     * looper lets the click's work and its toast run before the latest toast is read.
     */
    private fun Activity.submit(old: String, new: String, confirm: String): String? {
        findViewById<EditText>(R.id.OLD_PASSWORD_INPUT).setText(old)
        findViewById<EditText>(R.id.NEW_PASSWORD_INPUT).setText(new)
        findViewById<EditText>(R.id.confirm_password_input).setText(confirm)
        // The form's one button (android:onClick="submit").
        (findViewById<View>(R.id.confirm_password_input).parent as ViewGroup).let { form ->
            (0 until form.childCount).map { form.getChildAt(it) }.first { it is Button }.performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun rejectsATooShortOrMismatchedNewPasswordThenChangesItOnTheBackend() {
        GameHost.launch()
        val account = backend.Accounts.accounts[GameHost.login("change@example.com", "secret1").playerId]!!
        DamoSDK.showPlayerCenter()
        GameHost.next().findViewById<View>(R.id.change_password_item).performClick()
        val form = GameHost.next()
        // abc12 has five characters and is refused for length.
        assertEquals(form.getString(R.string.albedor_password_length), form.submit("secret1", "abc12", "abc12"))
        assertEquals(form.getString(R.string.albedor_password_not_match), form.submit("secret1", "better22", "better23"))
        // Neither refusal closed the form or changed the stored hash.
        assertTrue(!form.isFinishing && account.passwordHash == account.hash("secret1"))
        form.submit("secret1", "better22", "better22")
        // The success path completes asynchronously, so the test waits for both the finish and the
        // success toast.
        GameHost.await { form.isFinishing && ShadowToast.getTextOfLatestToast() == form.getString(R.string.CHANGE_PASSWORD_SUCCESS) }
        // The backend now holds the hash of the new password.
        assertEquals(account.hash("better22"), account.passwordHash)
    }
}
