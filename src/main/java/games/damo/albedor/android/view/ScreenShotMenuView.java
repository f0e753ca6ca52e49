/*
 * A menu shown over a screenshot that offers share and feedback entries, depending on flags in the
 * game config. The constructor builds the entries, wires item clicks and adds a ListView that
 * holds them. Callers should set the image path and the feedback callback before clicks arrive,
 * because the click handling reads those fields. Share sends the saved image to VK, Facebook,
 * Twitter and Instagram in one call and shows a toast with the outcome.
 */
package games.damo.albedor.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.cocos2dx.lua.R;

import app.async.Task2;
import app.dialog.ActivityHelper;
import app.dialog.ContextLocaleUpdater;
import app.dialog.AlbeDorBridge;
import app.dialog.ScreenUtil;
import app.albedor.list.ItemClickListener;
import app.albedor.list.ScreenshotMenuAdapter;
import albedor.facade.AlbeDorSdk;
import games.damo.albedor.entities.BrandInfo;
import games.damo.albedor.entities.ShareContent;
import games.damo.albedor.entities.SharePlatform;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ScreenShotMenuView extends LinearLayout {

  private ScreenshotMenuAdapter adapter;
  /**
   * The logo strings "share" and "feedback" act as keys that the click handler matches.
   */
  private List<BrandInfo> items = new ArrayList<BrandInfo>();
  /**
   * Stays empty until setImageFilePath is called; shareScreenshot passes on whatever is stored
   * here.
   */
  private String imagePath = "";
  /**
   * Null until setFeedBackClick is called; until then a feedback click does nothing.
   */
  private Function0<Unit> feedBackCallback;

  public ScreenShotMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    Intrinsics.checkNotNullParameter(context, "context");
    // Labels are resolved in the locale that ContextLocaleUpdater applies to the current
    // activity's base context, not in the passed context.
    final Context languageContext = ContextLocaleUpdater.instance.wrapContext(ActivityHelper.Companion.getCurrentActivity().getBaseContext());
    // With no game config the view stays empty, and no adapter or list is created.
    if (AlbeDorBridge.INSTANCE.getGameConfig() == null) {
      return;
    }
    // The share entry is gated on the Facebook flag, even though sharing targets four platforms.
    if (AlbeDorBridge.INSTANCE.getGameConfig().isFacebookShareButtonAllowed()) {
      String facebookShareTitle = languageContext.getString(R.string.albedor_screenhots_share);
      Intrinsics.checkNotNullExpressionValue(facebookShareTitle, "languageContext.getString(R.string.albedor_screenhots_share)");
      items.add(new BrandInfo("share", facebookShareTitle));
    }

    if (AlbeDorBridge.INSTANCE.getGameConfig().isSupportAllowed()) {
      String FeedbackTitle = languageContext.getString(R.string.albedor_screenhots_feedback);
      Intrinsics.checkNotNullExpressionValue(FeedbackTitle, "languageContext.getString(R.string.albedor_screenhots_feedback)");
      items.add(new BrandInfo("feedback", FeedbackTitle));
    }

    adapter = new ScreenshotMenuAdapter(context, items);
    adapter.setItemListener(new ItemClickListener<BrandInfo>() {
      @Override
      public void onItemClick(final View view, final BrandInfo t) {
        Intrinsics.checkNotNullParameter(t, "t");
        if (Intrinsics.areEqual(t.getLogo(), "share")) {
          shareScreenshot();
        } else if (Intrinsics.areEqual(t.getLogo(), "feedback")) {
          final Function0<Unit> f = feedBackCallback;
          if (f != null) {
            f.invoke();
          }
        }
      }
    });
    View view = new ListView(getContext());
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    ((ListView) view).setLayoutParams(layoutParams);
    ColorDrawable divider = new ColorDrawable();
    divider.setColor(0xffffffff);
    ((ListView) view).setDivider(divider);
    ((ListView) view).setDividerHeight(ScreenUtil.Companion.dpToPx(1f, context.getResources().getDisplayMetrics().density));
    ((ListView) view).setAdapter(adapter);
    addView(view);
    adapter.notifyDataSetChanged();
  }

  public ScreenShotMenuView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public final void shareScreenshot() {
    // Each platform gets its own ShareContent with the same image path. ArraysKt.plus returns a
    // new array each time, ending with VK, Facebook, Twitter and Instagram in that order.
    ShareContent[] items = new ShareContent[0];
    ShareContent vk = new ShareContent(SharePlatform.VK);
    vk.setImagePath(imagePath);
    items = ArraysKt.plus(items, vk);
    ShareContent facebook = new ShareContent(SharePlatform.FACEBOOK);
    facebook.setImagePath(imagePath);
    items = ArraysKt.plus(items, facebook);
    ShareContent twitter = new ShareContent(SharePlatform.TWITTER);
    twitter.setImagePath(imagePath);
    items = ArraysKt.plus(items, twitter);
    ShareContent instagram = new ShareContent(SharePlatform.INSTAGRAM);
    instagram.setImagePath(imagePath);
    items = ArraysKt.plus(items, instagram);
    // The shared singleton handlers report the outcome as either a success toast or a failure
    // toast.
    Task2<Unit> task = AlbeDorSdk.instance.share(ActivityHelper.Companion.getCurrentActivity(), items);
    task.then(ShareSuccessAction.INSTANCE);
    task.catchError(ShareFailureAction.INSTANCE);
  }

  public final void setFeedBackClick(final Function0<Unit> f) {
    Intrinsics.checkNotNullParameter(f, "f");
    feedBackCallback = f;
  }

  public final void setImageFilePath(final String imagePath) {
    Intrinsics.checkNotNullParameter(imagePath, "imagePath");
    this.imagePath = imagePath;
  }
}
