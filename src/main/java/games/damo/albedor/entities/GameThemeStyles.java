/*
 * Turns the palette of one GameTheme into ready-made text, button, text-field, line, color and
 * input styles. All of them are built once in the constructor, which calls getPalette for each
 * color, so they follow the mode the theme had at that moment. The getters only hand back the
 * stored objects. Every ThemeColor here is given the same palette color for both of its arguments.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;

public final class GameThemeStyles {
  private ThemeTitle titleStyle;
  private ThemeTitle headingStyle;
  private ThemeTitle bodyStyle;
  private ThemeTitle captionStyle;
  private ThemeTitle hintStyle;
  private ThemeTitle labelStyle;
  private ThemeButton buttonStyle;
  private ThemeBorderTextField toolbarStyle;
  private ThemeLine progressStyle;
  private ThemeColor primaryColor;
  private ThemeColor secondaryColor;
  private ThemeCell inputStyle;
  private ThemeColor linkColor;

  /**
   * Several styles share a palette color: titleStyle, labelStyle and the input style's third color
   * all use getPlaceholder. captionStyle and hintStyle both use getDescriptionTitleColor and
   * differ only in size, 14 against 12.
   */
  public GameThemeStyles(GameTheme gameThemeBase) {
    // fetch palette base on dark or light mode
    Intrinsics.checkNotNullParameter(gameThemeBase, "gameThemeBase");
    // build title style
    this.titleStyle = new ThemeTitle(18.0F,
        new ThemeColor(gameThemeBase.getPalette().getPlaceholder(), gameThemeBase.getPalette().getPlaceholder()),
        true);
    this.headingStyle = new ThemeTitle(18.0F,
        new ThemeColor(gameThemeBase.getPalette().getCaption(), gameThemeBase.getPalette().getCaption()), true);
    // Unlike titleStyle and headingStyle, this call passes two extra arguments, 4 and null, so a
    // different ThemeTitle constructor is chosen; the same holds for captionStyle and hintStyle.
    this.bodyStyle = new ThemeTitle(16.0F,
        new ThemeColor(gameThemeBase.getPalette().getLittleTitleColor(), gameThemeBase.getPalette().getLittleTitleColor()), false, 4, null);
    this.captionStyle = new ThemeTitle(14.0F,
        new ThemeColor(gameThemeBase.getPalette().getDescriptionTitleColor(), gameThemeBase.getPalette().getDescriptionTitleColor()), false, 4, null);
    this.hintStyle = new ThemeTitle(12.0F,
        new ThemeColor(gameThemeBase.getPalette().getDescriptionTitleColor(), gameThemeBase.getPalette().getDescriptionTitleColor()), false, 4, null);
    this.labelStyle = new ThemeTitle(14.0F,
        new ThemeColor(gameThemeBase.getPalette().getPlaceholder(), gameThemeBase.getPalette().getPlaceholder()), true);
    //build button style
    this.buttonStyle = new ThemeButton(16.0F,true,
        new ThemeColor(gameThemeBase.getPalette().getHighlightLittleTitleColor(), gameThemeBase.getPalette().getHighlightLittleTitleColor()),
        new ThemeColor(gameThemeBase.getPalette().getSubtitle(), gameThemeBase.getPalette().getSubtitle()),
        new ThemeColor(gameThemeBase.getPalette().getButtonText(), gameThemeBase.getPalette().getButtonText()));
    //TextField skins
    this.toolbarStyle = new ThemeBorderTextField(
        16.0F,
        new ThemeColor(gameThemeBase.getPalette().getLittleTitleColor(), gameThemeBase.getPalette().getLittleTitleColor()),
        new ThemeColor(gameThemeBase.getPalette().getDescriptionTitleColor(), gameThemeBase.getPalette().getDescriptionTitleColor()),
        new ThemeColor(gameThemeBase.getPalette().getTextFieldBorderColor(), gameThemeBase.getPalette().getTextFieldBorderColor()),
        new ThemeColor(gameThemeBase.getPalette().getFocusTextFieldBorderColor(), gameThemeBase.getPalette().getFocusTextFieldBorderColor())
    );
    // progressStyle takes its color from getSplitLineBackgroundColor rather than from an entry of
    // its own, with 1.0F as the ThemeLine's second argument.
    this.progressStyle = new ThemeLine(new ThemeColor(gameThemeBase.getPalette().getSplitLineBackgroundColor(), gameThemeBase.getPalette().getSplitLineBackgroundColor()), 1.0F);
    //Colors
    this.primaryColor = new ThemeColor(gameThemeBase.getPalette().getTitle(), gameThemeBase.getPalette().getTitle());
    // secondaryColor and the input style's first color both come from getHintText, so changing
    // that palette entry moves both.
    this.secondaryColor = new ThemeColor(gameThemeBase.getPalette().getHintText(), gameThemeBase.getPalette().getHintText());
    // Links in text (terms, privacy) take the action text color.
    this.linkColor = new ThemeColor(gameThemeBase.getPalette().getActionText(), gameThemeBase.getPalette().getActionText());

    //input style
    this.inputStyle = new ThemeCell(
        new ThemeColor(gameThemeBase.getPalette().getHintText(), gameThemeBase.getPalette().getHintText()),
        new ThemeColor(gameThemeBase.getPalette().getErrorText(), gameThemeBase.getPalette().getErrorText()),
        new ThemeColor(gameThemeBase.getPalette().getPlaceholder(), gameThemeBase.getPalette().getPlaceholder()),
        16f,
        new ThemeColor(gameThemeBase.getPalette().getLittleTitleColor(), gameThemeBase.getPalette().getLittleTitleColor()),
        new ThemeColor(gameThemeBase.getPalette().getHighlightLittleTitleColor(), gameThemeBase.getPalette().getHighlightLittleTitleColor()),
        false,
        true
    );

  }

  /**
   * Each getter returns the single instance built in the constructor, so callers share one object
   * per style rather than getting a fresh copy.
   */
  public final ThemeBorderTextField getToolbarStyle() {
    return this.toolbarStyle;
  }

  public final ThemeButton getButtonStyle() {
    return this.buttonStyle;
  }

  public final ThemeCell getInputStyle() {
    return this.inputStyle;
  }

  public final ThemeColor getSecondaryColor() {
    return this.secondaryColor;
  }

  public final ThemeTitle getCaptionStyle() {
    return this.captionStyle;
  }

  public final ThemeTitle getTitleStyle() {
    return this.titleStyle;
  }

  public final ThemeTitle getHintStyle() {
    return this.hintStyle;
  }

  public final ThemeTitle getBodyStyle() {
    return this.bodyStyle;
  }

  public final ThemeColor getPrimaryColor() {
    return this.primaryColor;
  }

  public final ThemeLine getProgressStyle() {
    return this.progressStyle;
  }

  public final ThemeTitle getLabelStyle() {
    return this.labelStyle;
  }

  public final ThemeTitle getHeadingStyle() {
    return this.headingStyle;
  }

  /**
   * linkColor is whatever getActionText returned for the mode that was active when this object was
   * built.
   */
  public final ThemeColor getLinkColor() {
    return this.linkColor;
  }
}
