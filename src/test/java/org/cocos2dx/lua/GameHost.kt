package org.cocos2dx.lua

import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import app.dialog.AlbeDorBridge
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the host's part in tests: starts the program as the launcher does, against the backend stand-in. */
object GameHost {
    /** Launches LaunchActivity, follows it to AppActivity and waits until the SDK has its game configuration. */
    fun launch(): AppActivity {
        backend.Backend.start()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "host-device")
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val next = shadowOf(launch).nextStartedActivity
        val game = Robolectric.buildActivity(AppActivity::class.java, next).setup().get()
        await { AlbeDorBridge.gameConfig != null }
        return game
    }

    /** Logs a device player in, as the login screen's quick play does, and sets the game role. */
    fun player(): games.damo.albedor.entities.Player {
        var player: games.damo.albedor.entities.Player? = null
        AlbeDorBridge.instance.baseAlbeDor.login(games.damo.albedor.entities.LoginPlatform.DEVICE,
            games.damo.albedor.entities.DeviceVerifiedCredentials()).then { _, p -> player = p }
        await { player != null }
        DamoSDK.setGameRole("role-1", "Hero", "s1", "Server 1", 2, 10, 0, 0)
        await { AlbeDorBridge.gameRole != null }
        return player!!
    }

    /** Runs the main looper until done() holds: the SDK's network answers arrive on other threads. */
    fun await(timeoutMillis: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
