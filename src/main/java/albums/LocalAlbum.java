package albums;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * One MediaStore bucket of the device. Only videos are listed, whatever the type.
 */
public class LocalAlbum {
	private static final String[] PROJECTION = new String[] {
			MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE };
	private Context context;
	private int bucketId;

	public LocalAlbum(Context context, String type, int bucketId,
			boolean flag, String bucketName) {
		this.context = context;
		this.bucketId = bucketId;
	}

	public ArrayList<VideoItem> getVideoItems() {
		ArrayList<VideoItem> items = new ArrayList<VideoItem>();
		Cursor c = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
				MediaStore.Video.Media.BUCKET_ID + " = ?",
				new String[] { String.valueOf(bucketId) }, null);
		if (c != null) {
			while (c.moveToNext()) {
				items.add(new VideoItem(c.getLong(0), c.getString(1), c
						.getLong(2), c.getLong(3)));
			}
			c.close();
		}
		return items;
	}
}
