package app.tracking

import games.damo.albedor.entities.JsonCodec
import games.damo.albedor.entities.JsonUtil
import app.util.DeviceUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * @property event String 触发事件名称
 * @property type ItemType 事件类型
 * @property params JsonObject 自定义参数
 * @property price String 商品价格
 * @property currency String 货币单位
 * @property orderId String 订单号
 */
@Serializable
@SerialName("games.damo.albedor.tracking.AdjustEvent")
class AdjustEvent(
	/**
	 * 触发事件名称
	 */
	var event: String,
	var type: ItemType = ItemType.NORMAL,
	/**
	 * 自定义事件参数
	 */
	var params: JsonElement = JsonUtil.getEmptyJson()
) {

	companion object {
    	fun fromJson(string: String): AdjustEvent {
    		val bundle = JsonCodec.INSTANCE.json.parseToJsonElement(string)
    		return AdjustEvent(bundle)
    	}

	    /**
	     * Parses an [JsonElement] instance and returns a map representing parameter key-value pairs associated with an event.
	     *
	     * @param element The [JsonElement] containing the parameter information.
	     * @return A map of parameter keys and values.
	     */
	    fun parseParams(element: JsonElement): Map<String, String> {
	        // 检查是否包含键为 "params" 的对象。
	        return if ((element as? JsonObject)?.containsKey("params") == true) {
	            // 为存储参数创建可变映射。
	            val mutableMap = mutableMapOf<String, String>()

	            // 检索 "params" 对象，缺失时抛出 NullPointerException。
	            val bundle = element.jsonObject["params"]!!

	            // Iterate over key-value pairs in the JsonObject.
	            for ((key, value) in bundle.jsonObject) {
	                // Store each key-value pair in the mutable map.
	                mutableMap[key] = value.jsonPrimitive.content
	            }
	            // 返回最终的参数映射。
	            mutableMap
	        } else {
	            // 如果没有 "params" 对象，则返回空映射。
	            mapOf()
	        }
	    }
	}

	/**
	 * 商品价格
	 */
	var price: String = ""
		set

	/**
	 * 货币单位
	 */
	var currency: String = ""
		set

	/**
	 * 订单号
	 */
	@SerialName("order_id")
	var orderId: String = ""
		set

	/**
	 * 解析时 create_time 与当前时间之差（秒）
	 */
	@SerialName("__time_shift")
	private var timeShift: Int = 0

	/**
	 * 事件触发时间（秒）
	 */
	@SerialName("create_time")
	private var createTime: Int = DeviceUtils.currentTimeSeconds()

	/**
	 * Starts from an empty event with every other field at its default; each field is overwritten
	 * only in its branch below, so anything not set there keeps its default.
	 */
	internal constructor(element: JsonElement): this("") {
		val bundle = element

		if("event" in bundle.jsonObject)
    		// A value that is not a String becomes an empty string rather than failing.
    		this.event = (bundle.jsonObject["event"]!!.jsonPrimitive.contentOrNull) ?: ""

		if("price" in bundle.jsonObject)
    		this.price = (bundle.jsonObject["price"]!!.jsonPrimitive.contentOrNull) ?: ""

		if("currency" in bundle.jsonObject)
    		this.currency = (bundle.jsonObject["currency"]!!.jsonPrimitive.contentOrNull) ?: ""

		if("order_id" in bundle.jsonObject)
    		this.orderId = (bundle.jsonObject["order_id"]!!.jsonPrimitive.contentOrNull) ?: ""

		if("create_time" in bundle.jsonObject)
    		this.createTime = (bundle.jsonObject["create_time"]!!.jsonPrimitive.intOrNull) ?: 0

		// timeShift is create_time minus the current time in seconds, so a create_time of 1000
		// read at 1030 gives -30. A value that is not an Int counts as 0 here and in createTime.
		if("create_time" in bundle.jsonObject)
    		this.timeShift = ((bundle.jsonObject["create_time"]!!.jsonPrimitive.intOrNull) ?: 0) - DeviceUtils.currentTimeSeconds()

		bundle.jsonObject["params"]?.let {
    		this.params = it
    	}

		// A type that is absent or not a String reaches ItemType.parse as an empty string.
		this.type = ItemType.factory.parse((if ("type" in bundle.jsonObject) bundle.jsonObject["type"]!!.jsonPrimitive.contentOrNull else null) ?: "")
	}

    /**
     * Only event, type and params decide equality; price, currency, orderId and the time fields
     * are ignored, which keeps this consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
		return if (this === other) {
            true
        } else {
            if (other is AdjustEvent) {
                this.event == other.event && type == other.type && params == other.params
            } else {
                false
            }
        }
    }

    override fun hashCode(): Int {
        // 计算哈希码，基于事件名称、类型和参数
        var result = this.event.hashCode()
        result = 31 * result + this.type.hashCode()
        result = 31 * result + this.params.hashCode()
        return result
    }

    override fun toString(): String {
        // 返回事件的 JSON 字符串表示
        return JsonCodec.INSTANCE.json.encodeToString(serializer(), this)
    }
}
