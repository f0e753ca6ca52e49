/*
 * Sets each item's horizontal spacing as layout margins on the item view, not through outRect,
 * which super leaves empty. The first item gets a larger left margin computed from the parent
 * width, and every other item gets the dimen itemSpacing.
 */
package games.damo.albedor.android.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.cocos2dx.lua.R.dimen as DimenIds

class SpacingDecoration : RecyclerView.ItemDecoration() {
    private var itemSpacing: Int = 20
    private var firstMargin: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        val count = adapter?.itemCount

        this.itemSpacing = view.context.resources.getDimension(DimenIds.itemSpacing).toInt()
        // left margin of the first item, computed once from the parent width and never below itemSpacing
        if (firstMargin == 0 && count != null) {
            // Half the parent width minus half the items' total width minus the gaps. For example,
            // parent 1000, 3 items of width 200 and spacing 20 give 500 - (300 + 40) = 160.
            firstMargin =
                (((view.parent as View).width / 2).toFloat() - (count * view.context.resources.getDimension(DimenIds.itemWidth) / 2 + (count - 1) * itemSpacing)).toInt()
            if (firstMargin < itemSpacing) {
                firstMargin = itemSpacing
            }
        }
        val leftMargin = if (parent.getChildAdapterPosition(view) == 0) firstMargin else itemSpacing

        val params = view.layoutParams as RecyclerView.LayoutParams
        // The top and bottom margins are a fixed 10 px, and the right margin is zero.
        params.setMargins(leftMargin, 10, 0, 10)
        view.layoutParams = params

        super.getItemOffsets(outRect, view, parent, state)
    }
}
