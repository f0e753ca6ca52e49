/*
 * Answers whether a login platform is switched on by reading the AppConfig from the bridge's base
 * object and testing the flag that belongs to the given platform. The static method forwards to
 * the Companion instance.
 */
package app.dialog;

import games.damo.albedor.entities.AppConfig;
import games.damo.albedor.entities.Platform;

import kotlin.jvm.internal.Intrinsics;

/**
 * Return true if the corresponding platform login function is activated
 * */
public final class PlatformLoginChecker {

    public static final Companion Companion = new Companion();

    public static boolean isPlatformLinked(Platform platform) {
        return Companion.isPlatformLinked(platform);
    }

    /**
     * companion object
     * */
    public static final class Companion {
        private Companion() {
        }

        public final boolean isPlatformLinked(Platform platform) {
            Intrinsics.checkNotNullParameter(platform, "platform");
            AppConfig appConfig = AlbeDorBridge.instance.getBaseAlbeDor().getTwitterSharingUrl();
            // Without a config, every platform counts as off.
            if (appConfig == null) {
                return false;
            }

            // Each of the eight platforms is paired with exactly one flag, for example PHONE with
            // isMobileAllowed. Any platform value outside these pairs yields false.
            return (platform == Platform.FACEBOOK && appConfig.isFacebookAllowed()) || (platform == Platform.EMAIL && appConfig.isEmailAllowed()) || (platform == Platform.GOOGLE && appConfig.isGoogleAllowed()) || (platform == Platform.PHONE && appConfig.isMobileAllowed()) || (platform == Platform.LINE && appConfig.isLineAllowed()) || (platform == Platform.TWITTER && appConfig.isTwitterAllowed()) || (platform == Platform.VK && appConfig.isVkAllowed()) || (platform == Platform.QOOAPP && appConfig.isQooappAllowed());
        }
    }
}
