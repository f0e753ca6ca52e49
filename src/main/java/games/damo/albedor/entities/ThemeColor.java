/*
 * Pair of strings for a light and a dark variant, set once in the constructor and compared by
 * value: equals and hashCode both use the two strings, and toString prints them.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeColor {
	public ThemeColor(String light, String dark) {
		Intrinsics.checkNotNullParameter(light, "light");
		Intrinsics.checkNotNullParameter(dark, "dark");
		this.light = light;
		this.dark = dark;
		ThemeMode mode = ThemeMode.LIGHT;
	}

	public final String getLight() {
		return this.light;
	}

	
	public boolean equals(Object obj) {
		if (this != obj) {
			if (obj instanceof ThemeColor) {
				ThemeColor themeColor = (ThemeColor) obj;
				if (Intrinsics.areEqual(this.light, themeColor.light) && Intrinsics.areEqual(this.dark, themeColor.dark)) {
					return true;
				}
				return false;
			}
			return false;
		}
		return true;
	}

	
	public int hashCode() {
		String str = this.light;
		int i = 0;
		// Combines the hashes as 31 * light.hashCode() + dark.hashCode(), so equal pairs hash
		// equally and swapping light and dark usually changes the hash.
		int hashCode = (str != null ? str.hashCode() : 0) * 31;
		String str2 = this.dark;
		if (str2 != null) {
			i = str2.hashCode();
		}
		return hashCode + i;
	}

	
	public String toString() {
		return "ThemeColor(light=" + this.light + ", dark=" + this.dark + ")";
	}

	private String dark;
	private String light;

}
