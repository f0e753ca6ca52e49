package org.cocos2dx.lua

import android.widget.TextView
import app.config.SdkSession
import app.request.ServiceLocator
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Anti-addiction with the served settings: real-name identify, the play-time monitor, its notices, logs and events. */
@RunWith(RobolectricTestRunner::class)
class AntiAddictionTest {
    private fun notice() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun anIdentifiedMinorIsWarnedThenStoppedWhenThePlayTimeRunsOut() {
        GameHost.configure("anti_addiction" to Json.parseToJsonElement(
            """{"is_available": true, "force_offline_notice_before": 300, "no_identified_user_rule": {"total_game_time": 3600}}"""))
        GameHost.launch()
        val player = GameHost.login("minor@example.com", "secret1")
        assertTrue(!player.zenvaRio!!.isSocialIdentified && player.zenvaRio!!.leftActiveTimeDuration == 3600)
        // The player has played all but 20 seconds of a minor's day; nothing in the program asks for
        // the real name, so the test makes the call a real-name form would make.
        val account = backend.Accounts.accounts[player.playerId]!!
        account.spent = 5380
        val birth = LocalDate.now().minusYears(16).format(DateTimeFormatter.BASIC_ISO_DATE)
        val identify = ServiceLocator.INSTANCE.udpService.identifyPlayer("Lee", "110101${birth}123X")
        GameHost.await { identify.state != app.async.Task2.State.PENDING }
        assertEquals(20, SdkSession.INSTANCE.currentPlayer!!.zenvaRio!!.leftActiveTimeDuration)
        // Ten seconds of play later the offline-soon notice; once it is closed and ten more have
        // passed, the time-up one (the session queue shows one at a time).
        val soon = app.error.OfflineSoonException(null, 1, null).message
        GameHost.await(20000) { notice() == soon }
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        GameHost.await(20000) { notice() == app.error.LoginBlockedException(null, 0, 3, null).message }
        assertEquals(listOf("5-min-later", "immediately"), account.offlineEvents)
        assertTrue(account.spent >= 5400)
    }
}
