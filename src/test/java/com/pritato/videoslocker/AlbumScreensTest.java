/*
 * Robolectric tests that drive the album grid and an album's video list through their real views
 * and dialogs. Each test starts from TestVault.reset and TestVault.setUp. The hide helper writes a
 * patterned file to external storage, registers a frame for it with the shadow retriever, and
 * encrypts it into an album through VideoEncryption. Dialogs are taken from
 * ShadowDialog.getLatestDialog, so each step acts on the dialog shown last. Background work is
 * waited for with idle, which runs the main looper, and await, which polls until the view shows
 * the expected text.
 */
package com.pritato.videoslocker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.iangclifton.android.floatlabel.FloatLabel;

import database.DbAdapter;

import encryption.VideoEncryption;

import folders.MediaItem;

import fragments.InfoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The album list (VideoLocker) and an album's contents (AlbumContents). */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {
    @Before
    public void setUp() throws Exception {
        TestVault.reset();
        TestVault.setUp();
    }

    @Test
    public void albumListAddsRenamesDeletesAndOpensLockedAlbums() throws Exception {
        // One video in Friends makes its cell count 1, while the other albums show 0.
        hide("Friends", "alpha.mp4", 100);
        VideoLocker screen = launch(VideoLocker.class, null);
        await("[Family 0, Friends 1, Private 0]", () -> albums(screen));

        // Adding an album also creates its .thumbs folder; the grid stays sorted by name.
        press(name(addDialog(screen), "Trips"));
        assertTrue(new File(Common.getFullPath("Trips/.thumbs")).isDirectory());
        await("[Family 0, Friends 1, Private 0, Trips 0]", () -> albums(screen));

        // Cell 3 is Trips, the last in sorted order; renaming moves the folder on disk, including
        // .thumbs.
        press(name(popup(screen, 3, R.id.rename), "Holidays"));
        assertTrue(new File(Common.getFullPath("Holidays/.thumbs")).isDirectory());
        assertFalse(new File(Common.getFullPath("Trips")).exists());
        await("[Family 0, Friends 1, Holidays 0, Private 0]", () -> albums(screen));

        // The id is read before the delete so the item count of the removed album can still be
        // checked afterwards.
        long friends = db().getFolderId("Friends");
        press(popup(screen, 1, R.id.delete));
        // The delete finishes in the background, so the test polls for the folder to disappear.
        await("false", () -> new File(Common.getFullPath("Friends")).exists());
        assertEquals(0, db().getItemsCountByFolderId(friends));
        await("[Family 0, Holidays 0, Private 0]", () -> albums(screen));

        // With the album lock on, tapping a cell asks for the PIN before anything opens.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putBoolean("mLockFolder", true).commit();
        ((GridView) screen.findViewById(R.id.albumGrid)).getChildAt(0).performClick();
        idle();
        MaterialDialog lock = shown();
        TestVault.typePin(lock.getCustomView(), "9999");
        // A wrong PIN keeps the lock dialog open and starts no activity.
        assertTrue(lock.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        TestVault.typePin(lock.getCustomView(), TestVault.PIN);
        assertFalse(lock.isShowing());
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumContents.class.getName(), open.getComponent().getClassName());
        assertEquals(Common.getFullPath("Family"), open.getStringExtra("path"));
        // A video hidden while the album is open must appear in the grid's count once RESULT_OK
        // comes back.
        hide("Family", "beta.mp4", 100);
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, null);
        await("[Family 1, Holidays 0, Private 0]", () -> albums(screen));
    }

    @Test
    public void albumContentsSortsSearchesAndPlaysTheTappedVideo() throws Exception {
        AlbumContents screen = contents();
        // The three videos hidden by contents are listed as alpha, beta, gamma.
        assertEquals("[alpha.mp4, beta.mp4, gamma.mp4]", shownVideos(screen));
        ImageView thumb = (ImageView) row(screen, "alpha.mp4").findViewById(R.id.thumb);
        // The thumbnail loads asynchronously from the registered frame.
        await("true", () -> thumb.getDrawable() instanceof BitmapDrawable);

        shadowOf(screen).clickMenuItem(R.id.sortPhoto);
        idle();
        MaterialDialog sort = shown();
        sort.findViewById(R.id.sort_size).performClick();
        sort.findViewById(R.id.desc).performClick();
        press(sort);
        // Size descending: beta 300, gamma 200, alpha 100 bytes.
        assertEquals("[beta.mp4, gamma.mp4, alpha.mp4]", shownVideos(screen));

        MenuItem search = ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().getItem(1);
        ((EditText) search.getActionView().findViewById(R.id.search)).setText("amm");
        // "amm" matches only gamma.mp4.
        await("[gamma.mp4]", () -> shownVideos(screen));
        row(screen, "gamma.mp4").performClick();
        idle();
        // Confirming the dialog decrypts the video next to its .vl file, under the name without
        // the suffix, and starts a viewer on it.
        press(shown());
        File plain = new File(Common.getFullPath("Friends/gamma.mp4"));
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(Uri.fromFile(plain), play.getData());
        // The decrypted bytes must equal the pattern hide wrote.
        assertArrayEquals(video("gamma.mp4", 200), Files.readAllBytes(plain.toPath()));

        // Returning from the player hides the video again: the plain file is gone and the .vl file
        // exists.
        shadowOf(screen).receiveResult(play, Activity.RESULT_OK, null);
        idle();
        assertFalse(plain.exists());
        assertTrue(new File(plain + ".vl").exists());
    }

    @Test
    public void albumContentsPlaysTheListRowPickedUnderASearch() throws Exception {
        AlbumContents screen = contents();
        MenuItem search = ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().getItem(1);
        ((EditText) search.getActionView().findViewById(R.id.search)).setText("amm");
        await("[gamma.mp4]", () -> shownVideos(screen));
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Filtered position 0 must play gamma, not alpha, which holds position 0 in the unfiltered
        // list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        press(shown());
        assertEquals(Uri.fromFile(new File(Common.getFullPath("Friends/gamma.mp4"))),
                shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void videoInfoKeepsItsLabelsAcrossARotation() {
        ((MyApplication) RuntimeEnvironment.getApplication()).mLastPause = System.currentTimeMillis();
        ActivityController<VideoLocker> screen = Robolectric.buildActivity(VideoLocker.class).setup();
        new InfoDialog("alpha.mp4", "100 B", "1 Jan 2020", "64x48")
                .show(screen.get().getSupportFragmentManager(), "info");
        idle();
        // Recreation rebuilds the activity; the restored dialog fragment must show the same
        // labels.
        screen.recreate();
        idle();
        android.app.Dialog info = ((DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("info")).getDialog();
        assertEquals("alpha.mp4", ((TextView) info.findViewById(R.id.fileName)).getText().toString());
        assertEquals("64x48", ((TextView) info.findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void albumContentsUnhidesDeletesAndMovesSelectedVideos() throws Exception {
        AlbumContents screen = contents();
        // Created so the folder browser lists it as a destination for the unhide.
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdir();
        select(screen, "alpha.mp4", R.id.unhide);
        MaterialDialog unhide = shown();
        unhide.findViewById(R.id.selectFolder).performClick();
        idle();
        MaterialDialog browse = shown();
        // Child 0 is "..", and child 1 is the first sorted visible subfolder, expected to be
        // Movies.
        browse.getRecyclerView().getChildAt(1).performClick();
        idle();
        // OK in the browser hands the path to the unhide dialog, and that dialog's OK performs the
        // unhide.
        press(browse);
        press(unhide);
        await("false", () -> shownVideos(screen).contains("alpha"));
        // The unhidden file must hold the original bytes.
        assertArrayEquals(video("alpha.mp4", 100), Files.readAllBytes(new File(movies, "alpha.mp4").toPath()));

        select(screen, "beta.mp4", R.id.delete);
        press(shown());
        await("false", () -> shownVideos(screen).contains("beta"));
        assertFalse(new File(Common.getFullPath("Friends/beta.mp4.vl")).exists());

        select(screen, "gamma.mp4", R.id.move);
        MaterialDialog move = shown();
        // Child 2 is expected to be Private.
        move.getRecyclerView().getChildAt(2).performClick();
        press(move);
        await("[]", () -> shownVideos(screen));
        assertTrue(new File(Common.getFullPath("Private/gamma.mp4.vl")).exists());
        // Private held nothing before, so it holds exactly one row after the move.
        assertEquals(1, db().getItems(db().getFolderId("Private")).size());
    }

    @Test
    public void albumContentsSearchesTheListAsItStandsAfterAChange() throws Exception {
        AlbumContents screen = contents();
        select(screen, "beta.mp4", R.id.delete);
        press(shown());
        await("false", () -> shownVideos(screen).contains("beta"));
        EditText search = (EditText) ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().getItem(1)
                .getActionView().findViewById(R.id.search);
        // The search must work on the list as it stands after the delete, so beta is absent and
        // the order is that list's current order.
        search.setText("mp4");
        await("[gamma.mp4, alpha.mp4]", () -> shownVideos(screen));

        // The search is cleared, the list is re-sorted by name, and then the search is repeated.
        // The following delete must remove the filtered row gamma, not the row at the same
        // position in the full list.
        search.setText("");
        shadowOf(screen).clickMenuItem(R.id.sortPhoto);
        idle();
        MaterialDialog sort = shown();
        sort.findViewById(R.id.sort_alpha).performClick();
        press(sort);
        search.setText("amm");
        await("[gamma.mp4]", () -> shownVideos(screen));
        select(screen, "gamma.mp4", R.id.delete);
        press(shown());
        await("[alpha.mp4]", () -> shownVideos(screen));
        assertFalse(new File(Common.getFullPath("Friends/gamma.mp4.vl")).exists());
    }

    /**
     * The last child of the content view is taken as the add button's container; clicking its
     * first child opens the add dialog.
     */
    private static MaterialDialog addDialog(Activity screen) {
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
        idle();
        return shown();
    }

    private static MaterialDialog name(MaterialDialog dialog, String text) {
        ((FloatLabel) dialog.findViewById(R.id.etFolderName)).getEditText().setText(text);
        return dialog;
    }

    /** Picks the item from the overflow popup of the grid's cell; returns the dialog it opens. */
    private static MaterialDialog popup(Activity screen, int cell, int itemId) {
        ((GridView) screen.findViewById(R.id.albumGrid)).getChildAt(cell).findViewById(R.id.button_popup).performClick();
        idle();
        // The popup is a window of its own, so it is found as the most recently added view in the
        // shadow window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                // Only the position matters to the click, so no item view is passed.
                list.performItemClick(null, i, 0);
            }
        }
        idle();
        return shown();
    }

    /** Names and counts the grid's cells show. */
    private static String albums(Activity screen) {
        GridView grid = (GridView) screen.findViewById(R.id.albumGrid);
        List<String> cells = new ArrayList<>();
        // Reads only the cells currently laid out as children; each entry reads like "Friends 1".
        for (int c = 0; c < grid.getChildCount(); c++) {
            cells.add(((TextView) grid.getChildAt(c).findViewById(R.id.albumName)).getText() + " "
                    + ((TextView) grid.getChildAt(c).findViewById(R.id.albumCount)).getText());
        }
        return cells.toString();
    }

    /** Three videos hidden in Friends, shown by AlbumContents as the album list starts it. */
    private static AlbumContents contents() throws Exception {
        hide("Friends", "alpha.mp4", 100);
        hide("Friends", "beta.mp4", 300);
        hide("Friends", "gamma.mp4", 200);
        // The extras are those the album grid passes when it opens an album: id, name and path.
        return launch(AlbumContents.class, new Intent()
                .putExtra("_id", db().getFolderId("Friends")).putExtra("name", "Friends")
                .putExtra("path", Common.getFullPath("Friends")));
    }

    private static String shownVideos(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Idling first applies any adapter update still queued on the main thread.
        idle();
        List<String> rows = new ArrayList<>();
        // Reads the adapter through getCount, so rows that are not laid out are included too; row
        // reads only laid-out children.
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(((MediaItem) list.getItemAtPosition(i)).getFileName());
        }
        return rows.toString();
    }

    private static View row(Activity screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.file)).getText() + "")) {
                return list.getChildAt(i).findViewById(R.id.image_container);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** Long-presses the video's row to select it, then presses the bottom bar's button. */
    private static void select(Activity screen, String name, int button) {
        // The long press selects the row, and the bottom-bar button then acts on the selection.
        row(screen, name).performLongClick();
        screen.findViewById(button).performClick();
        idle();
    }

    /** Hides a made-up video into the album the way the app's hide tasks do. */
    private static void hide(String album, String name, int size) throws Exception {
        File source = new File(Environment.getExternalStorageDirectory(), name);
        // For example, "alpha.mp4" with size 100 gives that name's characters repeated up to 100
        // bytes, so each video's content is distinct and can be checked later.
        Files.write(source.toPath(), video(name, size));
        // the frame MediaInfo makes the thumbnail of (getFrameAtTime() asks for time 1)
        ShadowMediaMetadataRetriever.addFrame(source.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // If encryptVideo reports failure, the test stops here.
        assertTrue(new VideoEncryption(RuntimeEnvironment.getApplication()).encryptVideo(
                Common.getFullPath(album), source.getPath(), -1, db().getFolderId(album)));
    }

    private static byte[] video(String name, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) name.charAt(i % name.length());
        }
        return bytes;
    }

    /**
     * Searches depth-first and returns the first match in child order, or null when there is none.
     */
    private static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static DbAdapter db() {
        return DbAdapter.getSingleInstance();
    }

    /** Starts the screen as the app does, within the auto-logout delay. */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ((MyApplication) RuntimeEnvironment.getApplication()).mLastPause = System.currentTimeMillis();
        // Cleared so that getNextStartedActivity returns only activities started by the test's own
        // actions.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MaterialDialog shown() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Waits for the background tasks until the screen shows the expected state. */
    private static void await(String expected, Callable<Object> shown) throws Exception {
        // Polls up to 200 times at 20 ms, about 4 s, idling the main looper each time so results
        // posted by background tasks are applied; the final assert reports the last value seen.
        for (int i = 0; i < 200 && !expected.equals(String.valueOf(shown.call())); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(expected, String.valueOf(shown.call()));
    }

    private static void idle() {
        // Runs only the main-thread tasks already queued; work on other threads needs await.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
