package util;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogHelper {

	public static interface OnDialogStatusChange{
		void onStatusChange(boolean flag);
	}
	
	/**
	 * 
	 * @param context
	 *            the context the dialog is shown in.
	 * @param negResId
	 *            the negative text of the dialog.
	 * @param posResId
	 *            the positive text of the dialog.
	 * @param mOnDialog
	 *            the dialog interface.
	 */
	public static void promptQuestionDialog(Context context, int titleResID, int msgResID, int negResId, int posResId, final OnDialogStatusChange mOnDialog) {

		/** Use the Builder class for convenient dialog construction 			*/
		MaterialDialog.Builder builder = MDialogHelper.getBuilder(context);

		builder.title(titleResID).content(msgResID).positiveText(posResId).negativeText(negResId)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						mOnDialog.onStatusChange(true);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						mOnDialog.onStatusChange(false);
					}
				});


		MaterialDialog dialog = builder.build();
        /** Create the dialog and show it   					**/
		dialog.show();
	}

}
