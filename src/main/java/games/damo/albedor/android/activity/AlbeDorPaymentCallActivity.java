/*
 * Runs one product purchase on its own screen and hands the outcome back through a static promise.
 * Launcher.launch stores a fresh promise in activityPromise, starts this activity with the product
 * id and extension as extras, and returns that promise at once. onCreate reads the extras, shows a
 * progress dialog and asks the SDK manager to pay. SuccessHandler resolves the shared promise and
 * ErrorHandler rejects it, and FinishCallback then hides the dialog and closes the activity. Both
 * handlers read the static field only when the task settles, so a second launch before the first
 * ends replaces the promise they settle.
 */
package games.damo.albedor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.zenvario.SdkManager;
import app.async.Promise;
import app.async.Task2;
import games.damo.albedor.payment.entities.DeliveryState;
import games.damo.albedor.payment.entities.PaymentPackage;
import games.damo.albedor.payment.entities.PurchaseResult;
import app.dialog.CallbackDispatcher;
import app.dialog.AlbeDorBridge;
import org.cocos2dx.lua.R;
import games.damo.gamekit.android.activity.AlbeDorBaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Starts the purchase of a product and hands its result to the task returned by the launcher.
 */
public final class AlbeDorPaymentCallActivity extends AlbeDorBaseActivity {
    public static final Launcher launcher = new Launcher(null);
    /**
     * Set by Launcher.launch before the activity starts and read by SuccessHandler and
     * ErrorHandler when the payment task settles; it is null until the first launch.
     */
    private static Promise<PurchaseResult> activityPromise;
    private String productId = "";
    private String extension = "";

    public static final Promise<PurchaseResult> getActivityPromise() {
        return activityPromise;
    }

    public static final void setActivityPromise(Promise<PurchaseResult> promise) {
        activityPromise = promise;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result delivered to this activity is also passed on to CallbackDispatcher, so code
        // registered there sees it too.
        CallbackDispatcher.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = this.getIntent().getExtras();
        // A missing extras bundle yields null, which checkNotNull turns into an exception; a
        // missing key yields the empty-string default instead.
        String value = extras == null ? null : extras.getString("gameProductId", "");
        Intrinsics.checkNotNull(value);
        this.productId = value;
        extras = this.getIntent().getExtras();
        value = extras == null ? null : extras.getString("gameExtension", "");
        Intrinsics.checkNotNull(value);
        this.extension = value;
        // The dialog stays up until FinishCallback runs after the task settles.
        this.setContentView(R.layout.activity_payment_call);
        this.setProgressDialogVisible(true);
        SdkManager sdkManager = AlbeDorBridge.instance.getBaseAlbeDor();
        PaymentPackage payPackage = new PaymentPackage(this.productId);
        payPackage.setExtensionParam(this.extension);
        Task2<PurchaseResult> payTask = sdkManager.pay(payPackage, DeliveryState.DELIVERED);
        // Exactly one of these two handlers settles the launcher's promise, and the finally
        // callback closes the activity whichever way the task ends.
        payTask.then(SuccessHandler.INSTANCE);
        payTask.catchError(ErrorHandler.INSTANCE);
        payTask.whenFinally(new FinishCallback());
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final Task2<PurchaseResult> launch(Activity activity, String productId, String extension) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(productId, "productId");
            // The promise must exist before startActivity, because the handlers attached in
            // onCreate read this static field when payment ends.
            AlbeDorPaymentCallActivity.setActivityPromise(new Promise<>(null, 1, null));
            activity.startActivity((new Intent()).setClass(activity, AlbeDorPaymentCallActivity.class).putExtra("gameProductId", productId).putExtra("gameExtension", extension));
            Promise<PurchaseResult> promise = AlbeDorPaymentCallActivity.getActivityPromise();
            // A null field throws Kotlin's uninitialized-property exception instead of returning
            // null to the caller.
            if (promise == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activityPromise");
            }

            return promise;
        }
    }

    /**
     * Passed to whenFinally as a zero-argument function; super(0) gives that arity to Kotlin's
     * Lambda base class.
     */
    final class FinishCallback extends Lambda implements Function0 {
        FinishCallback() {
            super(0);
        }

        @Override
        public Object invoke() {
            hideLoadingAndFinish();
            return Unit.INSTANCE;
        }

        public final void hideLoadingAndFinish() {
            AlbeDorPaymentCallActivity.this.setProgressDialogVisible(false);
            AlbeDorPaymentCallActivity.this.finish();
        }
    }
}
