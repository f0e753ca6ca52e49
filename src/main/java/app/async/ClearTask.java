package app.async;

import i.Unit;
import i.c0.c.Function0;
import i.c0.d.Lambda;

/**
 * Installed as onFinally after the chain has run once, which drops the actions already run.
 */
final class ClearTask extends Lambda<Unit> implements Function0<Unit> {
    public static final ClearTask INSTANCE = new ClearTask();

    ClearTask() {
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
