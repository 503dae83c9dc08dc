/*
 * Lists videos as rows, each showing the file name, a formatted duration, the file size and a
 * thumbnail, with a checked state taken from each VideoItem. The caller's list is held by
 * reference and replaced as a whole through changeData. getView reuses rows through the Tag
 * holder, so the views of each row are looked up once.
 */
package adapter;

import albums.VideoItem;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.DisplayImageOptions;
import com.nostra13.iuniversalimageloader.core.ImageLoader;
import com.pritato.videoslocker.R;

import java.io.File;
import java.util.ArrayList;

import util.Utils;

import widget.CheckableLinearLayout;

public class ExtVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ArrayList<VideoItem> items;
	private ImageLoader im;
	private Context context;

	public ExtVideoAdapter(ImageLoader im, Context context,
			ArrayList<VideoItem> items) {
		this.items = items;
		this.im = im;
		this.context = context;
		init();
	}

	private void init() {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Thumbnails are taken from video thumbnails, without decryption, show a stub image for an
		// empty URI and are cached in memory.
		options = new DisplayImageOptions.Builder().showFromVideoThumbnails()
				.showEncrypted(false).showImageForEmptyUrl(R.drawable.stub)
				.cacheInMemory().build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void changeData(ArrayList<VideoItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position serves as the id, so ids follow list order rather than the item.
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup vg) {
		Tag tag;
		if (v == null) {
			tag = new Tag();
			v = inflater.inflate(R.layout.video_row, vg, false);
			tag.iv = (ImageView) v.findViewById(R.id.thumb);
			tag.dur = (TextView) v.findViewById(R.id.duration);
			tag.file = (TextView) v.findViewById(R.id.file);
			tag.fileInfo = (TextView) v.findViewById(R.id.fileInfo);
			TypefaceHelper.typeface(v);
			v.setTag(tag);
		} else
			tag = (Tag) v.getTag();
		// The checked state is set on every bind, so a recycled row never keeps the previous
		// item's state; the check view is looked up each time rather than kept in Tag.
		final VideoItem item = items.get(pos);
		((CheckableLinearLayout) v.findViewById(R.id.check))
				.setChecked(item.isChecked());
		File f = new File(item.getPath());
		tag.file.setText(f.getName());
		tag.dur.setText(Utils.Video.formatTimeToHourMinuteSecond(context, item.getDuration()));
		tag.fileInfo.setText(Formatter.formatFileSize(context, item.getSize()));
		// The thumbnail URI is built from the item's id, not its path.
		im.displayImage("file://" + item.getId(), tag.iv, options);
		return v;
	}

	public static class Tag {
		public TextView dur;
		public TextView file;
		public TextView fileInfo;
		public ImageView iv;
	}
}
