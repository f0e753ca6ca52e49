/*
 * Decides which sign-in platforms the session offers by combining the app settings held by
 * SdkSession.INSTANCE with the runtime platform reported by DeviceUtils. isPlatformAvailable holds
 * the rule for each platform. getAllPlatforms applies it over a fixed candidate order, and
 * getOptionalPlatforms removes DEVICE from that result.
 */
package app.async

import app.config.SdkSession
import app.util.DeviceUtils
import app.util.Platform as OsPlatform
import games.damo.albedor.entities.Platform

object PlatformSupport {
    /**
     * True only when the runtime is not JVM and the first part of the "osVersion" config value is
     * at least 13; for example "14.2" splits to ["14","2"] and passes. That leading segment must
     * parse as an integer, or toInt throws.
     */
    private fun isAppleSignInAvailable(): Boolean {
        val sdkSession  = SdkSession.INSTANCE
        val osVersion = sdkSession.configValues.getConfigValue("osVersion").split(".")
        return (DeviceUtils.Platform() != OsPlatform.JVM && osVersion.first().toInt() >= 13)
    }

    /**
     * The order of the checks below is the order callers receive. DEVICE always comes first
     * because isPlatformAvailable returns true for it unconditionally.
     */
    private fun getAllPlatforms() = mutableListOf<Platform>().apply {
        if (isPlatformAvailable(Platform.DEVICE)) add(Platform.DEVICE)
        if (isPlatformAvailable(Platform.EMAIL)) add(Platform.EMAIL)
        if (isPlatformAvailable(Platform.PHONE)) add(
            Platform.PHONE
        )
        if (isPlatformAvailable(Platform.APPLE)) add(
            Platform.APPLE
        )
        if (isPlatformAvailable(Platform.GAME_CENTER)) add(Platform.GAME_CENTER)
        if (isPlatformAvailable(Platform.FACEBOOK)) add(
            Platform.FACEBOOK
        )
        if (isPlatformAvailable(Platform.GOOGLE)) add(
            Platform.GOOGLE
        )
        if (isPlatformAvailable(Platform.VK)) add(Platform.VK)
        if (isPlatformAvailable(Platform.LINE)) add(Platform.LINE)
        if (isPlatformAvailable(Platform.TWITTER)) add(Platform.TWITTER)
        if (isPlatformAvailable(Platform.QOOAPP)) add(Platform.QOOAPP)
    }.toTypedArray()

    /**
     * Keeps the getAllPlatforms order minus DEVICE, so the array is empty when appSettings is
     * null.
     */
    fun getOptionalPlatforms() = getAllPlatforms()
        .filter {
            it != Platform.DEVICE
        }
        .toTypedArray()

    fun isPlatformAvailable(platform: Platform): Boolean {
        if (platform == Platform.DEVICE) return true
        val sdkSession = SdkSession.INSTANCE
        // With appSettings null, every platform except DEVICE falls through to false, as does any
        // platform without a branch here.
        if (sdkSession.appSettings != null) when (platform) {
            Platform.EMAIL -> return sdkSession.appSettings!!.isEmailAllowed
            Platform.PHONE -> return sdkSession.appSettings!!.isMobileAllowed
            // APPLE needs both the OS version gate and the isAppleAllowed flag.
            Platform.APPLE -> return isAppleSignInAvailable() && sdkSession.appSettings!!.isAppleAllowed
            Platform.GAME_CENTER -> return DeviceUtils.Platform() != OsPlatform.JVM && sdkSession.appSettings!!.isGamecenterAllowed
            // GOOGLE and QOOAPP are offered only on the JVM runtime, while GAME_CENTER is offered
            // only off it.
            Platform.GOOGLE -> return DeviceUtils.Platform() == OsPlatform.JVM && sdkSession.appSettings!!.isGoogleAllowed
            Platform.QOOAPP -> return DeviceUtils.Platform() == OsPlatform.JVM && sdkSession.appSettings!!.isQooappAllowed
            Platform.FACEBOOK -> return sdkSession.appSettings!!.isFacebookAllowed
            Platform.LINE -> return sdkSession.appSettings!!.isLineAllowed
            Platform.VK -> return sdkSession.appSettings!!.isVkAllowed
            Platform.TWITTER -> return sdkSession.appSettings!!.isTwitterAllowed
            else -> {}
        }
        return false
    }

}
