package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*
import java.util.Locale

class CountryInfo {
  private var countryName = ""
  private var countryCode = ""
  private var code = ""

  fun getCountryName(): String {
    return this.countryName
  }

  fun getCountryCode(): String {
    return this.countryCode
  }

  fun getCode(): String {
    return this.code
  }

  constructor(
    countryName: String,
    countryCode: String,
    code: String
  ) {
    this.countryName = countryName
    this.countryCode = countryCode
    this.code = code
  }

  constructor(ele: JsonElement) {

    countryName = ele.readOrNull<String>("country_name") ?: ""

    countryCode = ele.readOrNull<String>("country_code") ?: ""

    // A missing or unreadable code keeps the field's initial value instead of taking a fresh
    // default.
    code = ele.readOrNull<String>("code") ?: code

  }

  fun getLookupKey(): String {
    // Code and name are joined with no separator, with "+" before code. For example, "US", "United
    // States", "1" gives "usunited states+1". Lowercasing follows the default locale.
    return "$countryCode$countryName+$code".lowercase(Locale.getDefault())
  }
}

/**
 * Reads the value stored under [key] converted to [T], or null when the key is missing
 * or the value cannot be read as [T]. Booleans also accept numbers (non-zero is true)
 * and the strings "Y", "ON", "YES" and "TRUE".
 */
internal inline fun <reified T : Any> JsonElement.readOrNull(key: String): T? {
  if (!jsonObject.containsKey(key)) return null
  val value = jsonObject[key]!!.jsonPrimitive
  val result: Any? = when (T::class) {
    Boolean::class -> value.booleanOrNull ?: when {
      value.intOrNull != null -> value.int != 0
      value.contentOrNull != null -> when (value.content.uppercase(Locale.getDefault())) {
        "Y", "ON", "YES", "TRUE" -> true
        else -> false
      }
      else -> null
    }
    Int::class -> value.intOrNull
    Long::class -> value.longOrNull
    Double::class -> value.doubleOrNull
    Float::class -> value.floatOrNull
    else -> value.contentOrNull
  }
  return result as? T
}
