/*
 * Gesture listener that reports each confirmed single tap as handled and leaves other gestures at
 * their defaults.
 */
package com.polites.android;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
