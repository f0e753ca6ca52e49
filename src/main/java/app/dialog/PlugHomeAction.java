/*
 * Result listener that, when a game role exists, logs a "show_plug" event carrying the received
 * flag and opens a home screen through ReflectionHelper. With no role, it shows a long localized
 * toast instead.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import org.cocos2dx.lua.R;

import app.async.ResultListener;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

// Plug home action
public final class PlugHomeAction implements ResultListener {
    @Override
    public void onResult(boolean isShowWidgetWhenUnloadSdk) {
        if (AlbeDorBridge.instance.getGameRole() != null) {
            AlbeDorBridge.instance.getTrackingKit().logEvent("show_plug", MapsKt.mapOf(TuplesKt.to("isShowWidgetWhenUnloadSdk", isShowWidgetWhenUnloadSdk)));
            // The Class array must match the target's parameters, Activity and primitive boolean,
            // for the by-name lookup of startHome to succeed. The boxed flag is passed for the
            // primitive parameter.
            ReflectionHelper.Companion.invokeMethod("games.damo.albedor.support.PlugUtil$Companion", "startHome", new Object[]{ActivityHelper.Companion.getCurrentActivity(), isShowWidgetWhenUnloadSdk}, new Class[]{Activity.class, Boolean.TYPE});
        } else {
            // Not login
            Context context = ContextLocaleUpdater.instance.wrapContext(ActivityHelper.Companion.getCurrentActivity().getBaseContext());
            ToastUtil toastUtil = ToastUtil.INSTANCE;
            String bbsNotLoginGame = context.getString(R.string.albedor_bbs_not_login_game);
            Intrinsics.checkNotNullExpressionValue(bbsNotLoginGame, "context.getString(R.string.albedor_bbs_not_login_game)");
            toastUtil.showMessage(bbsNotLoginGame, Toast.LENGTH_LONG);
        }
    }
}
