// Stand-in for the outside library android-typeface-helper (com.norbsoft.typefacehelper), which no
// registry serves. Written from this project's callers; only the members they use.
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * The typefaces to use, one per style (Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC).
 */
public class TypefaceCollection {

    private final SparseArray<Typeface> mTypefaces;

    private TypefaceCollection(SparseArray<Typeface> typefaces) {
        mTypefaces = typefaces;
    }

    /**
     * The typeface set for the style, or the NORMAL one when the style has none of its own.
     */
    Typeface getTypeface(int style) {
        return mTypefaces.get(style, mTypefaces.get(Typeface.NORMAL));
    }

    public static class Builder {

        private final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>();

        public Builder set(int style, Typeface typeface) {
            mTypefaces.put(style, typeface);
            return this;
        }

        public TypefaceCollection create() {
            return new TypefaceCollection(mTypefaces.clone());
        }
    }
}
