/*
 * Launches the app's first screen under Robolectric with native graphics and saves it as a 480×800
 * PNG. When LoginScreen finishes at once, as it does when no vault exists yet, StepNewPassword is
 * rendered instead.
 */
package com.pritato.videoslocker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: Robolectric launches the launcher activity LoginScreen and the first
 * screen is written to target/screenshot.png. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void launch() throws Exception {
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // A finishing launcher means first run, so the next screen is built to have something to
        // draw.
        android.app.Activity shown = screen.isFinishing()
                ? Robolectric.buildActivity(StepNewPassword.class).setup().get() : screen;
        View root = shown.getWindow().getDecorView();
        // The decor view is measured and laid out at an exact 480×800, matching the bitmap, before
        // it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws
        // FileNotFoundException if target/ does not exist.
        File out = new File("target/screenshot.png");
        FileOutputStream stream = new FileOutputStream(out);
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("First screen: " + shown.getClass().getSimpleName() + " -> " + out.getAbsolutePath());
    }
}
