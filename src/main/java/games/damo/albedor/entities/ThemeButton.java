/*
 * Holds the font size, bold flag and three colors a button is drawn with, as a value compared and
 * hashed over all five fields. Getters exist only for textColor and backgroundColor.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeButton {
    private float fontSize;
    private boolean bold;
    private ThemeColor textColor;
    private ThemeColor backgroundColor;
    private ThemeColor highlightBackgroundColor;

    /**
     * Only the three colors are null-checked; fontSize and bold are taken as given.
     */
    public ThemeButton(float fontSize, boolean bold, ThemeColor textColor, ThemeColor backgroundColor, ThemeColor highlightBackgroundColor) {
        Intrinsics.checkNotNullParameter(textColor, "textColor");
        Intrinsics.checkNotNullParameter(backgroundColor, "backgroundColor");
        Intrinsics.checkNotNullParameter(highlightBackgroundColor, "highlightBackgroundColor");
        this.fontSize = fontSize;
        this.bold = bold;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.highlightBackgroundColor = highlightBackgroundColor;
    }

    public final ThemeColor getBackgroundColor() {
        return this.backgroundColor;
    }

    public final ThemeColor getTextColor() {
        return this.textColor;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ThemeButton) {
                ThemeButton themeButton = (ThemeButton) other;
                // Float.compare makes NaN sizes equal to each other and separates 0.0f from -0.0f,
                // matching how hashCode uses floatToIntBits.
                if (Float.compare(this.fontSize, themeButton.fontSize) != 0 || this.bold != themeButton.bold || !Intrinsics.areEqual(this.textColor, themeButton.textColor) || !Intrinsics.areEqual(this.backgroundColor, themeButton.backgroundColor) || !Intrinsics.areEqual(this.highlightBackgroundColor, themeButton.highlightBackgroundColor)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = Float.floatToIntBits(this.fontSize) * 31;
        boolean z = this.bold;
        // bold adds 1 or 0 and is then multiplied by 31 three more times. Two buttons differing
        // only in bold therefore get hashes 29791 apart, modulo int wrap.
        int i2 = z ? 1 : 0;
        int result2 = (((result + i2) * 31) + (this.textColor != null ? this.textColor.hashCode() : 0)) * 31;
        ThemeColor themeColor = this.backgroundColor;
        int hashCode = (result2 + (themeColor != null ? themeColor.hashCode() : 0)) * 31;
        ThemeColor themeColor2 = this.highlightBackgroundColor;
        return hashCode + (themeColor2 != null ? themeColor2.hashCode() : 0);
    }

    public String toString() {
        return "ThemeButton(fontSize=" + this.fontSize + ", bold=" + this.bold + ", textColor=" + this.textColor + ", backgroundColor=" + this.backgroundColor + ", highlightBackgroundColor=" + this.highlightBackgroundColor + ")";
    }
}
