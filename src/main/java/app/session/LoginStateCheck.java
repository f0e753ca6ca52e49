package app.session;

import app.async.Task2;
import games.damo.albedor.entities.Deregister;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred task that hands the deregister record to the engine's showDeletionNotice when it runs.
 */
final class LoginStateCheck extends Lambda<Task2<Unit>> implements Function0<Task2<Unit>> {
    final Deregister deregister;

    LoginStateCheck(Deregister deregister) {
        super(0);
        this.deregister = deregister;
    }

    @Override
    public final Task2<Unit> invoke() {
        return SessionManager.INSTANCE.getGameEngine().showDeletionNotice(deregister);
    }
}
