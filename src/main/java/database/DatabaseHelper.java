/*
 * Creates the app's local SQLite database with three tables: users, folders, and media items,
 * where each item points to its folder through folder_id. The Android framework opens the database
 * file by name and version, and runs onCreate once, when the file does not exist yet.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    protected static final String DATABASE_NAME = "VideoLocker";
    protected static final int DATABASE_VERSION = 1;

    protected static final String DATABASE_CREATE_TABLE_USER = "create table " + DbAdapter.TABLE_USER + " (_id integer primary key autoincrement, " +
            "login_id text, " +
            "password text, " +
            "email text) ";


    protected static final String DATABASE_CREATE_TABLE_FOLDER = "create table " + DbAdapter.TABLE_FOLDER + " (_id integer primary key autoincrement, " +
            "name text, " +
            "is_locked Integer default 0, " +
            "path text) ";

    /**
     * folder_id is a plain integer with no foreign key, so the link to a folder row is kept only
     * by the code that writes matching ids.
     */
    protected static final String DATABASE_CREATE_TABLE_ITEM = "create table " + DbAdapter.TABLE_ITEM + " (_id integer primary key autoincrement, " +
            "folder_id integer, " +
            "file_name text, " +
            "duration integer, " +
            "date_added integer, " +
            "size integer, " +
            "resolution text, " +
            "audio_info text, " +
            "video_info text) ";

    protected Context mCtx;

    public DatabaseHelper(Context context) {
        // The null factory makes SQLite use its default cursors; raising DATABASE_VERSION makes
        // the framework call onUpgrade on databases that already exist.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mCtx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_TABLE_USER);
        db.execSQL(DATABASE_CREATE_TABLE_FOLDER);
        db.execSQL(DATABASE_CREATE_TABLE_ITEM);
        onUpgrade(db, DATABASE_VERSION, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
