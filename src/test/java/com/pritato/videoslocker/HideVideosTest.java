/*
 * Robolectric tests that hide one video from device storage through VideoPicker and through the
 * SendTo share target. Each test first gets a fresh vault from TestVault, a clip file on external
 * storage and one matching row in MediaProvider, which is registered under the "media" authority.
 * The tests click through dialogs that they look up by fragment tag. assertHidden then polls the
 * main looper until the result dialog appears. A hidden video must leave no media row and no
 * source file, and must appear as exactly one album item whose file has the clip's length but
 * different bytes. The tests with no album, a narrow provider and no key check that the clip stays
 * where it was.
 */
package com.pritato.videoslocker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import database.DbAdapter;

import folders.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hiding a device video from the picker (VideoPicker) and from the share target (SendTo). */
@RunWith(RobolectricTestRunner.class)
public class HideVideosTest {
    /**
     * These are the clip's bytes. assertHidden expects the hidden file to have the same length as
     * this array but to differ from it byte by byte.
     */
    private static final byte[] CLIP = "a short clip to hide, long enough for the head".getBytes();
    private MediaProvider media;
    private File clip;
    private long album;

    @Before
    public void setUp() throws Exception {
        // reset runs before setUp so that each test builds its vault from the same starting point.
        TestVault.reset();
        TestVault.setUp();
        clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), CLIP);
        media = Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
        // The values follow the order of MediaProvider.COLUMNS. The _id of 7 is the last segment
        // of the share URIs below, and _size equals CLIP.length.
        media.rows.add(new Object[]{7L, clip.getPath(), 42L, "Movies", 1000L, (long) CLIP.length});
        // The "Private" album id is passed to VideoPicker as the "_id" extra and is the album
        // whose items assertHidden inspects.
        album = DbAdapter.getSingleInstance().getFolderId("Private");
        ((MyApplication) RuntimeEnvironment.getApplication()).mLastPause = System.currentTimeMillis();
    }

    /** Checks the picker's one video, presses hide and confirms the album chooser. */
    private void hideTheOnlyVideo(VideoPicker picker) {
        GridView grid = (GridView) picker.findViewById(R.id.galleryGrid);
        assertEquals(1, grid.getCount());
        // The click checks position 0, which the line above has proved is the only item.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        picker.findViewById(R.id.hideBtn).performClick();
        // Running the queued main-thread work lets the "fsd" dialog fragment be attached before
        // dialog() looks it up.
        idle();
        dialog(picker, "fsd").getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void pickerHidesTheCheckedVideoIntoTheAlbum() throws Exception {
        // The "_id" extra tells the picker which album the hidden video goes into.
        VideoPicker picker = Robolectric.buildActivity(VideoPicker.class,
                new Intent().putExtra("_id", album)).setup().get();
        idle();
        hideTheOnlyVideo(picker);
        assertHidden();
        // A successful hide must end with RESULT_OK set on the picker.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void pickerReopenedAfterTheProcessWasKilledHidesTheCheckedVideo() throws Exception {
        Intent intent = new Intent().putExtra("_id", album);
        Bundle state = new Bundle();
        // The first instance is driven to stopped and its state is saved into the bundle. The
        // second instance is then built from that bundle, as the system would restore it after
        // killing the process.
        Robolectric.buildActivity(VideoPicker.class, intent).setup().pause().stop().saveInstanceState(state);
        idle();
        VideoPicker picker = Robolectric.buildActivity(VideoPicker.class, intent).setup(state).get();
        idle();
        hideTheOnlyVideo(picker);
        assertHidden();
    }

    @Test
    public void pickerWithNoAlbumsKeepsTheVideo() {
        // Deleting every folder row leaves the chooser with no album to confirm, even though the
        // "_id" extra still names one.
        MyApplication.getWritableDatabase().delete(DbAdapter.TABLE_FOLDER, null, null);
        VideoPicker picker = Robolectric.buildActivity(VideoPicker.class,
                new Intent().putExtra("_id", album)).setup().get();
        idle();
        hideTheOnlyVideo(picker);
        idle();
        // With no album the flow must not touch the file or the provider row.
        assertTrue(clip.exists());
        assertEquals(1, media.rows.size());
    }

    @Test
    public void shareTargetHidesTheSentVideoIntoTheChosenAlbum() throws Exception {
        // The stream URI ends in "7", so MediaProvider.query returns exactly the one row set up in
        // setUp.
        SendTo send = Robolectric.buildActivity(SendTo.class, new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/7"))).setup().get();
        idle();
        MaterialDialog choose = dialog(send, "fsd");
        // assertHidden checks the "Private" album, so this test relies on the third list entry
        // being that album.
        choose.getRecyclerView().getChildAt(2).performClick();
        choose.getActionButton(DialogAction.POSITIVE).performClick();
        assertHidden();
    }

    @Test
    public void shareTargetTakesAProviderWithoutThePathColumn() {
        // Only a query with a null projection uses allColumns. Such a query now gets a cursor with
        // just "_id" and no "_data" path.
        media.allColumns = new String[]{"_id"};
        Uri video = Uri.parse("content://media/external/video/media/7");
        Robolectric.buildActivity(SendTo.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, video)).setup();
        // The same URI is sent twice through ACTION_SEND_MULTIPLE to cover the multiple-item path
        // as well as the single one.
        Robolectric.buildActivity(SendTo.class, new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(video, video)))).setup();
        assertTrue(clip.exists());
    }

    @Test
    public void shareTargetClosesWithoutTheKey() {
        // Removing the stored key leaves SendTo without what it needs, so it must finish at once
        // and leave the clip alone.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove(Constants.PREFS_KEY).commit();
        SendTo send = Robolectric.buildActivity(SendTo.class, new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/7"))).setup().get();
        assertTrue(send.isFinishing());
        assertTrue(clip.exists());
    }

    /**
     * Polls at most 200 times with 20 ms sleeps, which is about 4 s plus looper time, until the
     * latest dialog shows the R.string.result title. It then checks the provider, the file system
     * and the album contents.
     */
    private void assertHidden() throws Exception {
        String result = RuntimeEnvironment.getApplication().getString(R.string.result);
        for (int i = 0; i < 200 && !result.equals(shownTitle()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(result, shownTitle());
        assertTrue(media.rows.isEmpty());
        assertFalse(clip.exists());
        List<MediaItem> items = DbAdapter.getSingleInstance().getItems(album);
        assertEquals(1, items.size());
        File hidden = new File(items.get(0).getPath());
        // The hidden copy must sit in the album folder under the original name plus ".vl".
        assertEquals(new File(Common.getFullPath("Private/clip.mp4.vl")), hidden);
        assertEquals(CLIP.length, hidden.length());
        // Equal length but different bytes shows that the content was transformed rather than
        // copied.
        assertFalse(Arrays.equals(CLIP, Files.readAllBytes(hidden.toPath())));
    }

    private static String shownTitle() {
        // The latest dialog may belong to an earlier step, so its type and whether it is showing
        // are both checked.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // Adding "" turns the title CharSequence into a String for equals. The method returns null
        // when no MaterialDialog is showing.
        return shown instanceof MaterialDialog && shown.isShowing()
                ? ((MaterialDialog) shown).getTitleView().getText() + "" : null;
    }

    /**
     * If no fragment has the tag, the cast lets null through and getDialog throws
     * NullPointerException.
     */
    private static MaterialDialog dialog(FragmentActivity a, String tag) {
        return (MaterialDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void idle() {
        // Runs every task now due on the main looper, including posted dialog and result work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stand-in MediaStore: video rows of _id, _data, bucket_id, bucket_display_name, duration, _size. */
    public static class MediaProvider extends ContentProvider {
        /**
         * A column's position in this list is its index in each row array, and query uses that to
         * map projections.
         */
        static final List<String> COLUMNS = Arrays.asList("_id", "_data", "bucket_id", "bucket_display_name", "duration", "_size");
        /**
         * The copy-on-write list lets delete remove rows while it iterates over a snapshot,
         * without a ConcurrentModificationException.
         */
        final List<Object[]> rows = new CopyOnWriteArrayList<>();
        /**
         * This sets the columns that a null-projection query returns. Tests can narrow it, as the
         * path-less test does.
         */
        String[] allColumns = COLUMNS.toArray(new String[0]);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection falls back to allColumns. An explicit projection is honoured even
            // if allColumns was narrowed.
            String[] columns = projection != null ? projection : allColumns;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                // A URI ending in "media" lists every row. Otherwise only a row whose _id text
                // equals the last segment is returned, so ".../media/7" matches 7L because 7L + ""
                // is "7".
                if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(row[0] + "")) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // A requested column outside COLUMNS gives indexOf -1 and throws
                        // ArrayIndexOutOfBoundsException.
                        values[i] = row[COLUMNS.indexOf(columns[i])];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Ignores the URI and the selection text and matches args[0] against each row's _id.
            // Null args throw. Deleting {"7"} from one row returns 1 - 0 = 1.
            int before = rows.size();
            for (Object[] row : rows) {
                if ((row[0] + "").equals(args[0])) {
                    rows.remove(row);
                }
            }
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
