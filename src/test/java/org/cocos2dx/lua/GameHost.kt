package org.cocos2dx.lua

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import app.async.Task2
import app.dialog.AlbeDorBridge
import games.damo.albedor.entities.DeviceVerifiedCredentials
import games.damo.albedor.entities.EmailPasswordCredentials
import games.damo.albedor.entities.LoginPlatform
import games.damo.albedor.entities.Player
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection

/** Plays the host's part in tests: starts the program as the launcher does, against the backend stand-in. */
object GameHost {
    /** What the program printed since launch: the SDK's console logger, the Lua bridge and the backend stand-ins. */
    val console = StringBuffer()
    val printed: String get() = console.toString()

    lateinit var launchActivity: LaunchActivity
    lateinit var gameController: ActivityController<AppActivity>
    private val early = ArrayDeque<Intent>()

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
        val out = System.out
        // A second launch (the game opened again) keeps the first one's capture.
        if (!::launchActivity.isInitialized) System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
            override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len).also { console.append(String(b, off, len)) }
        }, true))
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "host-device")
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        launchActivity = launcher.get()
        // The SDK may start its own screens while LaunchActivity starts; next() shows those.
        val (game, others) = generateSequence { shadowOf(launchActivity).nextStartedActivity }.toList()
            .partition { it.component?.className == AppActivity::class.java.name }
        early.addAll(others)
        // As the system does: the finishing launch screen pauses, the game starts, then the launch screen goes.
        launcher.pause()
        gameController = Robolectric.buildActivity(AppActivity::class.java, game.single()).setup()
        launcher.stop().destroy()
        await { AlbeDorBridge.gameConfig != null }
        return gameController.get()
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

    /** Registers an email account on the backend stand-in through the SDK's own login call: the player is then current. */
    fun login(email: String = "player@example.com", password: String = "secret1"): Player {
        val task = settle(AlbeDorBridge.baseAlbeDor.login(LoginPlatform.REGISTRATION, EmailPasswordCredentials(email, password)))
        return task.result ?: throw AssertionError("login failed", task.error)
    }

    /** Logs the device's player in through the SDK and gives it a game role, as a game does before selling. */
    fun player(): Player {
        val player = settle(AlbeDorBridge.baseAlbeDor.login(LoginPlatform.DEVICE, DeviceVerifiedCredentials())).result!!
        DamoSDK.setGameRole("role-1", "Hero", "s1", "Server 1", 2, 10, 0, 0)
        await { AlbeDorBridge.gameRole != null }
        return player
    }

    /** Waits for the program to start an activity, then builds it as the system would (one that finishes in onCreate is not started). */
    fun next(): Activity {
        var intent: Intent? = early.removeFirstOrNull()
        if (intent == null) await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { intent = it } != null }
        val created = Robolectric.buildActivity(Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java), intent).create()
        if (!created.get().isFinishing) created.start().postCreate(null).resume().visible()
        return created.get()
    }

    /** Hands the result of callee, once it finishes, back to caller, which started it for a result. */
    fun reply(caller: Activity, callee: Activity) {
        await { callee.isFinishing }
        shadowOf(caller).receiveResult(callee.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
    }

    /** Runs the activity caller started for a result (and those that one starts), then hands its result back. */
    fun answer(caller: Activity) {
        val callee = next()
        await { callee.isFinishing || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        if (!callee.isFinishing) answer(callee)
        reply(caller, callee)
    }

    /** The last value handed to a Lua function. */
    fun lua(): String? = printed.lines().lastOrNull { it.startsWith("[Lua] call function") }?.substringAfter(" with ")

    /** The last verification code the backend stand-in issued. */
    fun code(): String = printed.lines().last { it.startsWith("[backend] verification code for") }.substringAfterLast(": ")

    /** A call to the backend stand-in from a device (another by default): an account made elsewhere. */
    fun call(path: String, vararg params: Pair<String, String>, device: String = "other-device"): JSONObject {
        val c = URL("https://127.0.0.1:${backend.Backend.port}/api/v7.0$path").openConnection() as HttpsURLConnection
        c.doOutput = true
        c.setRequestProperty("client-info", """{"device_id":"$device"}""")
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { o -> o.write(params.joinToString("&") { "${it.first}=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
        return JSONObject(c.inputStream.reader().readText())
    }
}
