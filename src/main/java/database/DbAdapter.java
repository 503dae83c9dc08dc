/*
 * Reads and writes the folder and item tables through one SQLiteDatabase handle, taken when the
 * adapter is built and shared through getSingleInstance. Small query methods return raw cursors,
 * and wrapper methods walk those cursors, build CFolder or MediaItem objects, and close the
 * cursor. Item lists first look up their folder so that each MediaItem carries that folder's path.
 * The save methods update or insert depending on whether the object's id is positive. Ids are put
 * into where clauses as numbers, and folder names are SQL-escaped.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pritato.videoslocker.MyApplication;

import comparator.MyComparator;

import folders.CFolder;
import folders.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbAdapter{
    public static final String TABLE_USER = "user";
    public static final String TABLE_FOLDER = "folder";
    public static final String TABLE_ITEM = "item";

    /**
     * Column list for every folder query; readers look up columns by name with getColumnIndex, so
     * the order here does not matter to them.
     */
    public static final String[] FOLDER_PROJECTION_MAP = new String[]{
            "_id",
            "name",
            "is_locked",
            "path",
    };


    // Database fields
    private SQLiteDatabase db = null;
    private static DbAdapter dbAdapter = null;

    /**
     * Builds the adapter on the first call and returns that same object afterwards; the
     * constructor stays public, so separate instances can still be made.
     */
    public static DbAdapter getSingleInstance(){
        if (dbAdapter == null){
            dbAdapter = new DbAdapter();
        }
        return dbAdapter;
    }

    public DbAdapter() {
        // Every query and write in this class runs on this handle.
        db = MyApplication.getWritableDatabase();
    }

    //**************** FOLDER ********************/////
    public Cursor getFolder(long id) {
        // The id is joined into the where clause as a number; the caller owns the returned cursor
        // and must close it.
        return db.query(TABLE_FOLDER,
                FOLDER_PROJECTION_MAP, "_id = " + id, null, null, null, null
        );
    }

    public CFolder getCFolder(long id) {
        Cursor c = getFolder(id);

        CFolder folder = null;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            String name = c.getString(c.getColumnIndex("name"));
            String path = c.getString(c.getColumnIndex("path"));
            // Only a stored 1 counts as locked; 0 or any other number reads as unlocked.
            boolean isLocked = c.getInt(c.getColumnIndex("is_locked")) == 1 ? true : false;
            long _id = c.getLong(c.getColumnIndex("_id"));
            folder = new CFolder(_id, name, path, isLocked);
        }
        if (c != null) c.close();

        return folder;
    }

    public long getFolderId(String folderName) {
        long folderId = -1;

        // Quotes the name for SQL and doubles any inner quote, so Bob's becomes 'Bob''s' and
        // cannot end the string early.
        String strFolder = DatabaseUtils.sqlEscapeString(folderName);
        Cursor c = db.query(TABLE_FOLDER, FOLDER_PROJECTION_MAP, "name"
                + " = " + strFolder, null, null, null, null);
        // Names are not unique in the schema, so the first matching row wins; the method returns
        // -1 when no row matches.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            folderId = c.getLong(c.getColumnIndex("_id"));
        }
        if (c != null) c.close();
        return folderId;
    }

    public Cursor getAllFolders() {
        return db.query(TABLE_FOLDER, FOLDER_PROJECTION_MAP, null,
                null, null, null, null);
    }

    public Cursor getItemsByFolderId(Long id) {
        return db.query(TABLE_ITEM, MediaItem.PROJECTION_MEDIA_ITEM, MediaItem.FOLDER_ID + "=" + id,
                null, null, null, null);
    }

    public long getItemsCountByFolderId(Long id) {
        // count(*) always yields exactly one row, so simpleQueryForLong returns 0 for a folder
        // with no items instead of failing.
        SQLiteStatement s = db.compileStatement("select count(*) from " + TABLE_ITEM + " where " + MediaItem.FOLDER_ID + "=" + id);
        long count = s.simpleQueryForLong();
        s.close();
        return count;
    }

    public Cursor getTopItemByFolderId(Long id) {
        // The limit of 1 gives at most one row; with no ordering, which row SQLite returns is not
        // fixed.
        return db.query(TABLE_ITEM, MediaItem.PROJECTION_MEDIA_ITEM, MediaItem.FOLDER_ID + "=" + id,
                null, null, null, null, "1");
    }


    public ArrayList<CFolder> getFolderArrays() {
        ArrayList<CFolder> folderArrs = new ArrayList<CFolder>();

        Cursor c = getAllFolders();
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String name = c.getString(c.getColumnIndex("name"));
            String path = c.getString(c.getColumnIndex("path"));
            boolean isLocked = (c.getInt(c.getColumnIndex("is_locked")) == 1);
            long _id = c.getLong(c.getColumnIndex("_id"));
            CFolder folder = new CFolder(_id, name, path, isLocked);
            folderArrs.add(folder);
            c.moveToNext();
        }
        c.close();

        // The query sets no order, so the list is sorted here by case-insensitive name, e.g.
        // "alpha" comes before "Beta".
        Collections.sort(folderArrs, new MyComparator.AlphabeticalSort());

        return folderArrs;
    }

    ///// ITEM-VIDEO

    public List<MediaItem> getTopItem(long id) {
        // Stays as the default when no folder row has this id, so items are still built, just with
        // no folder path.
        String folderPath = "";
        CFolder folder = getCFolder(id);
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        Cursor c = getTopItemByFolderId(id);
        if (folder != null) folderPath = folder.getPath();

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                long _id = c.getLong(c.getColumnIndex(MediaItem.ID));

                long folder_id = c.getLong(c.getColumnIndex(MediaItem.FOLDER_ID));
                long size = c.getLong(c.getColumnIndex(MediaItem.SIZE));
                long duration = c.getLong(c.getColumnIndex(MediaItem.DURATION));
                long date_added = c.getLong(c.getColumnIndex(MediaItem.DATE_ADDED));

                String fileName = c.getString(c.getColumnIndex(MediaItem.FILENAME));

                String resolution = c.getString(c.getColumnIndex(MediaItem.RESOLUTION));
                String audio_info = c.getString(c.getColumnIndex(MediaItem.INFO_AUDIO));
                String video_info = c.getString(c.getColumnIndex(MediaItem.INFO_VIDEO));
                // The constructor takes video_info before audio_info, the reverse of the order in
                // which they are read above.
                MediaItem mediaItem = new MediaItem(_id, folder_id, size, duration, fileName, resolution, video_info, audio_info, folderPath, date_added);
                mediaItems.add(mediaItem);
                c.moveToNext();
            }
        }
        if (c != null) c.close();

        return mediaItems;
    }

    /**
     * Same row-to-MediaItem mapping as getTopItem, but over every item row of the folder, in
     * whatever order SQLite returns them.
     */
    public ArrayList<MediaItem> getItems(long id) {
        String folderPath = "";
        CFolder folder = getCFolder(id);
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        Cursor c = getItemsByFolderId(id);
        if (folder != null) folderPath = folder.getPath();

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                long _id = c.getLong(c.getColumnIndex(MediaItem.ID));
                long folder_id = c.getLong(c.getColumnIndex(MediaItem.FOLDER_ID));
                long size = c.getLong(c.getColumnIndex(MediaItem.SIZE));
                long duration = c.getLong(c.getColumnIndex(MediaItem.DURATION));
                long date_added = c.getLong(c.getColumnIndex(MediaItem.DATE_ADDED));

                String fileName = c.getString(c.getColumnIndex(MediaItem.FILENAME));

                String resolution = c.getString(c.getColumnIndex(MediaItem.RESOLUTION));
                String audio_info = c.getString(c.getColumnIndex(MediaItem.INFO_AUDIO));
                String video_info = c.getString(c.getColumnIndex(MediaItem.INFO_VIDEO));

                MediaItem mediaItem = new MediaItem(_id, folder_id, size, duration, fileName, resolution, video_info, audio_info, folderPath, date_added);
                mediaItems.add(mediaItem);
                c.moveToNext();
            }
        }
        if (c != null) c.close();

        return mediaItems;
    }


    /**
     * Writes every item field except the id; a positive id updates that row, and any other id
     * inserts a new row.
     */
    public boolean saveItem(MediaItem item) {
        boolean result = true;
        ContentValues cv = new ContentValues();

        cv.put(MediaItem.FILENAME, item.getFileName());
        cv.put(MediaItem.FOLDER_ID, item.getFolderId());
        cv.put(MediaItem.RESOLUTION, item.getResolution());
        cv.put(MediaItem.SIZE, item.getFileSize());
        cv.put(MediaItem.INFO_AUDIO, item.getAudioInfo());
        cv.put(MediaItem.INFO_VIDEO, item.getVideoInfo());
        cv.put(MediaItem.DURATION, item.getDuration());
        cv.put(MediaItem.DATE_ADDED, item.getDateAdded());
        if (item.getId() > 0) {
            int status = db.update(TABLE_ITEM, cv, MediaItem.ID
                    + " = " + item.getId(), null);
            // An update that matches no row returns false and does not fall back to an insert;
            // e.g. id 7 with no row 7 gives false.
            if (status > 0) {
                return result;
            }
        } else {
            long rowId = db.insert(TABLE_ITEM, null, cv);
            if (rowId != -1) {
                return result;
            }

        }

        return false;
    }

    public boolean deleteItem(long id) {
        int deletedCount = db.delete(TABLE_ITEM, MediaItem.ID
                + "=" + id, null);
        return (deletedCount > 0) ? true : false;
    }

    public boolean moveItemToFolder(MediaItem i, long id) {
        ContentValues cv = new ContentValues();
        // Only folder_id is rewritten; every other column of the item keeps its value.
        cv.put(MediaItem.FOLDER_ID, id);
        db.update(TABLE_ITEM, cv, MediaItem.ID + "=" + i.getId(), null);
        return true;
    }

    /**
     * Same update-or-insert rule as saveItem, keyed on the folder's _id; is_locked is stored as 1
     * or 0.
     */
    public boolean saveFolder(CFolder folder) {
        boolean result = true;
        ContentValues cv = new ContentValues();

        cv.put("is_locked", folder.isLocked() ? 1 : 0);
        cv.put("name", folder.getName());
        cv.put("path", folder.getPath());

        if (folder.get_id() > 0) {
            int status = db.update(TABLE_FOLDER, cv, "_id"
                    + " = " + folder.get_id(), null);
            if (status > 0) {
                return result;
            }
        } else {
            long rowId = db.insert(TABLE_FOLDER, null, cv);
            if (rowId != -1) {
                return result;
            }

        }

        return false;
    }

    /**
     * Always inserts and ignores any id already on the folder; returns the new row id, or -1 when
     * the insert fails.
     */
    public long createFolder(CFolder folder) {
        ContentValues cv = new ContentValues();

        cv.put("is_locked", folder.isLocked() ? 1 : 0);
        cv.put("name", folder.getName());
        cv.put("path", folder.getPath());

        return db.insert(TABLE_FOLDER, null, cv);
    }

    public boolean deleteFolder(long id) {
        // Only the folder row is removed; item rows whose folder_id pointed here stay in the item
        // table.
        int deletedCount = db.delete(TABLE_FOLDER, "_id" + "=" + id, null);
        return (deletedCount > 0) ? true : false;
    }
}
