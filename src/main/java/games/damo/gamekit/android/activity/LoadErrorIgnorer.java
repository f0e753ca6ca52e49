/*
 * Acts as the error handler for the pay-order task and returns Unit without acting on the error. A
 * failed load therefore leaves the shared list as it was, empty or partly filled. One shared
 * instance is used.
 */
package games.damo.gamekit.android.activity;

import app.async.Task2;
import games.damo.albedor.payment.entities.PayOrder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Ignores errors while loading the pay history.
 */
final class LoadErrorIgnorer implements Function2<Task2<PayOrder[]>, Throwable, Unit> {
    public static final LoadErrorIgnorer INSTANCE = new LoadErrorIgnorer();

    LoadErrorIgnorer() {
    }

    @Override
    public Unit invoke(Task2<PayOrder[]> task, Throwable error) {
        return Unit.INSTANCE;
    }
}
