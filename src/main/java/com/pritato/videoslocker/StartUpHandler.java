/*
 * Rebuilds database records from encrypted video folders already on disk, checks whether a valid
 * video config file exists, or wipes the root folder for a fresh install. recoverFolder registers
 * each folder under the root path as an unlocked CFolder. It then reads metadata from each ".vl"
 * file by decrypting it, saving a MediaItem and encrypting it back. All database work goes through
 * the shared DbAdapter instance taken in the constructor.
 */
package com.pritato.videoslocker;

import android.content.Context;

import database.DbAdapter;

import encryption.VideoEncryption;

import folders.CFolder;
import folders.MediaItem;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import library.FileUtils;

import mediainfo.MediaInfo;

import util.AppConfiguration;

public class StartUpHandler {
	private DbAdapter dbAdapter;
	StartUpHandler() {
		dbAdapter = DbAdapter.getSingleInstance();
	}

	/**
	 * True only when the config at VIDEO_CONFIG_PATH loads and reports itself valid.
	 */
	public boolean isConfigFileExists() {
		return AppConfiguration
				.makeAppConfig( AppConfiguration.VIDEO_CONFIG_PATH).isConfigValid();
	}

	public void recoverFolder(Context ctx) {
		File[] files = FileUtils.listFolder(Common.getRootPath());
		VideoEncryption videoEnc = new VideoEncryption(ctx);
		if (files != null) {
			// Each subfolder of the root becomes a new folder row with id 0 and locked false; the
			// id returned by createFolder links the items saved below.
			for (File f : Arrays.asList(files)) {
				CFolder folder = new CFolder();
				folder.set_id(0);
				folder.setName(f.getName());
				folder.setPath(f.getPath());
				folder.setLocked(false);
				long folderId = dbAdapter.createFolder(folder);
				File[] eFiles = (f.listFiles(new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						// Only regular files whose extension is exactly "vl" are recovered;
						// subdirectories and other files are ignored.
						return (pathname.isFile() && FileUtils.getExtension(
								pathname.getAbsolutePath()).equals(
								"vl"));
					}
				}));
				if (eFiles != null) {
					for (File file : Arrays.asList(eFiles)) {
						try {
							String original = file.getPath();
							String destination = FileUtils
									.getFileNameWithoutExt(file.getPath());
							// The decrypted copy is needed only so MediaInfo can read its metadata
							// from a plain file.
							videoEnc.decrypt(original, destination);
							final MediaInfo.MediaMeta mediaMeta = MediaInfo
									.getMediaMeta(destination);
							MediaItem mediaItem = new MediaItem();
							mediaItem.setFolderId(folderId);
							mediaItem.setMediaInfo(mediaMeta);
							dbAdapter.saveItem(mediaItem);
							// Encrypts the copy back onto the original path, so the ".vl" file is
							// still there after recovery.
							videoEnc.encrypt(destination, original);
						} catch (Exception e) {
							// A failure on one file is printed and skipped, and the loop goes on
							// with the rest.
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Deletes the whole root folder and everything under it, if it exists.
	 */
	public void newInstallation() {
		File f = new File( Common.getRootPath());
		if (f.exists()) {
			FileUtils.DeleteRecursive(f);
		}
	}

}
