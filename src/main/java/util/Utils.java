package util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {

	// ////////////////////////////////////////////////////////////////////////
	// Utils (static methods)
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Various app related Helper methods
	 * 
	 */

	/**
	 * Check the type of the current device. this will helpful to mange Kindle
	 * Fire
	 *
	 */
	public static class Devices {

		/**
		 * 
		 * @return True if the device is Amazon Kindle
		 */
		public static boolean isAmazonKindle() {
			return android.os.Build.MANUFACTURER.trim().equalsIgnoreCase("Amazon")
					&& Build.MODEL.trim().equalsIgnoreCase("Kindle Fire");
		}

	}

	/**
	 * Apps management and checking
	 *
	 */
	public static class AppsManager {

		/**
		 * 
		 * @param ctx
		 *            the app Context
		 * @param targetPackage
		 *            the app package name
		 * @return True if the package name was installed on the device
		 */
		public static boolean isAppInstalled(Context ctx, String targetPackage) {
			boolean exists = false;
			try {
				final PackageManager pm = ctx.getPackageManager();
				pm.getApplicationInfo(targetPackage, 0);
				exists = true;
			} catch (final PackageManager.NameNotFoundException e) {
			}

			return exists;
		}
	}

	/**
	 * T-Store Market methods
	 *
	 */
	public static class TStore {

		/**
		 * To check if the T-Store is installed on the device
		 * 
		 * @param mContext
		 *            the app Context
		 * @return True if the T-Store is installed on the device
		 */
		public static boolean isTStoreInstalled(Context mContext) {
			boolean isTStore = false;

			PackageManager pm = mContext.getPackageManager();
			final List<ApplicationInfo> appList = pm.getInstalledApplications(0);

			final int nSize = appList.size();
			for (int i = 0; i < nSize; i++) {
				final ApplicationInfo app = appList.get(i);
				if (app.packageName.indexOf("com.skt.skaf.A000Z00040") != -1) {
					isTStore = true;
					break;
				}
			}

			return isTStore;
		}

		/**
		 * To launch the product VIEW page on the T-Store
		 * 
		 * @param ctx
		 *            the app Context
		 * @param productId
		 *            The product id of the app that you want to open the VIEW
		 *            activity for.
		 */
		public static void startTStoreProductVIew(Context ctx, String productId) {
			String strMsg = "PRODUCT_VIEW/" + productId + "/0";
			Intent intent = new Intent();

			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
			intent.setAction("COLLAB_ACTION");
			intent.putExtra("com.skt.skaf.COL.URI", strMsg.getBytes());
			intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
			ctx.startActivity(intent);

		}

		/**
		 * To show that there is an update waiting
		 * 
		 * @param ctx
		 * @param productId
		 */
		public static void startTStoreProductUpdate(Context ctx, String productId) {
			String strMsg = "PRODUCT_UPDATE/" + productId + "/0";
			Intent intent = new Intent();

			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
			intent.setAction("COLLAB_ACTION");
			intent.putExtra("com.skt.skaf.COL.URI", strMsg.getBytes());
			intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
			ctx.startActivity(intent);

		}

		/**
		 * To browse the T-Store from the External Web Browser
		 * @param mContext set it to the Context to resume the launch
		 * @param pid set it to the product ID.
		 */
		public static void browse(Context mContext, String pid) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tsto.re/" + pid));
			mContext.startActivity(browserIntent);

		}
	}

	/**
	 * 
	 * Samsung-Apps Store methods
	 * 
	 */
	public static class SamsungAppStore {

		public static void startSamsungAppStore(Context mContext, String uri) {
			Intent intent = new Intent();
			intent.setData(Uri.parse(uri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mContext.startActivity(intent);
		}

		/**
		 * para <sellerId> string The seller ID assigned by Samsung Apps
		 *
		 * @param sellerId
		 *            seller id that you want to open it's details activity
		 * @return the URI with the given seller ID.
		 */
		public static String getSellerDetailsUri(String sellerId) {
			return "\"samsungapps://SellerDetail/" + sellerId + "\"";
		}

		/**
		 * This URI is used for displaying product details based on the
		 * Product's ID <packageName> string The ID of the product as
		 * registered with Samsung Apps.
		 * 
		 * @param packageName
		 *            app package Name that you want to open it's details
		 *            activity
		 * @return the URI with the given package name.
		 */
		public static String getProductUri(String packageName) {
			return "\"samsungapps://ProductDetail/" + packageName + "\"";
		}

	}

	/**
	 * 
	 * Storage helper methods
	 *
	 */
	public static class Storage {

		/**
		 * Checking storage type.
		 * 
		 * @param inFile
		 *            path of the file
		 * @return true if the path is on the primary external storage
		 */
		public static boolean isPrimaryStorage(final String inFile) {
			String strPrimaryStorage = Environment.getExternalStorageDirectory().toString();
			return inFile.startsWith(strPrimaryStorage);
		}

		/**
		 * Checking storage type.
		 * 
		 * @param inFile
		 *            File object
		 * @return true if the passed file's path starts with the primary
		 *         external storage directory.
		 */
		public static boolean isSecondaryStorage(final File inFile) {
			String file = inFile.getAbsolutePath();
			String strPrimaryStorage = Environment.getExternalStorageDirectory().toString();
			return file.startsWith(strPrimaryStorage);
		}

	}

	/**
	 * Application Version methods
	 * 
	 */
	public static class Version {

		/**
		 * 
		 * @return True if the device is running on Honeycomb or later.
		 */
		public static boolean isHoneyComb() {
			final int sdkVersion = Build.VERSION.SDK_INT;
			return sdkVersion >= Build.VERSION_CODES.HONEYCOMB;
		}

		/**
		 * 
		 * @return True if the device is running on Kitkat operating system.
		 */
		public static boolean isKitkat() {
			final int sdkVersion = Build.VERSION.SDK_INT;
			return sdkVersion == Build.VERSION_CODES.KITKAT;
		}

		/**
		 * 
		 * @param ctx
		 *            the context
		 * @return the app version name
		 */
		public static String getVersionName(Context ctx) {
			String versionName = null;

			try {
				versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			return versionName;
		}

		/**
		 * 
		 * @param ctx
		 *            the context
		 * @return the app version code
		 */
		public static Integer getVersionCode(Context ctx) {
			Integer versionCode = null;

			try {
				versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			return versionCode;
		}
	}

	/**
	 * Camera management
	 * 
	 */
	public static class Camera {

		public static boolean isCameraAvailable(Context ctx) {
			return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		}
	}

	/**
	 * Video management and support the ability to get the video Duration as
	 * Hours, Minutes and Seconds
	 *
	 */
	public static class Video {

		public static String formatTimeToHourMinuteSecond(Context ctx, long millis) {
			int hours = (int) ((millis / (1000 * 60 * 60)) % 24);
			int minutes = (int) ((millis / (1000 * 60)) % 60);
			int seconds = ((int) (millis / 1000)) % 60;

			String output;

			if (hours > 0) {
				output = String.format("%02d:%02d:%02d", hours, minutes, seconds);
			} else {
				output = String.format("%02d:%02d", minutes, seconds);
			}

			return output;
		}

	}

	/**
	 * Image size helpers.
	 * 
	 */
	public static class Image {

		/**
		 * @param context The context
		 * @param landCol landscape columns column count
		 * @param potCol potrate column count
		 * @return the size of the thumbnails size by no of grid that you want.
		 */
		public static int getThumbnailsSizeByNoOfGrid(Context context, int landCol, int potCol) {
			WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = window.getDefaultDisplay();

			int SCREEN_WIDTH = display.getWidth();
			int SCREEN_HEIGHT = display.getHeight();

			int X;
			int Y;
			if (SCREEN_WIDTH >= SCREEN_HEIGHT) {
				X = (SCREEN_WIDTH / landCol);
				Y = (SCREEN_HEIGHT / potCol);
			} else {
				X = (SCREEN_HEIGHT / landCol);
				Y = (SCREEN_WIDTH / potCol);
			}

			return X > Y ? X : Y;

		}

	}

	/**
	 * 
	 * @description To check the Phone sim Card Availability.
	 */
	public static class Phone {

		/**
		 * To check if there is a SIM card available on the device
		 * 
		 * @param context the app context
		 * @return true if there is a SIM card on the phone.
		 */
		public static boolean ifHasPhone(Context context) {
			TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNum = tMgr.getLine1Number();
			return (phoneNum != null);
		}
	}

	/**
	 * 
	 * @description To get the email of the User account.
	 * 
	 */
	public static class GoogleAccount {

		public static String GOOGLE_ACCOUNT_TYPE = "com.google";

		public static String getGoogleAccounts(Context context) {
			Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccountsByType(GOOGLE_ACCOUNT_TYPE);
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					String possibleEmail = account.name;
					if (possibleEmail != null) return possibleEmail;
				}
			}
			return "user@mail.example";
		}
	}

	/**
	 * Operations on media files
	 * 
	 */
	public static class Media {

		/**
		 * 
		 * @description Asks the media scanner to scan the files in the given folder
		 */
		public static void sendScanMediaBroadcast(Context ctx, String pathToScan) {
			scanMediaBroadcast(ctx, pathToScan);
		}

		public static void scanMediaBroadcast(Context ctx, String pathToScan) {
			File file = new File(pathToScan);
			FileFilter fileFilter = new FileFilter() {
				public boolean accept(File file) {
					return file.isFile();
				}
			};
			File[] files = file.listFiles(fileFilter);
			// Nothing to scan when the path is not a readable folder
			if (files == null) {
				return;
			}

			String[] fileArr = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				fileArr[i] = files[i].getAbsolutePath();
			}

			if (fileArr != null) {
				MediaScannerConnection.scanFile(ctx, fileArr, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								Log.d("", "path: " + path);
								Log.d("", "Uri: " + uri);
							}
						});

			}
		}

	}

	public static class Orientation {

		/**
		 * Check if the current screen orientation is in the landscape mode
		 * @param mContext the appContext
		 * @return True if the Landscape
		 */
		public static boolean isLandScaple(Activity mContext) {
			return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		}

		/**
		 * Check if the current screen orientation is in the potarait mode
		 * @param mContext the appContext
		 * @return True if the potarait
		 */
		public static boolean isPotrait(Activity mContext) {
			return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		}

		/**
		 * Get the current screen orientation
		 * @param mContext the appContext
		 * @return the current screen orientation
		 */
		public static int getCurrentOrientation(Activity mContext) {
			return mContext.getResources().getConfiguration().orientation;
		}

		/**
		 * Lock the screen orientation
		 * @param activity the activity to lock
		 */
		public static void lockOrientation(Activity activity) {
			int currentOrientation = activity.getResources().getConfiguration().orientation;
			if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

		}

		/**
		 * Unlock the Screen Rotation and let the sensor decide the orientation
		 * @param activity the activity to unlock
		 */
		public static void unlockOrientation(Activity activity) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

	}

	/**
	 * Manage the textual content
	 *
	 */
	public static class Text {

		/**
		 * To shorten the Text and add "..." at the end of the shorten text
		 * @param stringToShorten the org text that you need to shorten.
		 * @param count the number of characters to keep
		 * @return the shorten text
		 */
		public static String getShortenName(String stringToShorten, int count) {
			String shortString = stringToShorten;

			if (stringToShorten.length() >= 15) {
				shortString = stringToShorten.substring(0, count);
				shortString += "...";
			}
			return shortString;
		}
	}
}
