// Stand-in for the outside library android-typeface-helper (com.norbsoft.typefacehelper), which no
// registry serves. Written from this project's callers; only the members they use.
package com.norbsoft.typefacehelper;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts the typefaces of the collection given to init() on every TextView under a view.
 */
public class TypefaceHelper {

    private static TypefaceCollection sCollection;

    public static void init(TypefaceCollection collection) {
        sCollection = collection;
    }

    static TypefaceCollection getCollection() {
        return sCollection;
    }

    /**
     * A TextView keeps its style (bold, italic); a style without its own typeface is drawn from
     * the NORMAL one with synthetic bold/italic.
     */
    public static void typeface(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            int style = tv.getTypeface() == null ? Typeface.NORMAL : tv.getTypeface().getStyle();
            tv.setTypeface(sCollection.getTypeface(style), style);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                typeface(group.getChildAt(i));
            }
        }
    }

    public static void typeface(Activity activity) {
        typeface(activity.getWindow().getDecorView());
    }
}
