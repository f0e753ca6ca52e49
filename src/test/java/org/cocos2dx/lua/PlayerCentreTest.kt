package org.cocos2dx.lua

import android.view.View
import android.widget.TextView
import app.dialog.AlbeDorBridge
import games.damo.albedor.android.activity.AlbeDorPersonalCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player centre from Lua, its rows by the served configuration and the unread support badge. */
@RunWith(RobolectricTestRunner::class)
class PlayerCentreTest {
    @Test
    fun rowsFollowTheConfigurationAndTheBadgeCountsUnreadSupportMessages() {
        GameHost.launch()
        val player = GameHost.login()
        DamoSDK.setGameRole("r1", "Hero", "s1", "Server One", 2, 10, 1, 0)
        // Support answers the player: one unread message on the backend.
        backend.Accounts.accounts[player.playerId]!!.messages.add(backend.Message(false, "Welcome", false))
        DamoSDK.showPlayerCenter()
        var centre = GameHost.next() as AlbeDorPersonalCenterActivity
        fun shown(id: Int) = centre.findViewById<View>(id).visibility == View.VISIBLE
        assertEquals("ID:" + player.playerId, centre.findViewById<TextView>(R.id.player_id_text).text.toString())
        assertEquals("Server One", centre.findViewById<TextView>(R.id.server_name_text).text.toString())
        assertEquals(listOf(true, true, true, true, false), listOf(R.id.change_password_item, R.id.switch_account_item,
            R.id.service_item, R.id.account_info_item, R.id.forum_item).map { shown(it) })
        // Opening the centre asks for the count; the badge shows it the next time.
        GameHost.await { AlbeDorBridge.baseAlbeDor.getQueueSize() == 1 }
        centre.finish()
        DamoSDK.showPlayerCenter()
        centre = GameHost.next() as AlbeDorPersonalCenterActivity
        assertEquals("1", centre.findViewById<TextView>(R.id.service_badge).text.toString())
        assertEquals(true, shown(R.id.service_badge))
    }
}
