/*
 * Checks that a video is hidden into the "Private" album and unhidden byte for byte, that
 * StartUpHandler.recoverFolder rebuilds the database rows from the hidden files alone, and that
 * Login saves the PIN and recovery email to a config file that survives a reload. setUp builds a
 * fresh vault and writes a 20 KiB patterned clip under DCIM on Robolectric's external storage.
 * hide() is shared by the first two tests.
 */
package com.pritato.videoslocker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import database.DbAdapter;

import encryption.VideoEncryption;

import folders.MediaItem;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Hiding, unhiding and rebuilding videos, and the config file behind the PIN. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * 20 * 1024 = 20480 bytes, large enough to span several 8 KiB blocks.
     */
    private final byte[] plain = new byte[20 * 1024];
    private File source;
    private String album;
    private long albumId;

    @Before
    public void setUp() throws Exception {
        TestVault.reset();
        TestVault.setUp();
        // A varied pattern, so scrambled bytes can't match by chance. For example, i = 8 gives 248
        // + 1 = 249, which is stored as the byte -7.
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 31 + i / 7);
        source = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        FileUtils.writeByteArrayToFile(source, plain);
        // "Private" is one of the default albums that TestVault.setUp creates.
        albumId = DbAdapter.getSingleInstance().getFolderId("Private");
        album = Common.getFullPath("Private");
    }

    private MediaItem hide() {
        // The host's stand-in decoder gives one frame (getFrameAtTime() asks for time 1); the
        // thumbnail is made from it.
        ShadowMediaMetadataRetriever.addFrame(source.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // A true result must come with exactly one new row in the album.
        assertTrue(new VideoEncryption(RuntimeEnvironment.getApplication())
                .encryptVideo(album, source.getPath(), 1, albumId));
        List<MediaItem> items = DbAdapter.getSingleInstance().getItems(albumId);
        assertEquals(1, items.size());
        return items.get(0);
    }

    @Test
    public void hideAndUnhide() throws Exception {
        MediaItem item = hide();
        // Hiding moves the file, so the original is gone.
        assertFalse(source.exists());
        assertEquals(albumId, item.getFolderId());
        // The hidden copy keeps the file name and adds ".vl" in the album folder.
        assertEquals(album + "/clip.mp4.vl", item.getPath());
        byte[] hidden = FileUtils.readFileToByteArray(new File(item.getPath()));
        // Only the first 8192 bytes are compared; the test requires that this head differs from
        // the plain bytes.
        assertFalse(Arrays.equals(Arrays.copyOf(plain, 8192), Arrays.copyOf(hidden, 8192)));
        File thumb = new File(item.getThumbPath());
        assertTrue(thumb.exists());

        File dest = new File(Common.getDefaultUnhideLocation());
        assertTrue(new VideoEncryption(RuntimeEnvironment.getApplication())
                .decryptVideo(dest.getPath(), item.getPath()));
        // Unhiding restores all 20480 bytes under the name without ".vl".
        assertArrayEquals(plain, FileUtils.readFileToByteArray(new File(dest, "clip.mp4")));
        // The thumbnail is deleted together with the hidden file.
        assertFalse(thumb.exists());
    }

    @Test
    public void recoverFolderRebuildsRows() throws Exception {
        // Keeps the hidden bytes to prove that recovery leaves the file itself untouched.
        byte[] hidden = FileUtils.readFileToByteArray(new File(hide().getPath()));
        SQLiteDatabase db = MyApplication.getWritableDatabase();
        // Empties both tables, so only the files on disk remain to rebuild from.
        db.delete(DbAdapter.TABLE_ITEM, null, null);
        db.delete(DbAdapter.TABLE_FOLDER, null, null);

        new StartUpHandler().recoverFolder(RuntimeEnvironment.getApplication());
        // Recovery may give the album a new id, so the id is looked up again.
        long id = DbAdapter.getSingleInstance().getFolderId("Private");
        List<MediaItem> items = DbAdapter.getSingleInstance().getItems(id);
        assertEquals(1, items.size());
        assertEquals("clip.mp4", items.get(0).getFileName());
        assertEquals(id, items.get(0).getFolderId());
        assertArrayEquals(hidden, FileUtils.readFileToByteArray(new File(items.get(0).getPath())));
    }

    @Test
    public void configFileRoundTrip() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Login login = Login.getLoginInstance(app);
        assertTrue(login.isMatchEx(TestVault.PIN));
        assertFalse(login.isMatchEx("4321"));
        assertEquals(TestVault.EMAIL, login.getRecoveryEmail());

        assertTrue(login.changePassword("0056"));
        assertTrue(login.changeRecoveryEmail("new@mail.example"));
        // reinit reads the config file again, so these checks prove the changes were written, not
        // just held in memory.
        login = Login.reinit(app);
        assertTrue(login.isMatchEx("0056"));
        assertFalse(login.isMatchEx(TestVault.PIN));
        assertEquals("new@mail.example", login.getRecoveryEmail());
        // the widget compares the photo locker's PIN without leading zeros
        assertFalse(login.isMatchEx("56"));
        // "0056" without its leading zeros is "56", which matches; "560" does not.
        assertTrue(login.isMatchExWidget("56"));
        assertFalse(login.isMatchExWidget("560"));
    }
}
