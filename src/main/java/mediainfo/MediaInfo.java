package mediainfo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class MediaInfo {

	/**
	 * Returns null when the file can't be read or the retriever refuses it. Metadata the
	 * retriever doesn't give reads as 0 or "".
	 */
	public static MediaMeta getMediaMeta(String filePath) {
		File file = new File(filePath);
		if (!file.isFile() || !file.canRead())
			return null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			MediaMeta mm = new MediaMeta();
			mm.name = file.getName();
			mm.size = file.length();
			mm.date = file.lastModified() > 0 ? file.lastModified() : System
					.currentTimeMillis();
			mm.duration = toLong(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			String width = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			mm.resolution = width != null && height != null ? width + "x"
					+ height : "";
			mm.videoInfo = toText(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
			mm.audioInfo = toText(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
			mm.bitmap = retriever.getFrameAtTime();
			return mm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static long toLong(String value) {
		try {
			return value != null ? Long.parseLong(value) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String toText(String value) {
		return value != null ? value : "";
	}

	public static class MediaMeta {
		private String name;
		private long size;
		private long date;
		private long duration;
		private String resolution;
		private String videoInfo;
		private String audioInfo;
		private Bitmap bitmap;

		public String getName() {
			return name;
		}

		public long getSize() {
			return size;
		}

		/**
		 * The file's last-modified time, or the time of reading when it has none.
		 */
		public long getDate() {
			return date;
		}

		public long getDuration() {
			return duration;
		}

		/**
		 * "WxH", or "" when unknown.
		 */
		public String getResolution() {
			return resolution;
		}

		/**
		 * The mime type, or "" when unknown.
		 */
		public String getVideoInfo() {
			return videoInfo;
		}

		/**
		 * The retriever's has-audio flag ("yes"), or "" when unknown.
		 */
		public String getAudioInfo() {
			return audioInfo;
		}

		/**
		 * A frame of the video, or null.
		 */
		public Bitmap getBitmap() {
			return bitmap;
		}
	}
}
