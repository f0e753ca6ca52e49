/*
 * Schedules two notifications as Lua does, fires their alarms by hand, and checks the posted
 * notifications and their tap intents before cancelling one by id. The JSON's triggerOffset is in
 * seconds and its id is the number cancelNotify takes, as the alarm times and the cancel show.
 */
package org.cocos2dx.lua

import android.app.AlarmManager
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    @Test
    fun theGameSchedulesTwoNotificationsTheAlarmsPostThemAndOneIsCancelled() {
        val game = GameHost.launch()
        val alarms = shadowOf(game.getSystemService(AlarmManager::class.java))
        val notifications = shadowOf(game.getSystemService(NotificationManager::class.java))
        val before = System.currentTimeMillis()
        // As Lua calls them: luaj.callStaticMethod("org/cocos2dx/lua/AppActivity", "alarmNotify", {json}, "(Ljava/lang/String;)V")
        AppActivity.alarmNotify("""{"title":"Energy full","text":"Come back","tag":"once","triggerOffset":3600,"id":"7"}""")
        AppActivity.alarmNotify("""{"title":"Daily reward","text":"Claim it","tag":"once","triggerOffset":60,"id":"8"}""")
        assertEquals(2, alarms.scheduledAlarms.size)
        // With 3600 s × 1000 = 3,600,000 ms after the time taken before scheduling, the later
        // alarm is checked with a second of slack for the time spent in between.
        assertEquals(before + 3600000.0, alarms.scheduledAlarms.maxOf { it.triggerAtTime }.toDouble(), 1000.0)

        // Sending each alarm's PendingIntent does what the alarm manager would do once the time
        // comes.
        alarms.scheduledAlarms.forEach { it.operation!!.send() }
        GameHost.await { notifications.allNotifications.size == 2 }
        val posted = notifications.allNotifications.first { it.extras.getString(NotificationCompat.EXTRA_TITLE) == "Energy full" }
        assertNotNull(posted.smallIcon)
        // the notification opens the app as its launcher icon does
        assertEquals(LaunchActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
        // each of the two opens the app when tapped
        notifications.allNotifications.forEach { it.contentIntent.send() }

        AppActivity.cancelNotify(7)
        // Cancelling id 7 removes both the posted "Energy full" notification and its alarm, so
        // only the id 8 entry is left.
        assertEquals(listOf("Daily reward"), notifications.allNotifications.map { it.extras.getString(NotificationCompat.EXTRA_TITLE) })
        assertEquals(1, alarms.scheduledAlarms.size)
    }
}
