/*
 * Shows a one-field dialog for a folder name, and on Save either creates the folder or hands the
 * name back to a listener, depending on MODE. The constructors set the mode and optional starting
 * text. onSaveInstanceState stores both along with the typed text, and onCreateDialog reads them
 * back, so a recreated fragment built with the no-arg constructor returns to the saved state. The
 * Save handler calls the listener from setOnFinishListener directly, so it must be set before the
 * user can press Save.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.pritato.videoslocker.Common;
import com.pritato.videoslocker.R;

import database.DbAdapter;

import folders.CFolder;

import library.FileUtils;
import library.ToastUtils;

import util.MDialogHelper;

public class FolderAddDialog extends DialogFragment {

    /**
     * SAVE_MODE creates the folder on disk and in the database. GET_MODE only reports the path and
     * the typed name to the listener.
     */
    public static enum MODE {
        SAVE_MODE, GET_MODE
    }

    private MODE OP_MODE;
    private String initText = "";
    private FloatLabel folderName;
    private View mView;
    private DbAdapter dbAdapter;

    /**
     * Recreation goes through this constructor, and the real mode then comes from the saved bundle
     * in onCreateDialog.
     */
    public FolderAddDialog() {
        OP_MODE = MODE.SAVE_MODE;
    }

    @SuppressLint("ValidFragment")
    public FolderAddDialog(MODE mode) {
        OP_MODE = mode;
    }

    @SuppressLint("ValidFragment")
    public FolderAddDialog(MODE mode, String initText) {
        this.OP_MODE = mode;
        this.initText = initText;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored as the enum name so onCreateDialog can rebuild it with MODE.valueOf.
        bundle.putString("mode", OP_MODE.name());
        bundle.putString("init_text", initText);
        // Keeps what the user typed, so recreating the dialog does not lose the text.
        bundle.putString("text", folderName.getEditText().getText().toString());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.folder_add, null);
        TypefaceHelper.typeface(mView);
        folderName = (FloatLabel) mView.findViewById(R.id.etFolderName);
        String title;
        // Saved values replace the constructor values, because a recreated fragment received only
        // the no-arg defaults of SAVE_MODE and empty text.
        if (savedInstanceState != null) {
            String mode = savedInstanceState.getString("mode");
            OP_MODE = MODE.valueOf(mode);
            initText = savedInstanceState.getString("init_text");
            folderName.getEditText().setText(savedInstanceState.getString("text"));
        }
        // An empty initText means create, anything else means edit. In edit mode initText
        // fills the field on first creation only, so typed text restored from the bundle stays.
        if (initText.length() == 0) {
            title = getString(R.string.create_new_folder);
        } else {
            title = getString(R.string.menu_edit_folder);
            if (savedInstanceState == null)
                folderName.getEditText().setText(initText);
        }

        // Taken here and used later by the Save handler to record a newly created folder.
        dbAdapter = DbAdapter.getSingleInstance();

        Dialog dialog = MDialogHelper.getBuilder(getActivity())
                .title(title)
                .customView(mView, false)
                .positiveText(R.string.save)
                .theme(Theme.DARK)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Only a whitespace-only name is rejected with a toast. Otherwise the
                        // untrimmed text is used for both the path and the database name, so "
                        // Trips" passes the check and is used as "  Trips".
                        if (folderName.getEditText().getText().toString().trim().length() > 0) {
                            String newFolderPath = Common.getFullPath(folderName.getEditText().getText().toString());
                            if (OP_MODE == MODE.SAVE_MODE) {
                                // An existing folder blocks creation. The thumbnails folder and
                                // the database row (id 0L) are created only after the main folder
                                // is made, and the returned id goes to the listener.
                                if (!FileUtils.isFolderExists(newFolderPath)) {
                                    if (FileUtils.createFolder(newFolderPath)) {
                                        FileUtils.createFolder(Common.getThumbsPath(newFolderPath));
                                        long fid = dbAdapter.createFolder(new CFolder(0L, folderName.getEditText().getText().toString(),
                                                newFolderPath, false));
                                        // Both path callbacks fire in this order, and the fragment
                                        // is dismissed explicitly only on this success path.
                                        mOnFinishListener.onFinishCalled(newFolderPath);
                                        mOnFinishListener.onFinishCalled(newFolderPath, fid);
                                        getOuterClass().dismiss();
                                    } else {
                                        ToastUtils.show(getActivity(), R.string.err_create_fail);
                                    }
                                } else {
                                    ToastUtils.show(getActivity(), R.string.err_folder_exists);
                                }
                            } else {
                                // GET_MODE touches neither disk nor database. It reports the full
                                // path first, then the raw typed name.
                                mOnFinishListener.onFinishCalled(newFolderPath);
                                mOnFinishListener.onFinishFolderName(folderName.getEditText().getText().toString());
                            }
                        } else {
                            ToastUtils.show(getActivity(), R.string.err_folder_empty);
                        }
                    }
                })
                .build();
        return dialog;
    }

    /**
     * Returns the fragment, so the anonymous callback dismisses it rather than the MaterialDialog
     * passed to onPositive.
     */
    private FolderAddDialog getOuterClass() {
        return this;
    }

    public void setOnFinishListener(onFinish mOnFinish) {
        this.mOnFinishListener = mOnFinish;
    }

    /**
     * SAVE_MODE calls the one- and two-argument path methods. GET_MODE calls the path method and
     * then onFinishFolderName.
     */
    public interface onFinish {
        void onFinishCalled();

        void onFinishCalled(String newFolderPath);

        void onFinishFolderName(String folderName);

        void onFinishCalled(String newFolderPath, long folderId);
    }

    private onFinish mOnFinishListener;

}
