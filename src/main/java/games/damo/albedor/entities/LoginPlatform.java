/*
 * Enumerates login platforms, each with the lowercase name used to match it from text.
 * Companion.fromPlatformName turns a string into a constant by comparing its root-locale lowercase
 * form with each platformName, and fromItem maps a Platform value either straight to PASSWORD or
 * through its label into fromPlatformName. The static fromItem on the enum forwards to the
 * companion.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public enum LoginPlatform {
    /**
     * Each name is lowercase, which lets the lowercased input match it; REFRESH_TOKEN uses a
     * hyphen while VERIFICATION_CODE uses an underscore, and the lookup treats those characters
     * literally.
     */
    DEVICE("device"),
    PASSWORD("password"),
    FACEBOOK("facebook"),
    APPLE("apple"),
    GOOGLE("google"),
    LINE("line"),
    GAME_CENTER("gamecenter"),
    WECHAT("wechat"),
    TENCENT("tencent"),
    VK("vk"),
    TWITTER("twitter"),
    TOKEN("token"),
    REFRESH_TOKEN("refresh-token"),
    REGISTRATION("registration"),
    VERIFICATION_CODE("verification_code"),
    TIKTOK("tiktok"),
    QOOAPP("qooapp");

    LoginPlatform(String str) {
        this.platformName = str;
    }

    public static final Companion Companion = new Companion(null);

    private final String platformName;

    public final String getPlatformName() {
        return this.platformName;
    }

    public static LoginPlatform fromItem(Platform platform) {
        return Companion.fromItem(platform);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Empty names map to DEVICE, both game center spellings to GAME_CENTER, unknown names to DEVICE.
        public final LoginPlatform fromPlatformName(String str) {
            Intrinsics.checkNotNullParameter(str, "platform");
            if (str.length() == 0) {
                return LoginPlatform.DEVICE;
            } else {
                LoginPlatform fromPlatform;

                // Locale.ROOT keeps lowercasing free of locale-specific rules such as the Turkish
                // dotless i, so the same input matches on every device.
                String lowerCase4 = str.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase4, "(this as java.lang.String).toLowerCase()");
                // The "game_center" spelling has no enum name of its own, so it is caught before
                // the scan.
                if (Intrinsics.areEqual(lowerCase4, "game_center")) {
                    fromPlatform = LoginPlatform.GAME_CENTER;
                } else {
                    String lowerCase6 = str.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase6, "(this as java.lang.String).toLowerCase()");
                    if (Intrinsics.areEqual(lowerCase6, "gamecenter")) {
                        fromPlatform = LoginPlatform.GAME_CENTER;
                    } else {
                        // Linear scan in declaration order; the first constant whose name equals
                        // the lowercased input wins. Example: "Refresh-Token" becomes
                        // "refresh-token" and returns REFRESH_TOKEN, while "refresh_token" matches
                        // nothing.
                        LoginPlatform[] values = LoginPlatform.values();
                        int length = values.length;
                        int index = 0;
                        while (true) {
                            if (index < length) {
                                LoginPlatform loginPlatform = values[index];
                                String platformName2 = loginPlatform.getPlatformName();
                                String lowerCase8 = str.toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(lowerCase8, "(this as java.lang.String).toLowerCase()");
                                if (Intrinsics.areEqual(platformName2, lowerCase8)) {
                                    fromPlatform = loginPlatform;
                                    break;
                                }
                                index++;
                            } else {
                                fromPlatform = LoginPlatform.DEVICE;
                                break;
                            }
                        }
                    }
                }
                return fromPlatform;
            }
        }

        public final LoginPlatform fromItem(Platform platform) {
            Intrinsics.checkNotNullParameter(platform, "item");
            LoginPlatform result;
                // PHONE and EMAIL share PASSWORD; every other value has its label passed to
                // fromPlatformName, so an unmatched label yields DEVICE.
                switch (platform){
                    case PHONE: result = PASSWORD;
                    break;
                    case EMAIL: result = PASSWORD;
                    break;
                    default: result = LoginPlatform.Companion.fromPlatformName(platform.getLabel());
                }
            return result;
        }
    }
}
