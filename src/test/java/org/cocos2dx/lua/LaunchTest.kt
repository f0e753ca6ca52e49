/*
 * Runs the full launch and checks four things: the game activity is the registered AppActivity
 * instance, the launch screen finishes, native-library loading reports its four Firebase steps in
 * order, and the launch window is in sticky immersive full-screen mode.
 */
package org.cocos2dx.lua

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launchReachesAppActivityWithTheSdkInitialised() {
        val game = GameHost.launch()
        assertSame(game, AppActivity.getInstance())
        assertTrue(GameHost.launchActivity.isFinishing)
        // The JVM has no native game library: one load, one retry, each step reported to Firebase.
        val loads = Regex("""\[FirebaseAnalytics] event (LoadLibraries_\w+)""").findAll(GameHost.printed).map { it.groupValues[1] }.toList()
        // The list keeps the printed order, so this also checks that the retry follows the first
        // failure.
        assertEquals(listOf("LoadLibraries_begin", "LoadLibraries_Failed", "LoadLibraries_retryBegin", "LoadLibraries_retryFailed"), loads)
        @Suppress("DEPRECATION")
        val immersive = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        @Suppress("DEPRECATION")
        assertEquals(immersive, GameHost.launchActivity.window.decorView.systemUiVisibility)
    }
}
