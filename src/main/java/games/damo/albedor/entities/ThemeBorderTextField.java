/*
 * Bundles a font size and four ThemeColor values describing a bordered text field. Instances
 * compare, hash and print field by field. Only borderColor has a getter; equals, hashCode and
 * toString read the fields directly.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeBorderTextField {
    private float fontSize;
    private ThemeColor textColor;
    private ThemeColor placeholder;
    private ThemeColor borderColor;
    private ThemeColor focusBorderColor;

    /**
     * The four colors must be non-null. fontSize is stored as given, with no range check.
     */
    public ThemeBorderTextField(float fontSize, ThemeColor textColor, ThemeColor placeholder, ThemeColor borderColor, ThemeColor focusBorderColor) {
        Intrinsics.checkNotNullParameter(textColor, "textColor");
        Intrinsics.checkNotNullParameter(placeholder, "placeholder");
        Intrinsics.checkNotNullParameter(borderColor, "borderColor");
        Intrinsics.checkNotNullParameter(focusBorderColor, "focusBorderColor");
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.placeholder = placeholder;
        this.borderColor = borderColor;
        this.focusBorderColor = focusBorderColor;
    }

    public final ThemeColor getBorderColor() {
        return this.borderColor;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ThemeBorderTextField) {
                ThemeBorderTextField themeBorderTextField = (ThemeBorderTextField) other;
                // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f,
                // unlike ==. This keeps equals consistent with the floatToIntBits-based hash.
                if (Float.compare(this.fontSize, themeBorderTextField.fontSize) != 0 || !Intrinsics.areEqual(this.textColor, themeBorderTextField.textColor) || !Intrinsics.areEqual(this.placeholder, themeBorderTextField.placeholder) || !Intrinsics.areEqual(this.borderColor, themeBorderTextField.borderColor) || !Intrinsics.areEqual(this.focusBorderColor, themeBorderTextField.focusBorderColor)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, wrapping on int overflow. For
        // example, fontSize 1.0f contributes floatToIntBits = 1065353216 before the first
        // multiply.
        int result = Float.floatToIntBits(this.fontSize) * 31;
        ThemeColor themeColor = this.textColor;
        int i2 = 0;
        int hashCode = (result + (themeColor != null ? themeColor.hashCode() : 0)) * 31;
        ThemeColor themeColor2 = this.placeholder;
        int hashCode2 = (hashCode + (themeColor2 != null ? themeColor2.hashCode() : 0)) * 31;
        ThemeColor themeColor3 = this.borderColor;
        int hashCode3 = (hashCode2 + (themeColor3 != null ? themeColor3.hashCode() : 0)) * 31;
        ThemeColor themeColor4 = this.focusBorderColor;
        if (themeColor4 != null) {
            i2 = themeColor4.hashCode();
        }
        return hashCode3 + i2;
    }

    public String toString() {
        return "ThemeBorderTextField(fontSize=" + this.fontSize + ", textColor=" + this.textColor + ", placeholder=" + this.placeholder + ", borderColor=" + this.borderColor + ", focusBorderColor=" + this.focusBorderColor + ")";
    }
}
