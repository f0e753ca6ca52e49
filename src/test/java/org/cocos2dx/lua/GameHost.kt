package org.cocos2dx.lua

import android.os.Looper
import android.provider.Settings
import app.async.Task2
import org.robolectric.RuntimeEnvironment
import app.dialog.AlbeDorBridge
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.OutputStream
import java.io.PrintStream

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

    /** What the program prints from now on: the SDK's console logger and the stand-ins print. */
    fun console(): StringBuffer {
        val text = StringBuffer()
        val out = System.out
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
            override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len).also { text.append(String(b, off, len)) }
        }, true))
        return text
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

    /** Runs the main looper until the task has settled, and returns it. */
    fun <T> settle(task: Task2<T>): Task2<T> = task.also { await { it.state != Task2.State.PENDING } }
}
