package org.cocos2dx.lua

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import app.dialog.AlbeDorBridge
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import app.async.Task2
import games.damo.albedor.entities.EmailPasswordCredentials
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.Player
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.io.File

/** Plays the host's part in tests: starts the program as the launcher does, against the backend stand-in. */
object GameHost {
    private val early = ArrayDeque<android.content.Intent>()

    /** Before launch: the backend stand-in serves its game configuration with these values changed. */
    fun configure(vararg values: Pair<String, JsonElement>) {
        val data = Json.parseToJsonElement(File("stubs/backend/backend.json").readText()).jsonObject
        val served = JsonObject(data + ("configurations" to JsonObject(data["configurations"]!!.jsonObject + values)))
        val file = File.createTempFile("backend", ".json").apply { deleteOnExit(); writeText(served.toString()) }
        System.setProperty("backend.data", file.path)
    }

    /** Launches LaunchActivity, follows it to AppActivity and waits until the SDK has its game configuration. */
    fun launch(): AppActivity {
        backend.Backend.start()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "host-device")
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The SDK may start its own screens while LaunchActivity starts; next() shows those.
        val (next, others) = generateSequence { shadowOf(launch).nextStartedActivity }.toList()
            .partition { it.component?.className == AppActivity::class.java.name }
        early.addAll(others)
        val game = Robolectric.buildActivity(AppActivity::class.java, next.single()).setup().get()
        await { AlbeDorBridge.gameConfig != null }
        return game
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

    /** Registers an email account on the backend stand-in through the SDK's own login call: the player is then current. */
    fun login(email: String = "player@example.com", password: String = "secret1"): Player {
        val task = AlbeDorBridge.baseAlbeDor.login(LoginPlatform.REGISTRATION, EmailPasswordCredentials(email, password))
        await { task.state != Task2.State.PENDING }
        return task.result ?: throw AssertionError("login failed", task.error)
    }

    /** Waits for the program to start an activity, then builds and shows it (Robolectric only records the start). */
    fun next(): Activity {
        var intent: android.content.Intent? = early.removeFirstOrNull()
        if (intent == null) await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { intent = it } != null }
        return Robolectric.buildActivity(Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }
}
