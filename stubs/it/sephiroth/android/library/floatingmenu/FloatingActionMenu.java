// Stand-in for the outside library android-floating-action-menu
// (it.sephiroth.android.library.floatingmenu), which no registry serves in the form this project
// calls. Written from this project's callers; only the members they use.
package it.sephiroth.android.library.floatingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row (or column) of round buttons laid over the activity's content. It slides out of view on
 * hide() and back on show().
 * <p>
 * withGravity() takes this class's flags, not android.view.Gravity: LEFT = 1, RIGHT = 2, TOP = 4,
 * BOTTOM = 8, or-ed together. Neither or both flags of a pair centre the menu on that axis, so
 * 10 (RIGHT | BOTTOM) puts it in the bottom right corner.
 */
public class FloatingActionMenu {

    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 4;
    public static final int BOTTOM = 8;

    public enum Direction {
        Horizontal, Vertical
    }

    public interface OnItemClickListener {
        void onItemClick(FloatingActionMenu menu, int id);
    }

    private final LinearLayout mLayout;
    private final List<View> mButtons = new ArrayList<View>();
    private final List<FloatingActionItem> mItems;
    private final int mThreshold;
    private final int mGravity;
    private final int mDuration;
    private final Interpolator mInterpolator;
    private boolean mVisible;
    private OnItemClickListener mOnItemClickListener;

