/*
 * Recolors an inflated view tree from the current game theme, using the view's tag as a list of
 * style markers. `applyToTree` visits the root and its descendants and hands each view to
 * `applyTagColors`. That method checks each marker on its own, in a fixed order, and sets a text
 * color, recolors the existing drawable in place, or installs a new background. Colors come from
 * `pageSettingItems` through the private extension properties at the end, which map marker names
 * to style fields and always read the `light` variant. Nothing happens while `gameConfig` is null.
 */
package app.dialog

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import games.damo.albedor.entities.GameThemeStyles
import games.damo.albedor.entities.ThemeBorderTextField
import games.damo.albedor.entities.ThemeButton
import games.damo.albedor.entities.ThemeCell
import games.damo.albedor.entities.ThemeColor
import games.damo.albedor.entities.ThemeLine
import games.damo.albedor.entities.ThemeTitle

/**
 * Applies theme colors to views based on their tag markers.
 *
 * A view's `tag` string contains markers like `headline`, `buttonTextColor`,
 * etc., and the matching color from [GameConfig.pageSettingItems] is applied
 * dynamically. The current `AlbeDorBridge.gameConfig` determines which colors.
 */
class ThemeTinter {
    companion object {
        /**
         * Walks [root] and every descendant, calling [applyTagColors] on each.
         */
        fun applyToTree(root: View) {
            // With no config, the whole tree keeps the colors from its layout.
            if (AlbeDorBridge.instance.gameConfig == null) return

            // A ViewGroup tints itself and then each direct child. Child groups are also passed in
            // again as roots, so their own descendants get visited.
            if (root is ViewGroup) {
                applyTagColors(root)
                root.children.forEach { child ->
                    applyTagColors(child)
                    if (child is ViewGroup) {
                        applyToTree(child)
                    }
                }
            } else {
                applyTagColors(root)
            }
        }

        /**
         * Markers are case-sensitive substring matches on `tag.toString()`, so one tag can carry
         * several. Each matching block runs in order, and a later block may overwrite what an
         * earlier one set.
         */
        private fun applyTagColors(root: View) {
            if (root.tag == null) return

            val config = AlbeDorBridge.instance.gameConfig ?: return
            val items = config.pageSettingItems

            // headline
            if (root.tag.toString().contains("headline") && root is TextView) {
                // `Color.parseColor` throws IllegalArgumentException for an unparseable string,
                // which ends the tint of this view and the rest of the walk.
                root.setTextColor(Color.parseColor(items.headline.normal.value))
            }

            // head_title (may be a TextView or the Toolbar's title field)
            if (root.tag.toString().contains("head_title")) {
                // A Toolbar is not a TextView, so it reaches the second branch and only its title
                // color changes.
                when (root) {
                    is TextView -> root.setTextColor(Color.parseColor(items.headTitle.normal.value))
                    is Toolbar -> root.setTitleTextColor(Color.parseColor(items.headTitle.normal.value))
                }
            }

            // littleTitle (text views get a text color, other views a background drawable color)
            if (root.tag.toString().contains("littleTitle")) {
                when (root) {
                    is AppCompatTextView -> root.setTextColor(Color.parseColor(items.littleTitle.normal.value))
                    is TextView -> root.setTextColor(Color.parseColor(items.littleTitle.normal.value))
                    else -> {
                        // Views that are not text get a new fill only when the background is a
                        // GradientDrawable; other backgrounds are left as they are.
                        if (root.background is GradientDrawable) {
                            (root.background as GradientDrawable)
                                .setColor(Color.parseColor(items.littleTitle.normal.value))
                        }
                    }
                }
            }

            if (root.tag.toString().contains("splitLine")) {
                // Recoloring a GradientDrawable keeps its shape and stroke. Any other background,
                // or none, is replaced by a plain color.
                if (root.background is GradientDrawable) {
                    (root.background as GradientDrawable)
                        .setColor(Color.parseColor(items.splitLine.normal.value))
                } else {
                    root.setBackgroundColor(Color.parseColor(items.splitLine.normal.value))
                }
            }

            if (root.tag.toString().contains("mainViewBackgroundColor")) {
                // A null background, or one that is neither a ColorDrawable nor a
                // GradientDrawable, is left unchanged.
                if (root.background is ColorDrawable) {
                    root.setBackgroundColor(Color.parseColor(items.mainViewBackground.value))
                } else if (root.background is GradientDrawable) {
                    (root.background as GradientDrawable)
                        .setColor(Color.parseColor(items.mainViewBackground.value))
                }
            }

            if (root.tag.toString().contains("contentViewBackgroundColor")) {
                if (root.background is ColorDrawable) {
                    root.setBackgroundColor(Color.parseColor(items.contentViewBackground.value))
                } else if (root.background is GradientDrawable) {
                    (root.background as GradientDrawable)
                        .setColor(Color.parseColor(items.contentViewBackground.value))
                }
            }

            // The tag `littleDescriptionTitle` does not match here, because the case-sensitive
            // check needs a lowercase `d`.
            if (root.tag.toString().contains("descriptionTitle") && root is TextView) {
                root.setTextColor(Color.parseColor(items.descriptionTitle.normal.value))
            }

            if (root.tag.toString().contains("littleDescriptionTitle")) {
                if (root.background is GradientDrawable) {
                    (root.background as GradientDrawable).setColor(
                        Color.parseColor(items.littleDescriptionTitle.normal.value)
                    )
                }
            }

            // button background with a state-list for pressed/checked/selected
            if (root.tag.toString().contains("buttonBackground")) {
                // With density 2.0 this is 4 × 2.5 = 10 px; with density 3.0 it is 14 px.
                val cornerRadius = 4 * (root.context.resources.displayMetrics.density + 0.5f)
                // Eight values give an x and y radius for each of the four corners.
                val outerR = floatArrayOf(
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius
                )
                // Null inset and inner radii give a solid rounded rectangle.
                val rr = RoundRectShape(outerR, null, null)

                val defaultButtonBack = ShapeDrawable()
                defaultButtonBack.shape = rr
                defaultButtonBack.paint.color = Color.parseColor(items.button.normal.value)
                defaultButtonBack.paint.style = Paint.Style.FILL

                val selectButtonBack = ShapeDrawable()
                selectButtonBack.shape = rr
                // Pressed, checked and selected all use the cell highlight color, not a color from
                // the button style.
                selectButtonBack.paint.color = Color.parseColor(items.cell.selected.value)
                selectButtonBack.paint.style = Paint.Style.FILL

                val background = StateListDrawable()
                background.addState(intArrayOf(android.R.attr.state_pressed), selectButtonBack)
                background.addState(intArrayOf(android.R.attr.state_checked), selectButtonBack)
                background.addState(intArrayOf(android.R.attr.state_selected), selectButtonBack)
                // A StateListDrawable takes the first entry that matches, and the empty set
                // matches everything. This fallback must therefore come last, or the pressed color
                // would never show.
                background.addState(intArrayOf(), defaultButtonBack)

                // This replaces the old background, so the later `borderTextField` and `cell_bg`
                // checks no longer find a GradientDrawable on this view.
                root.background = background
            }

            // buttonTextColor — Button + TextView
            if (root.tag.toString().contains("buttonTextColor")) {
                // Both branches set the button style's text color; Button is a TextView, so the
                // order does not change the result.
                when (root) {
                    is Button -> root.setTextColor(Color.parseColor(items.button.selected.value))
                    is TextView -> root.setTextColor(Color.parseColor(items.button.selected.value))
                }
            }

            if (root.tag.toString().contains("textButton")) {
                when (root) {
                    is AppCompatTextView -> root.setTextColor(Color.parseColor(items.textButton.normal.value))
                    is TextView -> root.setTextColor(Color.parseColor(items.textButton.normal.value))
                }
            }

            // borderTextField — stroke color of the drawable border
            if (root.tag.toString().contains("borderTextField")) {
                // Only the stroke changes, 3 px wide; the fill stays as it was.
                if (root.background is GradientDrawable) {
                    (root.background as GradientDrawable)
                        .setStroke(3, Color.parseColor(items.borderTextField.normal.value))
                }
            }

            if (root.tag.toString().contains("cell_bg")) {
                if (root.background is GradientDrawable) {
                    (root.background as GradientDrawable)
                        .setColor(Color.parseColor(items.cell.normal.value))
                } else {
                    // `setBackgroundColor` replaces any background that is not a ColorDrawable.
                    root.setBackgroundColor(Color.parseColor(items.cell.normal.value))
                }
            }

            if (root.tag.toString().contains("cell_titleTextColor") && root is TextView) {
                root.setTextColor(Color.parseColor(items.cell.title.value))
            }

            if (root.tag.toString().contains("editText")) {
                // AppCompatEditText extends EditText, so both branches give the same result. A
                // plain TextView that is not an AppCompatTextView gets nothing here.
                when (root) {
                    is AppCompatEditText -> {
                        root.setHintTextColor(Color.parseColor(items.descriptionTitle.normal.value))
                        root.setTextColor(Color.parseColor(items.headTitle.normal.value))
                    }

                    is EditText -> {
                        root.setHintTextColor(Color.parseColor(items.descriptionTitle.normal.value))
                        root.setTextColor(Color.parseColor(items.headTitle.normal.value))
                    }

                    is AppCompatTextView -> {
                        root.setTextColor(Color.parseColor(items.headTitle.normal.value))
                    }
                }
            }

            // listItemSelectedBackground — ripple with selected color
            if (root.tag.toString().contains("listItemSelectedBackground")) {
                // A ColorStateList uses the color of the first matching state set. The empty set
                // at the end makes the highlight color the fallback for every other state.
                val states = arrayOf(
                    intArrayOf(android.R.attr.selectableItemBackground),
                    intArrayOf()
                )
                val defaultColors = intArrayOf(
                    Color.TRANSPARENT,
                    Color.parseColor(items.cell.selected.value)
                )
                val colorList = ColorStateList(states, defaultColors)

                // These radii are raw pixels and are not scaled by density, unlike the button
                // corners above.
                val radii = floatArrayOf(40f, 40f, 40f, 40f, 40f, 40f, 40f, 40f)
                val r = RoundRectShape(radii, null, null)
                // This drawable is the ripple's mask: only its alpha limits the ripple to the
                // rounded rectangle, and no content layer is drawn when the view is at rest.
                val shapeDrawable = ShapeDrawable()
                shapeDrawable.shape = r
                shapeDrawable.paint.color = Color.parseColor(items.cell.selected.value)
                shapeDrawable.paint.style = Paint.Style.FILL

                // Below Lollipop the view keeps its current background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    root.background = RippleDrawable(colorList, null, shapeDrawable)
                }
            }
        }
    }
}

