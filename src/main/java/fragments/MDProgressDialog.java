/*
 * Shows a titled dialog with a single text line for progress messages. setMessage and setTitle
 * work before and after the dialog exists. Before creation they store values that onCreateDialog
 * applies, and afterwards they update the live views. Nothing is saved to a bundle, so a recreated
 * instance comes back without its message or title.
 */
package fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.pritato.videoslocker.R;

import util.MDialogHelper;

public class MDProgressDialog extends DialogFragment {
    private View mView;
    private TextView mText;
    private String message, title;

    public static MDProgressDialog newInstance() {
        return new MDProgressDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress, null);
        TypefaceHelper.typeface(mView);
        mText = (TextView) mView.findViewById(R.id.progress);
        mText.setText(message);
        return MDialogHelper.getBuilder(getActivity())
                .title(title)
                .customView(mView, false).build();
    }

    public void setMessage(String message) {
        // mText is assigned only in onCreateDialog, so while it is null the value is kept for that
        // method to use.
        if (mText == null) {
            this.message = message;
        } else {
            mText.setText(message);
        }
    }

    public void setTitle(String title) {
        // Before the dialog exists, the title is stored for the builder in onCreateDialog.
        if (getDialog() == null) {
            this.title = title;
        } else {
            getDialog().setTitle(title);
        }
    }

    /**
     * getString resolves through the attached activity, so this form needs the fragment to be
     * attached even before the dialog exists.
     */
    public void setTitle(int titleRes) {
        if (getDialog() == null) {
            title = getString(titleRes);
        } else {
            getDialog().setTitle(getString(titleRes));
        }
    }
}