    private FloatingActionMenu(Builder builder) {
        Activity activity = builder.mActivity;
        Resources res = activity.getResources();
        mItems = builder.mItems;
        mThreshold = res.getDimensionPixelSize(builder.mThresholdResId);
        mGravity = builder.mGravity;
        mDuration = builder.mDuration;
        mInterpolator = builder.mInterpolator;
        mVisible = builder.mVisible;

        int gap = res.getDimensionPixelSize(builder.mGapResId);
        boolean horizontal = builder.mDirection == Direction.Horizontal;
        mLayout = new LinearLayout(activity);
        mLayout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        for (int i = 0; i < mItems.size(); i++) {
            final FloatingActionItem item = mItems.get(i);
            ImageButton button = new ImageButton(activity);
            button.setBackgroundDrawable(roundBackground(item));
            int padding = res.getDimensionPixelSize(item.paddingResId);
            button.setPadding(padding, padding, padding, padding);
            button.setImageResource(item.resId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(FloatingActionMenu.this, item.id);
                    }
                }
            });
            if (!mVisible) {
                button.setVisibility(View.INVISIBLE);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                if (horizontal) {
                    lp.leftMargin = gap;
                } else {
                    lp.topMargin = gap;
                }
            }
            mLayout.addView(button, lp);
            mButtons.add(button);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, toGravity(mGravity));
        lp.leftMargin = lp.rightMargin = res.getDimensionPixelSize(builder.mHorizontalPaddingResId);
        lp.topMargin = lp.bottomMargin = res.getDimensionPixelSize(builder.mVerticalPaddingResId);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mLayout, lp);

        if (builder.mScrollDelegate != null) {
            builder.mScrollDelegate.attach(this);
        }
    }

    private static int toGravity(int flags) {
        int h = flags & (LEFT | RIGHT);
        int v = flags & (TOP | BOTTOM);
        return (h == LEFT ? Gravity.LEFT : h == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL)
                | (v == TOP ? Gravity.TOP : v == BOTTOM ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
    }

    private static StateListDrawable roundBackground(FloatingActionItem item) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, oval(item.colorPressed));
        background.addState(new int[0], oval(item.colorNormal));
        return background;
    }

    private static ShapeDrawable oval(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void show(boolean animate) {
        if (mVisible) {
            return;
        }
        mVisible = true;
        for (int i = 0; i < mButtons.size(); i++) {
            View button = mButtons.get(i);
            button.setVisibility(View.VISIBLE);
            move(button, mItems.get(i), 0, animate).setListener(null).start();
        }
    }

    public void hide(boolean animate) {
        if (!mVisible) {
            return;
        }
        mVisible = false;
        // Far enough to leave the content area on the side the menu sits on.
        int offset = (mGravity & (TOP | BOTTOM)) == TOP
                ? -mLayout.getBottom()
                : ((View) mLayout.getParent()).getHeight() - mLayout.getTop();
        for (int i = 0; i < mButtons.size(); i++) {
            final View button = mButtons.get(i);
            move(button, mItems.get(i), offset, animate).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mVisible) {
                        button.setVisibility(View.INVISIBLE);
                    }
                }
            }).start();
        }
    }

    private ViewPropertyAnimator move(View button, FloatingActionItem item, int translationY,
            boolean animate) {
        return button.animate()
                .translationY(translationY)
                .setStartDelay(animate ? item.delay : 0)
                .setDuration(animate ? mDuration : 0)
                .setInterpolator(mInterpolator);
    }

    /**
     * Hides the menu while the list scrolls down and shows it again when it scrolls up, once the
     * scroll in one direction passes the menu's threshold.
     */
    public static class AbsListViewScrollDelegate {

        private final AbsListView mList;

        public AbsListViewScrollDelegate(AbsListView list) {
            mList = list;
        }

        void attach(final FloatingActionMenu menu) {
            mList.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int mLastFirst;
                private int mLastTop;
                private int mScrolled;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    if (visibleItemCount == 0) {
                        return;
                    }
                    int top = view.getChildAt(0).getTop();
                    // Positive while the content moves up, i.e. the user scrolls down. A new
                    // first row counts as a whole threshold.
                    int dy;
                    if (firstVisibleItem == mLastFirst) {
                        dy = mLastTop - top;
                    } else {
                        dy = firstVisibleItem > mLastFirst ? menu.mThreshold : -menu.mThreshold;
                    }
                    mLastFirst = firstVisibleItem;
                    mLastTop = top;
                    if (dy > 0 && mScrolled < 0 || dy < 0 && mScrolled > 0) {
                        mScrolled = 0;
                    }
                    mScrolled += dy;
                    if (mScrolled >= menu.mThreshold) {
                        menu.hide(true);
                        mScrolled = 0;
                    } else if (mScrolled <= -menu.mThreshold) {
                        menu.show(true);
                        mScrolled = 0;
                    }
                }
            });
        }
    }

    public static class Builder {

        private final Activity mActivity;
        private final List<FloatingActionItem> mItems = new ArrayList<FloatingActionItem>();
        private AbsListViewScrollDelegate mScrollDelegate;
        private int mThresholdResId;
        private int mGapResId;
        private int mHorizontalPaddingResId;
        private int mVerticalPaddingResId;
        private int mGravity;
        private Direction mDirection = Direction.Horizontal;
        private int mDuration;
        private boolean mVisible = true;
        private Interpolator mInterpolator;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder withScrollDelegate(AbsListViewScrollDelegate delegate) {
            mScrollDelegate = delegate;
            return this;
        }

        /** Scroll distance, a dimen resource, after which the scroll delegate hides or shows. */
        public Builder withThreshold(int dimenResId) {
            mThresholdResId = dimenResId;
            return this;
        }

        /** Space between items, a dimen resource. */
        public Builder withGap(int dimenResId) {
            mGapResId = dimenResId;
            return this;
        }

        /** Space to the left and right edges, a dimen resource. */
        public Builder withHorizontalPadding(int dimenResId) {
            mHorizontalPaddingResId = dimenResId;
            return this;
        }

        /** Space to the top and bottom edges, a dimen resource. */
        public Builder withVerticalPadding(int dimenResId) {
            mVerticalPaddingResId = dimenResId;
            return this;
        }

        /** This class's LEFT/RIGHT/TOP/BOTTOM flags. */
        public Builder withGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder withDirection(Direction direction) {
            mDirection = direction;
            return this;
        }

        /** Milliseconds. */
        public Builder animationDuration(int duration) {
            mDuration = duration;
            return this;
        }

        /** Whether the menu starts shown. */
        public Builder visible(boolean visible) {
            mVisible = visible;
            return this;
        }

        public Builder animationInterpolator(Interpolator interpolator) {
            mInterpolator = interpolator;
            return this;
        }

        public Builder addItem(FloatingActionItem item) {
            mItems.add(item);
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(this);
        }
    }
}
