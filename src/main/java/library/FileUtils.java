/*
 * Static helpers for files on external storage: writing bytes, listing subfolders and vl files,
 * deleting trees, moving files, probing write access and storage state, and picking names that
 * don't clash with existing files. The methods share no state and work only on the path strings
 * they are given.
 */
package library;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class FileUtils {

	public static void writeToFile(String path, byte[] fileBytes)
			throws IOException {
		FileOutputStream fos = null;
		try {
			File newfile = new File(path);
			if (!newfile.exists()) {
				newfile.createNewFile();
			}
			fos = new FileOutputStream(newfile, false);
			fos.write(fileBytes);
			fos.flush();
			// Syncs to the device before closing, so the bytes are on disk when the method
			// returns. The finally block also closes the stream if the write threw first.
			fos.getFD().sync();
			fos.close();
		} finally {
			IOUtils.closeQuietly(fos);
		}
	}

	public static boolean isConfigFileExist() {
		File sdcard = Environment.getExternalStorageDirectory();
		String configPath = sdcard.getPath() + "/.VL/.config";
		File configFile = new File(configPath);
		return configFile.exists();
	}
	
	public static String getExtension(String file){
		// If there is no dot, lastIndexOf gives -1 and the whole string comes back. For a/b.vl the
		// dot is at 3, so the result is vl.
		int dotposition=file.lastIndexOf(".");
		return file.substring(dotposition+1, file.length());
	}
	
	/**
	 * Children are deleted depth first, so each directory is already empty when its own delete
	 * runs.
	 */
	public static void DeleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory()) {
	    	File[] children = fileOrDirectory.listFiles();
	    	if (children != null)
	    		for (File child : children)
	    			DeleteRecursive(child);
	    }

	    fileOrDirectory.delete();
	}
	
	public static String getFileNameWithoutExt(String fileName) {
		String name = fileName;
		int lastInd = name.lastIndexOf(".");
		if (lastInd != -1) {
			name = fileName.substring(0, lastInd);
		}
		return name;
	}
	
	public static boolean moveFilesTo(String filePath, String destDirectory){
		File file = new File(filePath);
		File dir = new File (destDirectory);
		// renameTo keeps the file's name in the new directory. It returns false instead of
		// throwing when the move can't be done, for example across file systems.
		boolean success = file.renameTo(new File(dir, file.getName()));
		return success;
	}
	
	public static File[] listFolder(final String path){
		File[] dirs = null;
		File folder = new File(path);
		// Returns null, not an empty array, when the folder is missing or unreadable, so callers
		// must check for null.
		if (folder.exists() && folder.canRead()) {
			dirs = folder.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					return file.isDirectory();
				}
			});
		}
		return dirs;
	}
	
	public static File[] listFiles(final String path) {
		File[] dirs = null;
		File folder = new File(path);
		if (folder.exists() && folder.canRead()) {
			dirs = folder.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return (pathname.isFile() && FileUtils.getExtension(pathname.getAbsolutePath()).equalsIgnoreCase("vl"));
				}
			});
			
		}
		return dirs;
	}
	
	public static boolean isFolderExists(String path) {
		File file = new File(path);
		return file.exists() && file.isDirectory();
	}
	
	public static boolean isFileExists(String path) {
		File file = new File(path);
		return file.exists() && file.isFile();
	}
	
	public static boolean createFolder(String path) {
		File f = new File(path);
		return f.mkdirs();
	}
	
	public static Uri getUri(File file) {
		return Uri.fromFile(file);
	}
	
	public static Uri getUri(String path) {
		return Uri.fromFile(new File(path));
	}
	
	public static boolean checkIfFolderWritable(String directoryName) {
		boolean result = false;
		File directory = new File(directoryName);
		// Creates the folder if needed, then tests write access by creating and deleting a .probe
		// file. An IOException or a failed create leaves the result false.
		if (directory.isDirectory() || directory.mkdirs()) {
			File f = new File(directoryName, ".probe");
			try {
				if (f.exists()) {
					f.delete();
				}

				if (f.createNewFile()) {
					f.delete();
					result = true;
				}
			} catch (IOException e) {
				result = false;
			}
		}

		return result;
	}
	
	public static boolean isWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static boolean isStorageReadable() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		// Read-only media counts as readable here, while isWritable accepts only MEDIA_MOUNTED.
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
		}

		return mExternalStorageAvailable;
	}
	
	public static String getUniqueFileName(String albumPath, String fileName, String ext) {
		boolean isUnique = false;
		int count = 0;
		String name = fileName;
		String path = albumPath + "/" + name;
		File f = new File(path + ext);
		if (f.exists()) {
			while (!isUnique) {
				// Tries r0_, r1_ and so on until the name plus ext is free. With photo.jpg and
				// r0_photo.jpg taken, photo gives r1_photo. Only the base name is returned,
				// without ext.
				name = "r" + count + "_" + fileName;
				path = albumPath + "/" + name;
				File f1 = new File(path + ext);
				if (!f1.exists()) {
					isUnique = true;
				}
				count++;
			}
			fileName = name;
		}
		return fileName;
	}
	
	public static String getUniqueFileName(String path) {
		boolean isUnique = false;
		int count = 0;
		File f = new File(path);
		if (f.exists()) {
			String parent = f.getParent();
			String name = f.getName();
			while (!isUnique) {
				// Unlike the other overload, this adds no underscore and returns the full path. If
				// /a/x.vl is taken, the result is /a/r0x.vl.
				path = parent + "/r" + count + name;
				File f1 = new File(path);
				if (!f1.exists()) {
					isUnique = true;
				}
				count++;
			}
		}
		return path;
	}
}
