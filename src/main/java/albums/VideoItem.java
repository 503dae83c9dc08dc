package albums;

/**
 * A video of the device's MediaStore.
 */
public class VideoItem {
	private long id;
	private String path;
	private long duration;
	private long size;
	private boolean checked;

	public VideoItem(long id, String path, long duration, long size) {
		this.id = id;
		this.path = path;
		this.duration = duration;
		this.size = size;
	}

	/**
	 * The MediaStore _ID.
	 */
	public long getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	/**
	 * In milliseconds.
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * In bytes.
	 */
	public long getSize() {
		return size;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
