/*
 * A zero-argument Kotlin function that cancels the dialog it captured; showLogin passes it to
 * whenFinally. A null dialog is skipped, and invoke returns Unit as Function0 requires.
 */
package albedor.facade;

import android.app.Dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class DialogCancelTask extends Lambda implements Function0 {
    final Dialog $dialog;

    DialogCancelTask(Dialog dialog) {
        super(0);
        this.$dialog = dialog;
    }

    public final void cancelDialog() {
        Dialog dialog = this.$dialog;
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public Object invoke() {
        cancelDialog();
        return Unit.INSTANCE;
    }
}
