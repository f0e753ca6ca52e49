/*
 * Models a tracking event as a serializable record of an event name, its JSON params, and device
 * and session attributes. An event is built either from a name, with its fields then filled by the
 * setters, or rebuilt from a parsed JSON object by the secondary constructor. That constructor
 * reads scalar keys through readValue and object-valued keys through MapExtractor. toString
 * encodes the event with the shared JsonCodec, so normalize is a parse, rebuild and re-encode
 * round trip. Equality and hashing look only at the name and the params.
 */
package app.tracking

import app.util.DeviceUtils
import games.damo.albedor.entities.JsonCodec
import games.damo.albedor.entities.JsonUtil
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * A tracking event together with the device and session attributes sent with it.
 */
@Serializable
@SerialName("com.example.sdk.tracking.MDataEvent")
class Event(
    private var event: String,
    private var params: JsonElement = JsonUtil.getEmptyJson()
) {
    @SerialName("appid")
    private var appId = ""
    private var uuid = ""
    private var udid = ""
    private var locale = ""
    private var version = ""
    /**
     * This is a val with no setter, and the secondary constructor never reads it, so it always
     * comes from the platform running the code, even for events rebuilt from JSON.
     */
    private val os = DeviceUtils.Platform().osName
    private var browser = ""
    private var screen = ""
    private var status: Map<String, String> = mapOf()
    private var lang = ""
    private var manufacturer: String = ""
    private var channel = ""
    @SerialName("server_id")
    private var serverId = ""
    @SerialName("user_info")
    private var userInfo: Map<String, String> = mapOf()
    @SerialName("__time_shift")
    private var timeShift: Float = 0f
    @SerialName("create_time")
    private var createTime: Long = DeviceUtils.currentTimeMillis()
    @SerialName("promotion_string")
    private var promotionString: String = ""
    @SerialName("package")
    private var packageName: String = ""
    private var subchannel: String = ""
    @SerialName("session_properties")
    private var sessionProperties: Map<String, String> = mapOf()

    /**
     * Throws if element is not a JSON object, or if a read key holds an array or object. A missing
     * key or a value that does not convert becomes an empty string.
     */
    constructor(element: JsonElement) : this(event = "") {
        event = element.readValue<String>("event") ?: ""

        appId = element.readValue<String>("appid") ?: ""
        uuid = element.readValue<String>("uuid") ?: ""
        udid = element.readValue<String>("udid") ?: ""
        locale = element.readValue<String>("locale") ?: ""
        version = element.readValue<String>("version") ?: ""
        browser = element.readValue<String>("browser") ?: ""
        screen = element.readValue<String>("screen") ?: ""
        lang = element.readValue<String>("lang") ?: ""
        manufacturer = element.readValue<String>("manufacturer") ?: ""
        channel = element.readValue<String>("channel") ?: ""
        serverId = element.readValue<String>("server_id") ?: ""
        // Example: a millisecond create_time 5000 ahead of the current millis gives 5000 / 1000 =
        // 5.0, and a seconds value 30 behind the current seconds gives -30.0. A present but
        // non-numeric create_time reads as 0, so it takes the seconds branch.
        timeShift = element.jsonObject.containsKey("create_time").let { hasCreateTime ->
            if (hasCreateTime) {
                // longOrNull parses the primitive's content, so both 12 and "12" give 12, while
                // 1.5 gives null and so 0.
                val timeInMillis = (element.readValue<Long>("create_time") ?: 0L)
                createTime = timeInMillis
                // values with more than ten digits are milliseconds, others seconds
                if (timeInMillis > 9999999999L) {
                    ((timeInMillis - DeviceUtils.currentTimeMillis()) / 1000.toFloat())
                } else {
                    (timeInMillis - DeviceUtils.currentTimeSeconds()).toFloat()
                }
            } else 0f
        }
        promotionString = element.readValue<String>("promotion_string") ?: ""
        packageName = element.readValue<String>("package") ?: ""
        subchannel = element.readValue<String>("subchannel") ?: ""

        // The indexer returns JsonNull for an explicit null, which is not Kotlin null, so
        // "params": null replaces the default.
        val paramsRaw = element.jsonObject["params"]
        if (paramsRaw != null) params = paramsRaw
        // Each entry of these objects must be a primitive, and string values are stored without
        // their quotes.
        status = MapExtractor(element, "status")
        userInfo = MapExtractor(element, "user_info")
        sessionProperties = MapExtractor(element, "session_properties")
    }

    fun getEvent(): String = event

    fun setAppId(appId: String) {
        this.appId = appId
    }

    fun setBrowser(browser: String) {
        this.browser = browser
    }

    fun setChannel(channel: String) {
        this.channel = channel
    }

    fun setCreateTime(createTime: Long) {
        this.createTime = createTime
    }

    fun setLang(lang: String) {
        this.lang = lang
    }

    fun setLocale(locale: String) {
        this.locale = locale
    }

    fun setManufacturer(manufacturer: String) {
        this.manufacturer = manufacturer
    }

    fun setPackageName(packageName: String) {
        this.packageName = packageName
    }

    fun setScreen(screen: String) {
        this.screen = screen
    }

    fun setServerId(serverId: String) {
        this.serverId = serverId
    }

    fun setSessionProperties(sessionProperties: Map<String, String>) {
        this.sessionProperties = sessionProperties
    }

    fun setStatus(status: Map<String, String>) {
        this.status = status
    }

    fun setSubchannel(subchannel: String) {
        this.subchannel = subchannel
    }

    fun setTimeShift(timeShift: Float) {
        this.timeShift = timeShift
    }

    fun setUdid(udid: String) {
        this.udid = udid
    }

    fun setUserInfo(userInfo: Map<String, String>) {
        this.userInfo = userInfo
    }

    fun setUuid(uuid: String) {
        this.uuid = uuid
    }

    fun setVersion(version: String) {
        this.version = version
    }

    /**
     * Equality only considers the event name and its params.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event) return false

        // Attributes such as appId or createTime are ignored, so two sends of the same event with
        // different devices compare equal.
        if (event != other.event) return false
        if (params != other.params) return false

        return true
    }

    override fun hashCode(): Int {
        var result = event.hashCode()
        // This uses the same two fields as equals, which keeps hashing consistent with equality.
        result = 31 * result + params.hashCode()
        return result
    }

    override fun toString(): String {
        return JsonCodec.INSTANCE.json.encodeToString(Companion.serializer(), this)
    }

    companion object {
        /**
         * Keys the secondary constructor does not read are dropped from the output. This throws on
         * malformed JSON or a non-object root.
         */
        fun normalize(jsonString: String): String {
            val config = JsonCodec.INSTANCE.json.parseToJsonElement(jsonString)
            return Event(config).toString()
        }
    }
}

/**
 * Reads the value stored under [key] as [T], or null when the key is missing
 * or the value does not convert to [T].
 */
private inline fun <reified T> JsonElement.readValue(key: String): T? {
    if (!jsonObject.containsKey(key)) return null
    // The element must be a JSON object, and the value under key must be a primitive, or these
    // accessors throw.
    val value = jsonObject[key]!!.jsonPrimitive
    val result: Any? = when (T::class) {
        // Example: 2 gives true, 0 gives false, JSON null gives null, "on" gives true, and "no"
        // gives false.
        Boolean::class -> value.booleanOrNull ?: when {
            value.intOrNull != null -> value.int != 0
            value.contentOrNull == null -> null
            // textual flags count as true, anything else as false
            else -> when (value.content.uppercase()) {
                "Y", "ON", "YES", "TRUE" -> true
                else -> false
            }
        }
        // A fractional or out-of-range number gives null here instead of a truncated value.
        Int::class -> value.intOrNull
        Long::class -> value.longOrNull
        Double::class -> value.doubleOrNull
        Float::class -> value.floatOrNull
        else -> value.contentOrNull
    }
    // For String the content passes through unchanged. For any other T the cast fails and the
    // function returns null.
    return result as? T
}
