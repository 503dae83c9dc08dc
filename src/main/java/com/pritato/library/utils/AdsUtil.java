/*
 * Starts a house-ad screen by building an explicit Intent that carries the banner flag and app
 * title as extras, and optionally a remove-ads flag, then launching it. The overloads differ in
 * whether the calling Activity is finished right after the launch, and in whether the target is
 * AdsActivity or a class the caller supplies. A caller-supplied class still receives its extras
 * under AdsActivity's key names, so it must read those same keys.
 */
package com.pritato.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritato.houseads.AdsActivity;

public class AdsUtil {

    /**
     * This overload takes a plain Context, so it can be called from code that is not an Activity,
     * but it cannot finish the caller.
     */
    public static void startAdsActivity(Context mCtx, boolean isBanner, String appName) {
        Intent intent = new Intent(mCtx, AdsActivity.class);
        intent.putExtra(AdsActivity.IS_BANNER, isBanner);
        intent.putExtra(AdsActivity.APP_TITLE, appName);
        mCtx.startActivity(intent);
    }

    /**
     * finish runs after startActivity, so the ad screen is already requested before the caller is
     * torn down; with isFinishActivity false the caller stays on the back stack beneath it.
     */
    public static void startAdsActivity(Activity mActivity, boolean isBanner, String appName, boolean isFinishActivity) {
        Intent intent = new Intent(mActivity, AdsActivity.class);
        intent.putExtra(AdsActivity.IS_BANNER, isBanner);
        intent.putExtra(AdsActivity.APP_TITLE, appName);
        mActivity.startActivity(intent);
        if (isFinishActivity){
            mActivity.finish();
        }
    }

    public static void startAdsActivityWithRemoveButton(Activity mActivity, boolean isBanner, boolean isRemovedAds, String appName, boolean isFinishActivity) {
        Intent intent = new Intent(mActivity, AdsActivity.class);
        intent.putExtra(AdsActivity.IS_BANNER, isBanner);
        intent.putExtra(AdsActivity.APP_TITLE, appName);
        // The remove-ads extra is added only when true, so the receiver finds it absent rather
        // than false; a reader that defaults the key to false sees the same result either way.
        if (isRemovedAds){
            intent.putExtra(AdsActivity.APP_REMOVE_ADS, isRemovedAds);
        }
        mActivity.startActivity(intent);
        if (isFinishActivity){
            mActivity.finish();
        }
    }

    /**
     * T only types the Class argument and has no bound, so any class can be passed as the launch
     * target.
     */
    public static <T> void startAdsActivity(Context mCtx, boolean isBanner, String appName, Class<T> className) {
        Intent intent = new Intent(mCtx, className);
        intent.putExtra(AdsActivity.IS_BANNER, isBanner);
        intent.putExtra(AdsActivity.APP_TITLE, appName);
        mCtx.startActivity(intent);
    }

    public static <T> void startAdsActivity(Activity mActivity, boolean isBanner, String appName, boolean isFinishActivity, Class<T> className) {
        Intent intent = new Intent(mActivity, className);
        intent.putExtra(AdsActivity.IS_BANNER, isBanner);
        intent.putExtra(AdsActivity.APP_TITLE, appName);
        mActivity.startActivity(intent);
        if (isFinishActivity){
            mActivity.finish();
        }
    }

    public static <T> void startAdsActivityWithRemoveButton(Activity mActivity, boolean isBanner, boolean isRemovedAds, String appName, boolean isFinishActivity, Class<T> className) {
        Intent intent = new Intent(mActivity, className);
        intent.putExtra(AdsActivity.IS_BANNER, isBanner);
        intent.putExtra(AdsActivity.APP_TITLE, appName);
        if (isRemovedAds){
            intent.putExtra(AdsActivity.APP_REMOVE_ADS, isRemovedAds);
        }
        mActivity.startActivity(intent);
        if (isFinishActivity){
            mActivity.finish();
        }
    }
}
