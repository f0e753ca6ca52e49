/*
 * Builds a theme palette from a JSON entry. read copies a default table and overwrites each slot
 * whose KEYS entry holds non-empty text, and the resulting array feeds both the six ColorScheme
 * colours and the nine getters below. KEYS and every default table must keep the same fifteen-slot
 * order, because each getter reads its colour by position.
 */
package games.damo.albedor.entities;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

/**
 * The light palette of a personal-center theme: each colour is read from the theme's entry under
 * its snake_case name, and a colour the entry leaves out keeps the light default.
 */
public class ThemeColors extends ColorScheme {
    // The six ColorScheme colours first, then title, subtitle, button, action, error, footer and
    // hint texts, placeholder and caption.
    private static final String[] KEYS = {"little_title_color", "highlight_little_title_color",
            "description_title_color", "text_field_border_color", "focus_text_field_border_color",
            "split_line_background_color", "title", "subtitle", "button_text", "action_text", "error_text",
            "footer_text", "hint_text", "placeholder", "caption"};
    private static final String[] LIGHT = {"#333333", "#FFFFFF", "#888888", "#CCCCCC", "#FF8C00", "#E5E5E5",
            "#222222", "#FF8C00", "#E07B00", "#FF8C00", "#E53935", "#999999", "#FFFFFF", "#FF8C00", "#555555"};
    private final String[] colors;

    public ThemeColors() {
        this(LIGHT, null);
    }

    public ThemeColors(JsonElement element) {
        this(LIGHT, element);
    }

    /**
     * Package-private so that a subclass can pass its own default table, as the dark palette does.
     */
    ThemeColors(String[] defaults, JsonElement element) {
        // Java allows no statement before this(...), so the palette is built inside the argument
        // and passed on once, and the superclass and the field get the same array.
        this(read(defaults, element));
    }

    private ThemeColors(String[] colors) {
        super(colors[0], colors[1], colors[2], colors[3], colors[4], colors[5]);
        this.colors = colors;
    }

    private static String[] read(String[] defaults, JsonElement element) {
        // Works on a copy, so overwriting a slot never changes the shared default table.
        String[] colors = defaults.clone();
        if (element == null) {
            return colors;
        }
        // getJsonObject throws when the element is not a JSON object, so a theme entry in any
        // other shape fails here.
        JsonObject entry = JsonElementKt.getJsonObject(element);
        for (int i = 0; i < KEYS.length; i++) {
            JsonElement value = entry.get(KEYS[i]);
            String color = value instanceof JsonPrimitive ? JsonElementKt.getContentOrNull((JsonPrimitive) value) : null;
            // An empty string or a JSON null keeps the default. For example
            // {"title":"#000000","caption":""} changes only slot 6, and caption stays #555555.
            if (color != null && color.length() != 0) {
                colors[i] = color;
            }
        }
        return colors;
    }

    @Override
    public String getTitle() {
        return colors[6];
    }

    @Override
    public String getSubtitle() {
        return colors[7];
    }

    @Override
    public String getButtonText() {
        return colors[8];
    }

    @Override
    public String getActionText() {
        return colors[9];
    }

    @Override
    public String getErrorText() {
        return colors[10];
    }

    @Override
    public String getFooterText() {
        return colors[11];
    }

    @Override
    public String getHintText() {
        return colors[12];
    }

    @Override
    public String getPlaceholder() {
        return colors[13];
    }

    @Override
    public String getCaption() {
        return colors[14];
    }
}
