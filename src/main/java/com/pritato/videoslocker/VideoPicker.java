package com.pritato.videoslocker;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fragments.ExtGalleryFragment;

import java.util.ArrayList;

/**
 * Picks videos of the device to hide into the album given as the "_id" extra. The spinner lists
 * the video buckets of the MediaStore; ExtGalleryFragment shows the chosen one.
 */
public class VideoPicker extends MyFragmentActivity {
	private ArrayList<Long> bucketIds = new ArrayList<Long>();
	private ArrayList<String> bucketNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_picker);

		loadBuckets();
		Spinner spinner = (Spinner) findViewById(R.id.buckets);
		spinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, bucketNames));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showBucket(bucketIds.get(position), bucketNames.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void loadBuckets() {
		Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME},
				null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
		if (c == null)
			return;
		while (c.moveToNext()) {
			long bucketId = c.getLong(0);
			if (!bucketIds.contains(bucketId)) {
				bucketIds.add(bucketId);
				bucketNames.add(c.getString(1));
			}
		}
		c.close();
	}

	private void showBucket(long bucketId, String bucketName) {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.contents);
		if (f == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.contents, new ExtGalleryFragment(bucketId, bucketName)).commit();
		} else if (!((ExtGalleryFragment) f).isMatch(bucketId)) {
			((ExtGalleryFragment) f).setAlbum(bucketId, bucketName);
		}
	}

	public long getDefaultFolderId() {
		return getIntent().getLongExtra("_id", Constants.INVALID_ID);
	}

	public void markAsDirty() {
		setResult(RESULT_OK);
	}

	/**
	 * The album screen below measures its auto-logout from this stamp.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
	}
}
