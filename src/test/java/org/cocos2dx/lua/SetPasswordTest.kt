package org.cocos2dx.lua

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.dialog.AlbeDorBridge
import games.damo.albedor.entities.DeviceVerifiedCredentials
import games.damo.albedor.entities.LoginPlatform
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A guest binds a phone from the linked accounts: AlbeDorSetPasswordActivity sets its first password (PATCH /player/password with the code). */
@RunWith(RobolectricTestRunner::class)
class SetPasswordTest {
    @Test
    fun aGuestBindingAPhoneSetsAPasswordWithTheCode() {
        GameHost.launch()
        val login = AlbeDorBridge.baseAlbeDor.login(LoginPlatform.DEVICE, DeviceVerifiedCredentials())
        GameHost.await { login.result != null }
        DamoSDK.showPlayerCenter()
        GameHost.next().findViewById<View>(R.id.connect_item).performClick()
        val accounts = GameHost.next()
        val rows = accounts.findViewById<ViewGroup>(R.id.albedor_account_info_layout)
        // Finds the account row labelled with the phone hint text; it is null until the rows have
        // been filled, which is why it is awaited.
        fun phoneRow() = (0 until rows.childCount).map { rows.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.albedor_account_item_name).text == accounts.getString(R.string.albedor_hint_phone) }
        GameHost.await { phoneRow() != null }
        phoneRow()!!.performClick()
        val bind = GameHost.next()
        // The phone field is awaited because the bind screen may fill in its form after it starts.
        GameHost.await { bind.findViewById<View>(R.id.phone_number) != null }
        bind.findViewById<EditText>(R.id.phone_number).setText("2025550199")
        bind.findViewById<View>(R.id.get_verification_code).performClick()
        // The backend stores the code under a key holding the typed number with a leading 1; the
        // first element of that entry is the code typed in next.
        GameHost.await { backend.Accounts.codes["phone:12025550199"] != null }
        bind.findViewById<EditText>(R.id.verification_code).setText(backend.Accounts.codes["phone:12025550199"]!!.first)
        bind.findViewById<View>(R.id.albedor_phone_link_now).performClick()
        // Bound, without a password yet: the set-password screen.
        val form = GameHost.next()
        form.findViewById<EditText>(R.id.password_input).setText("first123")
        form.findViewById<EditText>(R.id.confirm_password_input).setText("first123")
        form.findViewById<View>(R.id.confirm_button).performClick()
        GameHost.await { form.isFinishing }
        // Robolectric does not pass a finished activity's result to its caller, so it is delivered
        // here; the bind screen finishes only after receiving it.
        shadowOf(bind).receiveResult(form.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        GameHost.await { bind.isFinishing }
        val account = backend.Accounts.accounts[login.result!!.playerId]!!
        assertEquals(account.hash("first123"), account.passwordHash)
        assertEquals(listOf("device", "phone"), account.bindings.map { it.platform })
    }
}
