/*
 * A RelativeLayout that acts as a Checkable list item. The flag lives in mChecked, and every state
 * change goes through setChecked, which shows or hides the check image and swaps the background.
 * toggle reuses that path.
 */
package library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritato.videoslocker.R;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    private boolean mChecked;
    private Drawable mForegroundSelector;

    public CheckableRelativeLayout(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    public CheckableRelativeLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // The layout must contain an ImageView with id check, because the cast and the visibility
        // calls assume one.
        final ImageView iv = (ImageView) findViewById(R.id.check);
        if (checked) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
        setBackgroundDrawable(checked ? getResources().getDrawable(R.drawable.ic_checked)
                : null);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
