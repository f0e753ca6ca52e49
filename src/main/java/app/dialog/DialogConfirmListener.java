package app.dialog;

import android.view.View;

import androidx.appcompat.app.b_2;

/**
 * Hands the bound dialog and the clicked view to AccountDeletionDialog.onExitClick.
 */
public final class DialogConfirmListener implements View.OnClickListener {

	public final b_2 $dialog;

	public DialogConfirmListener(b_2 dialog) {
		$dialog = dialog;
	}

	@Override
	public final void onClick(View it) {
		AccountDeletionDialog.onExitClick($dialog, it);
	}
}
