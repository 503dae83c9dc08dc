package com.pritato.houseads;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pritato.library.store.IStore;
import com.pritato.library.store.StoreBuild;
import com.pritato.videoslocker.Constants;

/**
 * Sets up what the house-ads screen reads: the image loader and the StoreBuild singleton.
 */
public class AdsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // StoreManager.init runs later, so the store comes from the same constant it is given.
        new StoreBuild.Builder()
                .setPackageName(getPackageName())
                .setPackageNamePro(Constants.VIDEO_LOCKER_PRO_PACKAGE)
                .setStore(IStore.STORE.valueOf(Constants.APP_BUILD.name()))
                .build()
                .buildStore(this);
    }
}
