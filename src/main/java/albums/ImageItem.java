package albums;

public class ImageItem {
	private String _id;
	private String path;
	private String thumbPath;

	public ImageItem(String _id, String path) {
		this._id = _id;
		this.path = path;
	}

	public String get_id() {
		return _id;
	}

	public String getPath() {
		return path;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
}
