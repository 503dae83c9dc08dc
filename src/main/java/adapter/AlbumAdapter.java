/*
 * Supplies album cells, each showing a folder's name, its item count and either a thumbnail of its
 * top item, a lock image or an empty image. getView binds a new or recycled cell through a
 * ViewHolder and wires its click handlers to the album callbacks. It then starts a MyLoader task,
 * which queries DbAdapter for the folder's top item and count off the UI thread and fills the cell
 * in onPostExecute. The lock flag is read from default shared preferences when the adapter is
 * built and on each changeData, so a preference change shows only after the data is replaced.
 * decodeEncryptedFile and computeImageScaleByte form a separate path that decodes decrypted file
 * bytes at a power-of-two sample size.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.DecodingType;
import com.nostra13.iuniversalimageloader.core.DisplayImageOptions;
import com.nostra13.iuniversalimageloader.core.ImageLoader;
import com.pritato.videoslocker.R;
import com.pritato.videoslocker.ResultErrorException;

import database.DbAdapter;

import encryption.Encryption;

import folders.CFolder;
import folders.MediaItem;

import fragments.SystemAlbumFragment;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import ui.RoundedImageView;

import widget.CheckableLinearLayout;

public class AlbumAdapter extends BaseAdapter {

	/**
	 * Cached copy of the "mLockFolder" preference; when true, every cell shows the lock image
	 * whatever the folder holds.
	 */
	private boolean isFolderLocked = false;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Context context;
	private ArrayList<CFolder> cfolders;
	private SharedPreferences sp;

	/**
	 * May be null; both click listeners check it before forwarding.
	 */
	private SystemAlbumFragment.AlbumCallbacks mAlbumCallbacks;

	/**
	 * 
	 * @param context
	 * @param cfolders
	 * @throws javax.crypto.NoSuchPaddingException
	 * @throws java.security.NoSuchAlgorithmException
	 */
	public AlbumAdapter(Context context, ArrayList<CFolder> cfolders,
			ImageLoader imageLoader, SystemAlbumFragment.AlbumCallbacks callbacks)
			throws NoSuchAlgorithmException, NoSuchPaddingException {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.cfolders = cfolders;
		this.imageLoader = imageLoader;
		// FAST decoding with memory caching applies to every thumbnail that MyLoader hands to the
		// image loader.
		this.options = new DisplayImageOptions.Builder()
				.decodingType(DecodingType.FAST).cacheInMemory().build();
		this.sp = PreferenceManager.getDefaultSharedPreferences(context);
		this.isFolderLocked = sp.getBoolean("mLockFolder", false);
		this.mAlbumCallbacks = callbacks;
	}

	/**
	 * This Method is responsible for changing the data set.
	 * 
	 * @param cFolders
	 *            - new Data ArrayList<CFolder>
	 */
	public void changeData(ArrayList<CFolder> cFolders) {
		// The caller's list is kept by reference, not copied, so later changes to it also change
		// what getCount and getView return.
		cfolders = cFolders;
		// Rereading the preference here lets a lock toggle take effect on the next data refresh.
		this.isFolderLocked = sp.getBoolean("mLockFolder", false);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cfolders.size();
	}

	@Override
	public Object getItem(int position) {
		return cfolders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the folder's own id rather than its position.
		return cfolders.get(position).get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_lay_cell, null);
			vh = new ViewHolder();
			vh.album = (RoundedImageView) convertView.findViewById(R.id.r2);
			vh.container = (CheckableLinearLayout) convertView.findViewById(R.id.image_container);

			vh.text = (TextView) convertView.findViewById(R.id.albumName);
			vh.subText = (TextView) convertView.findViewById(R.id.albumCount);
			vh.ivOverFlow = (ImageButton) convertView.findViewById(R.id.button_popup);
			// The typeface is applied only when a cell is inflated; recycled cells keep it.
			TypefaceHelper.typeface(convertView); // Tagging the item for future
													// use
			convertView.setTag(vh);
		} else { // Get the tagged item

			vh = (ViewHolder) convertView.getTag();
		}

		// Captured as final for the listeners below; both listeners are replaced on every bind, so
		// a recycled cell reports the folder bound at this position.
		final CFolder folder = cfolders.get(position);
		// One-element array handed to MyLoader so the task writes into this cell's image view.
		ImageView[] iv = { vh.album };

		vh.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAlbumCallbacks != null) {
					mAlbumCallbacks.OnImageItemClick(v, folder);
				}
			}
		});
		vh.ivOverFlow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAlbumCallbacks != null) {
					mAlbumCallbacks.OnItemClick(v, folder);
				}
			}
		});

		// Clears the recycled cell's previous image so it doesn't show another folder's thumbnail
		// while the new task runs.
		vh.album.setImageBitmap(null);
		new MyLoader(folder, iv, vh.text, vh.subText).execute();

		return convertView;
	}

	/**
	 * Reads the file's bytes through the image loader's Encryption, then decodes them at the
	 * sample size from computeImageScaleByte; returns null when decoding runs out of memory or a
	 * ResultErrorException is raised.
	 */
	public Bitmap decodeEncryptedFile(final String imageUrl) throws IOException {
		Bitmap result = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		Encryption encryption = imageLoader.getEncryption();

		try {
			File file = new File(imageUrl);
			byte[] byteArr = encryption.getCryptedBytesFromFile(file.getPath());

			options.inSampleSize = computeImageScaleByte(byteArr);

			result = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length,
					options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (ResultErrorException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Halves the bounds while both halves stay at least 200 pixels, doubling the scale each time.
	 * Example: 1600x900 becomes 800x450 (scale 2), then 400x225 (scale 4); the next half has a
	 * height of 112, which is below 200, so the result is 4. Unreadable bounds give an outWidth of
	 * -1, and the loop stops at once with scale 1.
	 */
	private int computeImageScaleByte(final byte[] bytes) {
		int width = 200, height = 200;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		int scale = 1;
		int width_tmp = options.outWidth, height_tmp = options.outHeight;
		while (true) {
			if (width_tmp / 2 < width || height_tmp / 2 < height) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		return scale;
	}


	/**
	 * Holds the views found once per inflated cell, so recycled cells skip findViewById.
	 */
	public static class ViewHolder {
		RoundedImageView album;
		TextView text, subText;
		ImageView ivPlay;
		ImageButton ivOverFlow;
		CheckableLinearLayout container;
	}

	/**
	 * One task per bind. doInBackground runs both DbAdapter queries on a worker thread, and
	 * onPostExecute, on the UI thread, picks the image and sets the name and count.
	 */
	class MyLoader extends AsyncTask<Void, Void, Boolean> {

		private CFolder folder;
		private ImageView[] iv;
		/**
		 * Stays 0 until the count query returns, and 0 selects the empty image.
		 */
		private long length = 0;
		private TextView albumName, albumCount;
		private ImageView playIcon;

		List<MediaItem> items;

		public MyLoader(CFolder folder, ImageView[] iv, TextView albumName,
				TextView albumCount) {
			super();
			this.folder = folder;
			this.iv = iv;
			this.albumName = albumName;
			this.albumCount = albumCount;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			items = DbAdapter.getSingleInstance().getTopItem(folder.get_id());
			length = DbAdapter.getSingleInstance().getItemsCountByFolderId(
					folder.get_id());
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The lock wins, so a locked album shows the lock image even when it has items. A
			// positive count uses the first top item's thumbnail path, which requires getTopItem
			// to return at least one item whenever the count is above zero.
			if (isFolderLocked) {
				iv[0].setImageResource(R.drawable.ic_locked_album);
				iv[0].setScaleType(ImageView.ScaleType.CENTER);
			} else if (length > 0) {
				// FIT_XY stretches the thumbnail to fill the cell, while CENTER keeps the
				// drawables at their own size.
				iv[0].setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(
						Uri.fromFile(new File((items.get(0).getThumbPath())))
								.toString(), iv[0], options);
			} else {
				iv[0].setImageResource(R.drawable.ic_video_empty);
				iv[0].setScaleType(ImageView.ScaleType.CENTER);
			}

			albumName.setText(folder.getName());
			// The count is shown for locked albums as well.
			albumCount.setText(String.valueOf(length));
		}

	}
}
