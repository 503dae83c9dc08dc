/*
 * Holds one folder's id, name, path and locked flag. load fills the name, path and flag from the
 * first row of a cursor and closes that cursor in both outcomes, so callers must not use it
 * afterwards.
 */
package folders;

import android.database.Cursor;

public class CFolder {
	/**
	 * Column names that load looks up with getColumnIndex; the cursor passed in must contain the
	 * name, path and is_locked columns.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_PATH = "path";
	public static final String KEY_ISLOCKED = "is_locked";
	private long _id;
	private String name;
	private String path;
	private boolean isLocked;

	/**
	 * Starts with empty strings rather than null and unlocked; _id stays at its default of 0.
	 */
	public CFolder()
	{
		name = "";
		path = "";
		isLocked = false;
	}
	public CFolder(long _id, String name, String path, boolean isLocked)
	{
		this._id = _id;
		this.name = name;
		this.path = path;
		this.isLocked = isLocked;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public boolean save()
	{
		return false;
	}

	/**
	 * Returns false and leaves every field unchanged when the cursor has no rows; _id is never
	 * read from the cursor.
	 */
	public boolean load(Cursor cursor)
	{
		boolean isLoaded = true;
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			name = cursor.getString(cursor.getColumnIndex(CFolder.KEY_NAME));
			path = cursor.getString(cursor.getColumnIndex(CFolder.KEY_PATH));
			int isLocked = cursor.getInt(cursor.getColumnIndex(CFolder.KEY_ISLOCKED));
			// The flag is stored as an integer and only exactly 1 counts as locked, so 0 or 2 both
			// give false.
			this.isLocked = (isLocked == 1);
			cursor.close();
		}
		else {
			isLoaded = false;
			cursor.close();
		}
		return isLoaded;
	}

}
