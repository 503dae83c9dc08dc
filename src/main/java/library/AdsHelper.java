/*
 * Loads AdMob banner and interstitial ads, reading ad unit and test-device ids from string
 * resources that are looked up by name at run time. Each entry point fetches its resources first;
 * if one is missing it shows a toast, prints the stack trace and returns without loading anything.
 * Test device ids come from one comma-separated string that is split and trimmed into the request.
 * The interstitial helpers that take no listener install one that finishes the activity when the
 * ad is closed.
 */
package library;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsHelper {
    /**
     * These are resource names, not ids; getStringResourceByName resolves each one against the app
     * package.
     */
    public static String ADMOB_MEDIATION_CONFIG_RESOURCE_ID = "admob_banner_unit_id";
    public static String ADMOB_MEDIATION_INTERSTITIAL_MEDIATION_CONFIG_RESOURCE_ID = "admob_interstitial_unit_id";
    public static String ADMOB_TEST_DEVICE_ID = "admob_test_device_id";


    public static void initialiseAds(Context mContext, AdView ads) {
        String testDeviceIds;
        try {
            /**
             * If exception, is thrown, Make sure that you have added the Admob config Id in string.xml
             */
            getStringResourceByName(mContext, ADMOB_MEDIATION_CONFIG_RESOURCE_ID);
            // The banner unit id above is read only to check that it exists; its value is
            // discarded and no unit id is set on the AdView here. A missing test-device resource
            // also aborts the load.
            testDeviceIds = getStringResourceByName(mContext, ADMOB_TEST_DEVICE_ID);
        } catch (Exception e) {
            Toast.makeText(mContext, "Ads Config not setup Properly", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        AdRequest.Builder adRequest = new AdRequest.Builder();
        addTestDeviceId(adRequest, testDeviceIds);
        ads.loadAd(adRequest.build());
    }

    /**
     * Same as the two-argument version, but attaches the listener before loadAd so it receives
     * this request's events.
     */
    public static void initialiseAds(Context mContext, AdView ads, AdListener listener) {
        String testDeviceIds;
        try {
            /**
             * If exception, is thrown, Make sure that you have added the Admob config Id in string.xml
             */
            getStringResourceByName(mContext, ADMOB_MEDIATION_CONFIG_RESOURCE_ID);
            testDeviceIds = getStringResourceByName(mContext, ADMOB_TEST_DEVICE_ID);
        } catch (Exception e) {
            Toast.makeText(mContext, "Ads Config not setup Properly", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        ads.setAdListener(listener);

        AdRequest.Builder adRequest = new AdRequest.Builder();
        addTestDeviceId(adRequest, testDeviceIds);

        ads.loadAd(adRequest.build());
    }

    private static void addTestDeviceId(AdRequest.Builder adRequest, String deviceIdStr) {
        // Each comma-separated entry is trimmed, so "a, b" registers the two devices "a" and "b".
        if (deviceIdStr != null) {
            String[] deviceIds = deviceIdStr.split(",");
            for (int i = 0; i < deviceIds.length; i++) {
                adRequest.addTestDevice(deviceIds[i].trim());
            }
        }
    }

    /**
     * The default listener ends the calling activity once the user closes the ad.
     */
    public static void initialiseInterstitialAds(final Activity mContext, InterstitialAd mInterstitial) {
        initialiseInterstitialAds(mContext, mInterstitial, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mContext.finish();
            }
        });
    }

    /**
     * A FragmentActivity is an Activity, so this resolves to the same three-argument overload with
     * the same finish-on-close listener.
     */
    public static void initialiseInterstitialFragmentAds(final FragmentActivity mContext, InterstitialAd mInterstitial) {
        initialiseInterstitialAds(mContext, mInterstitial, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mContext.finish();
            }
        });
    }

    public static void initialiseInterstitialAds(Activity mContext, InterstitialAd mInterstitial, AdListener mListener) {
        String adUnitId;
        String testDeviceIds;
        try {
            /**
             * If exception, is thrown, Make sure that you have added the Admob interstitial config Id in string.xml
             */

            adUnitId = getStringResourceByName(mContext, ADMOB_MEDIATION_INTERSTITIAL_MEDIATION_CONFIG_RESOURCE_ID);
            testDeviceIds = getStringResourceByName(mContext, ADMOB_TEST_DEVICE_ID);
        } catch (Exception e) {
            Toast.makeText(mContext, "Ads Config not setup Properly", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        // The unit id comes from resources and is set before loadAd issues the request.
        mInterstitial.setAdUnitId(adUnitId);
        AdRequest.Builder interstitialAdRequest = new AdRequest.Builder();
        addTestDeviceId(interstitialAdRequest, testDeviceIds);

        mInterstitial.loadAd(interstitialAdRequest.build());
        mInterstitial.setAdListener(mListener);
    }

    /**
     * Returns the stringValue from stringName from string Resource
     */
    private static String getStringResourceByName(Context mContext, String aString) throws Exception {
        // getIdentifier returns 0 when the app package has no string by that name. That case is
        // turned into an exception, which every caller catches to take its toast-and-return path.
        String packageName = mContext.getPackageName();
        int resId = mContext.getResources().getIdentifier(aString, "string", packageName);
        if (resId == 0) {
            throw new NullPointerException("Resource not found Exception " + aString);
        }
        return mContext.getString(resId);
    }

}
