package fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritato.videoslocker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import util.MDialogHelper;

/**
 * Browses the folders of external storage from a start path. The list shows ".." and the visible
 * sub-folders of the current folder; a tap enters the folder and OK returns its path.
 */
public class SDFolderSelectDialog extends DialogFragment {
    private static final String PARENT = "..";
    private String startPath;
    // Both callers pass 1 and true; their meaning is not known, so they are only kept
    private int mode;
    private boolean flag;
    private File currentFolder;
    private ArrayList<File> subFolders;
    private FolderListener mFolderListener;

    public SDFolderSelectDialog() {
        startPath = Environment.getExternalStorageDirectory().getPath();
    }

    @SuppressLint("ValidFragment")
    public SDFolderSelectDialog(String startPath, int mode, boolean flag) {
        this.startPath = startPath;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        currentFolder = new File(startPath);
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.title(currentFolder.getPath());
        builder.items(getItems());
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (which == 0) {
                    if (currentFolder.getParentFile() != null)
                        currentFolder = currentFolder.getParentFile();
                } else {
                    currentFolder = subFolders.get(which - 1);
                }
                dialog.setTitle(currentFolder.getPath());
                dialog.setItems(getItems());
            }
        });
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        // A tap on a folder must not close the dialog, so the buttons dismiss it themselves
        builder.autoDismiss(false);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                if (mFolderListener != null)
                    mFolderListener.OnFolderSelectedListener(currentFolder.getPath());
                dialog.dismiss();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                dialog.dismiss();
            }
        });
        return builder.build();
    }

    /**
     * ".." followed by the names of the visible sub-folders of currentFolder, sorted.
     */
    private String[] getItems() {
        subFolders = new ArrayList<>();
        File[] files = currentFolder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory() && !f.isHidden())
                    subFolders.add(f);
            }
        }
        Collections.sort(subFolders);
        String[] items = new String[subFolders.size() + 1];
        items[0] = PARENT;
        for (int i = 0; i < subFolders.size(); i++) {
            items[i + 1] = subFolders.get(i).getName();
        }
        return items;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mFolderListener != null)
            mFolderListener.OnDialogDismiss();
    }

    @Override
    public void onDestroyView() {
        // The dialog is also dismissed when the view is destroyed for recreation; that is not
        // the user's dismissal, so the listener is dropped first
        mFolderListener = null;
        super.onDestroyView();
    }

    public void setFolderListener(FolderListener folderListener) {
        this.mFolderListener = folderListener;
    }

    public interface FolderListener {
        void OnFolderSelectedListener(String path);

        void OnDialogDismiss();
    }
}
