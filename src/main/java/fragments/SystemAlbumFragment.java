/*
 * Shows the app's albums in a grid filled from the database by refresh, and lets the user add a
 * folder from a floating button or open, export, delete or rename an album. Every user action
 * passes through runAfterLockCheck. When the "mLockFolder" preference is on, that method hands the
 * action to a password dialog, and otherwise it posts the action to a handler. Export and delete
 * run as AsyncTasks owned by a retained worker fragment tagged "work", which keeps them alive
 * across activity recreation. The worker borrows this fragment's single progress dialog and, when
 * a task ends, calls back into this fragment to refresh, delete the folder and show a result
 * dialog.
 */
package fragments;

import adapter.AlbumAdapter;

import albums.ImageItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.ImageLoader;
import com.pritato.houseads2.library.store.StoreManager;
import com.pritato.videoslocker.AlbumContents;
import com.pritato.videoslocker.Common;
import com.pritato.videoslocker.Constants;
import com.pritato.videoslocker.R;
import com.pritato.videoslocker.Settings;

import database.DbAdapter;

import encryption.VideoEncryption;

import folders.CFolder;
import folders.MediaItem;

import it.sephiroth.android.library.floatingmenu.FloatingActionItem;
import it.sephiroth.android.library.floatingmenu.FloatingActionMenu;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import library.AdsHelper;
import library.FileUtils;
import library.ToastUtils;

import util.DialogHelper;
import util.MDialogHelper;
import util.ThemeResolver;
import util.UpgradeHelper;
import util.Utils;

