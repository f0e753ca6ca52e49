package games.damo.albedor.entities;

import kotlinx.serialization.json.JsonElement;

/**
 * The dark palette of a personal-center theme: read like ThemeColors, with dark defaults.
 */
public final class ThemeColors2 extends ThemeColors {
    private static final String[] DARK = {"#EEEEEE", "#FFFFFF", "#AAAAAA", "#555555", "#FFA726", "#3A3A3A",
            "#FFFFFF", "#FFA726", "#F57C00", "#FFA726", "#EF5350", "#888888", "#2B2B2B", "#FFA726", "#CCCCCC"};

    public ThemeColors2() {
        super(DARK, null);
    }

    public ThemeColors2(JsonElement element) {
        super(DARK, element);
    }
}
