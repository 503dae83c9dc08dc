/*
 * Builds a list screen of apps from AppDB.getAppList2 and reads IS_BANNER, APP_TITLE and
 * APP_REMOVE_ADS from the launching intent. On large and extra-large screens the items are grouped
 * two per row through GroupItemsAdapter; otherwise they are shown one per row through
 * TwoTextArrayAdapter. In both cases a banner or a title header goes at position 0. The bottom
 * button either runs the onExit hook and finishes, or, when the remove-ads flag is set, opens the
 * upgrade dialog built in onCreateDialog.
 */
package com.pritato.houseads;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.pritato.library.adapter.GroupItemsAdapter;
import com.pritato.library.adapter.TwoTextArrayAdapter;
import com.pritato.library.model.AppItemGroup;
import com.pritato.library.model.Banner;
import com.pritato.library.model.BannerItemGroup;
import com.pritato.library.model.Header;
import com.pritato.library.model.HeaderItemGroup;
import com.pritato.library.model.Item;
import com.pritato.library.store.OnStoreDialogClickListener;
import com.pritato.library.store.StoreBuild;
import com.pritato.library.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a list activity, all you have to do is extend AdsActivity; it sets
 * its layout to ads__list_main
 */

@SuppressWarnings({"unchecked", "ResourceType"})
public class AdsActivity<T> extends ListActivity {
    private static final int DIALOG_UPGRADE = 1;

    /**
     * when extending AdsActivity. in the intent extra you will have to put in
     * IS_BANNER if it is boolean. depending on whether it is true or false you will be able to get the proper
     * picture
     */
    public static String IS_BANNER = "IS_BANNER";

    /**
     * to fill in the string at R.string.banner_msg, put app title here
     */
    public static String APP_TITLE = "APP_TITLE";
    /**
     * if the app has a remove ads upgrade in market, put true here
     */
    public static String APP_REMOVE_ADS = "IS_REMOVED";

    // Set in onCreate and read again later by the button's click listener, so it must be a field
    // rather than a local.
    private boolean isRemovedButton;
    private ArrayAdapter<T> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads__list_main);
        Button mExitButton = (Button) findViewById(R.id.exit);
        List<Item> items = AppDB.getAppList2(this);
        Intent intent = this.getIntent();
        boolean isBanner = intent.getBooleanExtra(IS_BANNER, false);
        String appTitle = intent.getStringExtra(APP_TITLE);
        // Defaults to false when the extra is absent, so the button keeps its exit behaviour.
        isRemovedButton = intent.getBooleanExtra(APP_REMOVE_ADS, false);

        // for remove button
        if (isRemovedButton)
            mExitButton.setText(R.string.remove_ads);

        if (isScreenSizeLarge()) {
            // Header items returned by AppDB are grouped along with the apps. For example, five
            // items with L = 2 give three groups of sizes 2, 2 and 1.
            List<Item> choppedList = chopped2(items, 2);
            if (isBanner)
                choppedList.add(0, new BannerItemGroup());
            else
                choppedList.add(0, new HeaderItemGroup(getString(R.string.banner_msg, appTitle)));
            // Both adapters are stored under one ArrayAdapter<T> field through an unchecked cast,
            // which the class-level annotation suppresses.
            mAdapter = (ArrayAdapter<T>) new GroupItemsAdapter(AdsActivity.this, choppedList);
        } else {
            if (isBanner) {
                // add as banner
                items.add(0, new Banner());
            } else
                items.add(0, new Header(getString(R.string.banner_msg, appTitle)));
            mAdapter = (ArrayAdapter<T>) new TwoTextArrayAdapter(AdsActivity.this, items);
        }

        setListAdapter(mAdapter);

        mExitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isRemovedButton) {
                    // The dialog is created by onCreateDialog with this same id.
                    showDialog(DIALOG_UPGRADE);
                } else {
                    onExit();
                    finish();
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog mDialog = null;

        switch (id) {
            case DIALOG_UPGRADE:
                // A positive click closes this activity; cancelling leaves it open.
                mDialog = StoreBuild.getSingleInstance()
                        .buyProduct(this, new OnStoreDialogClickListener() {

                            @Override
                            public void OnPositiveButtonClick() {
                                finish();

                            }

                            @Override
                            public void OnCancel() {

                            }
                        });
                break;

            default:
                break;
        }
        // Stays null for any id other than DIALOG_UPGRADE.
        return mDialog;
    }

    // Hook that is empty by default. It runs just before finish, and only when the remove-ads flag
    // is off.
    public void onExit() {

    }

    // Splits the list into consecutive groups of at most L items. An empty list yields no groups,
    // and L must be positive or the loop never advances. Each group wraps a subList view backed by
    // the input list, so that list must not be structurally changed afterwards.
    static List<Item> chopped2(List<Item> list, final int L) {
        List<Item> parts = new ArrayList<Item>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new AppItemGroup(list.subList(i, Math.min(N, i + L))));
        }
        return parts;
    }

    public boolean isScreenSizeLarge() {
        // Masks out the size bits of screenLayout and accepts only the LARGE and XLARGE size
        // classes.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called in onPostCreate so the whole decor view hierarchy already exists when the font is
        // applied.
        FontUtils.setRobotoFont(this, (ViewGroup) getWindow().getDecorView()); //set roboto for all the text views
    }
}