public class SystemAlbumFragment extends Fragment {
    /**
     * Request code used when the album contents screen is opened in startVideoGallery;
     * onActivityResult answers it with a refresh when the result is RESULT_OK.
     */
    public final static int START_PHOTO_CONTENTS_CODE = 999;
    private static final int START_SETTING_CONTENTS_CODE = 998;
    private static final String TAG_ALBUM_ADD = "TAG_ALBUM_ADD";
    private static final String TAG_RENAME_FOLDER = "TAG_RENAME_FOLDER";
    /**
     * Holds the folder list from the latest refresh, which is the list handed to the adapter.
     */
    ArrayList<CFolder> cFolders;
    private GridView albumGrid;
    private DbAdapter dbAdapter;
    private ImageLoader imageLoader;
    private AlbumAdapter adapter;
    private SharedPreferences sp;
    private MaterialDialog pd;
    private View mView;
    /**
     * Actions with no lock are posted here, so they run on a later pass of the thread that built
     * the fragment rather than inside the click callback.
     */
    private Handler handler = new Handler();
    private Runnable addFolderRunnable = new Runnable() {
        @Override
        public void run() {
            // Remove existing dialog
            Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_ALBUM_ADD);
            if (f != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
            }
            final AddFolderDialog albumAdd = new AddFolderDialog();

            albumAdd.show(getActivity().getSupportFragmentManager(), TAG_ALBUM_ADD);
        }
    };
    private Runnable startSettingRunnable = new Runnable() {
        @Override
        public void run() {
            Intent i = new Intent(getActivity(), Settings.class);
            // Started from the fragment so that a RESULT_OK coming back from the settings screen
            // reaches onActivityResult, which refreshes the grid.
            startActivityForResult(i, START_SETTING_CONTENTS_CODE);
        }
    };
    private AdView adView;
    private AlbumCallbacks mOnAlbumCallbacks = new AlbumCallbacks() {
        public void OnItemClick(View view, CFolder cFolder) {
            // Wraps the album menu in runAfterLockCheck so the popup appears only after the lock check.
            // Its menu actions therefore run without asking again.
            runAfterLockCheck(new ShowAlbumRunnable(cFolder, view));
        }

        // A tap on the album image opens its contents, and it goes through the same lock check via
        // itemClick.
        public void OnImageItemClick(View view, CFolder cFolder) {
            itemClick(cFolder);
        }
    };
    /**
     * Kept as a field because the rename listener dismisses this dialog itself once a name comes
     * back.
     */
    private FolderAddDialog fad;
    private FloatingActionMenu mFloatingMenu;
    private PasswordDialog cpd;
    private FolderOptionDialog fd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        imageLoader = ImageLoader.getInstance(getActivity());
        // One progress dialog is built here and shared by both worker tasks; its max of 150 is
        // replaced by setMaxProgress before each task runs.
        pd = MDialogHelper.getBuilder(getActivity()).progress(false, 150, true).build();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.album_layout, null);
        TypefaceHelper.typeface(mView);
        // setup reads views from mView, so it must run after the inflate above.
        setup();
        return mView;
    }

    private RetainedFragment mWorkFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Work Fragment (retained)
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Reusing the fragment found under "work" keeps any export or delete that is still running
        // after a configuration change; a new worker is added only when none exists.
        mWorkFragment = (RetainedFragment) fm.findFragmentByTag("work");
        if (mWorkFragment == null) {
            mWorkFragment = new RetainedFragment();
            // The target link is how the worker reaches getProgressDialog, refresh, delete and
            // promptResult on this fragment.
            mWorkFragment.setTargetFragment(this, 0);
            fm.beginTransaction().add(mWorkFragment, "work").commit();
        }
    }

    /**
     * Read by the worker both when it starts a task and when it reattaches to one that is still
     * running; each call makes the dialog non-cancelable and gives it the processing title.
     */
    public MaterialDialog getProgressDialog() {
        pd.setCancelable(false);
        pd.setTitle(R.string.processing);
        return pd;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Drops any folder-option or rename dialog left from an earlier instance, so those dialogs
        // are only ever shown freshly built by folderSelect or rename, with their listeners
        // attached.
        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("fd");
        if (f != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
        }

        f = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_RENAME_FOLDER);
        if (f != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
    }

    /**
     * Wires the grid, the database singleton, the album adapter, ads and the floating add button;
     * it is called once from onCreateView.
     */
    private void setup() {
        albumGrid = (GridView) mView.findViewById(R.id.albumGrid);
        dbAdapter = DbAdapter.getSingleInstance();
        setupAlbums();

        LinearLayout container = (LinearLayout) mView.findViewById(R.id.rootView);

        adView = (AdView) mView.findViewById(R.id.adView);
        // A PRO build removes the ad view from the layout; otherwise the view is made visible only
        // once an ad has actually loaded.
        if (Constants.VER == StoreManager.VERSION.PRO) {
            container.removeView(adView);
        } else {
            AdsHelper.initialiseAds(getActivity(), adView, new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

        // The id 1 given here is the value the menu's click listener switches on.
        FloatingActionItem item1 = new FloatingActionItem.Builder(1)
                .withResId(R.drawable.ic_add_folder)
                .withDelay(0)
                .withColorNormal(ThemeResolver.getAttributes(getActivity(), R.attr.md_fab_normal))
                .withColorPressed(ThemeResolver.getAttributes(getActivity(), R.attr.md_fab_pressed))
                .withPadding(R.dimen.float_action_item_padding)
                .build();


        final FloatingActionMenu.Builder builder = new FloatingActionMenu.Builder(getActivity())
                .withScrollDelegate(new FloatingActionMenu.AbsListViewScrollDelegate(albumGrid))
                .withThreshold(R.dimen.float_action_threshold)
                .withGap(R.dimen.float_action_item_gap)
                .withHorizontalPadding(R.dimen.float_action_h_padding)
                .withVerticalPadding(R.dimen.float_action_v_padding)
                .withGravity(10)
                .withDirection(FloatingActionMenu.Direction.Horizontal)
                .animationDuration(200)
                .visible(true)
                .animationInterpolator(new AccelerateDecelerateInterpolator());

        builder.addItem(item1);

        mFloatingMenu = builder.build();
        mFloatingMenu.setOnItemClickListener(new FloatingActionMenu.OnItemClickListener() {
            @Override
            public void onItemClick(FloatingActionMenu menu, int id) {
                // Only id 1, the add-folder item, is handled; any other id is ignored.
                switch (id) {
                    case 1:
                        runAfterLockCheck(addFolderRunnable);
                        break;
                }
            }
        });
    }

    /**
     * Opens the folder dialog in GET_MODE prefilled with the current name; of its callbacks, only
     * onFinishFolderName does any work.
     */
    private void rename(final CFolder folder) {

        fad = new FolderAddDialog(FolderAddDialog.MODE.GET_MODE, folder.getName());
        fad.setOnFinishListener(new FolderAddDialog.onFinish() {
            public void onFinishCalled(String folderPath) {
            }

            public void onFinishCalled() {
            }

            public void onFinishCalled(String folderPath, long id) {
            }

            public void onFinishFolderName(String folderName) {
                // A null name, or one equal to the current name, changes nothing and only
                // dismisses the dialog; for example, submitting "Trips" for a folder named "Trips"
                // skips every step below.
                if (folderName != null) {
                    if (!folderName.equals(folder.getName())) {
                        String path = Common.getFullPath(folderName);
                        // A target that already exists is refused, so a rename never merges into
                        // or overwrites another folder.
                        if (!FileUtils.isFolderExists(path)) {
                            File fold = new File(folder.getPath());
                            // The directory is renamed on disk first, and the CFolder and its
                            // database row change only if that succeeds, so the stored path keeps
                            // matching the real one.
                            if (fold.renameTo(new File(path))) {
                                folder.setName(folderName);
                                folder.setPath(path);
                                dbAdapter.saveFolder(folder);
                                refresh();
                            } else {
                                ToastUtils.show(getActivity(), getString(R.string.err_rename_fail));
                            }
                        } else {
                            ToastUtils.show(getActivity(), getString(R.string.err_folder_exists));
                        }
                    }
                }

                // Runs on every branch, including after an error toast, so the dialog always
                // closes once a name is submitted.
                fad.dismiss();
            }
        });

        fad.show(getActivity().getSupportFragmentManager(), TAG_RENAME_FOLDER);
    }

    private void unhideAlbum(final CFolder folder) {
        // Takes every item of the album from the database, and then the user picks where to export
        // them.
        ArrayList<MediaItem> items = DbAdapter.getSingleInstance().getItems(folder.get_id());
        folderSelect(items);
    }

    private void folderSelect(final ArrayList<MediaItem> mediaItem) {
        fd = new FolderOptionDialog();
        fd.setDialogListener(new FolderOptionDialog.DialogListener() {
            @Override
            public void onPositiveButtonClick(String path, boolean makeDefault) {
                // Export starts only for a writable destination; if makeDefault is set, the path
                // is also saved as "mDefaultLocation" before the export begins.
                if (FileUtils.checkIfFolderWritable(path)) {
                    if (makeDefault) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        sp.edit().putString("mDefaultLocation", path).commit();
                    }

                    unhide(mediaItem, path);
                } else {
                    ToastUtils.show(getActivity(), R.string.err_folder_not_writable);
                }
            }
        });

        fd.show(getActivity().getSupportFragmentManager(), "fd");
    }

    private void unhide(ArrayList<MediaItem> mediaItems, String exportPath) {
        // The list size becomes the task total, which sets the progress maximum and appears in the
        // result message.
        mWorkFragment.start(mediaItems.size(), mediaItems, exportPath);
    }

    private void DeleteRecursive(File fileOrDirectory) {
        // Walks depth-first and deletes children before their parent, because File.delete cannot
        // remove a directory that still has entries.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();

    }

    private void deleteAlbum(final CFolder folder) {
        // Nothing is touched until the user confirms; the directory and database row of the folder
        // itself are removed later, by delete(folder) from the task's onPostExecute.
        DialogHelper.promptQuestionDialog(getActivity(), R.string.delete_confirmation, R.string.delete_confirmation_ask, R.string.cancel, R.string.delete, new DialogHelper.OnDialogStatusChange() {
            @Override
            public void onStatusChange(boolean isConfirmed) {
                if (isConfirmed) {
                    ArrayList<MediaItem> mediaItems = DbAdapter.getSingleInstance().getItems(folder.get_id());
                    mWorkFragment.startDelete(mediaItems.size(), mediaItems, folder.getPath(), folder);
                }
            }
        });
    }

    public void onDestroy() {

        // The ad view is released before the fragment is destroyed, and the image loader is
        // stopped afterwards.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();

        imageLoader.stop();

        System.gc();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes get the same response, a refresh, and only on RESULT_OK; any other
        // result or code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case START_SETTING_CONTENTS_CODE:
                    refresh();
                    break;
                case START_PHOTO_CONTENTS_CODE:
                    refresh();
                    break;
            }
        }
    }

    private void startFragmentActivity(Intent i, int code) {
        startActivityForResult(i, code);
    }

    public void itemClick(CFolder cfolder) {
        runAfterLockCheck(new VideoGalleryRunnable(cfolder));
    }

    /**
     * Carries a menu item id and a folder and runs the matching album action, using the same
     * id-to-action mapping as the popup listener in showAlbum.
     */
    private class FolderOptionsRunnable implements Runnable {
        private CFolder cFolder;
        private int option;

        public FolderOptionsRunnable(int option, CFolder cFolder) {
            this.option = option;
            this.cFolder = cFolder;
        }

        public void run() {

            switch (option) {
                case R.id.unhide:
                    unhideAlbum(cFolder);
                    break;
                case R.id.delete:
                    deleteAlbum(cFolder);
                    break;
                case R.id.rename:
                    rename(cFolder);
                    break;
            }
        }
    }

    /**
     * setRetainInstance keeps this instance, with its task fields, across activity recreation;
     * only the activity-bound parts, the VideoEncryption and the dialog, are set up again in
     * onActivityCreated.
     */
    public static class RetainedFragment extends Fragment {
        private VideoEncryption vidEnc;

        MaterialDialog pd;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // retain this fragment
            setRetainInstance(true);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Rebuilt every time the activity is created, so decryption always uses the current
            // activity.
            vidEnc = new VideoEncryption(getActivity());
            pd = ((SystemAlbumFragment) getTargetFragment()).getProgressDialog();
            // For a task that survived recreation, the new dialog gets that task's message and
            // maximum and is attached before it is shown; the bar moves again at the task's next
            // progress update.
            if (myTask != null && myTask.getStatus() == AsyncTask.Status.RUNNING) {
                pd.setContent(getString(R.string.msg_exporting_picture));
                pd.setMaxProgress(myTask.getMax());
                myTask.setProgressDialog(pd);
                pd.show();
            }

            if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
                pd.setContent(getString(R.string.msg_deleting_picture));
                pd.setMaxProgress(deleteTask.getMax());
                deleteTask.setProgressDialog(pd);
                pd.show();
            }
        }

        @Override
        public void onDestroy() {


            super.onDestroy();
        }

        @Override
        public void onDetach() {
            // Detaching the dialog makes progress updates and the end-of-task UI steps skip their
            // dialog work until onActivityCreated attaches a dialog again.
            if (myTask != null) {
                myTask.setProgressDialog(null);
            }

            if (deleteTask != null) {
                deleteTask.setProgressDialog(null);
            }

            super.onDetach();
        }

        /**
         * Exports an album: each item is decrypted into albumPath, and the task result is the
         * number of items that succeeded.
         */
        public class MyAsyncTask extends AsyncTask<ImageItem, Integer, Integer> {
            MaterialDialog pd;
            private int total;
            private ArrayList<MediaItem> mediaItems;
            private String albumPath;
            private int index;
            private int success;
            private Context context;

            public MyAsyncTask() {
            }

            public MyAsyncTask(int total, ArrayList<MediaItem> mediaItems, String albumPath) {
                this.total = total;
                this.mediaItems = mediaItems;
                this.albumPath = albumPath;
                // The application context is kept for the media scan broadcast in onPostExecute,
                // which runs whether or not a dialog is attached.
                context = getActivity().getApplicationContext();
                index = 0;
                success = 0;
            }

            public int getMax() {
                return total;
            }

            public void setProgressDialog(MaterialDialog pd) {
                this.pd = pd;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Needs a dialog already set; start and startDelete both call setProgressDialog
                // before execute for this reason.
                pd.show();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);


                // With no dialog attached, the task finishes without the refresh or result dialog
                // and only the media scan below runs.
                if (pd != null) {

                    pd.dismiss();

                    Fragment f = getTargetFragment();
                    if (f != null) {
                        ((SystemAlbumFragment) f).refresh();
                        // The message is filled with the success count, the total and the export
                        // path, for example 2 of 3 when one decryption failed.
                        String s = getString(R.string.msg_exported_result, result, total, albumPath);
                        ((SystemAlbumFragment) f).promptResult(s);
                    }
                }

                Utils.Media.sendScanMediaBroadcast(context, albumPath);
            }

            @Override
            protected Integer doInBackground(ImageItem... params) {
                for (MediaItem item : mediaItems) {
                    // Only a successful decryption removes the item's database row and its sidecar
                    // .srt file and adds to the count, so items that fail stay in the album.
                    boolean stat = vidEnc.decryptVideo(albumPath, item.getPath());
                    if (stat) {
                        DbAdapter.getSingleInstance().deleteItem(item.getId());

                        File f = new File(FileUtils.getFileNameWithoutExt(item.getPath()) + ".srt");
                        if (f.exists()) {
                            f.delete();
                        }

                        success++;
                    }
                    // Publishes the index before incrementing it, so three items report 0, 1 and
                    // 2.
                    publishProgress(index);
                    index++;
                }
                return success;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (pd != null) {
                    pd.setProgress(values[0]);
                }
            }
        }

        /**
         * Deletes an album. It reuses the total, item list and dialog from MyAsyncTask, and keeps
         * its own index counter in place of the parent's.
         */
        public class DeleteAsyncTask extends MyAsyncTask {
            private CFolder folder;
            private int index;

            public DeleteAsyncTask(int total, ArrayList<MediaItem> mediaItems, String albumPath, CFolder folder) {
                super(total, mediaItems, albumPath);
                this.folder = folder;
                index = 0;
            }

            /**
             * Replaces the parent method without calling it, so no media scan is sent; the folder
             * is removed and the grid refreshed only while a dialog is attached.
             */
            @Override
            protected void onPostExecute(Integer result) {
                if (pd != null) {

                    pd.dismiss();

                    Fragment f = getTargetFragment();
                    if (f != null) {
                        ((SystemAlbumFragment) f).delete(folder);
                        ((SystemAlbumFragment) f).refresh();
                        String s = getString(R.string.msg_deleted_result, result, super.total);
                        ((SystemAlbumFragment) f).promptResult(s);
                    }
                }
            }

            @Override
            protected Integer doInBackground(ImageItem... params) {
                int success = 0;
                for (MediaItem item : super.mediaItems) {
                    File f = new File(item.getPath());
                    if (f.exists()) {
                        f.delete();
                    }

                    File f1 = new File(item.getThumbPath());
                    if (f1.exists()) {
                        f1.delete();
                    }
                    DbAdapter.getSingleInstance().deleteItem(item.getId());

                    File subTitleFile = new File(FileUtils.getFileNameWithoutExt(item.getPath()) + ".srt");
                    if (subTitleFile.exists()) {
                        subTitleFile.delete();
                    }
                    success++;

                    // Increments before publishing, so three items report 1, 2 and 3 and the bar
                    // reaches the maximum.
                    index++;
                    publishProgress(index);
                }

                return success;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (pd != null) {
                    pd.setProgress(values[0]);
                }
            }
        }

        /**
         * Each field holds the most recent task of its kind, which onActivityCreated and onDetach
         * check when a dialog is attached or detached.
         */
        private MyAsyncTask myTask;
        private DeleteAsyncTask deleteTask;

        /**
         * Relies on pd having been set in onActivityCreated; the dialog is given its message,
         * maximum and task before execute, because onPreExecute shows it right away.
         */
        public void startDelete(int total, ArrayList<MediaItem> mediaItems, String albumPath, CFolder folder) {
            deleteTask = new DeleteAsyncTask(total, mediaItems, albumPath, folder);
            pd.setContent(getString(R.string.msg_deleting_picture));
            pd.setMaxProgress(total);
            deleteTask.setProgressDialog(pd);
            deleteTask.execute();


        }

        /**
         * The export counterpart of startDelete, and it keeps the same order: dialog setup first,
         * then execute.
         */
        public void start(int total, ArrayList<MediaItem> mediaItems, String albumPath) {

            myTask = new MyAsyncTask(total, mediaItems, albumPath);
            pd.setContent(getString(R.string.msg_exporting_picture));
            pd.setMaxProgress(total);
            myTask.setProgressDialog(pd);
            myTask.execute();
        }

    }

    /**
     * Shows the result text in its own dialog, separate from the progress dialog that the task has
     * just dismissed.
     */
    private void promptResult(String msg) {

        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.iconRes(R.drawable.ic_about).title(R.string.result);
        builder.content(msg);
        builder.positiveText(R.string.done);
        builder.show();
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load of the folders happens here, after setup has built the adapter.
        refresh();
    }

    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }

    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

        System.gc();
    }

    private void setupAlbums() {
        // The null check skips the empty view when this stub is not found in the view.
        ViewStub vs = (ViewStub) mView.findViewById(R.id.empty);
        if (vs != null) {
            View v = vs.inflate();
            TypefaceHelper.typeface(v);
            albumGrid.setEmptyView(v);
        }
        // The AlbumAdapter constructor declares crypto exceptions; it starts with an empty list
        // and gets its data from refresh.
        try {
            adapter = new AlbumAdapter(getActivity(), new ArrayList<CFolder>(), imageLoader, mOnAlbumCallbacks);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(albumGrid);
        animationAdapter.getViewAnimator().setAnimationDurationMillis(1000);
        albumGrid.setAdapter(animationAdapter);

    }

    /**
     * Reloads every folder from the database and replaces the adapter's data; it runs after
     * rename, delete, export, returning screens and view creation.
     */
    public void refresh() {
        cFolders = dbAdapter.getFolderArrays();
        adapter.changeData(cFolders);
    }

    private void runAfterLockCheck(Runnable r) {
        // The lock defaults to off; with it on, any pending "cpd" dialog is removed and a new
        // verify dialog carries r, and with it off, r is posted to the handler.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("mLockFolder", false)) {

            Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("cpd");
            if (f != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
            }

            cpd = new PasswordDialog(PasswordDialog.MODE.VERIFY_MODE, r);
            cpd.show(getActivity().getSupportFragmentManager(), "cpd");
        } else {
            handler.post(r);
        }
    }

    /**
     * Public entry points for the host; only settings goes through the lock check, while help and
     * upgrade open directly.
     */
    public void extShowHelp() {
        showHelp();
    }

    public void extShowUpgrade() {
        showUpgrade();
    }

    public void extStartSetting() {
        this.runAfterLockCheck(SystemAlbumFragment.this.startSettingRunnable);
    }

    private void showUpgrade() {
        UpgradeHelper.showUpgradeScreen(getActivity());
    }

    private static final String TAG_HELP = "TAG_HELP";

    private void showHelp() {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        // A help dialog that is already showing is removed first, so only one is ever on screen.
        Fragment f = fm.findFragmentByTag(TAG_HELP);
        if (f != null) {
            fm.beginTransaction().remove(f).commit();
        }

        HelpDialog hd = new HelpDialog(false);
        hd.show(getActivity().getSupportFragmentManager(), TAG_HELP);
    }

    /**
     * The directory tree and the database row are removed only when the directory exists; if it is
     * already gone, neither step runs.
     */
    public void delete(CFolder folder) {
        File f = new File(folder.getPath());
        if (f.exists()) {
            DeleteRecursive(f);
            dbAdapter.deleteFolder(folder.get_id());
        }
    }

    /**
     * The adapter reports taps through this interface: OnItemClick opens the action popup and
     * OnImageItemClick opens the album.
     */
    public interface AlbumCallbacks {
        void OnItemClick(View view, CFolder cFolder);

        void OnImageItemClick(View view, CFolder cFolder);
    }

    /**
     * Holds the folder until the lock check passes, then opens its contents.
     */
    public class VideoGalleryRunnable implements Runnable {
        private CFolder folder;

        public VideoGalleryRunnable(CFolder cfolder) {
            folder = cfolder;
        }

        public void run() {
            startVideoGallery(folder);
        }
    }

    /**
     * Holds the folder and its anchor view until the lock check passes, then shows the action
     * popup.
     */
    public class ShowAlbumRunnable implements Runnable {
        private CFolder folder;
        private View view;

        public ShowAlbumRunnable(CFolder folder, View view) {
            this.folder = folder;
            this.view = view;
        }

        public void run() {
            showAlbum(view, folder);
        }
    }

    private void startVideoGallery(CFolder cfolder) {

        Intent i = new Intent(getActivity(), AlbumContents.class);
        // The contents screen gets the id, name and path, and is started on the activity with
        // START_PHOTO_CONTENTS_CODE.
        i.putExtra("_id", cfolder.get_id());
        i.putExtra("name", cfolder.getName());
        i.putExtra("path", cfolder.getPath());
        getActivity().startActivityForResult(i, START_PHOTO_CONTENTS_CODE);
    }

    private void showAlbum(View view, CFolder cFolder) {
        String tag = (String) view.getTag();

        PopupMenu popup;

        popup = new PopupMenu(getActivity(), view);

        popup.getMenuInflater().inflate(R.menu.album_menu, popup.getMenu());

        // The popup is anchored to the tapped view, and each item maps to the same action as in
        // FolderOptionsRunnable.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.unhide:
                        unhideAlbum(cFolder);
                        break;
                    case R.id.delete:
                        deleteAlbum(cFolder);
                        break;
                    case R.id.rename:
                        rename(cFolder);
                        break;
                }
                return false;
            }
        });
        popup.show();
    }
}
