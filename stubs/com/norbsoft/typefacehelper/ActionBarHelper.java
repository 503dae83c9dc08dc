// Stand-in for the outside library android-typeface-helper (com.norbsoft.typefacehelper), which no
// registry serves. Written from this project's callers; only the members they use.
package com.norbsoft.typefacehelper;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class ActionBarHelper {

    /**
     * Sets the title drawn in the collection's NORMAL typeface.
     */
    public static void setTitle(ActionBar actionBar, SpannableString title) {
        title.setSpan(new FaceSpan(TypefaceHelper.getCollection().getTypeface(Typeface.NORMAL)),
                0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(title);
    }

    // android.text.style.TypefaceSpan takes a Typeface only from API 28 on.
    private static class FaceSpan extends MetricAffectingSpan {

        private final Typeface mTypeface;

        FaceSpan(Typeface typeface) {
            mTypeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            apply(tp);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            apply(tp);
        }

        private void apply(Paint paint) {
            paint.setTypeface(mTypeface);
        }
    }
}
