/*
 * An image view that sizes itself from its drawable's aspect ratio. In portrait it fills the given
 * width, and in landscape it fills the given height. Without a drawable it measures normally.
 */
package games.damo.albedor.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ResizableImageView extends AppCompatImageView {

  public ResizableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNull(context);
  }

  // Fills the width in portrait and the height in landscape, keeping the drawable's aspect ratio.
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (getDrawable() != null) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 with a 300x200 drawable gives a height of 1080*200/300 = 720,
        // whatever the height spec allows.
        int height = (int) Math.ceil(width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        setMeasuredDimension(width, height);
        return;
      }
    } else {
      if (getDrawable() != null) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Landscape example: height 600 with a 300x200 drawable gives a width of 600*300/200 =
        // 900.
        int width = (int) Math.ceil(height * getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight());
        setMeasuredDimension(width, height);
        return;
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
