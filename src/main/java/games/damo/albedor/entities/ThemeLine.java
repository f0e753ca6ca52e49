/*
 * Value pair of a ThemeColor and a width, compared and hashed by both fields, so it relies on
 * ThemeColor's own equals and hashCode.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeLine {
	public ThemeLine(ThemeColor backgroundColor, float width) {
		Intrinsics.checkNotNullParameter(backgroundColor, "backgroundColor");
		this.backgroundColor = backgroundColor;
		this.width = width;
	}

	public final ThemeColor getBackgroundColor() {
		return this.backgroundColor;
	}

	
	public boolean equals(Object obj) {
		if (this != obj) {
			if (obj instanceof ThemeLine) {
				ThemeLine themeLine = (ThemeLine) obj;
				// Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f, and
				// floatToIntBits in hashCode follows the same rules, so the two stay consistent.
				if (Intrinsics.areEqual(this.backgroundColor, themeLine.backgroundColor) && Float.compare(this.width, themeLine.width) == 0) {
					return true;
				}
				return false;
			}
			return false;
		}
		return true;
	}
	private ThemeColor backgroundColor;
	private float width;

	
	public int hashCode() {
		ThemeColor themeColor = this.backgroundColor;
		return ((themeColor != null ? themeColor.hashCode() : 0) * 31) + Float.floatToIntBits(this.width);
	}

	
	public String toString() {
		return "ThemeLine(backgroundColor=" + this.backgroundColor + ", width=" + this.width + ")";
	}

}
