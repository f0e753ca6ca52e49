package app.dialog;

import android.view.View;

import androidx.appcompat.app.b_2;

/**
 * Hands the bound dialog and the clicked view to DeletionFailedDialog.onExitClick.
 */
public final class DialogCancelListener implements View.OnClickListener {

	public final b_2 $dialog;

	public DialogCancelListener(b_2 dialog) {
		$dialog = dialog;
	}

	@Override
	public final void onClick(View it) {
		DeletionFailedDialog.onExitClick($dialog, it);
	}
}
