/*
 * Lists the videos of one media bucket in a grid, lets the user check them one at a time or all at
 * once, and moves the checked ones into a chosen folder. In onCreateView, setup builds a
 * LocalAlbum from the bucket id and name. onActivityCreated then takes the item list from that
 * album, or from the retained PhotoRetainedFragment, and wraps it in the adapter. The hide button
 * leads through hideHelper, hide, promptFolderSelection and importToFolder to
 * RetainedFragment.start, which runs MyAsyncTask to encrypt each video. When the task finishes, it
 * refreshes the list, marks the activity dirty and shows the result. Both retained fragments are
 * found by tag, so the list and any running task survive recreation, and the progress dialog owned
 * here is lent to the task.
 */
package fragments;

import adapter.ExtVideoAdapter;

import albums.ImageItem;
import albums.LocalAlbum;
import albums.VideoItem;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.ImageLoader;
import com.pritato.houseads2.library.store.StoreManager;
import com.pritato.videoslocker.Constants;
import com.pritato.videoslocker.R;
import com.pritato.videoslocker.VideoPicker;

import database.DbAdapter;

import encryption.VideoEncryption;

import folders.CFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import library.AdsHelper;
import library.CheckableRelativeLayout;
import library.FileUtils;
import library.ToastUtils;

import util.MDialogHelper;
import util.SizeUtils;
import util.Utils;

import widget.CheckableLinearLayout;

/**
 * Shows the videos of one gallery bucket and lets the user select and hide
 * them.
 */
public class ExtGalleryFragment extends Fragment {

	private GridView gv;
	private TextView tvSelectAll;
	private TextView tvHide;
	private RelativeLayout selectAllBtn;
	private RelativeLayout hideBtn;
	private LinearLayout bottomPanel;

	/**
	 * True means the next select-all tap checks every item; toggleSelection flips it after each
	 * tap.
	 */
	private boolean isSelectAll;

	/**
	 * Selection state lives in the VideoItem checked flags, so this same list is shared with the
	 * adapter and is the selection itself.
	 */
	private ArrayList<VideoItem> items;
	private ImageLoader imageLoader;
	private View mView;
	private AdView adView;
	/**
	 * Indeterminate progress dialog built in onCreateView; RetainedFragment borrows it through
	 * getProgressDialog.
	 */
	private MaterialDialog pd;

	private long bucketId;
	private String bucketName;
	private LocalAlbum lAlbum;
	private ExtVideoAdapter adapter;

	/**
	 * Tags used to find the two retained fragments in the activity's FragmentManager, so a
	 * recreated instance reuses the existing ones.
	 */
	private static final String RETAINED_TAG = "PHOTO_RETAINED_FRAGMENT";
	private static final String ASYNC_RETAINED_TAG = "ASYNC_RETAINED_FRAGMENT";
	private PhotoRetainedFragment mWorkFragment;
	private RetainedFragment mWorkFragment2;
	public static final String BUCKET_ID = "bucket_id";
	public static final String BUCKET_NAME = "bucket_name";

	/**
	 * Used when the system recreates the fragment; the bucket then comes back from the saved state
	 * in onCreate.
	 */
	public ExtGalleryFragment() {
		bucketId = 0;
		bucketName = "";
		isSelectAll = true;
	}

