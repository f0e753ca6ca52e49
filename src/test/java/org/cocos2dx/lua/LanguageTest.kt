/*
 * Switches the SDK language from a game code and checks that an SDK dialog shown afterwards
 * carries the German text.
 */
package org.cocos2dx.lua

import android.widget.TextView
import app.config.Language
import app.dialog.AlbeDorBridge
import games.damo.gamekit.android.activity.AlbeDorDialogUtilsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    @Test
    fun changeLanguageTakesTheGameCodeAndRelocalisesTheSdkScreens() {
        val game = GameHost.launch()
        // The game passes "gr", and this await holds only once the bridge has mapped that code to
        // Language.GERMAN.
        DamoSDK.changeLanguage("gr")
        GameHost.await { AlbeDorBridge.currentLanguage == Language.GERMAN }
        AlbeDorDialogUtilsActivity.show("showConfirmAgreementDialog")
        // next() builds the dialog activity that show started, so that its dialog can appear.
        GameHost.next()
        // the agreement appears half a second after the screen
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals("Zustimmen", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.agree_button).text.toString())
    }
}
