/*
 * Rejects the promise held by AlbeDorPaymentCallActivity with the error from a failed payment
 * task; that activity's onCreate registers it through catchError. The static activityPromise must
 * have been set by the launcher, or Kotlin's uninitialized-property exception is thrown.
 */
package games.damo.albedor.android.activity;

import app.async.Promise;
import app.async.Task2;
import games.damo.albedor.payment.entities.PurchaseResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ErrorHandler extends Lambda implements Function2 {
    public static final ErrorHandler INSTANCE = new ErrorHandler();

    public final void handleError(Task2<PurchaseResult> task, Throwable it) {
        Intrinsics.checkNotNullParameter(task, "$this$otherwise");
        Intrinsics.checkNotNullParameter(it, "it");
        Promise<PurchaseResult> promise = AlbeDorPaymentCallActivity.getActivityPromise();
        if (promise == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityPromise");
        }

        promise.reject(it);
    }

    @Override
    public Object invoke(Object task, Object error) {
        // Kotlin's generic two-argument entry point casts its arguments to the task and the error,
        // then returns Unit.
        this.handleError((Task2) task, (Throwable) error);
        return Unit.INSTANCE;
    }

    ErrorHandler() {
        super(2);
    }
}
