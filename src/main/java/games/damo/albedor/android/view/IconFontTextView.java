/*
 * A text view whose typeface is replaced at construction by the iconfont.ttf font from the app's
 * assets.
 */
package games.damo.albedor.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;

public final class IconFontTextView extends AppCompatTextView {

  public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    Intrinsics.checkNotNullParameter(context, "context");
    // The font file is loaded again for every view that is built; createFromAsset throws if the
    // asset cannot be found.
    setTypeface(Typeface.createFromAsset(context.getAssets(), "iconfont.ttf"));
  }

  public IconFontTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
}
