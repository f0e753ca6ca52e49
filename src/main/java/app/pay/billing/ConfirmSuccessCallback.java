/*
 * Zero-argument Kotlin function object that resolves the Promise it was built with to Unit when
 * invoked; PaymentBilling hands it to whenFinally after the server-error dialog.
 */
package app.pay.billing;

import app.async.Promise;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ConfirmSuccessCallback extends Lambda implements Function0 {
    final Promise<Unit> promise;

    ConfirmSuccessCallback(Promise<Unit> promise) {
        super(0);
        this.promise = promise;
    }

    @Override
    public final Object invoke() {
        complete();
        return Unit.INSTANCE;
    }

    public final void complete() {
        promise.resolve(Unit.INSTANCE);
    }
}
