// Part of the backend stand-in (see Backend.kt): payment packages (from backend.json), orders and
// their status, order history, store notifications (verify), order logs, and the web payment
// order and shop pages. It takes no payment itself: an order is paid only when a store receipt
// for it says so.
package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.security.MessageDigest

class Order(val id: String, val account: Account, val product: String, val offer: JsonObject, val params: Map<String, String>) {
    val created = now()
    var status = "pending"
    var paidTime = 0L
    var storeOrderId = ""

    val sendResult: String get() = if (status == "settled") "send_ok" else "PENDING"

    /** The order as PayOrder reads it: the package's own keys, then the order's. */
    fun json() = JsonObject(offer + obj(
        "order_id" to id, "product_id" to product, "status" to status, "channel_order_id" to storeOrderId,
        "pay_time" to "${if (paidTime != 0L) paidTime else created}", "audit_period_order" to false,
        "merchant_shop_server_id" to params["merchant_shop_server_id"], "user_role" to params["user_role"],
    ))
}

object Payments {
    private val nativeStores = setOf("google", "huawei", "samsung", "onestore", "qooapp", "ios")
    val orders = linkedMapOf<String, Order>()
    val logs = mutableMapOf<String, MutableList<String>>()

    val routes = listOf(
        Route("POST", "/payment/packages", true) { c, _ -> packages(c) },
        Route("POST", "/payment/order", true) { c, _ -> placeOrder(c) },
        Route("POST", "/payment/notification/([a-z]+)", true) { c, g -> verify(c, g[0]) },
        Route("POST", "/payment/nopaynotification", true) { c, _ -> verdict(orders[c["orderId"]], "simplified", false) },
        Route("POST", "/payment/order-status", true) { c, _ -> orderStatus(c) },
        Route("POST", "/payment/orders", true) { c, _ -> history(c) },
        Route("POST", "/payment/log", true) { c, _ -> orderLog(c) },
        Route("GET", "/page/redirect/index", false) { c, _ -> orderPage(c) },
        Route("GET", "/web/index.html", false) { c, _ -> shopPage(c) },
    )

    /** The client's country (setting backend.country): the first country of backend.json by default. */
    private val country: String get() = System.getProperty("backend.country")
        ?: Backend.data["packages"]?.jsonObject?.values?.firstOrNull()?.jsonObject?.keys?.firstOrNull() ?: ""

    /** Every offer of backend.json for the client's country as (product id, country, offer). */
    private fun offers(): List<Triple<String, String, JsonObject>> =
        (Backend.data["packages"]?.jsonObject ?: JsonObject(emptyMap())).flatMap { (product, countries) ->
            countries.jsonObject.filterKeys { it == country }.flatMap { (country, list) -> (list as Iterable<*>).map { Triple(product, country, (it as JsonObject)) } }
        }

    /** A client sees the web channels and the store channel of its own store_code. */
    private fun visible(c: Call, offer: JsonObject) = offer.str("channel_code").let { it !in nativeStores || it == c.client.str("store_code") }

    private fun packages(c: Call): Reply {
        if (c["merchant_shop_code"].isEmpty()) throw bad("merchant_shop_code is required")
        val result = linkedMapOf<String, MutableMap<String, MutableList<JsonObject>>>()
        for ((product, country, offer) in offers().filter { visible(c, it.third) }) {
            result.getOrPut(product) { linkedMapOf() }.getOrPut(country) { mutableListOf() }.add(offer)
        }
        return Accounts.ok(result)
    }

    private fun placeOrder(c: Call): Reply {
        val account = c.session().account
        if (c["user_id"].isNotEmpty() && c["user_id"] != account.id) throw bad("user_id is not the signed-in player")
        val (product, _, offer) = offers().firstOrNull { it.third.str("amount_id") == c["amount_id"] && it.third.str("channel_code") == c["channel_code"] && visible(c, it.third) }
            ?: throw bad("no package ${c["amount_id"]} on channel ${c["channel_code"]}")
        val antiAddiction = Backend.data["configurations"]?.jsonObject?.get("anti_addiction")?.jsonObject?.str("is_available") == "true"
        val age = account.age
        if (antiAddiction && age == null) throw ApiError(400, 4006, "real-name identification is needed to pay")
        if (antiAddiction && age != null && age < 8) throw ApiError(400, 4002, "players under 8 cannot pay")
        val order = Order("AD%d%06d".format(now(), orders.size + 1), account, product, offer, c.params)
        orders[order.id] = order
        log("order ${order.id}: player ${account.id}, $product on ${offer.str("channel_code")}")
        return Accounts.ok(order.json())
    }

