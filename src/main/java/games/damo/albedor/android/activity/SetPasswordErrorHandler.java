/*
 * Handles a failed reset-password task by logging the error and showing a long toast with the set
 * password error string. It is a single shared instance. invoke adapts onError to Kotlin's
 * two-argument function type and returns Unit, so it can be passed to catchError.
 */
package games.damo.albedor.android.activity;

import android.widget.Toast;

import org.cocos2dx.lua.R;

import app.async.Task2;
import games.damo.albedor.entities.Player;
import app.dialog.ToastUtil;
import games.damo.albedor.logging.LogKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SetPasswordErrorHandler extends Lambda<Unit> implements Function2<Task2<Player>, Throwable, Unit> {
    public static final SetPasswordErrorHandler INSTANCE = new SetPasswordErrorHandler();

    SetPasswordErrorHandler() {
        // The 2 passed to super is the lambda's arity, matching Function2.
        super(2);
    }

    public final void onError(Task2<Player> task, Throwable error) {
        LogKt.debug("setPasswordHandler otherwise " + error);
        ToastUtil.INSTANCE.showResource(R.string.albedor_set_password_error, Toast.LENGTH_LONG);
    }

    @Override
    public Unit invoke(Task2<Player> task, Throwable error) {
        onError(task, error);
        return Unit.INSTANCE;
    }
}
