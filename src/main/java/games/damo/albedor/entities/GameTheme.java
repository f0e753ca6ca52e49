/*
 * Keeps a light and a dark ColorScheme and the mode that picks between them; getPalette returns
 * the scheme for the current mode. The JSON constructor starts from the defaults. If the top-level
 * object has a key equal to the mode's getValue(), it builds only that mode's scheme from the
 * nested element and switches to that mode.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;

public final class GameTheme {
  private ColorScheme lightPalette;
  private ColorScheme darkPalette;
  private ThemeMode theme;

  /**
   * GameTheme default constructor
   */
  public GameTheme() {
    this.lightPalette = new ThemeColors();
    this.darkPalette = new ThemeColors2();
    this.theme = ThemeMode.LIGHT;

  }

  /**
   * GameTheme secondary constructor
   */
  public GameTheme(JsonElement element, ThemeMode theme) {
    // Defaults are set first, so the mode stays LIGHT with both default palettes whenever
    // getJsonObject(element).containsKey(...) is false, even if DARK was requested.
    this();
    Intrinsics.checkNotNullParameter(element, "element");
    Intrinsics.checkNotNullParameter(theme, "theme");
    // getJsonObject throws if element is not a JSON object, so input that is not an object fails
    // here rather than falling back to the defaults.
    if (JsonElementKt.getJsonObject(element).containsKey(theme.getValue())) {
      final JsonElement themeBundle;
      final Object entry = JsonElementKt.getJsonObject(element).get(theme.getValue());
      if (entry != null) {
        themeBundle = (JsonElement) entry;
        this.theme = theme;
        // Only the palette for the requested mode is replaced; the other keeps its default
        // ThemeColors or ThemeColors2.
        switch (theme) {
          case LIGHT:
            lightPalette = new ThemeColors(themeBundle);
            break;
          case DARK:
            darkPalette = new ThemeColors2(themeBundle);
            break;
          default:
            break;
        }
      } else {
        Intrinsics.throwNpe();
        throw null;
      }
    }
  }

  public final ColorScheme getPalette() {
    // fetch palette base on theme
    switch (this.theme) {
      case LIGHT:
        return this.lightPalette;
      case DARK:
        return this.darkPalette;
      default:
        throw new NoWhenBranchMatchedException();
    }
  }
}
