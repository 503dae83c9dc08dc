/*
 * Shows the videos of one album, which are kept encrypted on disk, by loading the album's items
 * from the database by folder id and listing them in a list or grid through VideoAdapter. Tapping
 * an item decrypts it next to its encrypted file and hands the copy to an external player. When
 * the player returns, every non-.vl file in the album folder is encrypted again. A long press
 * starts an action mode whose bottom bar exports, deletes or moves the checked items. Those jobs
 * run as AsyncTasks owned by a retained fragment that rebinds a shared progress dialog after
 * recreation, while a second retained fragment keeps the item list, and with it the checked flags,
 * across configuration changes.
 */
package fragments;

import adapter.VideoAdapter;

import albums.ImageItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.ImageLoader;
import com.pritato.houseads2.library.store.StoreManager;
import com.pritato.videoslocker.Common;
import com.pritato.videoslocker.Constants;
import com.pritato.videoslocker.R;
import com.pritato.videoslocker.VideoPicker;

import database.DbAdapter;

import encryption.VideoEncryption;

import folders.CFolder;
import folders.MediaItem;

import it.sephiroth.android.library.floatingmenu.FloatingActionItem;
import it.sephiroth.android.library.floatingmenu.FloatingActionMenu;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import library.AdsHelper;
import library.FileUtils;
import library.ToastUtils;

import util.DialogHelper;
import util.MDialogHelper;
import util.ThemeResolver;
import util.Utils;

import widget.CheckableLinearLayout;

/**
 * The host activity must be an ActionBarActivity, because the action mode is started by casting
 * getActivity() to it. The host must also provide a support FragmentManager for the retained
 * fragments and dialogs.
 */
public class VideoFragment extends Fragment {
    /**
     * Derived in onCreate as the album path plus "/.thumbs". It is read only by
     * convertFilesToImageItems2.
     */
    private String thumbnailsPath;
    private GridView videoGrid;
    private ListView vList;
    /**
     * Database id of the album. It selects the items in DbAdapter.getItems and is passed to the
     * picker as "_id".
     */
    private long folderId;
    private String albumName;
    private String albumPath;
    private ImageLoader imageLoader;

    /**
     * This list object is handed to the adapter and later parked in the retained fragment. The
     * checked flag on each item is the only record of the current selection.
     */
    private ArrayList<MediaItem> mediaItems;

    private VideoAdapter adapter;
    /**
     * Non-null exactly while the selection action mode is open. Click handlers use it to choose
     * between playing a video and toggling its check.
     */
    private ActionMode mMode;
    /**
     * Set to VIEWING when a decrypted video is handed to a player, and read by others through
     * getVideoMode.
     */
    private VIDEO_MODE vMode = VIDEO_MODE.IDLE;

    private VideoEncryption vidEnc;
    public static final int VIEW_IMAGE_REQUEST_CODE = 997;
    public static final int START_VIDEO_INTENT = 999;

    /**
     * The sort starts as newest-first by date added. Only saveTypeAndOrder changes it, and sort()
     * applies it on every refresh.
     */
    private SortDialog.SORT_TYPES sortType = SortDialog.SORT_TYPES.DATE;
    private SortDialog.SORT_ORDERS sortOrders = SortDialog.SORT_ORDERS.DESC;

    /**
     * Root view inflated in onCreateView. setup() finds all widgets inside it, so it must be
     * assigned first.
     */
    private View mView;
    //variable for selection intent
    public static final int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 998;
    //variable to store the currently selected image
    private Uri iUri;

    private AdView adView;
    private InterstitialAd interstitial;
    private SharedPreferences mPreferences;

    public static final String ADD_FOLDER_TAG = "PF_ADD_FOLDER";
    public static final String SYSTEM_FOLDER_TAG = "PF_SYSTEM_FOLDER";
    public static final String FOLDER_OPTION_TAG = "PF_FOLDER_OPTION";
    private static final int MAX_PLAY_COUNT = 1;
    /**
     * Duration in milliseconds shared by the floating menu animation and the bottom bar slide in
     * and out.
     */
    private static final int BAR_ANIMATION_SPEED = 400;

    /**
     * Retained worker, tagged "work2", that runs the export, delete and move tasks so they outlive
     * activity recreation.
     */
    private RetainedFragment mWorkFragment2;

    private FloatingActionMenu mFloatingMenu;
    private LinearLayout bottomBar;
    private ImageButton mUnhide;
    private ImageButton mDelete;
    private ImageButton mSelectAll;
    private ImageButton mMove;
    public static final String ALBUM_NAME = "album_name";
    public static final String ALBUM_PATH = "album_path";
    public static final String ALBUM_ID = "album_id";

    /**
     * Retained holder, tagged "work", that carries mediaItems from onDestroy of one instance to
     * onActivityCreated of the next.
     */
    private VideoRetainedFragment mWorkFragment;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment. The album
     * values then come from the saved-state bundle in onCreate.
     */
    public VideoFragment() {

    }

