/*
 * Shows a sentence in which the localized terms-of-service and privacy-policy phrases become
 * clickable links that open a web page. setContent finds each phrase, attaches a UrlClickableSpan
 * to it and, when the bridge has a game config, colors it with the config's light link color. It
 * then enables link movement so taps reach the spans. Any exception is printed, and the view keeps
 * its previous text.
 */
package games.damo.albedor.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import org.cocos2dx.lua.R;

import app.zenvario.SdkUrls;
import app.dialog.ActivityHelper;
import app.dialog.AlbeDorBridge;
import games.damo.albedor.entities.AppConfig;
import games.damo.albedor.logging.LogKt;

import games.damo.albedor.android.activity.AlbeDorWebActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PolicyTextView extends AppCompatTextView {

  public PolicyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  public PolicyTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The terms phrase links to SdkUrls.shared.getIconUrl() and the policy phrase links to
   * SdkUrls.shared.getBannerUrl().
   */
  public final void setContent(String allString) {
    Intrinsics.checkNotNullParameter(allString, "allString");
    try {
      String serviceString = getResources().getString(R.string.albedor_terms_service);
      Intrinsics.checkNotNullExpressionValue(serviceString, "resources.getString(R.string.albedor_terms_service)");
      String policyString = getResources().getString(R.string.albedor_privacy_policy);
      Intrinsics.checkNotNullExpressionValue(policyString, "resources.getString(R.string.albedor_privacy_policy)");
      LogKt.debug(allString + ' ' + serviceString + ' ' + policyString);
      SpannableString spannableString = new SpannableString(allString);
      String text = spannableString.toString();
      Intrinsics.checkNotNullExpressionValue(text, "spannableString.toString()");
      // Only the first case-sensitive match is linked. For example, in "Accept Terms of Service"
      // with the phrase "Terms of Service", the index is 7 and the span covers 7 to 23.
      int termsServiceIndex = StringsKt.indexOf(text, serviceString, 0, false);
      LogKt.debug("service " + allString.length() + ' ' + termsServiceIndex + ' ' + serviceString.length());
      if (termsServiceIndex > -1) {
        spannableString.setSpan(new UrlClickableSpan(SdkUrls.shared.getIconUrl()), termsServiceIndex, termsServiceIndex + serviceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final AppConfig gameConfig = AlbeDorBridge.instance.getGameConfig();
        if (gameConfig != null) {
          // Color.parseColor throws on a malformed color string; the catch below absorbs it before
          // setText runs, so the view shows nothing new.
          final ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(gameConfig.getPageSettingItems().getLinkColor().getLight()));
          spannableString.setSpan(span, termsServiceIndex, termsServiceIndex + serviceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
      // Spans leave the characters unchanged, so reading the text again yields the same string for
      // the second search.
      text = spannableString.toString();
      Intrinsics.checkNotNullExpressionValue(text, "spannableString.toString()");
      int termsPrivacyIndex = StringsKt.indexOf(text, policyString, 0, false);
      LogKt.debug("policy " + allString.length() + ' ' + termsPrivacyIndex + ' ' + policyString.length());
      if (termsPrivacyIndex > -1) {
        spannableString.setSpan(new UrlClickableSpan(SdkUrls.shared.getBannerUrl()), termsPrivacyIndex, termsPrivacyIndex + policyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final AppConfig gameConfig = AlbeDorBridge.instance.getGameConfig();
        if (gameConfig != null) {
          spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(gameConfig.getPageSettingItems().getLinkColor().getLight())),
              termsPrivacyIndex, termsPrivacyIndex + policyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
      setText(spannableString);
      // Without LinkMovementMethod the ClickableSpans would never receive clicks.
      setMovementMethod(LinkMovementMethod.getInstance());
    } catch (
        Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens its url in AlbeDorWebActivity when clicked.
   */
  public final class UrlClickableSpan extends ClickableSpan {
    private String url;

    public UrlClickableSpan(String url) {
      super();
      Intrinsics.checkNotNullParameter(PolicyTextView.this, "this$0");
      Intrinsics.checkNotNullParameter(url, "url");
      this.url = url;
    }

    @Override
    public void onClick(View widget) {
      Intrinsics.checkNotNullParameter(widget, "widget");
      // The page opens from whichever activity ActivityHelper reports as current, not from the
      // widget's own context.
      AlbeDorWebActivity.Companion.start(ActivityHelper.Companion.getCurrentActivity(), url);
    }
  }
}
