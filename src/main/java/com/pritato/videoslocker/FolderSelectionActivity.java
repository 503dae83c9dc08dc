/*
 * Shows an SDFolderSelectDialog rooted at external storage and saves the chosen folder as the
 * "mDefaultLocation" preference. A non-null pick is committed, and the activity sets RESULT_OK
 * before it finishes. A null pick or a dismissal finishes without setting a result, so the caller
 * receives the default cancelled result.
 */
package com.pritato.videoslocker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;

import fragments.SDFolderSelectDialog;

public class FolderSelectionActivity extends MyFragmentActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		String startPath = Environment.getExternalStorageDirectory().getPath();
		final SDFolderSelectDialog fd = new SDFolderSelectDialog(startPath, 1, true);
		fd.setFolderListener(new SDFolderSelectDialog.FolderListener() {
			
			@Override
			public void OnFolderSelectedListener(String path) {
				if(path != null){
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FolderSelectionActivity.this);
					// commit() writes synchronously, so the value is stored before finish()
					// returns control to the caller.
					sp.edit().putString("mDefaultLocation", path).commit();
					setResult(RESULT_OK);
				}
				
				finish();
			}

			@Override
			public void OnDialogDismiss() {
				finish();
				
			}
		});

		fd.show(getSupportFragmentManager(), "fd");
	}
	
	@Override
	protected void onPause() {
		// onPause and onResume both stamp the shared MyApplication.mLastPause with the current
		// time.
		super.onPause();
		((MyApplication)getApplication()).mLastPause = System.currentTimeMillis();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((MyApplication)getApplication()).mLastPause = System.currentTimeMillis();
		
	}
}
