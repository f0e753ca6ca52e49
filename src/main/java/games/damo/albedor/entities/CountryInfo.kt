package games.damo.albedor.entities

import j.a.e0.f_2
import j.a.e0.j_2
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

  constructor(ele: f_2) {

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
internal inline fun <reified T : Any> f_2.readOrNull(key: String): T? {
  if (!e(key)) return null
  val value = o()[key]!!
  val result: Any? = when (T::class) {
    Boolean::class -> j_2.a(value) ?: when {
      j_2.g(value) != null -> j_2.f(value) != 0
      j_2.c(value) != null -> when (j_2.b(value).uppercase(Locale.getDefault())) {
        "Y", "ON", "YES", "TRUE" -> true
        else -> false
      }
      else -> null
    }
    Int::class -> j_2.g(value)
    Long::class -> j_2.h(value)
    Double::class -> j_2.d(value)
    Float::class -> j_2.e(value)
    else -> j_2.c(value)
  }
  return result as? T
}
