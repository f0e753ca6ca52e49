package games.damo.albedor.payment.entities

import j.a.e0.f_2
import j.a.e0.j_2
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
     * Any key missing from the JSON, or holding another type, leaves that field at its default.
     */
    constructor(serializedJSON: f_2, productId: String) : this(productId = productId) {
        this.productId = productId
        this.channel = PayChannel(serializedJSON)
        this.country = PayCountry(serializedJSON)
        this.amountId = serializedJSON.readValue<String>("amount_id") ?: ""
        this.virtualGoods = serializedJSON.readValue<Int>("virtual_goods") ?: 0
        this.virtualGoodsReward = serializedJSON.readValue<Int>("virtual_goods_reward") ?: 0
        this.packageDescription = serializedJSON.readValue<String>("package_description") ?: ""
        this.payCurrency = serializedJSON.readValue<String>("pay_currency") ?: ""
        this.payPrice = serializedJSON.readValue<String>("pay_price") ?: ""
        this.amountIsRecommend = serializedJSON.readValue<Boolean>("amount_is_recommend") ?: false
        val ptype = serializedJSON.readValue<String>("type")
        this.type = PackageType.parse(ptype ?: "")
    }

    /**
     * productId has no default, so every constructor must assign it; all other fields keep their
     * declared defaults.
     */
    constructor(productId: String) {
        this.productId = productId
    }

    fun getAmountId(): String = amountId

    fun getCountry(): PayCountry = country

    fun getPayCurrency(): String = payCurrency

    fun getPayPrice(): String = payPrice

    fun getType(): PackageType = type

    /**
     * Equality and hashing use productId only, so two packages with the same id but different
     * price or channel count as equal and collapse to one entry in sets and map keys.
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
private inline fun <reified T : Any> f_2.readValue(key: String): T? {
    if (!e(key)) {
        return null
    }
    val element = o()[key]!! as f_2
    val value: Any? = when (T::class) {
        Boolean::class -> j_2.a(element) ?: when {
            // A numeric value counts as true when non-zero, so 2 gives true and 0 gives false.
            j_2.g(element) != null -> j_2.f(element) != 0
            // toUpperCase makes the match case-insensitive, so "yes" gives true, while any other
            // string, such as "no", gives false rather than null.
            j_2.c(element) != null -> when (j_2.b(element).toUpperCase()) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
            else -> null
        }
        Int::class -> j_2.g(element)
        Long::class -> j_2.h(element)
        Double::class -> j_2.d(element)
        Float::class -> j_2.e(element)
        else -> j_2.c(element)
    }
    // Any T not listed above is read as a string, and the cast yields null unless T is String.
    return value as? T
}
