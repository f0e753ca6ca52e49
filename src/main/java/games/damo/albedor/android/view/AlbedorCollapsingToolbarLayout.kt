package games.damo.albedor.android.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * Collapsing toolbar that accounts for display cutout height during layout.
 */
class AlbedorCollapsingToolbarLayout(context: Context?, attrs: AttributeSet?) :
    CollapsingToolbarLayout(context!!, attrs) {

    /**
     * Adjust minimum height to include display cutout and action bar height.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        var cutoutHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The Activity may sit under wrappers of the context, such as a theme overlay.
            val hostActivity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.first { it is Activity } as Activity
            val decorView = hostActivity.window.decorView
            val cutout = decorView.rootWindowInsets.displayCutout
            val notches = cutout?.boundingRects
            // The cutout adds height only in portrait, and only its first rect counts.
            if (notches != null && notches.isNotEmpty() &&
                resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            ) {
                cutoutHeight = notches[0].height()
            }
        }

        var actionBarHeight = 0
        val value = TypedValue()
        // If actionBarSize does not resolve, the action-bar part stays 0.
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            actionBarHeight =
                TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
        }
        // E.g. a 168px action bar plus an 80px cutout gives a minimum height of 248px.
        minimumHeight = actionBarHeight + cutoutHeight

    }
}
