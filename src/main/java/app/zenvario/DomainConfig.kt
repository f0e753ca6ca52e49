/*
 * Exposes service domain strings and an order verification secret, each read once from
 * SdkSession.instance and then cached by a lazy delegate. Each delegate is a private singleton
 * function object. The domain readers all follow one pattern: check the key with domainConfig.e,
 * fetch the entry from domainConfig.o(), pass it through j_2.c, and keep the result only if it is
 * a String, otherwise falling back to an empty string. Values are cached on first access, so the
 * session must hold its configuration before any property here is first read.
 */
package app.zenvario

import app.config.SdkSession
import j.a.e0.f_2
import j.a.e0.j_2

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
     * This property is private, so only code inside DomainConfig can read it. It uses the same
     * guarded lookup as the public domains.
     */
    private val customerApiDomain: String by lazy (CustomerApiDomain)
    val userCenterDomain: String by lazy (UserCenterDomain)
    val surveyDomain: String by lazy (SurveyDomain)
    val payBackDomain: String by lazy (PayBackDomain)
    val payChannelDomain: String by lazy (PayChannelDomain)
    val webAlbedorDomain: String by lazy (WebAlbedorDomain)

    private object UdpDomain : () -> String {
        override fun invoke(): String {
            // The session is read when the function is invoked, not when the object loads, so
            // SdkSession.instance is touched only on the first property access.
            val domainConfig = SdkSession.instance.domainConfig
            val value = "udp_domain"
            // When e returns false, the reader returns an empty string without calling o().
            return if (domainConfig.e(value)) {
                // The !! throws NullPointerException if o() has no entry even though e passed. The
                // cast throws ClassCastException if the entry is not an f_2. A non-String result
                // from j_2.c does not throw and becomes an empty string.
                j_2.c(domainConfig.o()[value]!! as f_2) as? String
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
            val domainConfig = SdkSession.instance.domainConfig
            val value = "web_albedor_domain"
            return if (domainConfig.e(value)) {
                j_2.c(domainConfig.o()[value]!! as f_2) as? String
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
            return SdkSession.instance.getConfigValues().getString("order_verification_secret")
        }
    }

    private object CustomerCenterDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.instance.domainConfig
            val value = "customer_center_domain"
            return if (domainConfig.e(value)) {
                j_2.c(domainConfig.o()[value]!! as f_2) as? String
                    ?: ""
            } else {
                ""
            }
        }
    }

    private object CustomerApiDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.instance.domainConfig
            val value = "customer_api_domain"
            return if (domainConfig.e(value)) {
                j_2.c(domainConfig.o()[value]!! as f_2) as? String
                    ?: ""
            } else {
                ""
            }
        }
    }

    private object UserCenterDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.instance.domainConfig
            val value = "user_center_domain"
            return if (domainConfig.e(value)) {
                j_2.c(domainConfig.o()[value]!! as f_2) as? String
                    ?: ""
            } else {
                ""
            }
        }
    }

    private object SurveyDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.instance.domainConfig
            val value = "survey_domain"
            return if (domainConfig.e(value)) {
                j_2.c(domainConfig.o()[value]!! as f_2) as? String
                    ?: ""
            } else {
                ""
            }
        }
    }

    private object PayBackDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.instance.domainConfig
            val value = "pay_back_domain"
            return if (domainConfig.e(value)) {
                j_2.c(domainConfig.o()[value]!! as f_2) as? String
                    ?: ""
            } else {
                ""
            }
        }
    }

    private object PayChannelDomain : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.instance.domainConfig
            val value = "pay_channel_domain"
            return if (domainConfig.e(value)) {
                j_2.c(domainConfig.o()[value]!! as f_2) as? String
                    ?: ""
            } else {
                ""
            }
        }
    }
}
