package com.pritato.houseads2.library.store;

import android.content.Context;

import com.pritato.library.store.IStore;
import com.pritato.library.store.StoreBuild;
import com.pritato.videoslocker.Constants;

public class StoreManager {

    public enum VERSION {
        LITE, PRO
    }

    /** Same names as IStore.STORE. */
    public enum STORE {
        PLAY, AMAZON, SAMSUNG
    }

    private static VERSION mVersion;
    private static STORE mStore;

    public static void init(VERSION version, STORE store) {
        mVersion = version;
        mStore = store;
    }

    /**
     * Opens the PRO app's page in the store given to init. The store is built on the application
     * context because it replaces the StoreBuild singleton that the house-ads screen also reads.
     */
    public static void startProProductPage(Context context) {
        Context appContext = context.getApplicationContext();
        new StoreBuild.Builder()
                .setPackageName(appContext.getPackageName())
                .setPackageNamePro(Constants.VIDEO_LOCKER_PRO_PACKAGE)
                .setIsPro(mVersion == VERSION.PRO)
                .setStore(IStore.STORE.valueOf(mStore.name()))
                .build()
                .buildStore(appContext)
                .goToProduct(true);
    }
}
