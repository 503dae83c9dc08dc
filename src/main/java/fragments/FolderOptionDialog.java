/*
 * Offers a target folder and a make-default checkbox, then reports both through DialogListener
 * when the positive button is pressed. The starting path comes from the mDefaultLocation
 * preference, or from Common's default if none is saved. Tapping the path opens
 * SDFolderSelectDialog, whose choice only rewrites the shown text. onAttach stores the inflater
 * that onCreateDialog later needs and removes any picker left under the EFOLD_DIALOG tag. The
 * listener must be set before the button can be pressed, because the callback calls it without a
 * check.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.pritato.videoslocker.Common;
import com.pritato.videoslocker.R;

import util.MDialogHelper;

public class FolderOptionDialog extends DialogFragment {
    private TextView tvSelect;
    /**
     * Fragment tag for the folder picker. It is used both to show the picker and to find a
     * leftover one on attach.
     */
    private static final String EFOLD_DIALOG = "EFOLD_DIALOG";
    private LayoutInflater inflater;
    private CheckBox cbMakeDefault;
    private DialogListener mDialogListener;
    /**
     * Only taps on the location text open the picker, and other view ids are ignored.
     */
    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.selectFolder:
                    setFolder();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because onCreateDialog inflates with it, and onAttach runs first.
        inflater = getActivity().getLayoutInflater();
        // Removes a picker that is still in the fragment manager under the same tag, for example
        // one restored with the activity, before this dialog is built.
        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag(EFOLD_DIALOG);
        if (f != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
    }

    public interface DialogListener {

        void onPositiveButtonClick(String selectedFolder, boolean makeDefault);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.title(R.string.unhide_photo);
        View v = inflater.inflate(R.layout.dialog_folder_select, null);
        TypefaceHelper.typeface(v);
        setup(v);
        builder.customView(v, false);
        builder.positiveText(R.string.unhide);
        builder.negativeText(R.string.cancel);
        builder.autoDismiss(true);

        builder.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // Sends whatever path the text view shows, which is either the preference value or
                // the last folder picked.
                mDialogListener.onPositiveButtonClick(tvSelect.getText().toString(),
                        cbMakeDefault.isChecked());
            }
        });
        return builder.build();
    }

    private void setup(View v) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A path saved under mDefaultLocation wins. Otherwise Common's default location is shown.
        String loc = sp.getString("mDefaultLocation", Common.getDefaultUnhideLocation());
        tvSelect = (TextView) v.findViewById(R.id.selectFolder);
        tvSelect.setText(loc);
        cbMakeDefault = (CheckBox) v.findViewById(R.id.cbMakeDefault);
        tvSelect.setOnClickListener(mOnViewClickListener);
    }

    private void setFolder() {
        // Opens the picker at the external storage root. Choosing a folder only replaces the shown
        // path, and dismissing the picker changes nothing.
        SDFolderSelectDialog fd = new SDFolderSelectDialog(Environment
                .getExternalStorageDirectory().getPath(), 1,
                true);
        fd.setFolderListener(new SDFolderSelectDialog.FolderListener() {

            @Override
            public void OnFolderSelectedListener(String selectedFolder) {
                tvSelect.setText(selectedFolder);
            }

            @Override
            public void OnDialogDismiss() {
            }
        });
        // Shown under EFOLD_DIALOG, which is the tag onAttach looks for.
        fd.show(getActivity().getSupportFragmentManager(), EFOLD_DIALOG);
    }

    private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    mDialogListener.onPositiveButtonClick(tvSelect.getText().toString(),
                            cbMakeDefault.isChecked());
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Detach the dismiss listener of a retained dialog before its view is destroyed
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Call this before the dialog can be confirmed, because the positive callback uses the
     * listener directly.
     */
    public void setDialogListener(DialogListener dl) {
        mDialogListener = dl;
    }
}
