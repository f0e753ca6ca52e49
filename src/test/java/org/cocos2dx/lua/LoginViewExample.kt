package org.cocos2dx.lua

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import games.damo.albedor.entities.Player
import games.damo.gamekit.android.view.LoginView
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The LoginView example (README): after the start, the game places the gamekit's LoginView on its
 * own screen (no attributes: login by email and password), and the player logs in with it. Its
 * name keeps it out of the test run: `mvn -q -o test -Dtest=LoginViewExample`.
 */
@RunWith(RobolectricTestRunner::class)
class LoginViewExample {
    private fun show(what: String) = println("[example] $what")

    @Test
    fun loginView() {
        val game = GameHost.launch()
        show("launched ${game.javaClass.simpleName}; an email account at the backend stand-in: ann@example.com, password secret12")
        GameHost.call("/auth/token", "platform" to "registration",
            "platform_credentials" to JSONObject(mapOf("email" to "ann@example.com", "password" to "secret12")).toString())
        var done = false
        val view = LoginView(game, null)
        view.setLoginListener(object : LoginView.ResultListener<Player> {
            override fun onSuccess(result: Player) = show("logged in: player ${result.playerId} (${result.email}), token valid ${result.isPlayerTokenValid}")
            override fun onError(error: Throwable) = show("login failed: $error")
            override fun onFinally() { done = true }
            override fun onReset() = show("login sent")
        })
        game.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        show("game.addContentView(LoginView(game, null)): the view is on the game's screen")
        show("the player types ann@example.com and secret12 and taps submit")
        game.findViewById<TextView>(R.id.damo_albedor_login_email).text = "ann@example.com"
        game.findViewById<TextView>(R.id.damo_albedor_login_password).text = "secret12"
        game.findViewById<View>(R.id.damo_albedor_login_submit).performClick()
        GameHost.await { done }
    }
}
