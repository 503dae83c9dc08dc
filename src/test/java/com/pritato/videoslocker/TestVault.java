package com.pritato.videoslocker;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nostra13.iuniversalimageloader.core.ImageLoader;

import database.DbAdapter;

import util.AppConfiguration;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper. Robolectric keeps static fields from one test to the next, so the app's singletons
 * are cleared before each test; setUp makes a vault the way the first-run steps do.
 */
public class TestVault {
    public static final String PIN = "1234";
    public static final String EMAIL = "owner@mail.example";

    public static void reset() throws Exception {
        clear(DbAdapter.class, "dbAdapter");
        clear(Login.class, "login");
        clear(ImageLoader.class, "instance");
        // AppConfiguration fixes its config path under the external storage of the test that first
        // loads it, and later tests keep that path: drop an earlier vault's config, make its folder.
        File config = new File(AppConfiguration.VIDEO_CONFIG_PATH);
        config.delete();
        config.getParentFile().mkdirs();
    }

    /** Types the digits of pin on a PasswordDialog keypad found under root and presses OK. */
    public static void typePin(View root, String pin) {
        int[] keys = {R.id.button_zero, R.id.button_one, R.id.button_two, R.id.button_three, R.id.button_four,
                R.id.button_five, R.id.button_six, R.id.button_seven, R.id.button_eight, R.id.button_nine};
        for (char c : pin.toCharArray()) {
            root.findViewById(keys[c - '0']).performClick();
        }
        root.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs StepEmail's last step: config file, SECRET_KEY, default albums. */
    public static void setUp() {
        Robolectric.buildActivity(StepEmail.class, new Intent().putExtra("SECRET_KEY", PIN))
                .setup().get().onNext(EMAIL, "user@mail.example", PIN);
    }
}
