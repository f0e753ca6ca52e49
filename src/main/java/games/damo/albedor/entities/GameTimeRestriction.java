/*
 * Lists the kinds of game-time restriction, each tied to a lowercase code string, with NONE
 * holding the empty code. Companion.fromValue maps an incoming string to its kind and returns NONE
 * for anything it cannot match.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum GameTimeRestriction {
    FORBIDDEN_GAME_TIME("forbidden_game_time"),
    FORBIDDEN_GAME_AGE("forbidden_game_age"),
    DAILY_MAX_GAME_TIME("daily_max_game_time"),
    MAX_GAME_EXPERIENCE_TIME("max_game_experience_time"),
    NONE("");

    public static final Companion Companion = new Companion(null);
    private final String code;

    GameTimeRestriction(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Lowercases the input and compares it with each code in declaration order. For example,
         * "DAILY_MAX_GAME_TIME" becomes "daily_max_game_time" and returns DAILY_MAX_GAME_TIME.
         * "unknown" matches nothing and returns NONE, and an empty string matches NONE's own code.
         */
        public final GameTimeRestriction fromValue(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            GameTimeRestriction[] restrictions = GameTimeRestriction.values();
            int count = restrictions.length;

            for(int index = 0; index < count; ++index) {
                GameTimeRestriction restriction = restrictions[index];
                String lowerValue = value.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(lowerValue, "(this as java.lang.String).toLowerCase()");
                if (Intrinsics.areEqual(restriction.getCode(), lowerValue)) {
                    return restriction;
                }
            }

            return GameTimeRestriction.NONE;
        }
    }
}
