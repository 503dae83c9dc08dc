/*
 * Checks the store and ad screens: the Settings upgrade entry leads, through a confirmation
 * dialog, to the pro package's Play Store page. The house-ads list shows a banner first and app
 * rows whose clicks open their store pages. A splash screen starts its target after
 * ISplashScreenActivity.DELAY and forwards its intent. Most tests run without a vault; only
 * upgrade builds one.
 */
package com.pritato.videoslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pritato.houseads.AdsActivity;
import com.pritato.houseads2.activities.ISplashScreenActivity;
import com.pritato.library.model.AppItem;
import com.pritato.library.model.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Upgrade link, house-ads screen and splash screen. */
@RunWith(RobolectricTestRunner.class)
public class StoreAdsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestVault.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private void assertStorePage(String pkg) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + pkg, intent.getDataString());
    }

    @Test
    public void upgrade() {
        TestVault.setUp();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        int position = 0;
        while (adapter.getItem(position) != settings.findPreference(Settings.PREFS_UPGRADE)) position++;
        shadowOf(list).performItemClick(position);
        // Lets the click show its dialog, then the loop below drops any started activity. The
        // store page checked later must therefore come from the dialog's positive button.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStorePage(Constants.VIDEO_LOCKER_PRO_PACKAGE);
    }

    @Test
    public void houseAds() {
        // IS_BANNER set to true puts a Banner at position 0, ahead of the app rows.
        MyAdsActivity ads = Robolectric.buildActivity(MyAdsActivity.class,
                new Intent().putExtra(AdsActivity.IS_BANNER, true)).setup().get();
        ListAdapter adapter = ads.getListView().getAdapter();
        assertTrue(adapter.getItem(0) instanceof Banner);
        List<String> names = new ArrayList<>();
        View notepad = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (!(adapter.getItem(i) instanceof AppItem)) continue;
            // A null convertView makes the adapter inflate a fresh row for each item.
            View row = adapter.getView(i, null, ads.getListView());
            String name = ((TextView) row.findViewById(com.pritato.houseads.R.id.name)).getText().toString();
            names.add(name);
            if (name.equals("Notepad")) notepad = row;
        }
        // Sorted so that the adapter's order doesn't matter.
        names.sort(null);
        assertEquals("[Budget Book, Notepad, Weather Box]", names.toString());
        notepad.performClick();
        assertStorePage("com.example.notepad");
    }

    /**
     * The smallest concrete splash screen, with VideoLocker as its target.
     */
    public static class Splash extends ISplashScreenActivity<Void> {
        @Override
        public Class getActivityToStart() {
            return VideoLocker.class;
        }
    }

    @Test
    public void splashStartsTargetAfterDelay() {
        // The clock reading is taken before setup(), because the delay counts from onCreate.
        long posted = SystemClock.uptimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class,
                new Intent("OPEN").putExtra("KEY", "value")).setup().get();
        // setup() itself moves the clock on a little; the delay counts from onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                posted + ISplashScreenActivity.DELAY - 1 - SystemClock.uptimeMillis()));
        // One millisecond before the delay ends, nothing has started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The last millisecond fires the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoLocker.class.getName(), started.getComponent().getClassName());
        // The target gets the splash's own action and extras.
        assertEquals("OPEN", started.getAction());
        assertEquals("value", started.getStringExtra("KEY"));
        // The splash finishes itself after starting the target.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftBeforeDelayStartsNothing() {
        // The activity is destroyed before the delay ends. Idling for the whole delay afterwards
        // must start nothing, so leaving early drops the pending start.
        Robolectric.buildActivity(Splash.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ISplashScreenActivity.DELAY));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
