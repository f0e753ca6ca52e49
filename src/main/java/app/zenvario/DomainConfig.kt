/*
 * Exposes service domain strings and an order verification secret, each read once from
 * SdkSession.instance and then cached by a lazy delegate. Each delegate is a private singleton
 * function object. The domain readers all follow one pattern: check the key in the domainConfig
 * object, fetch the entry, and keep its content only if it is a string, otherwise falling back to
 * an empty string. Values are cached on first access, so the
 * session must hold its configuration before any property here is first read.
 */
package app.zenvario

import app.config.SdkSession
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object DomainConfig {
    /**
     * lazy uses synchronized initialization by default, so concurrent first reads run UdpDomain
     * only once. Whatever it returns, including the empty fallback, is kept for the life of the
     * object.
     */
    val udpDomain: String by lazy (UdpDomain)
    val orderVerificationSecret: String by lazy (OrderVerificationSecret)
    val customerCenterDomain: String by lazy (CustomerCenterDomain)
    /**
     * The customer-support pages' domain. It uses the same guarded lookup as the other domains.
     */
    val customerApiDomain: String by lazy (CustomerApiDomain)
    val userCenterDomain: String by lazy (UserCenterDomain)
    val surveyDomain: String by lazy (SurveyDomain)
    val payBackDomain: String by lazy (PayBackDomain)
    val payChannelDomain: String by lazy (PayChannelDomain)
    val webAlbedorDomain: String by lazy (WebAlbedorDomain)

    private object UdpDomain : () -> String {
        override fun invoke(): String {
            // The session is read when the function is invoked, not when the object loads, so
            // SdkSession.instance is touched only on the first property access.
            val domainConfig = SdkSession.INSTANCE.domainConfig
            val value = "udp_domain"
            // A missing key gives an empty string without reading the entry.
            return if (domainConfig.jsonObject.containsKey(value)) {
                // An entry that is not a JSON primitive throws IllegalArgumentException. A JSON
                // null does not throw and becomes an empty string.
                domainConfig.jsonObject[value]!!.jsonPrimitive.contentOrNull
                    ?: ""
            } else {
                ""
            }
        }
    }

    /**
     * This reads web_albedor_domain with the same guarded lookup as UdpDomain.
     */
    private object WebAlbedorDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.INSTANCE.domainConfig
            val value = "web_albedor_domain"
            return if (domainConfig.jsonObject.containsKey(value)) {
                domainConfig.jsonObject[value]!!.jsonPrimitive.contentOrNull
                    ?: ""
            } else {
                ""
            }
        }
    }

    private object OrderVerificationSecret : () -> String {
        override fun invoke(): String {
            // Unlike the domain readers, this has no key check and no fallback. The cached value
            // is whatever getString returns for this key.
            return SdkSession.INSTANCE.getConfigValues().getConfigValue("order_verification_secret")
        }
    }

    private object CustomerCenterDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.INSTANCE.domainConfig
            val value = "customer_center_domain"
            return if (domainConfig.jsonObject.containsKey(value)) {
                domainConfig.jsonObject[value]!!.jsonPrimitive.contentOrNull
                    ?: ""
            } else {
                ""
            }
        }
    }

    private object CustomerApiDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.INSTANCE.domainConfig
            val value = "customer_api_domain"
            return if (domainConfig.jsonObject.containsKey(value)) {
                domainConfig.jsonObject[value]!!.jsonPrimitive.contentOrNull
                    ?: ""
            } else {
                ""
            }
        }
    }

    private object UserCenterDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.INSTANCE.domainConfig
            val value = "user_center_domain"
            return if (domainConfig.jsonObject.containsKey(value)) {
                domainConfig.jsonObject[value]!!.jsonPrimitive.contentOrNull
                    ?: ""
            } else {
                ""
            }
        }
    }

    private object SurveyDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.INSTANCE.domainConfig
            val value = "survey_domain"
            return if (domainConfig.jsonObject.containsKey(value)) {
                domainConfig.jsonObject[value]!!.jsonPrimitive.contentOrNull
                    ?: ""
            } else {
                ""
            }
        }
    }

    private object PayBackDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.INSTANCE.domainConfig
            val value = "pay_back_domain"
            return if (domainConfig.jsonObject.containsKey(value)) {
                domainConfig.jsonObject[value]!!.jsonPrimitive.contentOrNull
                    ?: ""
            } else {
                ""
            }
        }
    }

    private object PayChannelDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.INSTANCE.domainConfig
            val value = "pay_channel_domain"
            return if (domainConfig.jsonObject.containsKey(value)) {
                domainConfig.jsonObject[value]!!.jsonPrimitive.contentOrNull
                    ?: ""
            } else {
                ""
            }
        }
    }
}
