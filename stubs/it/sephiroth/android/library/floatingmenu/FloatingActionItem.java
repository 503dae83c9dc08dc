// Stand-in for the outside library android-floating-action-menu
// (it.sephiroth.android.library.floatingmenu), which no registry serves in the form this project
// calls. Written from this project's callers; only the members they use.
package it.sephiroth.android.library.floatingmenu;

/**
 * One round button of a FloatingActionMenu. Its id is what OnItemClickListener receives.
 */
public class FloatingActionItem {

    final int id;
    final int resId;
    final int delay;
    final int colorNormal;
    final int colorPressed;
    final int paddingResId;

    private FloatingActionItem(Builder builder) {
        id = builder.mId;
        resId = builder.mResId;
        delay = builder.mDelay;
        colorNormal = builder.mColorNormal;
        colorPressed = builder.mColorPressed;
        paddingResId = builder.mPaddingResId;
    }

    public static class Builder {

        private final int mId;
        private int mResId;
        private int mDelay;
        private int mColorNormal;
        private int mColorPressed;
        private int mPaddingResId;

        public Builder(int id) {
            mId = id;
        }

        /** The icon, a drawable resource. */
        public Builder withResId(int resId) {
            mResId = resId;
            return this;
        }

        /** Milliseconds this item waits before it moves when the menu shows or hides. */
        public Builder withDelay(int delay) {
            mDelay = delay;
            return this;
        }

        /** The button's colour (a colour value, not a resource). */
        public Builder withColorNormal(int color) {
            mColorNormal = color;
            return this;
        }

        /** The button's colour while pressed (a colour value, not a resource). */
        public Builder withColorPressed(int color) {
            mColorPressed = color;
            return this;
        }

        /** The space around the icon, a dimen resource. */
        public Builder withPadding(int dimenResId) {
            mPaddingResId = dimenResId;
            return this;
        }

        public FloatingActionItem build() {
            return new FloatingActionItem(this);
        }
    }
}
