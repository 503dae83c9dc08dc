// Stand-in for the outside library gesture-imageview (com.polites.android), which no registry
// serves. Written from this project's callers (DoubleTapListener, SingleTapListener); only the
// members they use.
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image the tap listeners act on. reset() brings it back to its first fit.
 */
public class GestureImageView extends ImageView {

    public interface OnSingleTapListener {
        void onSingleTapListener();
    }

    /** Told about confirmed single taps by DoubleTapListener; may be null. */
    public OnSingleTapListener mOnSingleTapListener;

    private final ScaleType mInitialScaleType;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInitialScaleType = getScaleType();
    }

    /**
     * Drops any zoom or pan held in the image matrix and restores the scale type the view was
     * created with.
     */
    public void reset() {
        setImageMatrix(new Matrix());
        setScaleType(mInitialScaleType);
    }
}
