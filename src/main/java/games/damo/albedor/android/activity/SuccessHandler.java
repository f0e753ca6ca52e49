/*
 * Resolves the promise held by AlbeDorPaymentCallActivity with the purchase result of a successful
 * payment task; that activity's onCreate registers it through then. The static activityPromise
 * must have been set by the launcher, or Kotlin's uninitialized-property exception is thrown.
 */
package games.damo.albedor.android.activity;

import app.async.Promise;
import app.async.TaskScope;
import games.damo.albedor.payment.entities.PurchaseResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SuccessHandler extends Lambda implements Function2 {
    public static final SuccessHandler INSTANCE = new SuccessHandler();

    public final void handleSuccess(TaskScope scope, PurchaseResult it) {
        Intrinsics.checkNotNullParameter(scope, "$this$then");
        Intrinsics.checkNotNullParameter(it, "it");
        Promise<PurchaseResult> promise = AlbeDorPaymentCallActivity.getActivityPromise();
        if (promise == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityPromise");
        }

        promise.resolve(it);
    }

    @Override
    public Object invoke(Object scope, Object result) {
        // Kotlin's generic two-argument entry point casts its arguments to the task scope and the
        // purchase result, then returns Unit.
        this.handleSuccess((TaskScope) scope, (PurchaseResult) result);
        return Unit.INSTANCE;
    }

    SuccessHandler() {
        super(2);
    }
}
