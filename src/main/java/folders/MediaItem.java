/*
 * Models one hidden video as a database row plus the location of its encrypted file on disk. The
 * string constants name the row's columns. The fields are filled either by the full constructor or
 * by setMediaInfo from a MediaInfo.MediaMeta. getPath and getThumbPath derive both file locations
 * from folderPath and fileName with a ".vl" suffix. Only the full constructor and moveFileTo set
 * folderPath. moveFileTo moves the video and its thumbnail, updates the row through DbAdapter, and
 * then repoints this object at the new folder.
 */
package folders;

import database.DbAdapter;

import java.io.File;
import java.io.IOException;

import mediainfo.MediaInfo;

import org.apache.commons.io.FileUtils;

public class MediaItem {
	public static final String ID = "_id";
	public static final String FOLDER_ID = "folder_id";
	public static final String FILENAME = "file_name";
	public static final String DURATION = "duration";
	public static final String DATE_ADDED = "date_added";
	public static final String SIZE = "size";
	public static final String RESOLUTION = "resolution";
	public static final String INFO_AUDIO = "audio_info";
	public static final String INFO_VIDEO = "video_info";
	/**
	 * Nine entries, one for each column constant, in the order the constants are declared.
	 */
	public static final String[] PROJECTION_MEDIA_ITEM = new String[] { ID,
			FOLDER_ID, FILENAME, DURATION, DATE_ADDED, SIZE, RESOLUTION,
			INFO_AUDIO, INFO_VIDEO };
	private long id;
	private long folderId;
	private long size;
	private long duration;
	private String fileName;
	private String resolution;
	private String videoInfo;
	private String audioInfo;
	private String folderPath;
	private long dateAdded;
	/**
	 * No column in the projection corresponds to this field, and only setChecked changes it; it
	 * starts false.
	 */
	private boolean checked;

	public MediaItem()
	{
	}

	/**
	 * checked is not a parameter, so every item built here starts unchecked.
	 */
	public MediaItem(long id, long folderId, long size, long duration,
			String fileName, String resolution, String videoInfo,
			String audioInfo, String folderPath, long dateAdded)
	{
		this.id = id;
		this.folderId = folderId;
		this.size = size;
		this.duration = duration;
		this.fileName = fileName;
		this.resolution = resolution;
		this.videoInfo = videoInfo;
		this.audioInfo = audioInfo;
		this.folderPath = folderPath;
		this.dateAdded = dateAdded;
	}

	public long getId() {
		return id;
	}

	public long getFolderId() {
		return folderId;
	}

	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The name is stored without the ".vl" extension.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return size;
	}

	public long getDuration() {
		return duration;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public String getResolution() {
		return resolution;
	}

	public String getAudioInfo() {
		return audioInfo;
	}

	public String getVideoInfo() {
		return videoInfo;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Copies everything the meta holds, the file name included.
	 */
	public void setMediaInfo(MediaInfo.MediaMeta mm) {
		// The name comes from File.getName on the source, so it keeps its own extension:
		// "alpha.mp4" here gives a stored file "alpha.mp4.vl" through getPath.
		fileName = mm.getName();
		size = mm.getSize();
		duration = mm.getDuration();
		resolution = mm.getResolution();
		audioInfo = mm.getAudioInfo();
		videoInfo = mm.getVideoInfo();
		dateAdded = mm.getDate();
	}

	public String getPath() {
		// For example, folderPath ".../Friends" and fileName "gamma.mp4" give
		// ".../Friends/gamma.mp4.vl".
		return folderPath + "/" + fileName + ".vl";
	}

	public String getThumbPath() {
		// The thumbnail lives in a ".thumbs" subfolder of the album under the same name and suffix
		// as the video, so moving or renaming an album must carry that subfolder along.
		return folderPath + "/.thumbs/" + fileName + ".vl";
	}

	/**
	 * Moves the encrypted file and its thumbnail into destFolderPath and points the row at
	 * destFolderId. Returns false, leaving everything in place, when the file can't be moved (for
	 * instance when the album already holds a file of that name).
	 */
	public boolean moveFileTo(String destFolderPath, long destFolderId) {
		try {
			// The video moves first; if that fails, the method returns before the thumbnail or the
			// database is touched.
			FileUtils.moveFile(new File(getPath()), new File(destFolderPath
					+ "/" + fileName + ".vl"));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			// A failed thumbnail move is only logged: the method still returns true, and the
			// thumbnail may stay behind in the old folder.
			FileUtils.moveFile(new File(getThumbPath()), new File(
					destFolderPath + "/.thumbs/" + fileName + ".vl"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The row is updated while this object still holds the source folder; folderPath and
		// folderId change only after that call.
		DbAdapter.getSingleInstance().moveItemToFolder(this, destFolderId);
		folderPath = destFolderPath;
		folderId = destFolderId;
		return true;
	}
}
