package app.async;

import i.Unit;
import i.c0.c.Function0;
import i.c0.d.Lambda;

/**
 * Initial onFinally value in Promise. Invoking it has no effect and returns Unit.
 */
final class NoOpTask extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpTask INSTANCE = new NoOpTask();

    NoOpTask() {
        super(0);
    }

    @Override
    public Unit invoke() {
        noOp();
        return Unit.INSTANCE;
    }

    public final void noOp() {
    }
}
