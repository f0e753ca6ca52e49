package albedor.facade;

import android.app.Dialog;

import i.c0.c.a;
import i.c0.d.q;
import i.w;

/**
 * Finally-callback for showLogin. It tolerates a null dialog, so it is safe to run even when none
 * was shown.
 */
final class DialogCancelTask extends q implements a {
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
    public Object b() {
        cancelDialog();
        return w.a;
    }
}
