/*
 * Converts dp to pixels and reads the full physical display size. On Android R and later it uses
 * the display attached to the context; on older versions it uses the deprecated WindowManager
 * default display.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager

class ScreenUtil {
    companion object {
        fun dpToPx(dp: Float, scale: Float): Int {
            // Adding 0.5 before truncation rounds to the nearest pixel for non-negative results:
            // 10 dp at scale 2.75 is 27.5, plus 0.5 is 28.
            return (dp * scale + 0.5f).toInt()
        }

        private fun getRealScreenSize(context: Context): Point {
            val pt = Point()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On R and later the context must be tied to a display, such as an Activity, or
                // this call throws.
                context.display!!.getRealSize(pt)
            } else {
                @Suppress("DEPRECATION")
                val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                display.getRealSize(pt)
            }
            return pt
        }

        fun getRealMetrics(activity: Activity): DisplayMetrics {
            val metrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.display!!.getRealMetrics(metrics)
            } else {
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay.getRealMetrics(metrics)
            }
            return metrics
        }

        fun getScreenHeight(context: Context): Int {
            // Each call takes a fresh reading, so the rotation at call time decides whether height
            // or width is larger.
            return getRealScreenSize(context).y
        }

        fun getScreenWidth(context: Context): Int {
            return getRealScreenSize(context).x
        }
    }
}