// The tag names above read the page styles by the palette entry each style is built from.
private val GameThemeStyles.headline get() = headingStyle
private val GameThemeStyles.headTitle get() = titleStyle
private val GameThemeStyles.littleTitle get() = bodyStyle
private val GameThemeStyles.descriptionTitle get() = captionStyle
private val GameThemeStyles.littleDescriptionTitle get() = hintStyle
private val GameThemeStyles.textButton get() = labelStyle
private val GameThemeStyles.splitLine get() = progressStyle
private val GameThemeStyles.button get() = buttonStyle
private val GameThemeStyles.cell get() = inputStyle
private val GameThemeStyles.borderTextField get() = toolbarStyle
private val GameThemeStyles.mainViewBackground get() = primaryColor
private val GameThemeStyles.contentViewBackground get() = secondaryColor
/**
 * `normal` reads a different field for each type: text color for titles, background color for
 * lines, buttons and cells, and border color for the bordered field.
 */
private val ThemeTitle.normal get() = textColor
private val ThemeLine.normal get() = backgroundColor
private val ThemeButton.normal get() = backgroundColor
/**
 * For buttons, `selected` is the text color, which is what the `buttonTextColor` marker uses.
 */
private val ThemeButton.selected get() = textColor
private val ThemeCell.normal get() = backgroundColor
private val ThemeCell.selected get() = highlightBackgroundColor
private val ThemeCell.title get() = titleTextColor
private val ThemeBorderTextField.normal get() = borderColor
/**
 * Every color lookup above goes through this, so all tinting uses the light variant.
 */
private val ThemeColor.value get() = light
