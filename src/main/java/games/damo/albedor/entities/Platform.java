/*
 * Lists the login and linking platforms, each with a label. Most labels come from LoginPlatform,
 * and EMAIL and PHONE have literal ones. The companion checks and parses input strings by
 * comparing each label with the lowercased input, and it supplies the kotlinx serializer.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.EnumSerializer;

import java.util.Locale;

public enum Platform {
    EMAIL("email"),
    PHONE("phone"),
    DEVICE(LoginPlatform.DEVICE.getPlatformName()),
    FACEBOOK(LoginPlatform.FACEBOOK.getPlatformName()),
    APPLE(LoginPlatform.APPLE.getPlatformName()),
    GOOGLE(LoginPlatform.GOOGLE.getPlatformName()),
    LINE(LoginPlatform.LINE.getPlatformName()),
    GAME_CENTER(LoginPlatform.GAME_CENTER.getPlatformName()),
    TWITTER(LoginPlatform.TWITTER.getPlatformName()),
    WECHAT(LoginPlatform.WECHAT.getPlatformName()),
    TENCENT(LoginPlatform.TENCENT.getPlatformName()),
    VK(LoginPlatform.VK.getPlatformName()),
    QOOAPP(LoginPlatform.QOOAPP.getPlatformName()),
    TIKTOK(LoginPlatform.TIKTOK.getPlatformName());
    
    public static final PlatformLookup Companion = new PlatformLookup(null);
    private final String label;

    public static final class PlatformLookup {
        private PlatformLookup() {
        }

        /**
         * Returns the constant whose label equals the lowercased needle, e.g. parse("EMAIL",
         * DEVICE) gives EMAIL; an empty or unknown needle gives default_.
         */
        public final Platform parse(String needle, Platform default_) {
            // isKnown runs the same comparison first, so the loop runs only when a match exists.
            if (isKnown(needle)) {
                for (Platform gkPlatform : values()) {
                    String label = gkPlatform.getLabel();
                    String lowerCase = needle.toLowerCase(Locale.ROOT);
                    if (Intrinsics.areEqual(label, lowerCase)) {
                        return gkPlatform;
                    }
                }
            }
            return default_;
        }

        public final boolean isKnown(String needle) {
            // An empty needle is rejected before any comparison.
            if (needle.length() == 0) {
                return false;
            }
            Platform[] platforms = values();
            int length = platforms.length;
            int i = 0;
            while (i < length) {
                Platform platform = platforms[i];
                i++;
                String label = platform.getLabel();
                String lowerCase = needle.toLowerCase(Locale.ROOT);
                if (Intrinsics.areEqual(label, lowerCase)) {
                    return true;
                }
            }
            return false;
        }

        public PlatformLookup(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Writes a platform by its constant name, under the serial name the player JSON has used.
        public final KSerializer<Platform> serializer() {
            return new EnumSerializer<>("games.damo.albedor.entities.RevealedPlatform", values());
        }
    }

    private Platform(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
