package app.tracking

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads the object stored under a key as a map of its entries' string contents.
 */
internal object MapExtractor {
    operator fun invoke(element: JsonElement, key: String): Map<String, String> {
        // A missing key yields an empty map. A present key must hold a JSON object.
        return if (element.jsonObject.containsKey(key)) {
            val map = mutableMapOf<String, String>()
            val objectElement: JsonElement = element.jsonObject[key]!!
            objectElement.jsonObject.forEach { (state, value) -> map[state] = value.jsonPrimitive.content }
            map
        } else mapOf()
    }
}
