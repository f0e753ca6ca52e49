package app.dialog;

import android.content.Context;

import org.cocos2dx.lua.R;

import app.async.Task;

import kotlin.jvm.internal.Intrinsics;

// Shows KTPlay when a game role exists
public final class KtPlayLoginAction implements Task {
    @Override
    public void run() {
        if (AlbeDorBridge.instance.getGameRole() != null) {
            AlbeDorBridge.instance.getTrackingKit().track("show_ktplay", null);
            ReflectionHelper.Companion.invokeMethod("games.damo.albedor.support.KTPlayUtil$Companion", "show", new Object[]{}, new Class[]{});
        } else {
            // Not login
            Context context = ContextLocaleUpdater.instance.wrapContext(ActivityHelper.instance.getCurrentActivity().getBaseContext());
            ToastUtil toastUtil = ToastUtil.shared;
            String bbsNotLoginGame = context.getString(R.string.albedor_bbs_not_login_game);
            Intrinsics.checkNotNullExpressionValue(bbsNotLoginGame, "context.getString(R.string.albedor_bbs_not_login_game)");
            ToastUtil.displayToast$default(toastUtil, bbsNotLoginGame, 0, 2, null);
        }
    }
}
