/*
 * Models one purchasable package: a product id plus channel, country, goods counts, price,
 * currency, recommendation flag, type and a free-form extension parameter. It can be built from a
 * product id alone, which leaves the defaults, or from a JSON object whose fields are read one by
 * one through readValue. There a missing or mistyped field falls back to its default. Equality,
 * hashing and the string form rest only on the product id.
 */
package games.damo.albedor.payment.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PaymentPackage {
    @SerialName("amount_product_id")
    var productId: String
        private set

    @SerialName("channel")
    var channel: PayChannel = PayChannel(Store.UNKNOWN)

    @SerialName("country")
    private var country: PayCountry = PayCountry("")

    @SerialName("amount_id")
    private var amountId: String = ""

    @SerialName("virtual_goods")
    private var virtualGoods: Int = 0

    @SerialName("virtual_goods_reward")
    private var virtualGoodsReward: Int = 0

    @SerialName("package_description")
    private var packageDescription: String = ""

    @SerialName("pay_currency")
    private var payCurrency: String = ""

    @SerialName("pay_price")
    private var payPrice: String = ""

    @SerialName("amount_is_recommend")
    private var amountIsRecommend:Boolean = false

    @SerialName("type")
    private var type: PackageType = PackageType.PACKAGE

    @SerialName("extensionParam")
    var extensionParam: String = ""

    /**
     * Delegates to the id-only constructor first, so the defaults are set before each field is
     * overwritten. The same JSON element is handed whole to PayChannel and PayCountry.
     */
    constructor(serializedJSON: JsonElement, productId: String) : this(productId = productId) {
        this.productId = productId
        this.channel = PayChannel(serializedJSON)
        this.country = PayCountry(serializedJSON)
        this.amountId = serializedJSON.readValue<String>("amount_id") ?: ""
        this.virtualGoods = serializedJSON.readValue<Int>("virtual_goods") ?: 0
        this.virtualGoodsReward = serializedJSON.readValue<Int>("virtual_goods_reward") ?: 0
        this.packageDescription = serializedJSON.readValue<String>("package_description") ?: ""
        this.payCurrency = serializedJSON.readValue<String>("pay_currency") ?: ""
        this.payPrice = serializedJSON.readValue<String>("pay_price") ?: ""
        // Under readValue's rules, 1 or "yes" gives true, while 0 or "no" gives false.
        this.amountIsRecommend = serializedJSON.readValue<Boolean>("amount_is_recommend") ?: false
        val ptype = serializedJSON.readValue<String>("type")
        this.type = PackageType.Companion.parse(ptype ?: "")
    }

    constructor(productId: String) {
        this.productId = productId
    }

    fun getAmountId(): String = amountId

    fun getCountry(): PayCountry = country

    fun getPayCurrency(): String = payCurrency

    fun getPayPrice(): String = payPrice

    fun getType(): PackageType = type

    // The same fields under the names the purchase flow calls them by.
    fun productId(): String = productId

    fun channel(): PayChannel = channel

    fun amountId(): String = amountId

    fun price(): String = payPrice

    fun currency(): String = payCurrency

    fun customParam(): String = extensionParam

    /**
     * Only productId is compared, so two packages with the same id but different channels collapse
     * into one entry in a set or map key; hashCode matches this.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else other is PaymentPackage && this.productId == other.productId
    }

    override fun hashCode(): Int = productId.hashCode()

    override fun toString(): String = "PaymentPackage(productId=$productId)"

}

/**
 * Reads the primitive stored under [key] as [T]; null when the key is missing or the value has another type.
 * Booleans also accept non-zero numbers and the strings Y, ON, YES and TRUE.
 */
private inline fun <reified T : Any> JsonElement.readValue(key: String): T? {
    // A missing key yields null, which the constructor turns into a default. jsonObject throws
    // when the receiver is not a JSON object.
    if (!jsonObject.containsKey(key)) {
        return null
    }
    // jsonPrimitive throws when the value is an array or object. A JSON null passes, and its
    // contentOrNull is null.
    val element = jsonObject[key]!!.jsonPrimitive
    val value: Any? = when (T::class) {
        Boolean::class -> element.booleanOrNull ?: when {
            // A number is checked before text, so 2 yields true and 0 yields false; any other text
            // yields false rather than null.
            element.intOrNull != null -> element.int != 0
            element.contentOrNull != null -> when (element.content.uppercase()) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
            else -> null
        }
        Int::class -> element.intOrNull
        Long::class -> element.longOrNull
        Double::class -> element.doubleOrNull
        Float::class -> element.floatOrNull
        else -> element.contentOrNull
    }
    // Types that are not listed fall to the content string, so for any T other than String the as?
    // cast yields null.
    return value as? T
}
