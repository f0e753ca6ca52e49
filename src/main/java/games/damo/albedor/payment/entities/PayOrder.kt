/*
 * Holds one payment order and converts it to and from a flat JSON object. The JSON constructor
 * fills each field from its key, and missing text turns into "", false or 0. toString writes most
 * fields back and puts the package's amount, price, currency, type and channel into the same
 * object, with the payload nested under "pay_load". Many fields also have call-form accessors that
 * read or set the same property, so each form sees changes made through the other.
 */
package games.damo.albedor.payment.entities

import games.damo.albedor.entities.JsonCodec
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * A payment order: the server's order, the package it buys and what the store reported for it.
 * toString gives the JSON that the JSON constructor reads back; the server sends orders in the
 * same form. The package is kept in the order's own keys (amount_id, pay_price, channel_code ...).
 */
class PayOrder(var orderId: String) {
    var oldOrderId = ""
    /**
     * An empty package until the JSON constructor or setPackage replaces it. currency, amount and
     * channelName read through it.
     */
    var paymentPackage = PaymentPackage("")
    var productId = ""
    var channelType = Store.UNKNOWN
    var channelPurchaseStatus = PurchaseStatus.PENDING
    var channelIsOldOrder = false
    var channelIsAcknowledged = false
    var channelOrderId = ""
    var channelToken = ""
    var channelSignature = ""
    var channelPurchaseTime = ""
    var originalJson = ""

    /** The store's price in micros. */
    var localPrice = 0L
    var localCurrency = ""
    var localCountryCode = ""
    var payload = OrderPayLoad("", "")
    var auditPeriodOrder = false

    /** Delivery as /payment/order-status reports it; not stored. */
    var deliveryStatus = SendResult.PENDING
    /**
     * Neither the JSON constructor nor toString touches message or channelInfo.
     */
    var message = ""
    var channelInfo = ""

    // Order history fields, as the server sends them.
    var virtualGoods = ""
        private set
    var virtualGoodsRewards = ""
        private set

    /** Seconds since the epoch. */
    var payTime = ""
        private set
    var merchantShopServerId = ""
        private set
    var roleName = ""
        private set
    val currency: String get() = paymentPackage.getPayCurrency()
    val amount: String get() = paymentPackage.getPayPrice()
    val channelName: String get() = paymentPackage.channel.name

    constructor(element: JsonElement) : this(element.text("order_id")) {
        oldOrderId = element.text("old_order_id")
        // productId must be read before the package, because the package is built with it.
        productId = element.text("product_id")
        paymentPackage = PaymentPackage(element, productId)
        channelType = Store.Companion.parse(element.text("channel_code"))
        channelPurchaseStatus = PurchaseStatus.Companion.parse(element.text("status"))
        // toBoolean gives true only for "true" in any letter case, so a missing key or "1" gives
        // false. toString writes "true" or "false", so the value survives a round trip.
        channelIsOldOrder = element.text("channel_is_old_order").toBoolean()
        channelIsAcknowledged = element.text("channel_is_acknowledged").toBoolean()
        channelOrderId = element.text("channel_order_id")
        channelToken = element.text("channel_token")
        channelSignature = element.text("channel_signature")
        channelPurchaseTime = element.text("channel_purchase_time")
        originalJson = element.text("original_json")
        // Stored as text. For example "4990000" gives 4990000, and a missing or non-numeric value
        // gives 0.
        localPrice = element.text("local_price").toLongOrNull() ?: 0L
        localCurrency = element.text("local_currency")
        localCountryCode = element.text("local_country_code")
        // When fromElement gives null, the empty default payload stays.
        payload = OrderPayLoad.fromElement((element as? JsonObject)?.get("pay_load") as? JsonObject) ?: payload
        auditPeriodOrder = element.text("audit_period_order").toBoolean()
        // The history fields are read here, but toString never writes them, so a round trip
        // through it leaves them empty.
        virtualGoods = element.text("virtual_goods")
        virtualGoodsRewards = element.text("virtual_goods_reward")
        payTime = element.text("pay_time")
        merchantShopServerId = element.text("merchant_shop_server_id")
        roleName = element.text("user_role")
    }

