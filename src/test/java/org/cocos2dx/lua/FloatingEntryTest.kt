/*
 * Logs a player in, asks for the floating entry twice, and checks that only one FloatingEntryView
 * lands among the screen's content children and that a click starts the player-centre activity.
 */
package org.cocos2dx.lua

import android.view.ViewGroup
import games.damo.albedor.android.activity.AlbeDorPersonalCenterActivity
import games.damo.albedor.android.view.FloatingEntryView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Lua's showFloatingEntry puts the floating entry on the game screen (the configuration allows it); it opens the player centre. */
@RunWith(RobolectricTestRunner::class)
class FloatingEntryTest {
    @Test
    fun theEntryShowsOnceAndOpensThePlayerCentre() {
        val game = GameHost.launch()
        GameHost.login("floating@example.com", "secret1")
        val content = game.findViewById<ViewGroup>(android.R.id.content)
        // Only direct children of android.R.id.content are scanned, so an entry nested deeper
        // would not be counted.
        fun entries() = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<FloatingEntryView>()
        DamoSDK.showFloatingEntry()
        // The repeated call must not add a second view.
        DamoSDK.showFloatingEntry()
        GameHost.await { entries().isNotEmpty() }
        assertEquals(1, entries().size)
        entries().single().performClick()
        assertTrue(GameHost.next() is AlbeDorPersonalCenterActivity)
    }
}
