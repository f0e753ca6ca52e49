/*
 * Click listener that keeps the dialog it was built with and passes it, with the clicked view, to
 * AccountDeletionDialog.onExitClick.
 */
package app.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogConfirmListener implements View.OnClickListener {

	public final AlertDialog $dialog;

	public DialogConfirmListener(AlertDialog dialog) {
		$dialog = dialog;
	}

	@Override
	public final void onClick(View it) {
		AccountDeletionDialog.onExitClick($dialog, it);
	}
}
