// Part of the backend stand-in (see Backend.kt): plain HTML pages for the web paths the SDK opens
// (customer service, feedback and block pages, account centre, forgot password, deregistration,
// terms, surveys). Production URLs put the page in the #fragment, which never reaches a server,
// so "/" and "/remove-account/" carry a line of script that moves it into the path and query.
package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject

fun esc(text: String): String = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

object Pages {
    private const val UNHASH = "<script>var h=location.hash,i=h.indexOf('?'),r=i<0?h:h.slice(0,i),q=i<0?'':h.slice(i)," +
        "m={'#/list':'/embedded/customer-support','#/feedback':'/embedded/feedback','#/security':'/embedded/user-center'," +
        "'#/password/lost':'/embedded/forgot-password','#/':location.pathname};if(m[r])location.replace(m[r]+q);</script>"
    private val blocks = mapOf("0" to "This account is blocked.", "1" to "This device is blocked.", "3" to "This network address is blocked.")

    val routes = listOf(
        Route("GET", "/", false) { _, _ -> page("AlbeDor", UNHASH, "<p>Backend stand-in.</p>") },
        Route("*", "/embedded/customer-support", false) { c, _ -> support(c) },
        Route("*", "/embedded/feedback", false) { c, _ -> feedback(c) },
        Route("GET", "/embedded/user-center", false) { c, _ -> accountCentre(c) },
        Route("*", "/embedded/forgot-password", false) { c, _ -> forgotPassword(c) },
        Route("*", "/remove-account/", false) { c, _ -> deregister(c) },
        Route("GET", "/terms/([a-z]+)", false) { _, g -> terms(g[0]) },
        Route("*", "/survey", false) { c, _ -> survey(c) },
    )

    fun page(title: String, vararg parts: String) = Reply(200, "text/html; charset=utf-8",
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${title}</title></head><body><h1>${title}</h1>${parts.joinToString("")}</body></html>")

    private fun form(vararg fields: String) = "<form method=\"post\">${fields.joinToString("")}<button>Send</button></form>"

    private fun field(name: String, label: String) = "<p><label>$label <input name=\"$name\"></label></p>"

    /** The account of the page's player_token parameter, or null when it is missing or expired. */
    private fun player(c: Call): Account? = Accounts.sessions[c["player_token"]]?.takeIf { it.tokenExp > now() }?.account

    private val signIn = "<p>Sign in again in the game to open this page.</p>"

    private fun messages(account: Account) = "<ul>" + account.messages.joinToString("") { "<li>${if (it.fromPlayer) "You" else "Support"}: ${esc(it.text)}</li>" } + "</ul>"

    private fun support(c: Call): Reply {
        val account = player(c) ?: return page("Customer service", signIn)
        if (c.method == "POST" && c["text"].isNotBlank()) post(account, c["text"])
        val shown = messages(account)
        account.messages.forEach { it.read = true }
        return page("Customer service", "<p>Player ${account.id}, server ${esc(c["server_id"])}, role ${esc(c["role_name"])}</p>", shown, form(field("text", "Message")))
    }

    /** A player's message gets a numbered reply from support, unread until the service page is opened. */
    private fun post(account: Account, text: String) {
        account.messages.add(Message(true, text, true))
        account.messages.add(Message(false, "We received your message #${account.messages.count { it.fromPlayer }} and will answer soon.", false))
    }

    private fun feedback(c: Call): Reply {
        val notice = blocks[c["type"]]?.let { "<p>$it You can appeal below.</p>" } ?: ""
        val account = player(c) ?: return page("Feedback", notice, signIn)
        val sent = if (c.method == "POST" && c["text"].isNotBlank()) "<p>Thank you, your feedback was sent.</p>".also { post(account, c["text"]) } else ""
        return page("Feedback", notice, sent, form(field("text", "Feedback")))
    }

    private fun accountCentre(c: Call): Reply {
        val account = player(c) ?: return page("Account centre", signIn)
        val rows = account.bindings.joinToString("") { "<li>${esc(it.platform)}: ${esc(it.nickname)}</li>" }
        return page("Account centre", "<p>Player ${account.id} (${esc(account.username)})</p>", "<p>Password: ${if (account.passwordHash.isEmpty()) "not set" else "set"}</p>", "<ul>$rows</ul>")
    }

    private fun forgotPassword(c: Call): Reply {
        val note = when {
            c.method != "POST" -> ""
            c["code"].isEmpty() -> if (Accounts.issueCode(c["email"], c["phone"], "reset")) "A code was sent." else "Enter an email or phone."
            else -> Accounts.resetPassword(c["email"], c["phone"], c["code"], c["password"])
        }
        return page("Forgot password", "<p>${esc(note)}</p><p>Send without a code to get one.</p>",
            form(field("email", "Email"), field("phone", "Phone"), field("code", "Code"), field("password", "New password")))
    }

    private fun deregister(c: Call): Reply {
        val account = player(c) ?: return page("Delete account", UNHASH, signIn)
        if (c.method == "POST") account.deregisterTime = now()
        val state = if (account.deregisterTime == 0L) "Ask to delete account ${account.id}: it is deleted 15 days later unless you cancel in the game."
        else "Account ${account.id} is to be deleted 15 days after ${account.deregisterTime} (epoch seconds)."
        return page("Delete account", UNHASH, "<p>${esc(state)}</p>", if (account.deregisterTime == 0L) form() else "")
    }

    private fun terms(name: String): Reply {
        val text = Backend.data["terms"]?.jsonObject?.str(name) ?: ""
        return if (text.isEmpty()) throw ApiError(404, 1000, "no terms $name") else page("Terms", "<p>${esc(text)}</p>")
    }

    private fun survey(c: Call): Reply {
        val survey = (Backend.data["surveys"] as? JsonArray)?.map { it.jsonObject }?.firstOrNull { it.str("id") == c["id"] }
            ?: return page("Survey", "<p>There is no survey ${esc(c["id"])}.</p>")
        val account = player(c) ?: return page(esc(survey.str("title")), signIn)
        if (c.method == "POST" && c["answer"].isNotBlank()) account.surveysDone.add(survey.str("id"))
        return page(esc(survey.str("title")), if (survey.str("id") in account.surveysDone) "<p>Thank you for answering.</p>"
            else form(field("answer", esc(survey.str("question")))))
    }
}
