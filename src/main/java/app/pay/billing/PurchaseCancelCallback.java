/*
 * Two-argument Kotlin function object given to catchError after the delivery dialog: whatever task
 * and error arrive, it rejects its Promise with a new "User cancel" Throwable and drops the
 * original error.
 */
package app.pay.billing;

import app.async.Promise;
import app.async.Task2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class PurchaseCancelCallback extends Lambda implements Function2 {
    final Promise<Unit> promise;

    PurchaseCancelCallback(Promise<Unit> promise) {
        super(2);
        this.promise = promise;
    }

    public final void cancel(Task2<Unit> $this$otherwise, Throwable it) {
        promise.reject(new Throwable("User cancel"));
    }

    @Override
    public Object invoke(Object task, Object error) {
        cancel((Task2<Unit>) task, (Throwable) error);
        return Unit.INSTANCE;
    }
}
