package app.async

import app.config.SdkSession
import app.util.DeviceUtils
import app.util.Platform as OsPlatform
import games.damo.gamekit.entities.Platform

object PlatformSupport {
    private fun isAppleSignInAvailable(): Boolean {
        val sdkSession  = SdkSession.instance
        // The first dot-separated part must be a whole number, or toInt() throws. For example,
        // "13.4" gives 13 and "12.5" gives 12.
        val osVersion = sdkSession.configValues["osVersion"].split(".")
        // The JVM check runs first, so the version is only parsed on non-JVM platforms.
        return (DeviceUtils.platform() != OsPlatform.JVM && osVersion.first().toInt() >= 13)
    }

    /**
     * The order of the adds sets the order of the result. DEVICE is always first because it is
     * always available.
     */
    private fun getAllPlatforms() = mutableListOf<games.damo.gamekit.entities.Platform>().apply {
        if (isPlatformAvailable(games.damo.gamekit.entities.Platform.DEVICE)) add(games.damo.gamekit.entities.Platform.DEVICE)
        if (isPlatformAvailable(games.damo.gamekit.entities.Platform.EMAIL)) add(games.damo.gamekit.entities.Platform.EMAIL)
        if (isPlatformAvailable(games.damo.gamekit.entities.Platform.PHONE)) add(
            games.damo.gamekit.entities.Platform.PHONE
        )
        if (isPlatformAvailable(games.damo.gamekit.entities.Platform.APPLE)) add(
            games.damo.gamekit.entities.Platform.APPLE
        )
        if (isPlatformAvailable(games.damo.gamekit.entities.Platform.GAME_CENTER)) add(games.damo.gamekit.entities.Platform.GAME_CENTER)
        if (isPlatformAvailable(games.damo.gamekit.entities.Platform.FACEBOOK)) add(
            games.damo.gamekit.entities.Platform.FACEBOOK
        )
        if (isPlatformAvailable(games.damo.gamekit.entities.Platform.GOOGLE)) add(
            games.damo.gamekit.entities.Platform.GOOGLE
        )
        if (isPlatformAvailable(games.damo.gamekit.entities.Platform.VK)) add(games.damo.gamekit.entities.Platform.VK)
        if (isPlatformAvailable(games.damo.gamekit.entities.Platform.LINE)) add(games.damo.gamekit.entities.Platform.LINE)
        if (isPlatformAvailable(games.damo.gamekit.entities.Platform.TWITTER)) add(games.damo.gamekit.entities.Platform.TWITTER)
        if (isPlatformAvailable(games.damo.gamekit.entities.Platform.QOOAPP)) add(games.damo.gamekit.entities.Platform.QOOAPP)
    }.toTypedArray()

    /**
     * Same order as getAllPlatforms, with DEVICE removed.
     */
    fun getOptionalPlatforms() = getAllPlatforms()
        .filter {
            it != games.damo.gamekit.entities.Platform.DEVICE
        }
        .toTypedArray()

    fun isPlatformAvailable(platform: games.damo.gamekit.entities.Platform): Boolean {
        // DEVICE does not depend on appSettings.
        if (platform == games.damo.gamekit.entities.Platform.DEVICE) return true
        val sdkSession = SdkSession.instance
        // When appSettings is null, every platform except DEVICE is unavailable.
        if (sdkSession.appSettings != null) when (platform) {
            games.damo.gamekit.entities.Platform.EMAIL -> return sdkSession.appSettings!!.isEmailAllowed
            games.damo.gamekit.entities.Platform.PHONE -> return sdkSession.appSettings!!.isMobileAllowed
            // APPLE needs both the OS version gate and the isApplePayAllowed flag.
            games.damo.gamekit.entities.Platform.APPLE -> return isAppleSignInAvailable() && sdkSession.appSettings!!.isApplePayAllowed
            // GAME_CENTER is offered only off the JVM, while GOOGLE and QOOAPP are offered only on
            // it.
            games.damo.gamekit.entities.Platform.GAME_CENTER -> return DeviceUtils.platform() != OsPlatform.JVM && sdkSession.appSettings!!.isGamecenterAllowed
            games.damo.gamekit.entities.Platform.GOOGLE -> return DeviceUtils.platform() == OsPlatform.JVM && sdkSession.appSettings!!.isGoogleAllowed
            games.damo.gamekit.entities.Platform.QOOAPP -> return DeviceUtils.platform() == OsPlatform.JVM && sdkSession.appSettings!!.isQooappAllowed
            games.damo.gamekit.entities.Platform.FACEBOOK -> return sdkSession.appSettings!!.isFacebookAllowed
            games.damo.gamekit.entities.Platform.LINE -> return sdkSession.appSettings!!.isLineAllowed
            games.damo.gamekit.entities.Platform.VK -> return sdkSession.appSettings!!.isVkAllowed
            games.damo.gamekit.entities.Platform.TWITTER -> return sdkSession.appSettings!!.isTwitterAllowed
            else -> {}
        }
        // Covers platforms with no branch above, such as DEVICE when appSettings is null.
        return false
    }

}
