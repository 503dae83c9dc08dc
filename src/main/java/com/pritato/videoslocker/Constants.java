/*
 * Holds app-wide constant values: package and class names for the photo locker app, store and ad
 * identifiers, storage folder and file-extension names, intent extra keys, and shared-preference
 * keys.
 */
package com.pritato.videoslocker;

import com.pritato.houseads2.library.store.StoreManager;

public class Constants {

	/**
	 * LockersLauncher.startImageLocker broadcasts this action, limited to PHOTO_LOCKER_PACKAGE.
	 */
	public final static String CUSTOM_INTENT_URI = "com.pritato.photoLocker10.broadcast.main";
	public static final String PHOTO_LOCKER_PACKAGE = "com.pritato.photoLocker10";
	public static final String VIDEO_LOCKER_PRO_PACKAGE = "com.pritato.videoslocker10";
	public static final String PHOTO_LOCKER_CLASS_NAME="com.pritato.photoLocker10.PhotoLocker";
	public static final String DEFAULT_EMAIL = "contact@mail.example";

	/**
	 * This field is not final, so other code may reassign it at runtime.
	 */
	public static String MY_INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_UNIT_ID";
	public static final String ADMOB_PUBLISHER = "YOUR_ADMOB_PUBLISHER_ID";
	
	public static final String FACEBOOK_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
	
	/**
	 * Subfolder name that Common.getThumbsPath appends to an album path.
	 */
	public static final String THUMBS_PATH = ".thumbs";
	public static final String VIDEO_FOLDER_STORAGE = ".VL";
	public static final String IMAGE_FOLDER_STORAGE = ".PL";
	
	/**
	 * VER and APP_BUILD are not final; they default to the LITE version for the PLAY store, and
	 * other code may reassign them.
	 */
	public static StoreManager.VERSION VER = StoreManager.VERSION.LITE;
	public static StoreManager.STORE APP_BUILD = StoreManager.STORE.PLAY;

	public static final String TSTORE_PID_PRO = "YOUR_TSTORE_PID_PRO";
	public static final String TSTORE_PID_LITE = "YOUR_TSTORE_PID_LITE";

	public static final String MARKET_URI = "market://details?id=com.pritato.videoslocker10";
	public static final String SAMSUNG_APPSTORE_URI = "samsungapps://ProductDetail/com.pritato.videoslocker10";
	public static final String MARKET_URI_BY_HANDYAPPS = "market://search?q=pub:\"Sample+Publisher\"";
	public static final String SAMSUNG_SELLER_URI = "samsungapps://SellerDetail/YOUR_SAMSUNG_SELLER_ID";
	public static final String SAMSUNG_SELLER_ID = "YOUR_SAMSUNG_SELLER_ID";
	public static final int SHORTEN_COUNT = 15;

	/**
	 * Query type strings that select all items, only videos, or only images.
	 */
	public static final String QUERY_ALL = "all", QUERY_VIDEO = "video",
			QUERY_IMAGE = "image";

	public final static String INTENT_BYPASS = "INTENT_BYPASS";
	public final static String INTENT_ALBUM_PATH = "INTENT_ALBUM_PATH";
	public final static String INTENT_PICTURE_ARRAY_ID = "INTENT_PICTURE_ID";
	public final static String INTENT_SELECTED_ITEM = "INTENT_SELECTED_ITEM";
	public final static String INTENT_SLIDE_SHOW = "INTENT_SLIDE_SHOW";
	/**
	 * Sentinel value of -1 for an id that has not been set.
	 */
	public final static int INVALID_ID = -1;

	public final static String FOLDER_ID = "folder_id";

	public final static String MK = "OvlICzZp7JDPlbuUpt7jwC0TxFXThm2P6rZO/IfP";
	public final static String MP = "K/JFSGE54oX8q+M=";

	public final static int ERR_COUNT_MAX = 5;

	public final static String OM = "reset@support.example";

	public final static String ENCRYPTED_FILE_EXTENSION = ".vl";
	
	public final static String CONFIG_NAME = ".config";

	/**
	 * This has the same value as VIDEO_FOLDER_STORAGE, and Common builds every storage path from
	 * it.
	 */
	public final static String FOLDER_STORAGE = ".VL";
	/**
	 * This shares the string "SECRET_KEY" with PREFS_KEY, so both names read and write the same
	 * preference entry.
	 */
	public static final String PREFS_PHOTO_KEY = "SECRET_KEY";
	
	
	// Preferences
	public static final String PREFS_INITIAL_SETUP = "PREFS_INITIAL_SETUP";
	public static final String PREFS_LAST_VIEW_VIDEO_ID = "LAST_VIEW_VIDEO_ID";
	public static final String PREFS_LAST_VIEW_FOLDER_ID = "LAST_VIEW_FOLDER_ID";
	public static final String PREFS_SLIDE_DELAY = "mSlideDelay";
	/**
	 * Common.getKey reads the encrypted key from this preference.
	 */
	public static final String PREFS_KEY = "SECRET_KEY";
	public static final String PREFS_SORT = "SORT_KEY";
	public static final String PREFS_THUMBNAIL_SIZE = "PREFS_THUMB_SIZE";
    public static final String PREFS_DONOT_SHOW = "PREFS_HELP";

	public static final boolean isDelete = true;

	public static final boolean ANALYTICS_ON = true;
	public static final boolean MULTILANGUAGE_ON = true;
}