    // The same fields under the call forms the purchase flow uses.
    fun orderId(): String = orderId

    fun oldOrderId(): String = oldOrderId

    fun paymentPackage(): PaymentPackage = paymentPackage

    fun productId(): String = productId

    fun store(): Store = channelType

    /**
     * In toString, channel_code prefers the package's channel code, so the store set here appears
     * in the JSON only when that code is empty.
     */
    fun setStore(store: Store) {
        channelType = store
    }

    fun setPackage(paymentPackage: PaymentPackage) {
        this.paymentPackage = paymentPackage
    }

    fun channelOrderId(): String = channelOrderId

    fun purchaseStatus(): PurchaseStatus = channelPurchaseStatus

    fun isAcknowledged(): Boolean = channelIsAcknowledged

    fun isOldOrder(): Boolean = channelIsOldOrder

    fun channelIsOldOrder(): Boolean = channelIsOldOrder

    /** The store's purchase token. */
    fun receipt(): String = channelToken

    /**
     * Another name for channelToken, like receipt(). Setting it changes what toString writes under
     * channel_token.
     */
    var channelReceipt: String
        get() = channelToken
        set(value) {
            channelToken = value
        }

    fun purchaseData(): String = originalJson

    fun signature(): String = channelSignature

    fun localPrice(): Long = localPrice

    fun localCurrency(): String = localCurrency

    fun localCountryCode(): String = localCountryCode

    fun payload(): OrderPayLoad = payload

    fun setPlatformInfo(info: OrderPayLoad) {
        payload = info
    }

    /** The key of this order in the engine's persistent store. */
    fun cacheKey(): String = "pay_order_$orderId"

    /**
     * Every value is written as a JSON string, booleans and local_price included. The JSON
     * constructor parses them back with toBoolean and toLongOrNull.
     */
    override fun toString(): String {
        val channel = paymentPackage.channel
        val values = mapOf(
            "order_id" to orderId,
            "old_order_id" to oldOrderId,
            "product_id" to productId,
            "amount_id" to paymentPackage.getAmountId(),
            "pay_price" to paymentPackage.getPayPrice(),
            "pay_currency" to paymentPackage.getPayCurrency(),
            "type" to paymentPackage.getType().value,
            "channel_code" to channel.code.ifEmpty { channelType.value },
            "channel_sub_code" to channel.subCode,
            "channel_name" to channel.name,
            "channel_sub_name" to channel.subName,
            "channel_sdk_logo" to channel.sdkLogo,
            "status" to channelPurchaseStatus.value,
            "channel_is_old_order" to channelIsOldOrder.toString(),
            "channel_is_acknowledged" to channelIsAcknowledged.toString(),
            "channel_order_id" to channelOrderId,
            "channel_token" to channelToken,
            "channel_signature" to channelSignature,
            "channel_purchase_time" to channelPurchaseTime,
            "original_json" to originalJson,
            "local_price" to localPrice.toString(),
            "local_currency" to localCurrency,
            "local_country_code" to localCountryCode,
            "audit_period_order" to auditPeriodOrder.toString()
        )
        // The payload's text is parsed so that it nests as an object rather than as an escaped
        // string. parseToJsonElement throws if that text is not JSON.
        val payloadJson = JsonCodec.INSTANCE.json.parseToJsonElement(payload.toString())
        // pay_load is not one of the keys in values, so adding it extends the map and puts it
        // last.
        return JsonObject(values.mapValues { JsonPrimitive(it.value) } + ("pay_load" to payloadJson)).toString()
    }
}

/** The text of a primitive under key, or "" when the key is missing or holds no text. */
private fun JsonElement.text(key: String): String =
    ((this as? JsonObject)?.get(key) as? JsonPrimitive)?.contentOrNull ?: ""
