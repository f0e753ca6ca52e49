package app.zenvario

import app.config.SdkSession
import j.a.e0.f_2
import j.a.e0.j_2

object SandboxDomains {
    /**
     * Each domain is read once, on first access, and the result (an empty one included) is kept
     * for the life of this object, so later config changes are not seen.
     */
    private val apiDomainLazy = lazy(ApiDomainReader)
    private val panelDomainLazy = lazy(PanelDomainReader)

    fun getApiDomain(): String = apiDomainLazy.value

    fun getPanelDomain(): String = panelDomainLazy.value

    // Missing keys and non-string values both yield an empty domain.
    private object ApiDomainReader : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.getDomainConfig()
            if (!domainConfig.e("sandbox_api_domain")) {
                return ""
            }
            val bundled = domainConfig.o()["sandbox_api_domain"]!!
            val converted = j_2.c(bundled as f_2)
            // A converted value that is not a String gives an empty domain rather than a cast
            // failure.
            return (converted as? String) ?: ""
        }
    }

    private object PanelDomainReader : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.getDomainConfig()
            if (!domainConfig.e("sandbox_panel_domain")) {
                return ""
            }
            val bundled = domainConfig.o()["sandbox_panel_domain"]!!
            val converted = j_2.c(bundled as f_2)
            return (converted as? String) ?: ""
        }
    }
}
