/*
 * Reads the sandbox API and panel domains from the session's domain config once each, and caches
 * each result for later calls through Kotlin's lazy.
 */
package app.zenvario

import app.config.SdkSession
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object SandboxDomains {
    /**
     * Each reader runs on the first access of its getter; if it throws, nothing is cached and the
     * next call reads the config again.
     */
    private val apiDomainLazy = lazy(ApiDomainReader)
    private val panelDomainLazy = lazy(PanelDomainReader)

    fun getApiDomain(): String = apiDomainLazy.value

    fun getPanelDomain(): String = panelDomainLazy.value

    // Missing keys and non-string values both yield an empty domain.
    private object ApiDomainReader : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.INSTANCE.getDomainConfig()
            if (!domainConfig.jsonObject.containsKey("sandbox_api_domain")) {
                return ""
            }
            val bundled = domainConfig.jsonObject["sandbox_api_domain"]!!
            // contentOrNull yields the primitive's text, or null for JSON null, which ends as an
            // empty string; an object or array here makes jsonPrimitive throw.
            val converted = bundled.jsonPrimitive.contentOrNull
            return (converted as? String) ?: ""
        }
    }

    private object PanelDomainReader : () -> String {
        override fun invoke(): String {
            val domainConfig = SdkSession.INSTANCE.getDomainConfig()
            if (!domainConfig.jsonObject.containsKey("sandbox_panel_domain")) {
                return ""
            }
            val bundled = domainConfig.jsonObject["sandbox_panel_domain"]!!
            val converted = bundled.jsonPrimitive.contentOrNull
            return (converted as? String) ?: ""
        }
    }
}
