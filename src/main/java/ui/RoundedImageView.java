/*
 * Clips the image to a rounded rectangle. Each constructor converts the fixed 6 dp radius to
 * pixels once. Every onDraw rebuilds the clip path from the view's current size, clips the canvas,
 * lets ImageView draw, and then restores the canvas.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import util.SizeUtils;

/**
 * An ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {
    private static final float RADIUS_DP = 6;

    /**
     * These objects are reused across draws so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundedImageView(Context context) {
        super(context);
        // At a screen density of 2.0, for example, the radius is 12 px.
        radius = SizeUtils.convertDpToPixel(RADIUS_DP, context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = SizeUtils.convertDpToPixel(RADIUS_DP, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw because the view's size can change between draws.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The save/restore pair keeps the clip from affecting anything drawn later on the same
        // canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
