package app.session;

import app.async.Task2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred task that forwards the reason to the engine's showPlayLimit once scheduled.
 */
final class ThrowableReport extends Lambda<Task2<Unit>> implements Function0<Task2<Unit>> {
    final Throwable reason;

    ThrowableReport(Throwable reason) {
        super(0);
        this.reason = reason;
    }

    @Override
    public final Task2<Unit> invoke() {
        return SessionManager.INSTANCE.getGameEngine().showPlayLimit(reason);
    }
}
