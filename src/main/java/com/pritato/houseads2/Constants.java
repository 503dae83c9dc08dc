/*
 * Holds shared string constants: a mutable static marker value and the tag key names under AppTag.
 */
package com.pritato.houseads2;

public class Constants {

    public static String NOT_AVAILABLE = "c06a68cc-95f4-4ef2-8072-29d66c146acb";

    public static class AppTag {
        public static final String KEY_ID = "id";
        public static final String KEY_TAG = "tag";
        public static final String KEY_SHOW = "show";
    }
}
