/*
 * Task that opens a support screen only for a player with a game role. It logs a "show_ktplay"
 * event and calls the static show method by class name through ReflectionHelper; without a role it
 * shows a long toast.
 */
package app.dialog;

import android.content.Context;
import android.widget.Toast;

import org.cocos2dx.lua.R;

import app.async.Task;

import kotlin.jvm.internal.Intrinsics;

// Shows KTPlay when a game role exists
public final class KtPlayLoginAction implements Task {
    @Override
    public void run() {
        if (AlbeDorBridge.instance.getGameRole() != null) {
            AlbeDorBridge.instance.getTrackingKit().logEvent("show_ktplay", null);
            ReflectionHelper.Companion.invokeMethod("games.damo.albedor.support.KTPlayUtil$Companion", "show", new Object[]{}, new Class[]{});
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