	/**
	 * Sets the bucket directly; these values survive recreation only because onSaveInstanceState
	 * stores them.
	 */
	@SuppressLint("ValidFragment")
	public ExtGalleryFragment(long bucketId, String bucketName) {
		this.bucketId = bucketId;
		this.bucketName = bucketName;
		isSelectAll = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Restored before onCreateView so that setup builds the album for the same bucket.
		if (savedInstanceState != null) {
			bucketId = savedInstanceState.getLong(BUCKET_ID);
			bucketName = savedInstanceState.getString(BUCKET_NAME);
		}
		imageLoader = ImageLoader.getInstance(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Existing retained fragments are looked up first; only missing ones are created, so a
		// task still running after a rotation is kept.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		mWorkFragment = (PhotoRetainedFragment) fm
				.findFragmentByTag(RETAINED_TAG);
		mWorkFragment2 = (RetainedFragment) fm
				.findFragmentByTag(ASYNC_RETAINED_TAG);
		if (mWorkFragment == null) {
			mWorkFragment = new PhotoRetainedFragment();
			// The target link lets the retained fragment reach back to this fragment.
			mWorkFragment.setTargetFragment(this, 0);
			fm.beginTransaction().add(mWorkFragment, RETAINED_TAG).commit();
			// The first time through, the list comes straight from the album that setup() built in
			// onCreateView, which runs before this method. After a recreation, the list saved by
			// onDestroy is reused instead, so checked states survive a rotation; after the process
			// was killed the retained fragment holds no list and the album is read again.
			items = lAlbum.getVideoItems();
		} else {
			items = mWorkFragment.getVideoItems();
			if (items == null)
				items = lAlbum.getVideoItems();
		}

		// An existing task fragment re-attaches its running task to the dialog in its own
		// onActivityCreated.
		if (mWorkFragment2 == null) {
			mWorkFragment2 = new RetainedFragment();
			mWorkFragment2.setTargetFragment(this, 0);
			fm.beginTransaction().add(mWorkFragment2, ASYNC_RETAINED_TAG)
					.commit();
		}

		// The adapter gets the same list instance, so checked flags set elsewhere appear after
		// notifyDataSetChanged.
		adapter = new ExtVideoAdapter(imageLoader, getActivity(), items);

		if (gv != null) {
			AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(
					adapter);
			// The animation adapter must know its grid to run the fade-in for each cell.
			animationAdapter.setAbsListView(gv);
			gv.setAdapter(animationAdapter);
			gv.setEmptyView(mView.findViewById(R.id.empty));
		}

		// Sets the hide label from the items already checked, for example three checks kept after
		// a rotation.
		updateDisplay();
	}

	/**
	 * MyAsyncTask checks isCancelled before each video, so the loop stops before starting the next
	 * one.
	 */
	public void cancelRunningAsynctask() {
		if (mWorkFragment2 != null)
			mWorkFragment2.cancel();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so a fragment built by the no-argument constructor can recover its bucket.
		outState.putString(BUCKET_NAME, bucketName);
		outState.putLong(BUCKET_ID, bucketId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.gallery_photo_layout, null);

		TypefaceHelper.typeface(mView);

		if (savedInstanceState != null) {
			bucketName = savedInstanceState.getString(BUCKET_NAME);
			bucketId = savedInstanceState.getLong(BUCKET_ID);
		}

		LinearLayout cont = (LinearLayout) mView.findViewById(R.id.rootView);
		adView = (AdView) mView.findViewById(R.id.adView);
		// In the pro build the ad view is removed from the layout; otherwise it is made visible
		// only once an ad has loaded.
		if (Constants.VER == StoreManager.VERSION.PRO) {
			cont.removeView(adView);
		} else {
			AdsHelper.initialiseAds(getActivity(), adView, new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
		}

		// Must run here, because onActivityCreated, which runs later, reads lAlbum and the grid.
		setup();
		// Only built here, not shown; MyAsyncTask shows it in onPreExecute.
		pd = MDialogHelper.getBuilder(getActivity()).progress(true, 10).build();

		return mView;
	}

	private void setup() {
		gv = (GridView) mView.findViewById(R.id.galleryGrid);
		tvSelectAll = (TextView) mView.findViewById(R.id.selectAll);
		tvHide = (TextView) mView.findViewById(R.id.hide);
		bottomPanel = (LinearLayout) mView.findViewById(R.id.bottomPanel);
		selectAllBtn = (RelativeLayout) mView.findViewById(R.id.selectAllBtn);
		hideBtn = (RelativeLayout) mView.findViewById(R.id.hideBtn);

		lAlbum = new LocalAlbum(getActivity(), "video", (int) bucketId, false,
				bucketName);

		if (gv != null) {
			gv.setOnItemClickListener(mOnItemClickListener);
		}

		// Slides the bottom panel as a quick-return footer while the grid scrolls, using a 48 dp
		// minimum translation converted to pixels and snapping into place.
		@SuppressWarnings("deprecation")
		QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener.Builder(
				QuickReturnViewType.FOOTER)
				.footer(bottomPanel)
				.minFooterTranslation(
						(int) SizeUtils.convertDpToPixel(48, getActivity()))
				.isSnappable(true).build();
		gv.setOnScrollListener(scrollListener);
		hideBtn.setOnClickListener(mOnClickListener);
		selectAllBtn.setOnClickListener(mOnClickListener);

	}

	/**
	 * Dispatches on the clicked view's id; the select-all and hide buttons are the only views that
	 * register it.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.selectAllBtn:
				toggleSelection();
				break;

			case R.id.hideBtn:
				hideHelper();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Flips the checked flag of the item at the tapped position and updates that row's check
	 * widget directly, so the adapter does not need to be notified.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			final VideoItem item = items.get(position);
			if (item.isChecked()) {
				((CheckableLinearLayout) view.findViewById(R.id.check))
						.setChecked(false);
				item.setChecked(false);
			} else {
				((CheckableLinearLayout) view.findViewById(R.id.check))
						.setChecked(true);
				item.setChecked(true);
			}
			updateDisplay();
		}
	};

	/**
	 * From KitKat onwards, selected videos on secondary storage cannot be
	 * hidden; a warning is shown instead.
	 */
	private void hideHelper() {
		// The secondary-storage check only applies from KitKat on; older versions go straight to
		// hide.
		if (Utils.Version.isKitkat()) {

			// Check if there are any secondary storage videos selected
			if (isSecondaryStorage()) {
				showKitKatFilePermissionIssueDialog();
			} else {
				hide();
			}

		} else {
			hide();
		}
	}

	private void showKitKatFilePermissionIssueDialog() {
		MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
		builder.title(R.string.warning);
		builder.content(R.string.kitkat_storage_issue);
		builder.positiveText(R.string.ok);
		builder.autoDismiss(true);
		builder.show();
	}

	/**
	 * Returns true as soon as one checked item's path is not on primary storage; with nothing
	 * checked it returns false, so hide then shows the no-selection toast.
	 */
	private boolean isSecondaryStorage() {
		boolean flag = false;
		ArrayList<VideoItem> videoItems = getCheckedItemList();
		for (VideoItem item : videoItems) {
			if (!Utils.Storage.isPrimaryStorage(item.getPath())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Shows the hide label with the count, through the hide_no format, when anything is checked,
	 * and the plain label otherwise.
	 */
	private void updateDisplay() {
		int count = getSelectedItemsCount();
		if (count > 0)
			tvHide.setText(getString(R.string.hide_no, count));
		else
			tvHide.setText(getString(R.string.hide));
	}

	/**
	 * Walks the whole list on each call; there is no cached count.
	 */
	private int getSelectedItemsCount() {
		int count = 0;
		for (VideoItem i : items)
			if (i.isChecked())
				count++;
		return count;
	}

	private void hide() {
		if (getSelectedItemsCount() > 0)
			promptFolderSelection();
		else
			ToastUtils.show(getActivity(), R.string.err_no_pic_selected);
	}

	/**
	 * Shows, for example, 5 of 6 succeeded. Done closes the activity; hide-more only dismisses the
	 * dialog, leaving the refreshed list for another round.
	 */
	private void promptResult(int success, int total) {
		MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
		builder.iconRes(R.drawable.ic_about);
		builder.title(R.string.result);
		builder.content(getString(
				R.string.msg_import_result, success, total));
		builder.positiveText(R.string.done);
		builder.negativeText(R.string.hide_more);

		builder.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				dialog.dismiss();
				getActivity().finish();
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
				dialog.dismiss();
			}
		});

		builder.show();

	}

	private void promptFolderSelection() {
		// Stays INVALID_ID unless the host is a VideoPicker, which supplies the folder to
		// preselect.
		long folderId = Constants.INVALID_ID;

		if (getActivity() instanceof VideoPicker) {
			folderId = ((VideoPicker) getActivity()).getDefaultFolderId();
		}

		SystemFolderSelectDialog fsd = new SystemFolderSelectDialog(folderId,
				getString(R.string.select_folder));
		// Choosing a folder imports into its path. Creating a folder opens FolderAddDialog, and
		// the import starts only from its single-path onFinishCalled; the other callbacks do
		// nothing.
		fsd.setFolderListener(new SystemFolderSelectDialog.onSetFolderListener() {
			public void setFolder(CFolder cFolder) {
				importToFolder(cFolder.getPath());
			}

			public void createFolder() {
				ToastUtils.show(getActivity(), R.string.create_folder);
				FolderAddDialog fad = new FolderAddDialog();
				fad.setOnFinishListener(new FolderAddDialog.onFinish() {

					public void onFinishFolderName(String folderName) {
					}

					public void onFinishCalled() {
					}

					@Override
					public void onFinishCalled(String folderPath, long id) {
					}

					public void onFinishCalled(String folderPath) {
						importToFolder(folderPath);
					}
				});

				fad.show(getActivity().getSupportFragmentManager(), "fad");
			}

			public void onCancel() {
			}
		});
		fsd.show(getActivity().getSupportFragmentManager(), "fsd");
	}

	/**
	 * The checked items are copied into a new list at this moment, so later check changes do not
	 * alter the running task; their count becomes the task's total.
	 */
	private void importToFolder(String folderPath) {
		ArrayList<VideoItem> checkedItems = getCheckedItemList();
		mWorkFragment2.start(checkedItems.size(), checkedItems, folderPath);
	}

	/**
	 * Checks or clears every item, then swaps the button's text and icon to offer the opposite
	 * action next time.
	 */
	private void toggleSelection() {
		if (isSelectAll) {
			selectAlls(true);
			isSelectAll = false;
			tvSelectAll.setText(R.string.unselect_all);
			tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_clear), null, null, null);
		} else {
			selectAlls(false);
			isSelectAll = true;
			tvSelectAll.setText(R.string.select_all);
			tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_select_all), null, null, null);
		}
		updateDisplay();
	}

	public boolean isMatch(long bucketId) {
		return this.bucketId == bucketId;
	}

	/**
	 * Switches to another bucket and reloads; refresh uses the adapter, so this is valid only
	 * after onActivityCreated.
	 */
	public void setAlbum(long bucketId, String bucketName) {
		this.bucketId = bucketId;
		this.bucketName = bucketName;
		lAlbum = new LocalAlbum(getActivity(), "video", (int) bucketId, false,
				bucketName);
		refresh();
	}

	/**
	 * Replaces items with the album's current list and gives it to the adapter, so videos hidden
	 * by the task disappear.
	 */
	private void refresh() {
		items = lAlbum.getVideoItems();
		adapter.changeData(items);
		updateDisplay();
	}

	/**
	 * Casts the host to VideoPicker, so it works only when that activity hosts this fragment.
	 */
	private void markAsDirty() {
		((VideoPicker) getActivity()).markAsDirty();
	}

	/**
	 * Does not update the hide label itself; toggleSelection calls updateDisplay afterwards.
	 */
	public void selectAlls(boolean choice) {
		for (VideoItem i : items)
			i.setChecked(choice);
		adapter.notifyDataSetChanged();
	}

	public void resetSelections() {
		for (VideoItem item : items)
			item.setChecked(false);
		adapter.notifyDataSetChanged();
		updateDisplay();
	}

	/**
	 * Keeps the grid order of the checked items; the result is empty when nothing is checked.
	 */
	private ArrayList<VideoItem> getCheckedItemList() {
		ArrayList<VideoItem> checkItems = new ArrayList<>();
		for (VideoItem i : items)
			if (i.isChecked())
				checkItems.add(i);
		return checkItems;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();

		// Hands the current list, with its checked flags, to the retained fragment so a recreated
		// instance picks it up in onActivityCreated.
		mWorkFragment.setVideoItems(items);
		imageLoader.stop();
	}

	public void cancel() {
	}

	/**
	 * Fragment to save the video list
	 */
	@SuppressLint("ValidFragment")
	public static class PhotoRetainedFragment extends Fragment {

		/**
		 * Null until the gallery fragment is destroyed for the first time; onActivityCreated then
		 * falls back to reading the album.
		 */
		private ArrayList<VideoItem> videoItems;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Retain this fragment across activity and configuration changes
			setRetainInstance(true);
		}

		public void setVideoItems(ArrayList<VideoItem> videoItems) {
			this.videoItems = videoItems;
		}

		public ArrayList<VideoItem> getVideoItems() {
			return videoItems;
		}
	}

	/**
	 * Fragment that runs the import task and keeps its progress dialog
	 */
	@SuppressLint("ValidFragment")
	public static class RetainedFragment extends Fragment {

		/**
		 * Kept with the retained fragment, so a task started before a rotation can still be
		 * reached afterwards.
		 */
		private MyAsyncTask myTask;
		private VideoEncryption vidEnc;

		/**
		 * Always the current gallery fragment's dialog; it is replaced in onActivityCreated after
		 * recreation.
		 */
		MaterialDialog pd;
		boolean mReady = false;
		boolean mQuiting = false;
		int mPosition;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Retain this fragment across activity and configuration changes
			setRetainInstance(true);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			vidEnc = new VideoEncryption(getActivity());
			// If a task is still running, it is given the new dialog, which is shown again with
			// the processing text.
			pd = ((ExtGalleryFragment) getTargetFragment()).getProgressDialog();
			if (myTask != null
					&& myTask.getStatus() == AsyncTask.Status.RUNNING) {
				pd.setTitle(getString(R.string.processing));
				pd.setContent(getString(R.string.msg_processing_picture));
				myTask.setProgressDialog(pd);
				pd.show();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		public void cancel() {
			if (myTask != null) {
				myTask.cancel(true);
			}
		}

		/**
		 * The dialog is prepared and attached before execute, because onPreExecute shows it at
		 * once.
		 */
		public void start(int total, ArrayList<VideoItem> videoItems,
				String albumPath) {
			myTask = new MyAsyncTask(total, videoItems, albumPath);
			pd.setTitle(getString(R.string.processing));
			pd.setContent(getString(R.string.msg_processing_picture) + " (0/"
					+ total + ")");
			myTask.setProgressDialog(pd);
			myTask.execute();
		}

		@Override
		public void onDetach() {
			// Dropping the dialog keeps the task away from a detached activity. A task that
			// finishes in this state also skips the refresh and the result dialog, since
			// onPostExecute does nothing when pd is null.
			if (myTask != null) // AsyncTask is now not attached any fragment
				myTask.setProgressDialog(null);
			super.onDetach();
		}

		/**
		 * The ImageItem parameter type is not used; start calls execute with no arguments and the
		 * work list comes from the constructor.
		 */
		public class MyAsyncTask extends AsyncTask<ImageItem, Integer, Integer> {
			private int total;
			private ArrayList<VideoItem> videoItems;
			private String albumPath;
			MaterialDialog pd;
			private long folderId;
			private ContentResolver cr;
			private int success;
			private int index;

			public MyAsyncTask(int total, ArrayList<VideoItem> videoItems,
					String albumPath) {
				this.total = total;
				this.videoItems = videoItems;
				this.albumPath = albumPath;

				// The folder is looked up in the database by the last component of the album path,
				// for example "Trip" for "/x/Trip".
				File file = new File(albumPath);
				folderId = DbAdapter.getSingleInstance().getFolderId(
						file.getName());

				// Taken from the activity at construction, which happens in start on the main
				// thread, while the fragment is attached.
				cr = getActivity().getApplicationContext().getContentResolver();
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
				pd.show();
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (pd != null) {
					pd.dismiss();
					Fragment f = getTargetFragment();
					if (f != null) {
						((ExtGalleryFragment) f).refresh();
						((ExtGalleryFragment) f).markAsDirty();
						((ExtGalleryFragment) f).promptResult(result, total);
					}
				}
			}

			@Override
			protected Integer doInBackground(ImageItem... params) {
				for (VideoItem item : this.videoItems) {
					if (this.isCancelled())
						break;
					// Only a video that encrypts successfully has its subtitle copied and its
					// original removed.
					boolean stat = vidEnc.encryptVideo(albumPath, item.getPath(), item.getId(), folderId);
					if (stat) {
						// Check if we can find a video with the same file name but with the .srt extension
						String subTitle = FileUtils.getFileNameWithoutExt(item.getPath()) + ".srt";
						File src = new File(subTitle);

						if (src.exists() && src.isFile()) {
							// A failed subtitle copy is only logged; the video still counts as a
							// success.
							try {
								// Copy it also to the album folder.
								org.apache.commons.io.FileUtils.copyFile(src, new File(albumPath + "/" + src.getName()));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Finally remove the original video from storage and the media database
						try {				
							// A failed removal is also only logged and still counted as a success.
							vidEnc.removeVideoFileFromStorageAndDatabase(cr, String.valueOf(item.getId()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						success++;
					}
					// Counts every attempted video, failures included, so the progress reaches
					// total even when success is lower.
					index++;
					publishProgress(index);
				}
				// The success count goes to onPostExecute and then to promptResult as the first
				// figure.
				return success;
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
				if (pd != null) {
					// Shows progress such as "(3/6)" after the message, using the attempted count
					// and getMax.
					pd.setContent(getString(R.string.msg_processing_picture)
							+ "(" + progress[0] + "/" + getMax() + ")");
				}
			}
		}

	}

	/**
	 * Made non-cancelable so the user cannot dismiss it while the task runs; pd exists only after
	 * onCreateView.
	 */
	public MaterialDialog getProgressDialog() {
		pd.setCancelable(false);
		return pd;
	}

	// Item view holder
	public static class Tag {
		public CheckableRelativeLayout layout;
		public ImageView iv, chkImage;
	}

}
