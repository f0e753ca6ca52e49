/*
 * Dialog click listener that holds a Promise and hands it, with the dialog and the clicked button
 * index, to ExitDialog.onExitClick.
 */
package app.dialog;

import android.content.DialogInterface;

import app.async.Promise;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    public final Promise callback;

    public LoginDialogClickListener(Promise callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ExitDialog.onExitClick(this.callback, dialogInterface, i);
        throw null;
    }
}
