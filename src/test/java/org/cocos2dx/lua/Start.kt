package org.cocos2dx.lua

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialog.AlbeDorBridge
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The start (README): runs the program as the launcher would, against the backend stand-in, then
 * calls DamoSDK as the game's Lua code does and prints what the screens show; the stand-ins print
 * what reaches them. Its name keeps it out of the test run: `mvn -q -o test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private fun show(what: String) = println("[start] $what")

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View) = views(view).mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotBlank() }

    /** The texts of the screen in front, and of the dialog it shows. */
    private fun screen(activity: Activity) {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it) }
        show("screen ${activity.javaClass.simpleName} ${texts(activity.window.decorView)}" +
            (dialog?.takeIf { it.isNotEmpty() }?.let { ", dialog $it" } ?: ""))
    }

    /** Lets the SDK's network calls and the main looper run for a while. */
    private fun pause(millis: Long) {
        val until = System.currentTimeMillis() + millis
        GameHost.await { System.currentTimeMillis() > until }
    }

    @Test
    fun start() {
        val game = GameHost.launch()
        val config = AlbeDorBridge.gameConfig!!
        show("launched ${GameHost.launchActivity.javaClass.simpleName} -> ${game.javaClass.simpleName}; game configuration " +
            "from the backend stand-in: floating button ${config.isOgButtonAllowed}, screenshot sharing ${config.isScreenshotShareAllowed}")
        screen(game)
        show("DamoSDK.Init()")
        DamoSDK.Init()
        show("DamoSDK.Login(1)")
        DamoSDK.Login(1)
        val login = GameHost.next()
        screen(login)
        show("the player taps 'Play as guest'")
        views(login.window.decorView).first { it is TextView && it.text.toString() == "Play as guest" }.performClick()
        GameHost.await { login.isFinishing }
        pause(1000)
        show("DamoSDK.changeLanguage(\"fr\")")
        DamoSDK.changeLanguage("fr")
        GameHost.await { AlbeDorBridge.currentLanguage.code == "fr" }
        show("language ${AlbeDorBridge.currentLanguage}")
        show("DamoSDK.setGameRole(\"role-7\", \"Hero\", \"s1\", \"Server 1\", 2, 12, 1, 1700000000)")
        DamoSDK.setGameRole("role-7", "Hero", "s1", "Server 1", 2, 12, 1, 1700000000)
        pause(1000)
        show("DamoSDK.logEventAPPSFLYER / logEventMDATA / logEventADJUST")
        DamoSDK.logEventAPPSFLYER("level_up", "{\"level\":12}")
        DamoSDK.logEventMDATA("tutorial_done", "{\"step\":3}")
        DamoSDK.logEventADJUST("sdk_login", "{\"from\":\"lua\"}")
        pause(11000) // the SDK uploads its cached mdata events every 10 s
        screen(game)
    }
}
