package app.session;

import app.async.Task2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shows the reason as a notice through the engine, then subscribes NoticeConsumer to that result.
 */
final class NotifyErrorAction extends Lambda<Task2<Unit>> implements Function0<Task2<Unit>> {
    final Throwable reason;

    NotifyErrorAction(Throwable reason) {
        super(0);
        this.reason = reason;
    }

    @Override
    public final Task2<Unit> invoke() {
        return SessionManager.INSTANCE.getGameEngine().showErrorNotice(reason).then(NoticeConsumer.INSTANCE);
    }
}
