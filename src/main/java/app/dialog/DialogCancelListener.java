/*
 * Click listener that keeps the dialog it was built with and passes it, with the clicked view, to
 * DeletionFailedDialog.onExitClick.
 */
package app.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogCancelListener implements View.OnClickListener {

	public final AlertDialog $dialog;

	public DialogCancelListener(AlertDialog dialog) {
		$dialog = dialog;
	}

	@Override
	public final void onClick(View it) {
		DeletionFailedDialog.onExitClick($dialog, it);
	}
}
