/*
 * Two-argument Kotlin function object given to then after the delivery dialog; invoke casts its
 * arguments to TaskScope and Unit, ignores both, and resolves the held Promise with Unit.
 */
package app.pay.billing;

import app.async.Promise;
import app.async.TaskScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class PurchaseSuccessCallback extends Lambda implements Function2 {
    final Promise<Unit> promise;

    PurchaseSuccessCallback(Promise<Unit> promise) {
        super(2);
        this.promise = promise;
    }

    public final void complete(TaskScope $this$then, Unit it) {
        promise.resolve(Unit.INSTANCE);
    }

    @Override
    public Object invoke(Object scope, Object value) {
        complete((TaskScope) scope, (Unit) value);
        return Unit.INSTANCE;
    }
}
