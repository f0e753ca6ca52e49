package games.damo.albedor.entities;

import i.c0.d.j_2;
import i.c0.d.p;

/**
 * Each constant carries a lowercase code. NONE has an empty code and is also the fallback.
 */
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

        public Companion(j_2 defaultConstructorMarker) {
            this();
        }

        /**
         * Matching ignores case because the input is lowercased before comparing with the
         * lowercase codes. Any value that matches no code, including an empty one, yields NONE.
         */
        public final GameTimeRestriction fromValue(String value) {
            p.f(value, "value");
            GameTimeRestriction[] restrictions = GameTimeRestriction.values();
            int count = restrictions.length;

            for(int index = 0; index < count; ++index) {
                GameTimeRestriction restriction = restrictions[index];
                String lowerValue = value.toLowerCase();
                p.b(lowerValue, "(this as java.lang.String).toLowerCase()");
                if (p.a(restriction.getCode(), lowerValue)) {
                    return restriction;
                }
            }

            return GameTimeRestriction.NONE;
        }
    }
}
