/*
 * Checks that each hidden way into the locker starts the VideoLocker activity: dialling "*" plus
 * the PIN, typing the PIN on the calculator widget, a broadcast that carries the PIN, and the
 * first choice of LockersLauncher. setUp clears the app's singletons, builds a vault with
 * TestVault.PIN and turns stealth mode on. It then empties Robolectric's queue of started
 * activities, so each test sees only the activities that its own steps start.
 */
package com.pritato.videoslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Locale;

/** The stealth entries (dial code, calculator widget, LauncherBroadcast, LockersLauncher). */
@RunWith(RobolectricTestRunner.class)
public class StealthEntriesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestVault.reset();
        app = RuntimeEnvironment.getApplication();
        TestVault.setUp();
        // Settings turns stealth mode on only in PRO builds; set it as Settings would.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mStealthMode", true).commit();
        // Runs the work that setup posted to the main looper. The loop below then drops every
        // activity started so far, so an assertion can't match a start left over from vault
        // creation.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /**
     * Sends an ordered outgoing-call broadcast with the number as its initial result data. The
     * last receiver reads the result after the app's receivers have run, so the method returns the
     * number as left to the dialler: null when a receiver cleared it, and "unset" if the last
     * receiver never ran.
     */
    private String dial(String number) {
        // A one-element array, because the anonymous receiver can only write through a final
        // reference.
        final String[] result = {"unset"};
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        result[0] = getResultData();
                    }
                }, null, 0, number, null);
        // Ordered broadcasts are delivered on the main looper, so nothing runs until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /**
     * Takes one entry off the started-activity queue, so two calls need two starts.
     */
    private void assertVideoLockerStarted() {
        assertEquals(VideoLocker.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialCode() {
        // "*1234" swallows the call and opens the locker.
        assertNull(dial("*" + TestVault.PIN));
        assertVideoLockerStarted();

        // A code that is off by one digit passes through unchanged and starts nothing.
        assertEquals("*1235", dial("*1235"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private int widgetId;
    /**
     * The view inflated from the widget's last RemoteViews; press() replaces it after each run of
     * clicks.
     */
    private View widget;

    /**
     * Clicks each id in turn and idles after every click, so the provider handles one press before
     * the next. It then re-reads the widget's current view, since an update yields a new view, and
     * returns the display text.
     */
    private String press(int... ids) {
        for (int id : ids) {
            widget.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        return ((TextView) widget.findViewById(R.id.calDisplay)).getText().toString();
    }

    private void addWidget() {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        widgetId = manager.createWidget(CalculatorWidget.class, R.layout.calculator_widget);
        widget = manager.getViewFor(widgetId);
    }

    @Test
    public void calculatorWidget() {
        addWidget();
        // Worked example: 12 + 30 = 42.
        assertEquals("42", press(R.id.btn_1, R.id.btn_2, R.id.btn_plus, R.id.btn_3, R.id.btn_0, R.id.btn_equal));
        // A fresh display shows "0"; "." must keep it, not let the next digit replace it.
        assertEquals("0.5", press(R.id.btn_clearall, R.id.btn_dot, R.id.btn_5));
    }

    @Test
    public void calculatorWidgetReadsBackWhatItShows() {
        addWidget();
        // The doubled "." counts once: 1.5 + 1 = 2.5.
        assertEquals("2.5", press(R.id.btn_clearall, R.id.btn_1, R.id.btn_dot, R.id.btn_dot, R.id.btn_5,
                R.id.btn_plus, R.id.btn_1, R.id.btn_equal));
        // "." right after "=" starts "0."
        assertEquals("1", press(R.id.btn_dot, R.id.btn_plus, R.id.btn_1, R.id.btn_equal));
        // 1 / 0 shows "Infinity", and that display must be read back as an operand, so Infinity +
        // 1 stays "Infinity".
        assertEquals("Infinity", press(R.id.btn_clearall, R.id.btn_1, R.id.btn_divide, R.id.btn_0, R.id.btn_equal,
                R.id.btn_plus, R.id.btn_1, R.id.btn_equal));
        Locale locale = Locale.getDefault();
        // Germany writes decimals with a comma. The display must still show "0.25" for 1 / 4 and
        // read it back: 0.25 + 1 = 1.25.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.25", press(R.id.btn_clearall, R.id.btn_1, R.id.btn_divide, R.id.btn_4, R.id.btn_equal,
                    R.id.btn_plus, R.id.btn_1, R.id.btn_equal));
        } finally {
            // Locale.setDefault is JVM-wide, so it is restored even when the assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void widgetOpensLockerOnPin() {
        addWidget();
        // Types the PIN 1234 and then taps the display, which sends it.
        press(R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.calDisplay);
        assertVideoLockerStarted();
    }

    @Test
    public void launcherBroadcast() {
        app.sendBroadcast(new Intent("com.pritato.videoslocker.broadcast.main").putExtra("LOCKER_PASS", TestVault.PIN));
        shadowOf(Looper.getMainLooper()).idle();
        assertVideoLockerStarted();
    }

    @Test
    public void lockersLauncherFirstChoice() {
        // setup() drives the activity through create, start and resume. The launcher then shows a
        // chooser dialog, and item 0 must open the locker.
        Robolectric.buildActivity(LockersLauncher.class, new Intent().putExtra("LOCKER_PASS", TestVault.PIN)).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertVideoLockerStarted();
    }
}
