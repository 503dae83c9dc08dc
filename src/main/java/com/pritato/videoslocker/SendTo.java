/*
 * Handles share intents that carry one or several stream URIs. Each URI is resolved through the
 * content resolver to an id and a file path. The user then picks or creates a folder, and a task
 * inside a retained fragment encrypts every item into that folder, removing each original that
 * succeeds. A progress dialog, and then a result dialog, report the outcome. On KitKat, any item
 * outside primary storage triggers a warning that ends the activity instead. isImportCalled is
 * saved in instance state so a recreated activity does not start the import flow twice.
 */
package com.pritato.videoslocker;

import albums.ImageItem;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;

import database.DbAdapter;

import encryption.VideoEncryption;

import folders.CFolder;

import fragments.FolderAddDialog;
import fragments.SystemFolderSelectDialog;

import java.io.File;
import java.util.ArrayList;

import library.ToastUtils;

import util.MDialogHelper;
import util.Utils;

public class SendTo extends MyFragmentActivity {
    /**
     * Created for each activity instance. The retained fragment takes it through getProgressDialog
     * every time it attaches.
     */
    private ProgressDialog pd;
    private RetainedFragment mWorkFragment;
    private boolean isImportCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pd = new ProgressDialog(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();

        if(savedInstanceState != null){
            isImportCalled = savedInstanceState.getBoolean("is_called");
        }

        FragmentManager fm = getSupportFragmentManager();
        // Folder dialogs restored from an earlier instance are removed. If no import has begun,
        // the flow below shows fresh dialogs whose listeners point at this instance.
        Fragment f = fm.findFragmentByTag("fsd");
        if(f!=null){
            fm.beginTransaction().remove(f).commit();
        }
        f = fm.findFragmentByTag("fad");
        if(f!=null){
            fm.beginTransaction().remove(f).commit();
        }

        // Example: a rotation after a folder was picked finds the flag true and skips the intent.
        // A rotation while the folder dialog is open finds it false, so the intent is parsed again
        // and the dialog is shown again.
        if(!isImportCalled) {
            if (Intent.ACTION_SEND.equals(action)) {
                // A single send without EXTRA_STREAM does nothing here.
                if (extras.containsKey(Intent.EXTRA_STREAM)) {
                    Uri mImageUri = extras.getParcelable(Intent.EXTRA_STREAM);
                    ArrayList<ImageItem> items = getImageItems(mImageUri);
                    hideHelper(items);
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                ArrayList<ImageItem> items = getImageItems(uris);
                hideHelper(items);
            }
        }

        // Check to see if we have retained the worker fragment.
        mWorkFragment = (RetainedFragment) fm.findFragmentByTag("work");
        // If not retained (or first time running), we need to create and add it.
        if (mWorkFragment == null) {
            mWorkFragment = new RetainedFragment();
            fm.beginTransaction().add(mWorkFragment, "work").commit();
        }
    }

    /**
     * An empty list still reaches folder selection. Only a null list stops here.
     */
    private void hideHelper(ArrayList<ImageItem> items){
        if(items!=null){
            if (Utils.Version.isKitkat()) {
                if(isSecondaryStorage(items)){
                    showKitKatFilePermissionIssueDialog();
                }else{
                    folderSelection(items);
                }
            } else {
                folderSelection(items);
            }
        }
    }

    private void showKitKatFilePermissionIssueDialog() {
        final MaterialDialog.Builder builder = MDialogHelper.getBuilder(this);
        builder.title(R.string.warning);
        builder.content(R.string.kitkat_storage_issue);
        builder.positiveText(R.string.ok);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                finish();
            }
        });
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SendTo.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Returns true as soon as any one path is outside primary storage. For example, if the second
     * of three items is on secondary storage, the whole share is rejected.
     */
    private boolean isSecondaryStorage(ArrayList<ImageItem> VideoItems){
        for (ImageItem item:VideoItems) {
            if(Utils.Storage.isPrimaryStorage(item.getPath())==false){
                return true;
            }
        }
        return false;
    }

    /**
     * Cannot be cancelled. Its only button, Done, finishes the activity.
     */
    private void promptResult(String msg){
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(this);
        builder.iconRes(R.drawable.ic_about).title(R.string.result);
        builder.content(msg);
        builder.cancelable(false);
        builder.positiveText(R.string.done);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                SendTo.this.finish();
            }
        });

        builder.show();
    }

    /**
     * Reconfigures the same dialog on every call as a non-cancelable, indeterminate spinner titled
     * "processing".
     */
    public ProgressDialog getProgressDialog() {
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setTitle(R.string.processing);
        return pd;
    }

    /**
     * Reads only the first row. Without a DATA column nothing is added and the list comes back
     * empty. If the _ID column is missing, the id falls back to "-1".
     */
    private ArrayList<ImageItem> getImageItems(Uri uri) {
        ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (cursor.moveToFirst() && column != -1) {
                String filename = cursor.getString(column);
                String id="-1";
                try {
                    id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                }catch (Exception e){
                    e.printStackTrace();
                }
                ImageItem item = new ImageItem(id,filename);
                imageItems.add(item);
            }
            cursor.close();
        }
        return imageItems;
    }

    /**
     * Works the same way for each URI. URIs that resolve to nothing are dropped, so the result can
     * be shorter than uris.
     */
    private ArrayList<ImageItem> getImageItems(ArrayList<Uri> uris) {
        ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
        for (Uri uri : uris) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (cursor.moveToFirst() && column != -1) {
                    String filename = cursor.getString(column);
                    String id="-1";
                    try {
                        id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    ImageItem item = new ImageItem(id,filename);
                    imageItems.add(item);
                }
                cursor.close();
            }
        }
        return imageItems;
    }

    private void folderSelection(final ArrayList<ImageItem> imageItems) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("fsd");
        if(f!=null){
            fm.beginTransaction().remove(f).commit();
        }
        SystemFolderSelectDialog fsd = new SystemFolderSelectDialog(Constants.INVALID_ID,this.getString(R.string.select_folder));
        fsd.setFolderListener(new SystemFolderSelectDialog.onSetFolderListener() {

            @Override
            public void setFolder(CFolder folder) {
                // Imports into the path of the folder the user picked.
                importPicturesToFolder(imageItems, folder.getPath());
            }

            @Override
            public void createFolder() {
                FolderAddDialog fad = new FolderAddDialog();
                fad.setOnFinishListener(new FolderAddDialog.onFinish() {

                    // Only the path-only callback below starts an import. This variant and
                    // onFinishFolderName are ignored, and the no-argument callback finishes the
                    // activity.
                    @Override
                    public void onFinishCalled(String folderPath,long id) {

                    }

                    @Override
                    public void onFinishCalled() {
                        finish();
                    }

                    @Override
                    public void onFinishCalled(String folderPath) {
                        importPicturesToFolder(imageItems, folderPath);
                    }

                    @Override
                    public void onFinishFolderName(String foldername) {

                    }
                });
                fad.show(getSupportFragmentManager(), "fad");
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        fsd.show(getSupportFragmentManager(), "fsd");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_called", isImportCalled);
    }

    private void importPicturesToFolder(final ArrayList<ImageItem> selectedPics,
                                                          final String folderPath) {
        // Set before the task starts, so state saved from now on will not restart the import flow
        // after recreation.
        isImportCalled = true;
        mWorkFragment.start(selectedPics.size(),selectedPics,folderPath);
    }

    @SuppressLint("ValidFragment")
    public static class RetainedFragment extends Fragment {
        private MyAsyncTask myTask;
        private VideoEncryption vidEnc;
        boolean mReady = false;
        boolean mQuiting = false;
        ProgressDialog pd;
        int mPosition;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retain this fragment across configuration changes.
            setRetainInstance(true);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            try {
                // Rebuilt every time the fragment attaches to a new activity. If it fails, a toast
                // is shown and the activity ends.
                vidEnc = new VideoEncryption(getActivity());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                ToastUtils.show(getActivity(), R.string.err_init_key_fail);
                getActivity().finish();
                return;
            }

            // The dialog belongs to the current activity. If a task is still running, it is
            // pointed at this dialog and the dialog is shown again.
            pd = ((SendTo)getActivity()).getProgressDialog();

            if (myTask != null) {
                if(myTask.getStatus() == AsyncTask.Status.RUNNING){
                    pd.setMessage(this.getString(R.string.msg_processing_picture));
                    pd.setIndeterminate(true);
                    pd.setMax(myTask.getMax());
                    myTask.setProgressDialog(pd);
                    pd.show();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onDetach() {
            // Clears the task's dialog reference, so progress updates and the final result dialog
            // are skipped while no activity is attached.
            if (myTask != null)
                myTask.setProgressDialog(null);

            super.onDetach();
        }

        /**
         * Needs onActivityCreated to have run first, because it uses pd. total is the number of
         * items to import.
         */
        public void start(int total,ArrayList<ImageItem> imagePaths,String albumPath) {
            myTask = new MyAsyncTask(total,imagePaths,albumPath);
            pd.setMessage(getString(R.string.msg_processing_picture)+" (" + 0 + "/" + total + ")");
            pd.setIndeterminate(true);
            pd.setMax(total);
            myTask.setProgressDialog(pd);
            myTask.execute();
        }

        class MyAsyncTask extends AsyncTask<ImageItem, Integer, Integer> {
            private int total;
            private ContentResolver cr;
            private int index;
            private String albumPath;
            private ArrayList<ImageItem> imagePaths;
            private long folderId;
            private int success;

            ProgressDialog pd;

            public MyAsyncTask(int total,ArrayList<ImageItem> imagePaths,String albumPath) {
                this.total=total;
                this.imagePaths=imagePaths;
                this.albumPath=albumPath;
                this.cr = getActivity().getApplicationContext().getContentResolver();
                File file = new File(albumPath);
                // The folder id is looked up by the last path segment, so "/a/b/Holiday" searches
                // for "Holiday".
                folderId = DbAdapter.getSingleInstance().getFolderId(file.getName());
                index=0;
                success=0;
            }

            public int getMax() {
                return total;
            }

            public void setProgressDialog(ProgressDialog pd) {
                this.pd = pd;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // No null check here, because start sets the dialog just before execute.
                pd.show();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if(pd!=null){
                    pd.dismiss();
                    if(getActivity()!=null){
                        // result is the success count. For example, 2 of 3 items encrypted gives 2
                        // and 3 in the message, along with the album path.
                        String s = getString(R.string.msg_import_result,result, total,albumPath);
                        ((SendTo)getActivity()).promptResult(s);
                    }
                }
            }

            @Override
            protected Integer doInBackground(ImageItem... params) {
                for (ImageItem image:imagePaths) {
                    // The id string is parsed to a long, so the "-1" fallback becomes -1.
                    boolean stat = vidEnc.encryptVideo(albumPath, image.getPath(), Long.valueOf(image.get_id()),folderId);
                    if (stat) {
                        try {
                            // The original is removed only after encryption succeeds. A failed
                            // removal still counts as a success.
                            vidEnc.removeVideoFileFromStorageAndDatabase(cr, image.get_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        success++;
                    }
                    // index counts every item attempted, while success counts only encrypted ones.
                    // Three items with one failure leave index 3 and success 2.
                    index++;
                    publishProgress(index);
                }
                return success;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if(pd!=null){
                    // Example: the second update for five items shows "(2/5)".
                    pd.setProgress(values[0]);
                    pd.setMessage(getString(R.string.msg_processing_picture)+" (" + values[0] + "/" + total + ")");
                }
            }
        }
    }

}
