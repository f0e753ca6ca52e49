/*
 * Value type for a title style made of a font size, a ThemeColor and a bold flag, compared and
 * hashed over all three.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeTitle {
	private float fontSize;
    private ThemeColor textColor;
    private boolean bold;

    public ThemeTitle(float fontSize, ThemeColor textColor, boolean bold) {
		Intrinsics.checkNotNullParameter(textColor, "textColor");
		this.fontSize = fontSize;
		this.textColor = textColor;
		this.bold = bold;
	}

	// Bit 2 of the mask means bold was not given and defaults to false.
	public ThemeTitle(float f, ThemeColor themeColor, boolean z, int mask, DefaultConstructorMarker defaultConstructorMarker) {
		this(f, themeColor, (mask & 4) != 0 ? false : z);
	}

	public final ThemeColor getTextColor() {
		return this.textColor;
	}

	
	public boolean equals(Object obj) {
		if (this != obj) {
			if (obj instanceof ThemeTitle) {
				ThemeTitle themeTitle = (ThemeTitle) obj;
				if (Float.compare(this.fontSize, themeTitle.fontSize) == 0 && Intrinsics.areEqual(this.textColor, themeTitle.textColor) && this.bold == themeTitle.bold) {
					return true;
				}
				return false;
			}
			return false;
		}
		return true;
	}

	
	public int hashCode() {
		// The hash is (31 * floatToIntBits(fontSize) + textColor.hashCode()) * 31, plus 1 when
		// bold is true. Using floatToIntBits matches the Float.compare test in equals.
		int floatToIntBits = Float.floatToIntBits(this.fontSize) * 31;
		ThemeColor themeColor = this.textColor;
		int hashCode = (floatToIntBits + (themeColor != null ? themeColor.hashCode() : 0)) * 31;
		boolean z = this.bold;
		if (z) {
			z = true;
		}
		return hashCode + (z ? 1 : 0);
	}

	
	public String toString() {
		return "ThemeTitle(fontSize=" + this.fontSize + ", textColor=" + this.textColor + ", bold=" + this.bold + ")";
	}
}
