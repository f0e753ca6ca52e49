/*
 * Holds six required color strings set once by the constructor, plus text getters that subclasses
 * override. The six color getters are final and return the constructor's values. The text getters
 * throw in this class, so a subclass must override every one that gets read. emptyToNull turns
 * null or empty strings into null.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;

public class ColorScheme {
    private String actionText = "";
    private String buttonText = "";
    private String errorText = "";
    private String footerText = "";
    private final String highlightLittleTitleColor;
    private String hintText = "";
    private final String littleTitleColor;
    private String subtitle = "";
    private String title = "";

    private final String descriptionTitleColor;

    private final String focusTextFieldBorderColor;

    private final String splitLineBackgroundColor;

    private final String textFieldBorderColor;

    /**
     * A null in any of the six throws. Empty strings are accepted, and the color format is not
     * checked.
     */
    public ColorScheme(String littleTitleColor, String highlightLittleTitleColor, String descriptionTitleColor, String textFieldBorderColor, String focusTextFieldBorderColor, String splitLineBackgroundColor) {
        Intrinsics.checkNotNullParameter(littleTitleColor, "littleTitleColor");
        Intrinsics.checkNotNullParameter(highlightLittleTitleColor, "highlightLittleTitleColor");
        Intrinsics.checkNotNullParameter(descriptionTitleColor, "descriptionTitleColor");
        Intrinsics.checkNotNullParameter(textFieldBorderColor, "textFieldBorderColor");
        Intrinsics.checkNotNullParameter(focusTextFieldBorderColor, "focusTextFieldBorderColor");
        Intrinsics.checkNotNullParameter(splitLineBackgroundColor, "splitLineBackgroundColor");
        this.littleTitleColor = littleTitleColor;
        this.highlightLittleTitleColor = highlightLittleTitleColor;
        this.descriptionTitleColor = descriptionTitleColor;
        this.textFieldBorderColor = textFieldBorderColor;
        this.focusTextFieldBorderColor = focusTextFieldBorderColor;
        this.splitLineBackgroundColor = splitLineBackgroundColor;
    }

    // The non-final text getters throw in this base class.
    public String getActionText() {
        throw null;
    }

    public String getButtonText() {
        throw null;
    }

    public final String getDescriptionTitleColor() {
        return this.descriptionTitleColor;
    }

    public String getErrorText() {
        throw null;
    }

    public final String getFocusTextFieldBorderColor() {
        return this.focusTextFieldBorderColor;
    }

    public String getFooterText() {
        throw null;
    }

    public final String getHighlightLittleTitleColor() {
        return this.highlightLittleTitleColor;
    }

    public String getHintText() {
        throw null;
    }

    public final String getLittleTitleColor() {
        return this.littleTitleColor;
    }

    public final String getSplitLineBackgroundColor() {
        return this.splitLineBackgroundColor;
    }

    public String getSubtitle() {
        throw null;
    }

    public final String getTextFieldBorderColor() {
        return this.textFieldBorderColor;
    }

    public String getTitle() {
        throw null;
    }

    /**
     * getPlaceholder and getCaption throw the same way and have no backing field in this class.
     */
    public String getPlaceholder() {
        throw null;
    }

    public String getCaption() {
        throw null;
    }

    /**
     * null and "" both give null. Only length is checked, so " " (one space) is returned
     * unchanged.
     */
    public final String emptyToNull(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        return str;
    }
}
