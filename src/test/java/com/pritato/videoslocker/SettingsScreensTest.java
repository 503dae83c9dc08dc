/*
 * Robolectric tests for the settings screens and the PIN mail. They cover the forgot-PIN mail from
 * the launcher, the PIN change, the recovery e-mail change, help, the language setting and the
 * default unhide folder. setUp builds a vault through TestVault and clears pending start intents.
 * clickSetting opens Settings and fires a preference's click listener directly, returning the
 * intent it started. Mail tests start an in-process GreenMail SMTP server and point the mail
 * system properties at it. tearDown stops the server and clears those properties so that later
 * tests do not inherit them.
 */
package com.pritato.videoslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import fragments.EmailDialog;

import java.util.List;
import java.util.Locale;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The PIN mail (forgot PIN on the launcher, PIN change from Settings), the recovery e-mail change,
 * help and the default unhide folder, each reached from Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * These system property names are set by startSmtp and cleared in tearDown.
     */
    private static final String[] MAIL_PROPS = {"mail.smtp.host", "mail.smtp.port", "mail.smtp.auth", "mail.smtp.starttls.enable"};
    private Application app;
    private GreenMail smtp;

    @Before
    public void setUp() throws Exception {
        TestVault.reset();
        TestVault.setUp();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // smtp is non-null only in tests that called startSmtp.
        if (smtp != null) smtp.stop();
        for (String p : MAIL_PROPS) System.clearProperty(p);
    }

    private void startSmtp() {
        smtp = new GreenMail(ServerSetupTest.SMTP);
        smtp.start();
        // The values pair with MAIL_PROPS by index: host localhost, GreenMail's test SMTP port, no
        // auth and no STARTTLS.
        String[] values = {"localhost", String.valueOf(ServerSetupTest.SMTP.getPort()), "false", "false"};
        for (int i = 0; i < MAIL_PROPS.length; i++) System.setProperty(MAIL_PROPS[i], values[i]);
    }

    /** Waits for the PIN mail (PinSendingTask sends it in the background) and returns its body. */
    private String mailTo(String address) throws Exception {
        // Waits up to 10 s for one message to arrive.
        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        long end = System.currentTimeMillis() + 5000; // the task then posts its toast
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        MimeMessage mail = smtp.getReceivedMessages()[0];
        // Only the first recipient of the first message is checked.
        assertEquals(address, mail.getAllRecipients()[0].toString());
        return GreenMailUtil.getBody(mail);
    }

    /** Opens Settings and clicks the preference, as the user would; returns the screen it starts. */
    private Intent clickSetting(String key) {
        ((MyApplication) app).mLastPause = System.currentTimeMillis();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Preference pref = settings.findPreference(key);
        // The listener is invoked directly rather than through a view click, and its started
        // intent is returned.
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        ((MyApplication) app).mLastPause = System.currentTimeMillis();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void forgotPinIsMailed() throws Exception {
        startSmtp();
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // On the unlock screen this button sends the stored PIN to the recovery address.
        login.findViewById(R.id.button_change_email).performClick();
        assertTrue(mailTo(TestVault.EMAIL).contains(TestVault.PIN));
    }

    @Test
    public void changePinFromSettings() throws Exception {
        startSmtp();
        Intent intent = clickSetting(Settings.PREFS_CHANGE_PIN);
        assertEquals(PlaceHolder.class.getName(), intent.getComponent().getClassName());
        PlaceHolder screen = Robolectric.buildActivity(PlaceHolder.class, intent).setup().get();
        // The PIN keypad is a dialog fragment under the tag "CHANGE_PASSWORD", and the PIN is
        // typed into its window.
        DialogFragment keypad = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CHANGE_PASSWORD");
        TestVault.typePin(keypad.getDialog().getWindow().getDecorView(), "5678");
        // A second, matching entry confirms the new PIN.
        TestVault.typePin(keypad.getDialog().getWindow().getDecorView(), "5678");

        assertTrue(Login.reinit(app).isMatchEx("5678"));
        assertTrue(screen.isFinishing());
        // The new PIN is also mailed to the recovery address.
        assertTrue(mailTo(TestVault.EMAIL).contains("5678"));
    }

    @Test
    public void changePinKeypadOutlivesRotation() {
        ((MyApplication) app).mLastPause = System.currentTimeMillis();
        ActivityController<PlaceHolder> screen = Robolectric.buildActivity(PlaceHolder.class).setup();
        // Recreating the activity simulates a rotation, and the restored keypad dialog must still
        // be showing.
        screen.recreate();
        DialogFragment keypad = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("CHANGE_PASSWORD");
        assertTrue(keypad.getDialog().isShowing());
    }

    @Test
    public void systemLanguageKeepsTheLocale() {
        // The value "0" selects the system language, so applying it must leave the default locale
        // unchanged.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(LanguageLoaders.LANGUAGE_PREF, "0").commit();
        Locale locale = Locale.getDefault();
        LanguageLoaders.setSelectedLanguage(app);
        assertEquals(locale, Locale.getDefault());
    }

    @Test
    public void changeRecoveryEmail() throws Exception {
        Intent intent = clickSetting(Settings.PREFS_CHANGE_RECOVERY);
        assertEquals(PlaceHolderRecovery.class.getName(), intent.getComponent().getClassName());
        PlaceHolderRecovery screen = Robolectric.buildActivity(PlaceHolderRecovery.class, intent).setup().get();
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("TEST")).getDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText("new@mail.example");
        // Confirming saves the typed address, and idling lets the screen finish.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("new@mail.example", Login.reinit(app).getRecoveryEmail());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changeRecoveryEmailKeepsItsModeAcrossARotation() {
        Intent intent = clickSetting(Settings.PREFS_CHANGE_RECOVERY);
        ActivityController<PlaceHolderRecovery> screen =
                Robolectric.buildActivity(PlaceHolderRecovery.class, intent).setup();
        screen.recreate();
        // After recreation exactly one fragment must exist. Its dialog hides R.id.recovery, which
        // shows it is still in change-email mode.
        List<Fragment> dialogs = screen.get().getSupportFragmentManager().getFragments();
        assertEquals(1, dialogs.size());
        assertEquals(View.GONE, ((DialogFragment) dialogs.get(0)).getDialog().findViewById(R.id.recovery).getVisibility());
    }

    @Test
    public void changeRecoveryEmailEmbedded() throws Exception {
        Intent intent = clickSetting(Settings.PREFS_CHANGE_RECOVERY);
        PlaceHolderRecovery screen = Robolectric.buildActivity(PlaceHolderRecovery.class, intent).setup().get();
        // In CHANGE_EMAIL mode the dialog is added as an embedded fragment. Its field is prefilled
        // with the current address, and btnBack saves the edited one.
        screen.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EmailDialog(EmailDialog.MODE.CHANGE_EMAIL)).commitNow();
        EditText email = (EditText) screen.findViewById(R.id.email);
        assertEquals(TestVault.EMAIL, email.getText().toString());
        email.setText("new@mail.example");
        screen.findViewById(R.id.btnBack).performClick();

        assertEquals("new@mail.example", Login.reinit(app).getRecoveryEmail());
    }

    @Test
    public void helpFromSettings() {
        Intent intent = clickSetting(Settings.PREFS_HELP);
        assertEquals(PlaceHolderHelp.class.getName(), intent.getComponent().getClassName());
        PlaceHolderHelp screen = Robolectric.buildActivity(PlaceHolderHelp.class, intent).setup().get();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("HELP")).dismiss();
        // Idling delivers the dismissal, after which the help screen must finish.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void defaultUnhideFolderFromSettings() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // This preference opens its screen through an attached intent, not a click listener.
        Intent intent = settings.findPreference(Settings.PREFS_DEFAULT_LOCATION).getIntent();
        assertEquals(FolderSelectionActivity.class.getName(), intent.getComponent().getClassName());
        FolderSelectionActivity screen = Robolectric.buildActivity(FolderSelectionActivity.class, intent).setup().get();
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("fd")).getDialog();
        // Confirming without navigating selects the external storage root, which is then stored as
        // the default unhide folder.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Environment.getExternalStorageDirectory().getPath(),
                PreferenceManager.getDefaultSharedPreferences(app).getString(Settings.PREFS_DEFAULT_LOCATION, null));
        assertTrue(screen.isFinishing());
    }
}
