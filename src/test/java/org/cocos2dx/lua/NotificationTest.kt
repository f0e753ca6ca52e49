package org.cocos2dx.lua

import android.app.AlarmManager
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    @Test
    fun theAlarmPostsTheNotificationAndCancelRemovesIt() {
        val game = GameHost.launch()
        val alarms = shadowOf(game.getSystemService(AlarmManager::class.java))
        val notifications = shadowOf(game.getSystemService(NotificationManager::class.java))
        val before = System.currentTimeMillis()
        MHAlarmManager.alarmNotify(game, """{"title":"Energy full","text":"Come back","tag":"once","triggerOffset":3600,"id":"7"}""")
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals(before + 3600000.0, alarm.triggerAtTime.toDouble(), 1000.0)

        alarm.operation!!.send()
        GameHost.await { notifications.allNotifications.isNotEmpty() }
        val posted = notifications.allNotifications.single()
        assertEquals("Energy full", posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertNotNull(posted.smallIcon)
        // the notification opens the app as its launcher icon does
        assertEquals(LaunchActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)

        MHAlarmManager.cancelNotify(game, 7)
        assertEquals(0, notifications.allNotifications.size)
        assertNull(alarms.nextScheduledAlarm)
    }
}
