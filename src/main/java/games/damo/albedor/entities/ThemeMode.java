/*
 * Maps a theme setting string to one of two modes, each holding the lowercase string it is written
 * as.
 */
package games.damo.albedor.entities;

import games.damo.albedor.logging.LogKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ThemeMode {
    LIGHT("light"),
    DARK("dark");

    public static final Companion Companion = new Companion(null);
    private final String value;

    ThemeMode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Lowercases the input and compares it with each mode's value in declaration order, so
         * "Dark" returns DARK. Any other string is logged as an error and yields LIGHT rather than
         * throwing; only a null argument throws.
         */
        public final ThemeMode fromValue(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            for (ThemeMode mode : ThemeMode.values()) {
                String value2 = mode.getValue();
                String lowerCase = value.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
                if (Intrinsics.areEqual(value2, lowerCase)) {
                    return mode;
                }
            }
            LogKt.error("Invalid theme value -> " + value);
            return LIGHT;
        }
    }

}