    /**
     * The arguments survive recreation only because onSaveInstanceState writes them out and
     * onCreate reads them back.
     */
    @SuppressLint("ValidFragment")
    public VideoFragment(String albumName, String albumPath, long id) {
        folderId = id;
        this.albumName = albumName;
        this.albumPath = albumPath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A saved state overrides the constructor values, and it also restores the last picked
        // image Uri.
        if (savedInstanceState != null) {
            albumName = savedInstanceState.getString(ALBUM_NAME);
            albumPath = savedInstanceState.getString(ALBUM_PATH);
            folderId = savedInstanceState.getLong(ALBUM_ID);
            iUri = savedInstanceState.getParcelable("imageUri");
        }
        // For example, albumPath "/x/Album" gives "/x/Album/.thumbs". If albumPath is still null,
        // the result is "null/.thumbs".
        thumbnailsPath = albumPath + "/" + ".thumbs";

        // The interstitial is prepared only in the lite build. In other builds the field stays
        // null, so displayInterstitial does nothing.
        if (Constants.VER == StoreManager.VERSION.LITE) {
            initAds();
        }

        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    /**
     * Reads the stored counter with a default of 0 and stores it plus one. The first call
     * therefore writes 1.
     */
    private void addCount() {
        int count = mPreferences.getInt("play_count_interstitial", 0);
        mPreferences.edit().putInt("play_count_interstitial", count + 1).commit();
    }

    /**
     * Records that an ad was shown and when, as milliseconds since the epoch, in two separate
     * commits.
     */
    private void setAdsShown() {
        mPreferences.edit().putBoolean("is_ads_shown", true).commit();
        mPreferences.edit().putLong("last_ads_shown", System.currentTimeMillis()).commit();
    }

    private void initAds() {
        // Create the interstitial.
        interstitial = new InterstitialAd(getActivity());
        // The empty AdListener overrides nothing, so no load or close events are handled here.
        AdsHelper.initialiseInterstitialAds(getActivity(), interstitial, new AdListener() {
        });
    }

    private void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial != null) {
            // Whether or not the ad was shown, a fresh InterstitialAd is created so the next call
            // has a newly loading ad.
            if (interstitial.isLoaded()) {
                interstitial.show();
                setAdsShown();
                initAds();
            } else {
                initAds();
            }
        }
    }

    /**
     * Setting RESULT_OK on the host activity tells whoever started it that the album contents
     * changed.
     */
    private void markAsDirty() {
        getActivity().setResult(Activity.RESULT_OK);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.video_layout, null);

        TypefaceHelper.typeface(mView);
        // One determinate progress dialog is built per view, starting with a maximum of 100. The
        // retained worker later replaces the maximum with the item count through setMaxProgress.
        pd = MDialogHelper.getBuilder(getActivity())
                .progress(false, 100, true)
                .build();

        LinearLayout cont = (LinearLayout) mView.findViewById(R.id.rootView);

        adView = (AdView) mView.findViewById(R.id.adView);

        //if version is PRO, remove added banner ads else show
        if (Constants.VER == StoreManager.VERSION.PRO)
            cont.removeView(adView);
        else {
            // The banner is made visible only once an ad has loaded. The change is posted to the
            // UI thread because the callback thread is not assumed.
            AdsHelper.initialiseAds(getActivity(), adView, new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            adView.setVisibility(View.VISIBLE);
                        }
                    });

                }
            });
        }

        // setup() must run here, because onActivityCreated attaches the adapter to the vList or
        // videoGrid it finds.
        setup();
        return mView;
    }

    private MaterialDialog pd;

    /**
     * Returns the same dialog instance on every call, made non-cancelable so a running job cannot
     * be hidden by back or an outside tap. RetainedFragment pulls it from its target fragment.
     */
    public MaterialDialog getProgressDialog() {
        pd.setCancelable(false);
        pd.setTitle(R.string.processing);
        return pd;
    }

    /**
     * Shows a one-button result dialog with the given text. Each finished export, delete or move
     * task uses it to report counts.
     */
    private void promptResult(String msg) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.iconRes(R.drawable.ic_about);
        builder.title(R.string.result);
        builder.content(msg);
        builder.positiveText(R.string.done);
        builder.autoDismiss(true);
        builder.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The encryptor must exist before restoreFileToEncrypted, which passes files to it right
        // away.
        vidEnc = new VideoEncryption(getActivity());
        // Runs on every creation, so any decrypted copy left behind, for example when no player
        // was found, is encrypted again here.
        restoreFileToEncrypted(); // make sure files are all encrypted

        FragmentManager fm = getActivity().getSupportFragmentManager();

        // Both workers are looked up by tag first, so an instance retained across a configuration
        // change is reused instead of duplicated.
        mWorkFragment = (VideoRetainedFragment) fm.findFragmentByTag("work");
        mWorkFragment2 = (RetainedFragment) fm.findFragmentByTag("work2");

        // If the Fragment is non-null, then it is currently being
        // retained across a configuration change.
        if (mWorkFragment == null) {
            mWorkFragment = new VideoRetainedFragment();
            // tell it who it is working with
            mWorkFragment.setTargetFragment(this, 0);
            fm.beginTransaction().add(mWorkFragment, "work").commit();
            // On a fresh start the list comes straight from the database and sort() is not applied
            // until the next refresh.
            mediaItems = DbAdapter.getSingleInstance().getItems(folderId);
        } else {
            // After recreation the list saved in onDestroy is reused. A missing list falls back to
            // an empty one, so later loops never see null.
            mediaItems = mWorkFragment.getMediaItems();
            if (mediaItems == null)
                mediaItems = new ArrayList<MediaItem>();
            // Checked flags live on the retained items, so a selection made before rotation
            // reopens the action mode and restores its title.
            if (getCheckedCount() > 0) {
                mMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new ModeCallback());
                updateDisplay();
            }
        }

        if (mWorkFragment2 == null) {
            mWorkFragment2 = new RetainedFragment();
            // tell it who it is working with
            mWorkFragment2.setTargetFragment(this, 0);
            fm.beginTransaction().add(mWorkFragment2, "work2").commit();
        }

        imageLoader = ImageLoader.getInstance(getActivity());
        // The adapter gets the same list object as this fragment, plus myVideoCallback for clicks
        // raised from inside item views.
        adapter = new VideoAdapter(getActivity(), mediaItems, imageLoader, myVideoCallback);

        if (vList != null) {
            AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
            animationAdapter.setAbsListView(vList);
            vList.setAdapter(animationAdapter);
            // Only the list form restores the scroll position. The grid form starts at the top.
            scrollToLastPosition();
        }

        if (videoGrid != null) {
            AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
            animationAdapter.setAbsListView(videoGrid);
            // The grid items fade in over 1000 ms. The list form keeps the animation adapter's
            // default duration.
            animationAdapter.getViewAnimator().setAnimationDurationMillis(1000);
            videoGrid.setAdapter(animationAdapter);
        }
    }

    /**
     * Finds the index of the item whose id matches the extra "LAST_VIEW_VIDEO_ID" and selects it.
     * The loop does not stop early, so the last matching index wins. With no extra or no match the
     * list goes to position 0. For example, if ids are [4, 9, 2] and the extra is 9, the position
     * is 1.
     */
    private void scrollToLastPosition() {
        long videoId = getVideoIdFromIntent();
        int pos = 0;
        if (videoId != Constants.INVALID_ID) {
            for (int i = 0; i < mediaItems.size(); i++) {
                if (mediaItems.get(i).getId() == videoId) {
                    pos = i;
                }
            }
        }
        vList.setSelection(pos);
    }

    private long getVideoIdFromIntent() {
        Bundle bundle = getActivity().getIntent().getExtras();
        // Both a missing bundle and a missing key yield Constants.INVALID_ID, which
        // scrollToLastPosition treats as "no position".
        return bundle != null ? bundle.getLong("LAST_VIEW_VIDEO_ID", Constants.INVALID_ID) : Constants.INVALID_ID;
    }

    /**
     * Only one of list and grid is expected in a given layout. Each block below checks for null,
     * so either form works.
     */
    private void setup() {
        bottomBar = (LinearLayout) mView.findViewById(R.id.bottomPanel2);
        videoGrid = (GridView) mView.findViewById(R.id.albumGrid);
        vList = (ListView) mView.findViewById(R.id.list);
        mUnhide = (ImageButton) mView.findViewById(R.id.unhide);
        mDelete = (ImageButton) mView.findViewById(R.id.delete);
        mSelectAll = (ImageButton) mView.findViewById(R.id.selectAll);
        mMove = (ImageButton) mView.findViewById(R.id.move);

        // A ViewStub is replaced in the hierarchy once inflated, so the null check covers a layout
        // that has no stub.
        ViewStub vs = (ViewStub) mView.findViewById(R.id.empty);
        if (vs != null) {
            View v = vs.inflate();
            TextView mText = (TextView) v.findViewById(R.id.text);
            mText.setText(R.string.err_no_photo);
            TypefaceHelper.typeface(v);
            // One empty-state view serves whichever of list or grid exists and shows the "no
            // photo" text when the adapter is empty.
            if (vList != null)
                vList.setEmptyView(v);
            if (videoGrid != null)
                videoGrid.setEmptyView(v);
        }

        if (videoGrid != null) {
            videoGrid.setOnItemClickListener(mOnPictureClickListener);
            videoGrid.setOnItemLongClickListener(mOnItemLongClickListener);
        }
        if (vList != null) {
            vList.setOnItemClickListener(mOnPictureClickListener);
            vList.setOnItemLongClickListener(mOnItemLongClickListener);
        }
        // All four bottom-bar buttons share one listener, which dispatches on the view id.
        mUnhide.setOnClickListener(mOnClickListener);
        mDelete.setOnClickListener(mOnClickListener);
        mMove.setOnClickListener(mOnClickListener);
        mSelectAll.setOnClickListener(mOnClickListener);

        // Must run after vList and videoGrid are found, because the floating menu hides and shows
        // by following the scroll of one of them.
        buildActionItem();
    }

    private void buildActionItem() {
        // The single floating item has id Menu.NONE (0), which the click listener below maps to
        // the video picker.
        final FloatingActionItem item1 = new FloatingActionItem.Builder(Menu.NONE)
                .withResId(R.drawable.ic_add)
                .withDelay(0)
                .withColorNormal(ThemeResolver.getAttributes(getActivity(), R.attr.md_fab_normal))
                .withColorPressed(ThemeResolver.getAttributes(getActivity(), R.attr.md_fab_pressed))
                .withPadding(R.dimen.float_action_item_padding)
                .build();

        FloatingActionMenu.Builder builder = new FloatingActionMenu.Builder(getActivity())
                .withScrollDelegate(new FloatingActionMenu.AbsListViewScrollDelegate(vList == null ? videoGrid : vList))
                .withThreshold(R.dimen.float_action_threshold)
                .withGap(R.dimen.float_action_item_gap)
                .withHorizontalPadding(R.dimen.float_action_h_padding)
                .withVerticalPadding(R.dimen.float_action_v_padding)
                .withGravity(10)
                .withDirection(FloatingActionMenu.Direction.Horizontal)
                .animationDuration(BAR_ANIMATION_SPEED)
                .visible(true)
                .animationInterpolator(new AccelerateDecelerateInterpolator());

        builder.addItem(item1);

        mFloatingMenu = builder.build();

        // Id 0 opens the picker and id 1 opens the sort dialog. Other ids are ignored.
        mFloatingMenu.setOnItemClickListener(new FloatingActionMenu.OnItemClickListener() {
            @Override
            public void onItemClick(FloatingActionMenu menu, int id) {
                switch (id) {
                    case Menu.NONE:
                        startVideoPicker();
                        break;
                    case 1:
                        showSortingDialog();
                        break;
                }
            }
        });
    }

    /**
     * Wraps each file as an ImageItem whose id is its array index as text and whose thumbnail sits
     * in thumbnailsPath under the same file name. For example, files [a.mp4, b.mp4] become ids "0"
     * and "1", with thumbs ".thumbs/a.mp4" and ".thumbs/b.mp4".
     */
    public ArrayList<ImageItem> convertFilesToImageItems2(File[] files) {
        ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();

        int ind = 0;
        for (File f : files) {
            ImageItem i = new ImageItem(String.valueOf(ind), f.getPath());
            i.setThumbPath(thumbnailsPath + "/" + f.getName());
            imageItems.add(i);
            ind++;
        }
        return imageItems;
    }


    /**
     * Sorts the array in place, newest modification time first. The comparator uses explicit
     * comparisons instead of subtracting the two longs, which would overflow when narrowed to an
     * int.
     */
    public void sortFiles(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                return (f1.lastModified() > f2.lastModified()) ? -1 : (f1.lastModified() < f2.lastModified()) ? 1 : 0;
            }
        });
    }

    /**
     * Static form of convertFilesToImageItems2 that takes the thumbnail folder from
     * Common.getThumbsPath for the given album path. It does not rely on this instance's fields.
     */
    public static ArrayList<ImageItem> convertFilesToImageItemsWithThumbs(String path, File[] files) {
        ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
        String thumbsPath = Common.getThumbsPath(path);
        int ind = 0;
        for (File f : files) {
            ImageItem i = new ImageItem(String.valueOf(ind), f.getPath());
            i.setThumbPath(thumbsPath + "/" + f.getName());
            imageItems.add(i);
            ind++;
        }
        return imageItems;
    }


    /**
     * Builds items with index-based ids and no thumbnail path.
     */
    public static ArrayList<ImageItem> convertFilesToImageItems(File[] files) {
        ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();

        int ind = 0;
        for (File f : files) {
            ImageItem i = new ImageItem(String.valueOf(ind), f.getPath());
            imageItems.add(i);
            ind++;
        }
        return imageItems;
    }

    /**
     * Writes the album identity and image Uri under the same keys onCreate reads, so a recreated
     * fragment shows the same album.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ALBUM_NAME, albumName);
        outState.putString(ALBUM_PATH, albumPath);
        outState.putLong(ALBUM_ID, folderId);
        outState.putParcelable("imageUri", iUri);
    }

    /**
     * Replaces the list with fresh database rows, sorts it with the current settings and hands the
     * new list to the adapter. Any earlier list reference held elsewhere no longer matches what is
     * shown.
     */
    public void refresh() {
        mediaItems = DbAdapter.getSingleInstance().getItems(folderId);
        sort();
        adapter.changeData(mediaItems);
    }

    /**
     * isDesc is passed into every comparator, so one flag reverses whichever key is chosen. SIZE
     * and any unlisted type both fall to the size comparator.
     */
    private void sort() {
        boolean isDesc = sortOrders.equals(SortDialog.SORT_ORDERS.DESC);

        if (sortType.equals(SortDialog.SORT_TYPES.ALPHA)) {
            Collections.sort(mediaItems, new TitleComparator(isDesc));
        } else if (sortType.equals(SortDialog.SORT_TYPES.DATE)) {
            Collections.sort(mediaItems, new DateAddedComparator(isDesc));
        } else if (sortType.equals(SortDialog.SORT_TYPES.LENGTH)) {
            Collections.sort(mediaItems, new LengthComparator(isDesc));
        } else {
            Collections.sort(mediaItems, new SizeComparator(isDesc));
        }
    }

    /**
     * Finishing the mode triggers onDestroyActionMode, which clears the checks and slides the
     * bottom bar away.
     */
    private void removeActionMode() {
        if (mMode != null)
            mMode.finish();
    }

    /**
     * Keeps list order. The result is passed straight to the worker tasks as the set of items to
     * process.
     */
    private ArrayList<MediaItem> getCheckedItems() {
        ArrayList<MediaItem> checkedItems = new ArrayList<MediaItem>();

        for (MediaItem i : mediaItems) {
            if (i.isChecked())
                checkedItems.add(i);
        }
        return checkedItems;
    }

    /**
     * Guards against a null list because onActivityCreated can call it before mediaItems is known
     * to be set.
     */
    private int getCheckedCount() {
        int count = 0;
        if (mediaItems != null) {
            for (MediaItem i : mediaItems) {
                if (i.isChecked())
                    count++;
            }
        }
        return count;
    }

    /**
     * An empty list counts as all checked (0 == 0), so select-all on an empty album just clears
     * nothing.
     */
    private boolean isAllCheck() {
        return getCheckedCount() == mediaItems.size();
    }

    private void decryptVideoForViewing(MediaItem item) {
        File videoFilePath = new File(item.getPath());
        // The decrypted copy goes in the same folder, named after the encrypted file minus its
        // extension. restoreFileToEncrypted later appends ".vl" to such files, so the names
        // round-trip when the stripped extension is "vl".
        String fileName = FileUtils.getFileNameWithoutExt(videoFilePath.getName());
        String destPath = videoFilePath.getParent() + "/" + fileName;

        // "mVideoShow" defaults to true, so the notice dialog appears until the user opts out in
        // it.
        boolean isVideoMsgShow = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("mVideoShow", true);
        if (isVideoMsgShow)
            startVideoMsg(item.getPath(), destPath);
        else
            startVideo(item.getPath(), destPath);
    }

    private void startVideoMsg(final String path, final String destPath) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        View checkBoxView = View.inflate(getActivity(), R.layout.play_video_msg, null);
        // The checkbox is found by an id from the typeface helper library's R class inside the
        // inflated play_video_msg layout.
        final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(com.norbsoft.typefacehelper.R.id.checkbox);

        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.title(R.string.msg_play_video_title);
        builder.customView(checkBoxView, false);
        builder.positiveText(R.string.ok);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // Ticking the box stores false under "mVideoShow", so later taps call startVideo
                // directly. Closing the dialog without the positive button plays nothing.
                if (checkBox.isChecked()) {
                    sp.edit().putBoolean("mVideoShow", false).commit();
                }
                startVideo(path, destPath);
            }
        }).build().show();
    }

    /**
     * Same branching as mOnPictureClickListener and mOnItemLongClickListener, for clicks the
     * adapter reports from inside its item views.
     */
    private MyVideoCallback myVideoCallback = new MyVideoCallback() {
        @Override
        public void OnVideoClick(View view, int position) {
            if (mMode == null) {
                MediaItem item = (MediaItem) adapter.getItem(position);
                decryptVideoForViewing(item);
            } else {
                setChecked(view, position);
            }
        }

        @Override
        public void OnVideoItemLongClick(View view, int position) {
            // A long press while the mode is already open does nothing. Further toggling is done
            // by plain taps.
            if (mMode == null) {
                mMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new ModeCallback());
                setChecked(view, position);
            }
        }
    };

    private void setChecked(View view, int position) {
        // Positions at or past the list size are ignored. For example, with 5 items, position 5
        // changes nothing.
        if (position < mediaItems.size()) {
            MediaItem item = (MediaItem) adapter.getItem(position);
            // The view's checkable layout and the item's flag are flipped together, so the row
            // shows the new state without a full adapter refresh.
            if (item.isChecked()) {
                ((CheckableLinearLayout) view.findViewById(R.id.check)).setChecked(false);
                item.setChecked(false);
            } else {
                ((CheckableLinearLayout) view.findViewById(R.id.check)).setChecked(true);
                item.setChecked(true);
            }
            updateDisplay();
        }
    }

    private void updateDisplay() {
        // Only the action mode title shows the count, so nothing happens outside selection mode.
        if (mMode != null)
            mMode.setTitle(getString(R.string.selected, getNumberOfSelectedPictures()));
    }

    /**
     * Same count as getCheckedCount but without the null guard, so it needs mediaItems to be set.
     */
    private int getNumberOfSelectedPictures() {
        int count = 0;
        for (MediaItem i : mediaItems) {
            if (i.isChecked())
                count++;
        }
        return count;
    }

    /**
     * Called when the mode ends. notifyDataSetChanged redraws every row so no check mark remains
     * visible.
     */
    private void resetCheckedVideos() {
        setAllCheckedItems(false);
        adapter.notifyDataSetChanged();
    }

    private void selectAllPictures() {
        // Acts as a toggle: when every item is already checked it clears them all, otherwise it
        // checks them all.
        if (isAllCheck())
            setAllCheckedItems(false);
        else
            setAllCheckedItems(true);
        adapter.notifyDataSetChanged();
        updateDisplay();
    }

    private void setAllCheckedItems(boolean status) {
        for (MediaItem i : mediaItems)
            i.setChecked(status);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.photo_menu, menu);

        // The collapsible search box is added only above API level 14.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.collapsible_edittext, null);
            final EditText et = (EditText) v.findViewById(R.id.search);
            TypefaceHelper.typeface(v);
            menu.add("Search")
                    .setIcon(R.drawable.ic_search)
                    .setActionView(v)
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            final Drawable clearIcon = getResources().getDrawable(R.drawable.ic_remove);
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to the
            // intrinsic size first.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
            et.setCompoundDrawables(
                    null,
                    null,
                    et.getText().toString().equals("") ? null : clearIcon,
                    null);
            et.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 of the compound drawables is the right-hand one, so taps are tested
                    // only while the clear icon is showing.
                    if (et.getCompoundDrawables()[2] != null) {
                        // A release counts as tapping the icon when it lands within the icon's
                        // width from the right padding edge. For example, with width 400, right
                        // padding 16 and an icon 48 wide, any x above 336 clears the text.
                        boolean tappedX = event.getAction() == MotionEvent.ACTION_UP &&
                                event.getX() > (et.getWidth() - et.getPaddingRight() - clearIcon.getIntrinsicWidth());
                        if (tappedX) {
                            et.setText("");
                            et.setCompoundDrawables(null, null, null, null);
                        }
                    }
                    // Returning false lets the EditText still handle the touch, for example to
                    // move the cursor or take focus.
                    return false;
                }
            });
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    et.setCompoundDrawables(
                            null,
                            null,
                            et.getText().toString().equals("") ? null : clearIcon,
                            null);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit re-runs the adapter's filter with the current text. The null check
                    // covers edits before onActivityCreated creates the adapter.
                    if (adapter != null)
                        adapter.getFilter().filter(s);
                }
            });
        }
    }

    public VIDEO_MODE getVideoMode() {
        return vMode;
    }

    public void setVideoMode(VIDEO_MODE mode) {
        vMode = mode;
    }

    private void showSortingDialog() {
        SortDialog sd = new SortDialog();
        // Shown under the tag "sort" in the activity's fragment manager.
        sd.show(getActivity().getSupportFragmentManager(), "sort");
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sortPhoto:
                showSortingDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void startVideo(String path, String destPath) {
        // Nothing happens unless decryption into destPath reports success. The player then gets a
        // file Uri to the plain copy with a generic video type.
        if (vidEnc.decrypt(path, destPath)) {
            vMode = VIDEO_MODE.VIEWING;
            Intent tostart = new Intent(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(destPath));
            tostart.setDataAndType(uri, "video/*");

            try {
                // Started from the fragment, so the player's return comes back to this fragment's
                // onActivityResult as START_VIDEO_INTENT, which re-encrypts and may show an ad.
                startActivityForResult(tostart, START_VIDEO_INTENT);
            } catch (ActivityNotFoundException e) {
                // With no player installed no result comes back, so the plain copy stays until the
                // next restoreFileToEncrypted call.
                ToastUtils.show(getActivity(), getString(R.string.err_activity_not_found));
                e.printStackTrace();
            }
        }
    }

    /**
     * VIEWING is set in startVideo. IDLE is the initial value.
     */
    public enum VIDEO_MODE {VIEWING, IDLE}

    public void onPause() {
        // The banner may be null when it was not found in the layout, hence the checks here and in
        // onResume and onDestroy.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        // Parks the current list in the retained holder, so the next instance reuses the items and
        // their checked flags in onActivityCreated.
        mWorkFragment.setMediaItems(mediaItems);// keep items in the retained fragment
        imageLoader.stop();
        super.onDestroy();
    }

    /**
     * Passes every regular file in the album folder whose extension is not "vl" to encrypt, with
     * its path plus ".vl" as the target. For example, "clip.mp4" is encrypted to "clip.mp4.vl".
     * Folders such as .thumbs are skipped by the isFile test.
     */
    private void restoreFileToEncrypted() {
        File vFile = new File(albumPath);
        File[] files = vFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isFile() && !FileUtils.getExtension(pathname.getAbsolutePath()).equals("vl"))
                    return true;
                return false;
            }
        });
        // listFiles returns null when albumPath is not a readable directory, so the loop is
        // skipped instead of failing.
        if (files != null) {
            for (File file : files) {
                String destPath = file.getPath() + ".vl";
                String origPath = file.getPath();
                vidEnc.encrypt(origPath, destPath);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For refreshing items
            case VIEW_IMAGE_REQUEST_CODE:
                // Only RESULT_OK reloads the list and passes the change on to the host activity.
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                    markAsDirty();
                }
                break;
            case SELECT_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                    markAsDirty();
                }
                break;
            case START_VIDEO_INTENT:
                // Runs whatever the player's result code, so the decrypted copy is always
                // re-encrypted after playback.
                restoreFileToEncrypted();
                // Only instances that created an interstitial, which is the lite build, get an ad
                // here.
                displayInterstitial();
                break;
        }
    }

    /**
     * Walks the tree under f depth first and removes every file or folder named fileName. Children
     * are visited before the folder itself, so a matching folder is emptied of matching entries
     * before its own delete. A failed delete stops the walk with FileNotFoundException.
     */
    void delete(File f, String fileName) throws IOException {
        if (f.isDirectory())
            for (File c : f.listFiles())
                delete(c, fileName);
        if (f.getName().equals(fileName)) {
            if (!f.delete())
                throw new FileNotFoundException("Failed to delete file: " + f);
        }
    }

    //to convert Image Uri to absolute file path
    public static File convertImageUriToFile(Uri imageUri, Activity activity) {
        Cursor cursor = null;
        File f = null;
        try {
            // Only the DATA column, the file path, is read. The id and orientation columns are
            // requested but not used.
            String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION};
            cursor = activity.managedQuery(imageUri, proj, null, null, null);
            int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // On Honeycomb and later the cursor is taken out of the activity's management, so
            // closing it here does not clash with the activity.
            if (Utils.Version.isHoneyComb()) {
                activity.stopManagingCursor(cursor);
            }
            // An empty result leaves f null, which is what callers receive for an unknown Uri.
            if (cursor.moveToFirst()) {
                f = new File(cursor.getString(file_ColumnIndex));
            }
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return f;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Removes any dialog fragments left under these tags. Their listeners are set in code only
        // when this class creates them, so a restored copy would have none.
        FragmentManager fm = getActivity().getSupportFragmentManager();

        String[] TAGS = {SYSTEM_FOLDER_TAG, FOLDER_OPTION_TAG, ADD_FOLDER_TAG};
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            if (f != null)
                fm.beginTransaction().remove(f).commit();
        }
    }

    public void startVideoPicker() {
        Intent i = new Intent(getActivity(), VideoPicker.class);
        // The album id goes with the picker, which adds its chosen videos to that folder.
        i.putExtra("_id", folderId);
        // Launched through the activity, so the request code is the raw 998 and the host activity
        // receives the result first.
        getActivity().startActivityForResult(i, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    private void unhideSelection() {
        ArrayList<MediaItem> list = getCheckedItems();
        // Nothing is shown when no item is checked.
        if (list.size() > 0)
            folderSelect(list);
    }

    private void folderSelect(final ArrayList<MediaItem> items) {
        final FolderOptionDialog fd = new FolderOptionDialog();
        fd.setDialogListener(new FolderOptionDialog.DialogListener() {
            @Override
            public void onPositiveButtonClick(String path, boolean makeDefault) {
                // The chosen folder is checked for write access before anything runs. Otherwise
                // only a toast is shown and the selection stays.
                if (FileUtils.checkIfFolderWritable(path)) {
                    if (makeDefault) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        // With "make default" ticked, the folder is stored under
                        // "mDefaultLocation" before the export starts.
                        sp.edit().putString("mDefaultLocation", path).commit();
                    }
                    unhide(items, path);
                    markAsDirty();
                } else {
                    ToastUtils.show(getActivity(), R.string.err_folder_not_writable);
                }
            }
        });
        fd.show(getActivity().getSupportFragmentManager(), FOLDER_OPTION_TAG);
    }

    private void unhide(ArrayList<MediaItem> mediaItems, String exportPath) {
        // The list passed in is the checked items, not the field of the same name. Its size sets
        // the progress maximum.
        mWorkFragment2.start(mediaItems.size(), mediaItems, exportPath);
    }

    private void moveSelection() {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        // Removes a folder dialog still shown under the tag before a new one is added, so two
        // never stack.
        Fragment f = fm.findFragmentByTag(SYSTEM_FOLDER_TAG);
        if (f != null)
            fm.beginTransaction().remove(f).commit();

        final SystemFolderSelectDialog fsd = new SystemFolderSelectDialog(0, getString(R.string.move_to));
        fsd.setFolderListener(new SystemFolderSelectDialog.onSetFolderListener() {
            @Override
            public void setFolder(CFolder folder) {
                // A null folder or the album's own folder only shows a toast. Moving requires a
                // different target.
                if (folder != null) {
                    if (!folder.getPath().equals(albumPath)) {
                        moveSelectedPicturesTo(folder.getPath(), folder.get_id());
                    } else {
                        ToastUtils.show(getActivity(), R.string.msg_selected_folder_same);
                    }
                } else {
                    ToastUtils.show(getActivity(), R.string.msg_selected_folder_empty);
                }
            }

            @Override
            public void createFolder() {
                // Removes any leftover add-folder dialog before creating one.
                Fragment f = fm.findFragmentByTag(ADD_FOLDER_TAG);
                if (f != null)
                    fm.beginTransaction().remove(f).commit();
                FolderAddDialog fad = new FolderAddDialog();
                fad.setOnFinishListener(new FolderAddDialog.onFinish() {
                    @Override
                    public void onFinishCalled() {

                    }

                    @Override
                    public void onFinishFolderName(String folderName) {

                    }

                    @Override
                    public void onFinishCalled(String folderPath) {

                    }

                    // Only this callback acts: the checked items are moved into the folder that
                    // was just created, using the id it reports.
                    @Override
                    public void onFinishCalled(String folderPath, long id) {
                        moveSelectedPicturesTo(folderPath, id);
                    }
                });
                fad.show(getActivity().getSupportFragmentManager(), ADD_FOLDER_TAG);
            }

            @Override
            public void onCancel() {

            }
        });
        fsd.show(getActivity().getSupportFragmentManager(), SYSTEM_FOLDER_TAG);
    }

    /**
     * Runs the move job with the album as source and the given folder path and id as target. With
     * no checked items nothing starts.
     */
    public void moveSelectedPicturesTo(String path, long id) {
        ArrayList<MediaItem> list = getCheckedItems();
        if (list.size() > 0) {
            mWorkFragment2.startMove(list.size(), list, albumPath, path, id);
        }
    }

    public class ModeCallback implements ActionMode.Callback {

        // Called when the action mode is created
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // While the mode is active the floating button is hidden and the bottom bar takes its
            // place.
            mFloatingMenu.hide(true); // Hide the FAB
            // Show the bottom bar
            bottomBar.setVisibility(View.VISIBLE);
            // The bar starts one bar height below its resting place, then slides up to zero.
            ViewHelper.setTranslationY(bottomBar, bottomBar.getHeight());
            ViewPropertyAnimator.animate(bottomBar).translationY(0).
                    setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(BAR_ANIMATION_SPEED).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Fixes the final offset at exactly zero once the slide ends.
                    ViewHelper.setTranslationY(bottomBar, 0);
                }
            }).start();
            return true;
        }

        // Called each time the action mode is shown. Always called after
        // onCreateActionMode, but may be called multiple times if the mode is
        // invalidated.
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        // Called when the action mode is finished
        public void onDestroyActionMode(ActionMode mode) {
            // Only the mode this fragment is tracking is torn down. A stale mode object leaves
            // mMode and the selection alone.
            if (mode == mMode) {
                mMode = null;
                resetCheckedVideos();
                // The bar slides down by its own height. Only after the animation ends is it
                // removed from layout and the floating button shown again.
                ViewPropertyAnimator.animate(bottomBar).translationY(bottomBar.getHeight())
                        .setInterpolator(new LinearInterpolator()).setDuration(BAR_ANIMATION_SPEED)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                bottomBar.setVisibility(View.GONE);
                                mFloatingMenu.show(true);// Show FAB
                            }
                        }).start();
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.selectAll:
                    selectAllPictures();
                    break;
                case R.id.unhide:
                    unhideSelection();
                    break;
                case R.id.delete:
                    // Deletion runs only after the confirm dialog reports isConfirmed. markAsDirty
                    // is set right after the job starts, not when it finishes.
                    DialogHelper.promptQuestionDialog(getActivity(),
                            R.string.delete_confirmation,
                            R.string.delete_confirmation_ask,
                            R.string.cancel,
                            R.string.delete,
                            new DialogHelper.OnDialogStatusChange() {
                                @Override
                                public void onStatusChange(boolean isConfirmed) {
                                    if (isConfirmed) {
                                        deleteSelectedPictures();
                                        markAsDirty();
                                    }
                                }
                            });
                    break;
                case R.id.move:
                    moveSelection();
                    break;
            }
        }
    };

    /**
     * Hands the checked items and album path to the retained worker, which shows progress and
     * reports the result. With no checked items nothing starts.
     */
    private void deleteSelectedPictures() {
        ArrayList<MediaItem> list = getCheckedItems();
        if (list.size() > 0) {
            mWorkFragment2.startDelete(list.size(), list, albumPath);
        }
    }

    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (mMode == null) {
                mMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new ModeCallback());
                setChecked(view, position);
            }
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    /**
     * Orders items by date added, oldest first. If either item is null they count as equal.
     */
    private Comparator<MediaItem> lastModComparator = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {
            int result = 0;

            if ((lhs != null) && (rhs != null)) {
                long lMod = lhs.getDateAdded();
                long rMod = rhs.getDateAdded();
                if (lMod > rMod)
                    result = 1;
                else if (lMod < rMod)
                    result = -1;
            } else
                result = 0;

            return result;
        }
    };

    private AdapterView.OnItemClickListener mOnPictureClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Outside selection mode a tap plays the video. Inside it the tap toggles the item's
            // check.
            if (mMode == null) {
                MediaItem item = (MediaItem) adapter.getItem(position);
                decryptVideoForViewing(item);
            } else {
                setChecked(view, position);
            }
        }
    };

    //--------------------------for ASYNC Task-----------------------------------------------------

    public static class RetainedFragment extends Fragment {
        boolean mReady = false;
        boolean mQuiting = false;

        /**
         * One reference is kept per kind of job. Starting another job of the same kind replaces
         * the reference, so only the newest is rebound after recreation.
         */
        private MyAsyncTask myTask;
        private DeleteAsyncTask deleteTask;
        private MoveAsyncTask moveTask;
        /**
         * Shared dialog taken from the target VideoFragment. The start methods need it, so they
         * must run after this fragment's onActivityCreated.
         */
        MaterialDialog pd;
        int mPosition;
        private VideoEncryption vidEnc;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this instance, and the tasks it holds, alive when the activity is recreated.
            setRetainInstance(true);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            vidEnc = new VideoEncryption(getActivity());
            // Each time a new activity is attached, the dialog of the current VideoFragment is
            // fetched. Any task still running is pointed at it, with its maximum and message set
            // again, and the dialog is shown.
            pd = ((VideoFragment) getTargetFragment()).getProgressDialog();
            if (myTask != null && myTask.getStatus() == AsyncTask.Status.RUNNING) {
                pd.setMaxProgress(myTask.getMax());
                pd.setContent(getString(R.string.msg_exporting_picture));
                myTask.setProgressDialog(pd);
                pd.show();
            }
            if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
                pd.setMaxProgress(deleteTask.getMax());
                pd.setContent(getString(R.string.msg_deleting_picture));
                deleteTask.setProgressDialog(pd);
                pd.show();
            }

            if (moveTask != null && moveTask.getStatus() == AsyncTask.Status.RUNNING) {
                pd.setMaxProgress(moveTask.getMax());
                pd.setContent(getString(R.string.msg_moving_picture));
                moveTask.setProgressDialog(pd);
                pd.show();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onDetach() {
            // Clears each task's dialog reference while no activity is attached. The tasks'
            // progress and finish steps check for null and then skip all UI work.
            if (myTask != null)
                myTask.setProgressDialog(null);
            if (deleteTask != null)
                deleteTask.setProgressDialog(null);
            if (moveTask != null)
                moveTask.setProgressDialog(null);
            super.onDetach();
        }

        public void restart() {
        }

        /**
         * Each start method sets the dialog message and maximum to the item count, binds the
         * dialog to a new task and runs the task.
         */
        public void startDelete(int total, ArrayList<MediaItem> mediaItems, String path) {
            deleteTask = new DeleteAsyncTask(total, mediaItems, path);
            pd.setContent(getString(R.string.msg_deleting_picture));
            pd.setMaxProgress(total);
            deleteTask.setProgressDialog(pd);
            deleteTask.execute();
        }

        public void startMove(int total, ArrayList<MediaItem> mediaItem, String albumPath, String dest, long id) {
            moveTask = new MoveAsyncTask(total, mediaItem, albumPath, dest, id);
            pd.setContent(getString(R.string.msg_moving_picture));
            pd.setMaxProgress(total);
            moveTask.setProgressDialog(pd);
            moveTask.execute();
        }

        public void start(int total, ArrayList<MediaItem> mediaItems, String path) {
            myTask = new MyAsyncTask(total, mediaItems, path);
            pd.setContent(getString(R.string.msg_exporting_picture));
            pd.setMaxProgress(total);
            myTask.setProgressDialog(pd);
            myTask.execute();
        }

        /**
         * Export job: decrypts each given item into the export folder, then on finish refreshes
         * the album, reports the count and closes the action mode. Delete and move jobs extend it
         * and reuse its fields.
         */
        public class MyAsyncTask extends AsyncTask<ImageItem, Integer, Integer> {
            MaterialDialog pd;
            private int total;
            private int success;
            private ArrayList<MediaItem> mediaItems;
            private String albumPath;
            private int index;
            private Context context;

            /**
             * Leaves every field at its default, so a task built this way has no items to process.
             */
            public MyAsyncTask() {
            }

            public MyAsyncTask(int total, ArrayList<MediaItem> mediaItems, String path) {
                this.total = total;
                this.mediaItems = mediaItems;
                albumPath = path;
                // The application context is kept because the media scan in onPostExecute runs
                // even when no activity is attached.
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
                // The dialog must be set before execute, which every start method does.
                pd.show();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // When the task finishes while detached, the dialog, refresh and result prompt are
                // skipped. The media scan below still runs.
                if (pd != null) {
                    pd.dismiss();
                    Fragment f = getTargetFragment();
                    if (f != null) {
                        ((VideoFragment) f).refresh();
                        ((VideoFragment) f).markAsDirty();
                        // The message gets the success count, the total and the export folder, for
                        // example 2 of 3 into the chosen path.
                        String s = getString(R.string.msg_exported_result, result, total, albumPath);
                        ((VideoFragment) f).promptResult(s);
                        ((VideoFragment) f).removeActionMode();
                    }
                }
                // Asks the media scanner to index the export folder so other apps can see the
                // exported videos.
                Utils.Media.sendScanMediaBroadcast(context, albumPath);
            }

            @Override
            protected Integer doInBackground(ImageItem... params) {
                for (MediaItem item : mediaItems) {
                    // Each item is decrypted into albumPath, which here holds the export folder
                    // and not the album. Only successful items lose their database record and
                    // subtitle file.
                    boolean stat = vidEnc.decryptVideo(albumPath, item.getPath());
                    if (stat) {
                        success++;
                        DbAdapter.getSingleInstance().deleteItem(item.getId());
                        // The subtitle file sits beside the encrypted video with ".srt" in place
                        // of its last extension.
                        File subTitleFile = new File(FileUtils.getFileNameWithoutExt(item.getPath()) + ".srt");
                        if (subTitleFile.exists())
                            subTitleFile.delete();

                    }
                    // Progress is published before the increment, so three items report 0, 1 and
                    // 2.
                    publishProgress(index);
                    index++;
                }
                return success;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (pd != null)
                    pd.setProgress(values[0]);
            }
        }

        //==========================for delete================================================================
        public class DeleteAsyncTask extends MyAsyncTask {
            /**
             * This counter hides the parent's index, and it is published after the increment, so
             * three items report 1, 2 and 3.
             */
            private int index = 0;

            public DeleteAsyncTask(int total, ArrayList<MediaItem> mediaItems, String path) {
                super(total, mediaItems, path);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Does not call the parent, so no media scan and no export message follow a
                // delete.
                if (pd != null) {
                    pd.dismiss();
                    Fragment f = getTargetFragment();
                    if (f != null) {
                        ((VideoFragment) f).refresh();
                        ((VideoFragment) f).markAsDirty();
                        // The message takes the deleted count and the total, both read from the
                        // parent's fields.
                        String s = getString(R.string.msg_deleted_result, result, super.total);
                        ((VideoFragment) f).promptResult(s);
                        ((VideoFragment) f).removeActionMode();
                    }
                }
            }

            @Override
            protected Integer doInBackground(ImageItem... params) {
                // Every item is counted as a success, whether or not its files existed or were
                // removed.
                int success = 0;
                for (MediaItem item : super.mediaItems) {
                    // Removes the encrypted video, its thumbnail, its database record and any
                    // subtitle file, skipping files that are absent.
                    File f = new File(item.getPath());
                    if (f.exists())
                        f.delete();
                    //thumbnail file
                    File f1 = new File(item.getThumbPath());
                    if (f1.exists())
                        f1.delete();
                    DbAdapter.getSingleInstance().deleteItem(item.getId());
                    File subTitleFile = new File(FileUtils.getFileNameWithoutExt(item.getPath()) + ".srt");
                    if (subTitleFile.exists())
                        subTitleFile.delete();
                    index++;
                    publishProgress(index);
                    success++;
                }
                return success;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (pd != null)
                    pd.setProgress(values[0]);
            }
        }

        //==========================for move================================================================
        public class MoveAsyncTask extends MyAsyncTask {
            /**
             * The target folder path and its database id for the move. This index hides the
             * parent's field and counts from 1 as published.
             */
            private int index;
            private String dest;
            private long fid;

            public MoveAsyncTask(int total, ArrayList<MediaItem> mediaItem, String albumPath, String dest, long id) {
                super(total, mediaItem, albumPath);
                this.dest = dest;
                index = 0;
                fid = id;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (pd != null) {
                    pd.dismiss();
                    Fragment f = getTargetFragment();
                    if (f != null) {
                        ((VideoFragment) f).refresh();
                        ((VideoFragment) f).markAsDirty();
                        String s = getString(R.string.msg_move_result, result, super.total);
                        ((VideoFragment) f).promptResult(s);
                        ((VideoFragment) f).removeActionMode();
                    }
                }
            }

            @Override
            protected Integer doInBackground(ImageItem... params) {
                int success = 0;
                // moveFileTo is handed the target folder and id for each item, and every item is
                // counted as moved whatever happened.
                for (MediaItem item : super.mediaItems) {
                    item.moveFileTo(dest, fid);
                    index++;
                    publishProgress(index);
                    success++;
                }
                return success;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (pd != null)
                    pd.setProgress(values[0]);
            }
        }
    }

    /**
     * Holds only the media item list. Because its instance is retained, the list set in onDestroy
     * is still there for the next VideoFragment.
     */
    public static class VideoRetainedFragment extends Fragment {
        private ArrayList<MediaItem> mediaItems;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        public ArrayList<MediaItem> getMediaItems() {
            return mediaItems;
        }

        public void setMediaItems(ArrayList<MediaItem> mediaItems) {
            this.mediaItems = mediaItems;
        }
    }

    //sort by size
    static class SizeComparator implements Comparator<MediaItem> {
        private boolean isDesc;

        public SizeComparator(boolean val) {
            isDesc = val;
        }

        /**
         * Compares the two files' sizes on disk. The result starts at -1, so in descending order a
         * larger left file keeps -1 and comes first. For example, 5 MB against 2 MB gives -1 for
         * descending and 1 for ascending. If either file is missing, the pair counts as equal.
         */
        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {
            int result = -1;
            File l = new File(lhs.getPath());
            File r = new File(rhs.getPath());
            if (l.exists() && r.exists()) {
                long lSize = l.length();
                long rSize = r.length();
                if (lSize > rSize) {
                    if (!isDesc)
                        result = 1;
                } else if (lSize < rSize)
                    result = !isDesc ? -1 : 1;
                else
                    result = 0;
            } else
                result = 0;

            return result;
        }
    }

    /**
     * Orders by date added. Like the size comparator it starts at -1, which keeps the newer item
     * first in descending order, and a null item makes the pair equal.
     */
    static class DateAddedComparator implements Comparator<MediaItem> {
        private boolean isDesc;

        public DateAddedComparator(boolean val) {
            isDesc = val;
        }

        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {
            int result = -1;

            if (lhs != null && rhs != null) {
                long lMod = lhs.getDateAdded();
                long rMod = rhs.getDateAdded();
                if (lMod > rMod) {
                    if (!isDesc)
                        result = 1;
                } else if (lMod < rMod)
                    result = !isDesc ? -1 : 1;
                else
                    result = 0;
            } else
                result = 0;

            return result;
        }
    }

    /**
     * Orders by getDuration with the same -1 default and flag handling as the date and size
     * comparators. Null items count as equal.
     */
    public static class LengthComparator implements Comparator<MediaItem> {
        private boolean isDesc;

        public LengthComparator(boolean val) {
            isDesc = val;
        }


        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {
            int result = -1;

            if (lhs != null && rhs != null) {
                long lDuration = lhs.getDuration();
                long rDuration = rhs.getDuration();

                if (lDuration > rDuration) {
                    if (!isDesc)
                        result = 1;
                } else if (lDuration < rDuration)
                    result = !isDesc ? -1 : 1;
                else
                    result = 0;
            } else
                result = 0;
            return result;
        }
    }

    /**
     * Compares file names ignoring case by lowercasing both sides. Descending order is made by
     * swapping the arguments, so "b" comes before "a".
     */
    public static class TitleComparator implements Comparator<MediaItem> {
        boolean isDesc;

        public TitleComparator(boolean val) {
            isDesc = val;
        }

        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {
            String lName = lhs.getFileName().toLowerCase();
            String rName = rhs.getFileName().toLowerCase();
            int result = (lName != null && rName != null) ? isDesc ?
                    rName.compareTo(lName) : lName.compareTo(rName) : 0;
            return result;
        }
    }

    /**
     * Callbacks the adapter raises for taps and long presses inside an item view, with the adapter
     * position of that item.
     */
    public interface MyVideoCallback {
        void OnVideoClick(View view, int position);

        void OnVideoItemLongClick(View view, int position);
    }

    /**
     * Turns the ordinals from the sort dialog into enum values, copies them into the current sort
     * settings and reloads the list so the new order shows at once. Both fromOrdinal calls go
     * through an arbitrary constant of each enum.
     */
    public void saveTypeAndOrder(int sType, int sOrder) {

        SortDialog.SORT_TYPES type = SortDialog.SORT_TYPES.ALPHA.fromOrdinal(sType);
        SortDialog.SORT_ORDERS order = SortDialog.SORT_ORDERS.ASC.fromOrdinal(sOrder);

        switch (type) {
            case ALPHA:
                sortType = SortDialog.SORT_TYPES.ALPHA;
                break;
            case LENGTH:
                sortType = SortDialog.SORT_TYPES.LENGTH;
                break;
            case SIZE:
                sortType = SortDialog.SORT_TYPES.SIZE;
                break;
            case DATE:
                sortType = SortDialog.SORT_TYPES.DATE;
                break;
        }
        switch (order) {
            case ASC:
                sortOrders = SortDialog.SORT_ORDERS.ASC;
                break;
            case DESC:
                sortOrders = SortDialog.SORT_ORDERS.DESC;
                break;
        }
        refresh();
    }

}
