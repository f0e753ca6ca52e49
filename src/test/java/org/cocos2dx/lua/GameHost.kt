package org.cocos2dx.lua

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import app.dialog.AlbeDorBridge
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream

/** Plays the host's part in tests: starts the program as the launcher does, against the backend stand-in. */
object GameHost {
    private val output = ByteArrayOutputStream()

    /** What was printed since the launch: the stand-ins print what they are given. */
    val printed: String get() = output.toString()

    lateinit var launchActivity: LaunchActivity
    lateinit var gameController: ActivityController<AppActivity>

    /** Launches LaunchActivity, follows it to AppActivity and waits until the SDK has its game configuration. */
    fun launch(): AppActivity {
        val console = System.out
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
            override fun write(b: ByteArray, off: Int, len: Int) { console.write(b, off, len); output.write(b, off, len) }
        }, true))
        backend.Backend.start()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "host-device")
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        launchActivity = launcher.get()
        val next = shadowOf(launchActivity).nextStartedActivity
        // As the system does: the finishing launch screen pauses, the game starts, then the launch screen goes.
        launcher.pause()
        gameController = Robolectric.buildActivity(AppActivity::class.java, next).setup()
        launcher.stop().destroy()
        await { AlbeDorBridge.gameConfig != null }
        return gameController.get()
    }

    /** Waits until [from] starts a screen, then builds and shows it. */
    fun next(from: Activity): Activity {
        await { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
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
