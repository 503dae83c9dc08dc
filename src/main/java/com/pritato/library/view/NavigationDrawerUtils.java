/*
 * Uses reflection to reach DrawerLayout's private right-edge ViewDragHelper and set its edge size
 * to zero, so a swipe from the right edge is no longer caught as the start of a drawer drag. Each
 * reflective step that fails prints its stack trace and returns, leaving the drawer unchanged. It
 * depends on the support library's private field names "mRightDragger" and "mEdgeSize", so if
 * those names change the method does nothing.
 */
package com.pritato.library.view;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;

import java.lang.reflect.Field;

public class NavigationDrawerUtils {

    public static void disableNavigationRightDragging(DrawerLayout mDrawerLayout) {

        Field mRightDraggerField = null;
        try {
            // getDeclaredField searches only the exact runtime class, not its superclasses, so a
            // DrawerLayout subclass passed in ends at the catch and returns.
            mRightDraggerField = mDrawerLayout.getClass().getDeclaredField("mRightDragger");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        // The field is private, so reading it without setAccessible would throw
        // IllegalAccessException.
        mRightDraggerField.setAccessible(true);

        if (mRightDraggerField != null) {
            mRightDraggerField.setAccessible(true);
        }
        ViewDragHelper mRightDragger = null;
        if (mRightDraggerField != null){
            try {
                mRightDragger = (ViewDragHelper) mRightDraggerField.get(mDrawerLayout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
        }

        Field mEdgeSizeField = null;
        if (mRightDragger != null) {
            try {
                mEdgeSizeField = mRightDragger.getClass()
                        .getDeclaredField("mEdgeSize");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            }
        }
        if (mEdgeSizeField != null) {
            mEdgeSizeField.setAccessible(true);
        }
        if (mEdgeSizeField != null) {

            try {
                mEdgeSizeField.getInt(mRightDragger);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
        }

        if (mEdgeSizeField != null) {
            try {
                // The edge size is the width of the touch zone at the screen edge where a drag can
                // start; at 0 no touch lands inside it. Other ways of opening the drawer are not
                // touched by this method.
                mEdgeSizeField.setInt(mRightDragger, 0);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

}
