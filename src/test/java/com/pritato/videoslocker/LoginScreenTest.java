/*
 * Robolectric tests for the launcher flows: first-run setup, unlocking and recovering a previous
 * installation. Every test starts from TestVault.reset. Tests that need an existing vault also
 * call TestVault.setUp. Screens are built directly as activities, and each step is checked through
 * the next started activity, the default preferences, the config file, the database and the
 * folders on storage. firstRun follows the chain LoginScreen to StepNewPassword to StepEmail to
 * VideoLocker, passing the PIN along as the "SECRET_KEY" extra.
 */
package com.pritato.videoslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import database.DbAdapter;

import encryption.VideoEncryption;

import folders.MediaItem;

import fragments.EmailDialog;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import util.AppConfiguration;

/** The launcher: first-run setup, unlocking, and recovering a previous installation. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private Application app;
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        TestVault.reset();
        app = RuntimeEnvironment.getApplication();
        sp = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Pops the next recorded start intent and returns its class name, or null if there is none.
     * Each call consumes one intent.
     */
    private String next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void firstRun() throws Exception {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // With no setup yet, the launcher finishes and hands over to StepNewPassword.
        assertTrue(login.isFinishing());
        assertEquals(StepNewPassword.class.getName(), next());

        StepNewPassword step = Robolectric.buildActivity(StepNewPassword.class).setup().get();
        // The change-email button is hidden on first run, unlike on the unlock screen.
        assertEquals(View.INVISIBLE, step.findViewById(R.id.button_change_email).getVisibility());
        TestVault.typePin(step.getWindow().getDecorView(), TestVault.PIN);
        // The PIN is typed twice, as entry and confirmation, before StepEmail is started.
        TestVault.typePin(step.getWindow().getDecorView(), TestVault.PIN);
        Intent toEmail = shadowOf(app).getNextStartedActivity();
        assertEquals(StepEmail.class.getName(), toEmail.getComponent().getClassName());
        assertEquals(TestVault.PIN, toEmail.getStringExtra("SECRET_KEY"));

        StepEmail email = Robolectric.buildActivity(StepEmail.class, toEmail).setup().get();
        ((EditText) email.findViewById(R.id.email)).setText(TestVault.EMAIL);
        // Confirming the e-mail writes the config file, the key and the initial-setup flag, and
        // creates every default album as a folder and a database row.
        email.findViewById(R.id.btnNext).performClick();

        assertTrue(new File(AppConfiguration.VIDEO_CONFIG_PATH).isFile());
        assertNotNull(sp.getString(Constants.PREFS_KEY, null));
        assertTrue(sp.getBoolean(Constants.PREFS_INITIAL_SETUP, false));
        for (String album : app.getResources().getStringArray(R.array.default_folders)) {
            assertTrue(new File(Common.getRootPath(), album).isDirectory());
            assertTrue(DbAdapter.getSingleInstance().getFolderId(album) > 0);
        }
        assertEquals(VideoLocker.class.getName(), next());
        // Login is re-read from storage to prove that the PIN and e-mail were persisted, not just
        // held in memory.
        Login saved = Login.reinit(app);
        assertTrue(saved.isMatchEx(TestVault.PIN));
        assertEquals(TestVault.EMAIL, saved.getRecoveryEmail());
    }

    @Test
    public void unlock() {
        TestVault.setUp();
        // Starts queued by setUp are dropped so that next() only sees what this test's screen
        // starts.
        shadowOf(app).clearNextStartedActivities();
        ((MyApplication) app).mLastPause = 0;
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.button_change_email).getVisibility());

        // A wrong PIN must start nothing and keep the screen open.
        TestVault.typePin(login.getWindow().getDecorView(), "9999");
        assertNull(next());
        assertFalse(login.isFinishing());

        TestVault.typePin(login.getWindow().getDecorView(), TestVault.PIN);
        assertEquals(VideoLocker.class.getName(), next());
        assertTrue(login.isFinishing());
        // A successful unlock refreshes mLastPause to the current time, within 5 s of now.
        assertTrue(System.currentTimeMillis() - ((MyApplication) app).mLastPause < 5000);
    }

    @Test
    public void unlockWithTheKeyGoneClosesTheScreen() throws Exception {
        TestVault.setUp();
        ((MyApplication) app).mLastPause = 0;
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // The key and the "login" member of Login are removed after the screen is built, so they
        // disappear while the keypad is already showing.
        sp.edit().remove(Constants.PREFS_KEY).commit();
        TestVault.clear(Login.class, "login");

        TestVault.typePin(login.getWindow().getDecorView(), TestVault.PIN);
        assertTrue(login.isFinishing());
    }

    @Test
    public void recoveryEmailAsADialogConfirmsAndCancels() {
        // This intent mirrors the one StepNewPassword sends, carrying the PIN as "SECRET_KEY".
        Intent toEmail = new Intent(app, StepEmail.class).putExtra("SECRET_KEY", TestVault.PIN);
        StepEmail cancel = Robolectric.buildActivity(StepEmail.class, toEmail).setup().get();
        // Cancelling returns to StepNewPassword and must not write the config file.
        emailDialog(cancel, TestVault.EMAIL).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(StepNewPassword.class.getName(), next());
        assertFalse(new File(AppConfiguration.VIDEO_CONFIG_PATH).isFile());

        StepEmail confirm = Robolectric.buildActivity(StepEmail.class, toEmail).setup().get();
        // Confirming on a fresh StepEmail finishes setup and opens VideoLocker.
        emailDialog(confirm, TestVault.EMAIL).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(VideoLocker.class.getName(), next());
        assertTrue(new File(AppConfiguration.VIDEO_CONFIG_PATH).isFile());
    }

    private static MaterialDialog emailDialog(StepEmail step, String email) {
        // Shows a new EmailDialog under the tag "email", idles the looper so that the fragment and
        // its dialog exist, then fills in the address field.
        new EmailDialog().show(step.getSupportFragmentManager(), "email");
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ((android.support.v4.app.DialogFragment) step
                .getSupportFragmentManager().findFragmentByTag("email")).getDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        return dialog;
    }

    @Test
    public void recoverPreviousInstallation() throws Exception {
        TestVault.setUp();
        long albumId = DbAdapter.getSingleInstance().getFolderId("Family");
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        FileUtils.writeByteArrayToFile(clip, new byte[10000]);
        // Encrypting the clip into the Family folder leaves a file on storage that recovery can
        // find later.
        assertTrue(new VideoEncryption(app).encryptVideo(Common.getFullPath("Family"), clip.getPath(), 1, albumId));
        // reinstall: the files stay on storage, preferences and database rows are gone
        sp.edit().clear().commit();
        // Deleting the item and folder rows completes the reinstall simulation described above.
        MyApplication.getWritableDatabase().delete(DbAdapter.TABLE_ITEM, null, null);
        MyApplication.getWritableDatabase().delete(DbAdapter.TABLE_FOLDER, null, null);
        shadowOf(app).clearNextStartedActivities();

        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        MaterialDialog recovery = (MaterialDialog) ((android.support.v4.app.DialogFragment) login
                .getSupportFragmentManager().findFragmentByTag("RECOVERY")).getDialog();
        // Accepting recovery starts it, and the loop below then waits up to 10 s for a fragment to
        // be placed in R.id.contents.
        recovery.getActionButton(DialogAction.POSITIVE).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (login.getSupportFragmentManager().findFragmentById(R.id.contents) == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The folder id is looked up again because the original Family row was deleted, so
        // recovery's new row may have a different id.
        List<MediaItem> items = DbAdapter.getSingleInstance().getItems(DbAdapter.getSingleInstance().getFolderId("Family"));
        assertEquals(1, items.size());
        // The recovered item carries the original file name, not the name of the stored copy.
        assertEquals("clip.mp4", items.get(0).getFileName());
        TestVault.typePin(login.getWindow().getDecorView(), TestVault.PIN);
        assertEquals(VideoLocker.class.getName(), next());
    }
}
