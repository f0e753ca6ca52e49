package app.tracking

import games.damo.albedor.entities.JsonCodec
import games.damo.albedor.entities.JsonUtil
import app.util.DeviceUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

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
	var params: JsonElement = JsonUtil.emptyJson
) {

	companion object {
    	internal fun fromJson(string: String): AdjustEvent {
    		val bundle = JsonCodec.json.decode(string)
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
	        return if (element.e("params")) {
	            // 为存储参数创建可变映射。
	            val mutableMap = mutableMapOf<String, String>()

	            // 检索 "params" 对象，缺失时抛出 NullPointerException。
	            val bundle = element.o()["params"]!!

	            // Iterate over key-value pairs in the JsonObject.
	            for ((key, value) in bundle.o()) {
	                // Store each key-value pair in the mutable map.
	                mutableMap[key] = j.a.e0.j_2.b(value)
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

		if(bundle.e("event"))
    		// A value that is not a String becomes an empty string rather than failing.
    		this.event = (j.a.e0.j_2.c(bundle.o()["event"]!!) as? String) ?: ""

		if(bundle.e("price"))
    		this.price = (j.a.e0.j_2.c(bundle.o()["price"]!!) as? String) ?: ""

		if(bundle.e("currency"))
    		this.currency = (j.a.e0.j_2.c(bundle.o()["currency"]!!) as? String) ?: ""

		if(bundle.e("order_id"))
    		this.orderId = (j.a.e0.j_2.c(bundle.o()["order_id"]!!) as? String) ?: ""

		if(bundle.e("create_time"))
    		this.createTime = (j.a.e0.j_2.g(bundle.o()["create_time"]!!) as? Int) ?: 0

		// timeShift is create_time minus the current time in seconds, so a create_time of 1000
		// read at 1030 gives -30. A value that is not an Int counts as 0 here and in createTime.
		if(bundle.e("create_time"))
    		this.timeShift = ((j.a.e0.j_2.g(bundle.o()["create_time"]!!) as? Int) ?: 0) - DeviceUtils.currentTimeSeconds()

		bundle.o()["params"]?.let {
    		this.params = it
    	}

		// A type that is absent or not a String reaches ItemType.parse as an empty string.
		this.type = ItemType.parse((if (bundle.e("type")) j.a.e0.j_2.c(bundle.o()["type"]!!) as? String else null) ?: "")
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
        return JsonCodec.json.encode(serializer(), this)
    }
}
