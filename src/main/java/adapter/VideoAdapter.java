/*
 * Shows media items in a grid with thumbnail, file name, duration and size, forwards clicks and
 * long clicks by position to the video callbacks, and filters by file name. items is the list
 * being shown; filterItems is the list the filter searches, and publishResults replaces items with
 * the matches. When no thumbnail size is stored in default shared preferences, one is computed
 * from the grid column counts and stored. decodeEncryptedFile and computeImageScaleByte decode
 * decrypted file bytes at a power-of-two sample size.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.DecodingType;
import com.nostra13.iuniversalimageloader.core.DisplayImageOptions;
import com.nostra13.iuniversalimageloader.core.ImageLoader;
import com.nostra13.iuniversalimageloader.core.ImageLoadingListener;
import com.pritato.videoslocker.R;
import com.pritato.videoslocker.ResultErrorException;

import encryption.Encryption;

import folders.MediaItem;

import fragments.VideoFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ui.RoundedImageView;

import util.Utils;

import widget.CheckableBackgroundRelativeLayout;
import widget.CheckableLinearLayout;

public class VideoAdapter extends BaseAdapter implements Filterable {

	private Context context;
	private ArrayList<MediaItem> items;
	private ArrayList<MediaItem> filterItems;

	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private SharedPreferences sp;
	/**
	 * Read from "PREFS_THUMB_SIZE"; -1 means no size was stored.
	 */
	private int THUMBNAIL_SIZE;

	private VideoFragment.MyVideoCallback mCallbacks;

	/**
	 * 
	 * @param context
	 * @param files
	 *            ArrayList<MediaItem>
	 * @param imageLoader
	 * @param callbacks
	 */
	public VideoAdapter(Context context, ArrayList<MediaItem> files,
			ImageLoader imageLoader, VideoFragment.MyVideoCallback callbacks) {
		super();
		this.context = context;
		this.items = files;
		// Both fields start as the same list. The filter always searches filterItems, and
		// changeData replaces both, so filtering searches the current list.
		this.filterItems = files;
		this.imageLoader = imageLoader;
		this.mCallbacks = callbacks;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.options = new DisplayImageOptions.Builder()
				.decodingType(DecodingType.FAST).cacheInMemory().build();

		sp = PreferenceManager.getDefaultSharedPreferences(context);
    	THUMBNAIL_SIZE = sp.getInt("PREFS_THUMB_SIZE",-1);
    	// The first adapter built stores a size computed from the landscape and portrait column
    	// counts, so later adapters read it directly.
    	if (THUMBNAIL_SIZE == -1)
    		setDefaultThumbnailSize();
	}

	private void setDefaultThumbnailSize() {
    	int landCol = context.getResources().getInteger(R.integer.grid_col_num_land);
    	int potCol = context.getResources().getInteger(R.integer.grid_col_num_potrait);
    	int size = Utils.Image.getThumbnailsSizeByNoOfGrid(context, landCol, potCol);
    	// commit writes synchronously before the constructor returns.
    	sp.edit().putInt("PREFS_THUMB_SIZE", size).commit();
    }

	/**
	 * This Method is responsible for changing the data set.
	 * 
	 * @param files
	 *            - new Data ArrayList<MediaItem>
	 */
	public void changeData(ArrayList<MediaItem> files) {
		// Resetting filterItems too means later filters search the new list, and any earlier
		// filter result in items is discarded.
		items = files;
		filterItems = files;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Tag tag;
		if (convertView == null) {
			tag = new Tag();
			convertView = inflater.inflate(R.layout.video_row_grid, null);
			tag.iv = (RoundedImageView) convertView.findViewById(R.id.thumb);
			tag.imageBackground = (CheckableBackgroundRelativeLayout) convertView
					.findViewById(R.id.image_container);
			tag.play = (ImageView) convertView.findViewById(R.id.play);
			tag.dur = (TextView) convertView.findViewById(R.id.duration);
			tag.file = (TextView) convertView.findViewById(R.id.file);
			tag.fileInfo = (TextView) convertView.findViewById(R.id.fileInfo);
			TypefaceHelper.typeface(convertView);
			// Tagging the item for future use
			convertView.setTag(tag);
		} else {
			// Get the tagged item
			tag = (Tag) convertView.getTag();
		}

		// position indexes items, which after filtering is the matched subset, so the positions
		// passed to the callbacks refer to that subset.
		final MediaItem item = items.get(position);

		((CheckableLinearLayout) convertView.findViewById(R.id.check))
				.setChecked(item.isChecked());

		tag.file.setText(item.getFileName());
		// TextView needs the selected state to scroll a marquee, if the layout enables one.
		tag.file.setSelected(true);
		tag.dur.setText(Utils.Video.formatTimeToHourMinuteSecond(context, item.getDuration()));
		tag.fileInfo
				.setText(Formatter.formatFileSize(context, item.getFileSize()));

		// Both listeners pass the whole cell rather than the clicked view.
		final View finalConvertView = convertView;
		tag.imageBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallbacks != null) {
					mCallbacks.OnVideoClick(finalConvertView, position);
				}
			}
		});
		tag.imageBackground
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Without callbacks the long press returns false, so it is not consumed.
						boolean handled = false;
						if (mCallbacks != null) {
							mCallbacks.OnVideoItemLongClick(finalConvertView,
									position);
							handled = true;
						}
						return handled;
					}
				});

		File file = new File(item.getThumbPath());
		// Only a thumbnail file that exists goes to the loader; a missing one shows a dark
		// transparent drawable, centered.
		if (file.exists()) {
			tag.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			final ImageView imageView = tag.iv;
			imageLoader
					.displayImage(Uri.fromFile(new File(item.getThumbPath())).toString(),
							tag.iv, options,new ImageLoadingListener() {
								@Override
								public void onLoadingStarted() {
								}
								@Override
								public void onLoadingFailed() {
							        // A failed load paints black instead of leaving the image
							        // bound earlier.
							        imageView.setImageResource(android.R.color.black);
								}
								@Override
								public void onLoadingComplete() {
								}
							});
		} else {
			tag.iv.setImageResource(android.R.drawable.screen_background_dark_transparent);
			tag.iv.setScaleType(ImageView.ScaleType.CENTER);
		}

		return convertView;
	}

	/**
	 * Decrypts the file through the image loader's Encryption and decodes it at the computed
	 * sample size; returns null on OutOfMemoryError or ResultErrorException.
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
	 * Example: 640x480 halves to 320x240 (scale 2); the next half has a width of 160, which is
	 * below 200, so the result is 2.
	 */
	private int computeImageScaleByte(final byte[] bytes) {
		int width = 200, height = 200;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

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

	@Override
	public Filter getFilter() {
		Filter myFilter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults filterResults = new FilterResults();
				final ArrayList<MediaItem> list = new ArrayList<MediaItem>();
				// A null constraint leaves count 0 and values null, which publishResults treats as
				// no match.
				if (constraint != null) {
					try {
						// Case-insensitive substring match on the file name; an exception part-way
						// through keeps the matches found so far.
						for (final MediaItem m : filterItems)
							if (m.getFileName().toLowerCase()
									.contains(constraint.toString().toLowerCase()))
								list.add(m);
					} catch (final Exception ex) {
						ex.printStackTrace();
					}
					filterResults.values = list;
					filterResults.count = list.size();
				}

				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence contraint,
					FilterResults results) {
				// An empty result leaves items unchanged and invalidates the view, so a search
				// with no matches keeps the previous list in items.
				if (results != null && results.count > 0) {
					items = (ArrayList<MediaItem>) results.values;
					notifyDataSetChanged();
				} else
					notifyDataSetInvalidated();
			}
		};
		return myFilter;
	}

	/**
	 * Holds the views of each inflated grid cell so that rebinding skips findViewById.
	 */
	public static class Tag {
		public CheckableBackgroundRelativeLayout imageBackground;
		public ImageView play;
		public RoundedImageView iv;
		public TextView dur, file, fileInfo;
	}

	public static class ViewHolder {
		RoundedImageView album;
		TextView text, subText;
		ImageView ivPlay;
		ImageButton ivOverFlow;
	}

}
