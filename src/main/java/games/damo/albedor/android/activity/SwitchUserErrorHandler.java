/*
 * Handles a failed account-switch task by logging only the current thread's name; the error is
 * ignored and nothing is shown to the user. The single shared instance adapts onError to Kotlin's
 * Function2 through invoke, and the caller hides the progress dialog in whenFinally.
 */
package games.damo.albedor.android.activity;

import app.async.Task2;
import games.damo.albedor.entities.Player;
import games.damo.albedor.logging.LogKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SwitchUserErrorHandler extends Lambda<Unit> implements Function2<Task2<Player>, Throwable, Unit> {
    public static final SwitchUserErrorHandler INSTANCE = new SwitchUserErrorHandler();

    SwitchUserErrorHandler() {
        super(2);
    }

    public final void onError(Task2<Player> task, Throwable error) {
        LogKt.debug("PersonCenterActivity -> SwitchUser -> otherwise -> " + Thread.currentThread().getName());
    }

    @Override
    public Unit invoke(Task2<Player> task, Throwable error) {
        onError(task, error);
        return Unit.INSTANCE;
    }
}
