/*
 * A shared zero-argument function that does nothing and returns Unit; Promise installs it once its
 * finally actions have run.
 */
package app.async;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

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
