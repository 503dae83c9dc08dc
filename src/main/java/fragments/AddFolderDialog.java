/*
 * Dialog fragment that asks for a new folder name and hands it to an onFinish listener when the
 * save button is pressed. The host activity must implement onFinish, which onAttach checks, and
 * setOnFinishListener can replace that listener later. The typed text is written to the instance
 * state under "text" and put back into the field when the dialog is rebuilt after recreation.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.pritato.videoslocker.R;

import library.ToastUtils;

import util.MDialogHelper;

public class AddFolderDialog extends DialogFragment{
	private FloatLabel folderName;
	private View mView;

	private onFinish mOnFinishListener;
	public interface onFinish {
		void onFinishFolderName(DialogFragment dialog, String text);
	}


	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try {
			// A host that does not implement onFinish fails here with a message naming the
			// activity, rather than later when the button is pressed.
			mOnFinishListener= (onFinish) activity;
		}catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString()
										+ " must implement OnFinish");
		}
	}


	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		bundle.putString("text", folderName.getEditText().getText().toString());
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Inflated with no parent because the dialog builder takes the view through customView.
		mView = getActivity().getLayoutInflater().inflate(R.layout.folder_add, null);
		TypefaceHelper.typeface(mView);
		folderName= (FloatLabel) mView.findViewById(R.id.etFolderName);

		if (savedInstanceState != null)
		{
			String text = savedInstanceState.getString("text");
			folderName.getEditText().setText(text);
		}

		Dialog dialog = MDialogHelper.getBuilder(getActivity())
				.title(R.string.create_new_folder)
				.customView(mView, false)
				.positiveText(R.string.save)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						// The trim is used only for the emptiness check, so "  docs " is passed on
						// with its spaces; an all-blank name shows a toast instead of calling the
						// listener.
						if (folderName.getEditText().getText().toString().trim().length() > 0)
							mOnFinishListener.onFinishFolderName(AddFolderDialog.this,
									folderName.getEditText().getText().toString());
						else
							ToastUtils.show(getActivity(), R.string.err_folder_empty);
					}
				}).build();

		return dialog;
	}

	public void setOnFinishListener(onFinish mOnFinish)
	{
		this.mOnFinishListener = mOnFinish;
	}
}
