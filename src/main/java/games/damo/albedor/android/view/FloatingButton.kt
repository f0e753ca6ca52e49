package games.damo.albedor.android.view

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.dialog.AlbeDorBridge
import org.cocos2dx.lua.R

/**
 * The floating entry on the game screen: a FloatingEntryView over the activity's content that opens
 * the player centre, and the screen recorder panel (VideoFloatingView). Each activity gets one.
 */
object FloatingButton {

    fun show(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        for (i in 0 until content.childCount) {
            if (content.getChildAt(i) is FloatingEntryView) return
        }
        // The screen recorder panel comes with it where the configuration allows screen sharing.
        if (AlbeDorBridge.hasOverlay) activity.layoutInflater.inflate(R.layout.albedor_video_floating, content)
        val entry = FloatingEntryView(activity, null)
        entry.setImageResource(R.drawable.albedor_float_icon)
        entry.setOpenCallback { AlbeDorBridge.openPersonalCenter(activity) }
        val size = activity.resources.getDimensionPixelSize(R.dimen.edgeMargin)
        content.addView(entry, FrameLayout.LayoutParams(size, size))
    }
}
