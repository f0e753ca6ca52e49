/*
 * Resizes an activity's content view to the part of the window left visible, so content is not
 * hidden behind the soft keyboard. attach must run first: it stores the content view and its
 * layout params and registers a global-layout listener. On each later layout pass,
 * adjustContentHeight compares the visible height with the last one seen and requests a layout
 * only when it changed.
 */
package app.dialog

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

class KeyboardLayoutFixer {

    private var contentView: View? = null
    private var lastVisibleHeight = 0
    private var contentParams: FrameLayout.LayoutParams? = null

    private fun getVisibleFrameHeight(): Int {
        val rect = Rect()
        contentView!!.getWindowVisibleDisplayFrame(rect)
        return rect.bottom - rect.top
    }

    private fun adjustContentHeight() {
        val visibleHeight = getVisibleFrameHeight()
        if (visibleHeight != lastVisibleHeight) {
            val fullHeight = contentView!!.rootView.height
            val heightDifference = fullHeight - visibleHeight
            // A quarter of the root height is the threshold. With a root of 2000 and a visible
            // height of 1200, the difference 800 > 500, so the height becomes 1200; a visible
            // height of 1900 restores 2000.
            if (heightDifference > fullHeight / 4) {
                // The soft keyboard is probably showing: fit the content to the visible area
                contentParams!!.height = fullHeight - heightDifference
            } else contentParams!!.height = fullHeight
            contentView!!.requestLayout()
            lastVisibleHeight = visibleHeight
        }
    }

    fun attach(activity: Activity) {
        val content = activity.findViewById<View>(android.R.id.content) as FrameLayout
        contentView = content.getChildAt(0)
        contentView!!.viewTreeObserver.addOnGlobalLayoutListener { adjustContentHeight() }
        // The cast holds because the view's parent is the content FrameLayout.
        contentParams = contentView!!.layoutParams as FrameLayout.LayoutParams
    }

}
