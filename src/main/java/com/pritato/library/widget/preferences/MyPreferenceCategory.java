/*
 * A PreferenceCategory that renders with the library's own layout: each of the four constructors
 * runs the matching platform constructor and then calls setColor, which sets
 * preference_category_layout as the layout resource, so the category row is inflated from that
 * layout instead of the platform default.
 */
package com.pritato.library.widget.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

import com.pritato.library.R;

public class MyPreferenceCategory extends PreferenceCategory {

    /**
     * The four-argument super constructor exists only from API level 21; the annotation lets lint
     * accept the call.
     */
    @TargetApi(21)
    public MyPreferenceCategory(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setColor(context);
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        setColor(context);
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColor(context);
    }

    public MyPreferenceCategory(Context context) {
        super(context);
        setColor(context);
    }

    public void setColor(Context context) {
        setLayoutResource(R.layout.preference_category_layout);
    }

}
