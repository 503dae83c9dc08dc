/*
 * Shows a single-choice list of folder names loaded from the database singleton, preselects the
 * folder whose id was passed to the constructor, and reports the result through the listener set
 * by setFolderListener. The tapped index is tracked in selectedInd and only read when the positive
 * button is pressed. The negative button closes the chooser and asks the listener to create a
 * folder, and cancelling calls the listener's onCancel. The button callbacks use the listener
 * without a null check, so it must be set before the dialog is shown.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritato.videoslocker.Constants;
import com.pritato.videoslocker.R;

import database.DbAdapter;

import folders.CFolder;

import java.util.ArrayList;

import util.MDialogHelper;

public class SystemFolderSelectDialog extends DialogFragment {
    private ArrayList<CFolder> folderList;
    private String title;
    private long selectedId;
    private int selectedInd;
    DbAdapter dbAdapter;
    private onSetFolderListener mOnSetFolderListener;

    public SystemFolderSelectDialog() {
        // With INVALID_ID, getSelectedPos skips its search and preselects the first row.
        selectedId = Constants.INVALID_ID;
        title = "";
    }

    /**
     * These values live only in fields, so a fragment re-created by the framework through the
     * no-argument constructor comes back with an empty title and no preselection.
     */
    @SuppressLint("ValidFragment")
    public SystemFolderSelectDialog(long id, String title) {
        this.selectedId = id;
        this.title = title;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read once per fragment creation; the dialog rows and the positive-button
        // lookup both use this snapshot.
        dbAdapter = DbAdapter.getSingleInstance();
        folderList = dbAdapter.getFolderArrays();
    }

    /**
     * Linear search by id: if the folder with id 7 sits at index 2, this returns 2. An unknown id,
     * INVALID_ID or an empty list all give 0.
     */
    private int getSelectedPos() {
        if (selectedId != Constants.INVALID_ID) {
            for (int i = 0; i < folderList.size(); i++) {
                if (folderList.get(i).get_id() == selectedId)
                    return i;
            }
        }
        return 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Falls back to an empty list so that building the names and finding the selected position
        // do not fail on null.
        if (folderList == null)
            folderList = new ArrayList<>();

        String[] folderArr = getStringArrays(folderList);
        final int ind = getSelectedPos();
        // Seeds the choice so that pressing OK without tapping a row reports the preselected
        // folder.
        selectedInd = ind;
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.items(folderArr);
        // Makes onSelection run on every tap instead of only on the positive press, so selectedInd
        // always follows the radio choice.
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(ind,
                new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        selectedInd = which;
                        return true;
                    }
                });
        builder.title(title);
        builder.positiveText(getString(R.string.ok));
        builder.negativeText(getString(R.string.new_folder));

        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // With an empty list selectedInd is 0, so this guard reports nothing instead of
                // indexing past the end.
                if (selectedInd < folderList.size())
                    mOnSetFolderListener.setFolder(folderList.get(selectedInd));
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                // The chooser is closed before the listener's createFolder step runs.
                SystemFolderSelectDialog.this.dismiss();
                mOnSetFolderListener.createFolder();
            }
        });
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mOnSetFolderListener != null)
                    mOnSetFolderListener.onCancel();
            }
        });

        return builder.build();
    }

    /**
     * Fragment-level cancel, for example back or an outside tap; unlike the button callbacks, this
     * one tolerates a null listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnSetFolderListener != null)
            mOnSetFolderListener.onCancel();
    }

    /**
     * Names are kept in list order, so row i of the dialog maps back to folderList.get(i).
     */
    private String[] getStringArrays(ArrayList<CFolder> folderList) {
        String[] folderStrings = new String[folderList.size()];
        int i = 0;
        for (CFolder folder : folderList) {
            folderStrings[i] = folder.getName();
            i++;
        }
        return folderStrings;
    }

    public void setFolderListener(onSetFolderListener folderlistener) {
        this.mOnSetFolderListener = folderlistener;
    }

    public interface onSetFolderListener {
        void setFolder(CFolder selectedFolder);

        void createFolder();

        void onCancel();
    }
}
