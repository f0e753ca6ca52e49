/*
 * Holds the colors, title font size and bold flags a cell uses in its normal, highlighted and
 * selected states, compared and hashed field by field. Getters exist only for backgroundColor,
 * highlightBackgroundColor and titleTextColor. The selected colors and both bold flags are reached
 * solely through equals, hashCode and toString.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeCell {
    private ThemeColor backgroundColor;
    private ThemeColor highlightBackgroundColor;
    private ThemeColor selectedBackgroundColor;
    private float titleFontSize;
    private ThemeColor titleTextColor;
    private ThemeColor selectedTitleTextColor;
    private boolean titleTextBold;
    private boolean titleTextSelectedBold;

    /**
     * All five colors must be non-null; the float and the two booleans are not checked. Several
     * parameters share a type, so swapping two colors or the two booleans still compiles but
     * stores them in the wrong fields.
     */
    public ThemeCell(ThemeColor backgroundColor, ThemeColor highlightBackgroundColor, ThemeColor selectedBackgroundColor, float titleFontSize, ThemeColor titleTextColor, ThemeColor selectedTitleTextColor, boolean titleTextBold, boolean titleTextSelectedBold) {
        Intrinsics.checkNotNullParameter(backgroundColor, "backgroundColor");
        Intrinsics.checkNotNullParameter(highlightBackgroundColor, "highlightBackgroundColor");
        Intrinsics.checkNotNullParameter(selectedBackgroundColor, "selectedBackgroundColor");
        Intrinsics.checkNotNullParameter(titleTextColor, "titleTextColor");
        Intrinsics.checkNotNullParameter(selectedTitleTextColor, "selectedTitleTextColor");
        this.backgroundColor = backgroundColor;
        this.highlightBackgroundColor = highlightBackgroundColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
        this.titleFontSize = titleFontSize;
        this.titleTextColor = titleTextColor;
        this.selectedTitleTextColor = selectedTitleTextColor;
        this.titleTextBold = titleTextBold;
        this.titleTextSelectedBold = titleTextSelectedBold;
    }

    public final ThemeColor getBackgroundColor() {
        return this.backgroundColor;
    }

    public final ThemeColor getHighlightBackgroundColor() {
        return this.highlightBackgroundColor;
    }

    public final ThemeColor getTitleTextColor() {
        return this.titleTextColor;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ThemeCell) {
                ThemeCell themeCell = (ThemeCell) other;
                // Every field must match. Float.compare decides the font size, so NaN equals NaN
                // and 0.0f differs from -0.0f.
                if (!Intrinsics.areEqual(this.backgroundColor, themeCell.backgroundColor) || !Intrinsics.areEqual(this.highlightBackgroundColor, themeCell.highlightBackgroundColor) || !Intrinsics.areEqual(this.selectedBackgroundColor, themeCell.selectedBackgroundColor) || Float.compare(this.titleFontSize, themeCell.titleFontSize) != 0 || !Intrinsics.areEqual(this.titleTextColor, themeCell.titleTextColor) || !Intrinsics.areEqual(this.selectedTitleTextColor, themeCell.selectedTitleTextColor) || this.titleTextBold != themeCell.titleTextBold || this.titleTextSelectedBold != themeCell.titleTextSelectedBold) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        ThemeColor themeColor = this.backgroundColor;
        // i2 starts at 0 and later takes selectedTitleTextColor's hash, so a null there
        // contributes nothing.
        int i2 = 0;
        int result = (themeColor != null ? themeColor.hashCode() : 0) * 31;
        ThemeColor themeColor2 = this.highlightBackgroundColor;
        int result2 = (result + (themeColor2 != null ? themeColor2.hashCode() : 0)) * 31;
        ThemeColor themeColor3 = this.selectedBackgroundColor;
        // Folds in selectedBackgroundColor, then the font size through floatToIntBits, then
        // titleTextColor, multiplying by 31 at each step with int wrap.
        int result3 = (((((result2 + (themeColor3 != null ? themeColor3.hashCode() : 0)) * 31) + Float.floatToIntBits(this.titleFontSize)) * 31) + (this.titleTextColor != null ? this.titleTextColor.hashCode() : 0)) * 31;
        ThemeColor themeColor4 = this.selectedTitleTextColor;
        if (themeColor4 != null) {
            i2 = themeColor4.hashCode();
        }
        // Each boolean adds 1 or 0. Two cells differing only in titleTextBold get hashes 31 apart,
        // and differing only in titleTextSelectedBold, exactly 1 apart.
        int result4 = (((result3 + i2) * 31) + (this.titleTextBold ? 1 : 0)) * 31;
        boolean z = this.titleTextSelectedBold;
        return result4 + (z ? 1 : 0);
    }

    public String toString() {
        return "ThemeCell(backgroundColor=" + this.backgroundColor + ", highlightBackgroundColor=" + this.highlightBackgroundColor + ", selectedBackgroundColor=" + this.selectedBackgroundColor + ", titleFontSize=" + this.titleFontSize + ", titleTextColor=" + this.titleTextColor + ", selectedTitleTextColor=" + this.selectedTitleTextColor + ", titleTextBold=" + this.titleTextBold + ", titleTextSelectedBold=" + this.titleTextSelectedBold + ")";
    }
}