    /** The verdict codes the SDK reads: 1000000 paid now, 1000002 paid before, 1000003 retry, 1000001 failed. */
    private fun verdict(order: Order?, store: String, paidNow: Boolean): Reply {
        val (code, message) = when {
            order == null -> "1000001" to "no such order"
            paidNow -> "1000000" to "order ${order.id} is paid"
            order.status == "settled" -> "1000002" to "order ${order.id} was paid before"
            else -> "1000001" to "order ${order.id} is not paid ($store receipt not accepted)"
        }
        log("verify $store: $message")
        return json(obj("code" to code, "message" to message))
    }

    /** Google receipts are checked against the order (account id field = order id, product, state). */
    private fun verify(c: Call, store: String): Reply {
        val order = listOf("orderId", "pay_orderid", "purchase_id", "purchaseID").map { orders[c[it]] }.firstOrNull { it != null }
        if (store != "google" || order == null || order.status == "settled") return verdict(order, store, false)
        val receipt = parseObject(c["trace_data"])
        val skus = (receipt["skus"] as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()
        if (receipt.str("obfuscatedAccountId") != order.id || order.product !in skus) return verdict(order, store, false)
        when (receipt.str("purchaseState")) { // the billing stand-in's Purchase.PurchaseState: 1 purchased, 2 pending
            "1" -> { order.status = "settled"; order.paidTime = now(); order.storeOrderId = receipt.str("orderId") }
            "2" -> return json(obj("code" to "1000003", "message" to "purchase of ${order.id} is pending"))
            else -> return verdict(order, store, false)
        }
        return verdict(order, store, true)
    }

    private fun orderStatus(c: Call): Reply {
        val order = orders[c["order_id"]] ?: throw bad("no order ${c["order_id"]}")
        return json(obj("result" to order.sendResult, "message" to if (order.status == "settled") "delivered" else "waiting for payment"))
    }

    /** The player's orders between start_time and end_time, newest first, paged by last_key. */
    private fun history(c: Call): Reply {
        // Signed with the merchant secret: MD5 of the other parameters as {key:value,...} and the secret.
        val signed = c.params.filterKeys { it != "sign" }.entries.joinToString(",", "{", "}") { "${it.key}:${it.value}" }
        val sign = MessageDigest.getInstance("MD5").digest((signed + Backend.data.str("order_verification_secret")).toByteArray()).joinToString("") { "%02x".format(it) }
        if (sign != c["sign"]) throw bad("the sign does not match")
        val start = c["start_time"].toLongOrNull() ?: 0
        val end = c["end_time"].toLongOrNull() ?: Long.MAX_VALUE
        val size = c["size"].toIntOrNull() ?: 100
        var list = orders.values.reversed().filter { it.account.id == c["user_id"] && it.created in start..end }
        if (c["is_only_send_ok"] == "1") list = list.filter { it.sendResult == "send_ok" }
        if (c["last_key"] != "-1" && c["last_key"].isNotEmpty()) list = list.dropWhile { it.id != c["last_key"] }.drop(1)
        val page = list.take(size)
        return Accounts.ok(obj("data" to page.map { it.json() }, "last_key" to if (list.size > size) page.last().id else "-1"))
    }

    private fun orderLog(c: Call): Reply {
        val entry = parseObject(c.body)
        val id = listOf("order_id", "orderId").map { entry.str(it) }.firstOrNull { it.isNotEmpty() } ?: throw bad("the order log names no order")
        logs.getOrPut(id) { mutableListOf() }.add(c.body)
        log("order log for $id (${logs[id]!!.size})")
        return Accounts.ok()
    }

    private fun orderPage(c: Call): Reply {
        val order = orders[c["oid"]] ?: return Pages.page("Order not found", "<p>There is no order ${esc(c["oid"])}.</p>")
        return Pages.page("Order ${esc(order.id)}",
            "<p>${esc(order.offer.str("package_description"))}: ${esc(order.offer.str("pay_price"))} ${esc(order.offer.str("pay_currency"))}</p>",
            "<p>Status: ${esc(order.status)}, delivery: ${esc(order.sendResult)}</p>",
            "<p>This stand-in takes no web payments; close this page to go back to the game.</p>")
    }

    private fun shopPage(c: Call): Reply {
        val rows = offers().filter { it.third.str("channel_code") !in nativeStores }.joinToString("") { (product, country, offer) ->
            "<li>${esc(product)} ($country): ${esc(offer.str("package_description"))}, ${esc(offer.str("pay_price"))} ${esc(offer.str("pay_currency"))}</li>"
        }
        return Pages.page("Web shop", "<p>Shop ${esc(c["merchant_shop_code"])}, player ${esc(c["user_id"])}</p>", "<ul>$rows</ul>")
    }
}
