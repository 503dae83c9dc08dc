/*
 * One app entry in the ads list: it holds an id, a name and a description, builds a row view for
 * them, and opens the store page for the id when the row is tapped. getView inflates the row
 * layout once, caches the child views in a PlaceHolder stored as the view's tag, and reuses them
 * when the adapter passes back a recycled view. The icon is loaded through the shared ImageLoader
 * with TwoTextArrayAdapter's options, and a spinner in the row tracks the load.
 */
package com.pritato.library.model;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pritato.houseads.R;
import com.pritato.library.adapter.TwoTextArrayAdapter;
import com.pritato.library.store.StoreBuild;
import com.pritato.library.utils.ResourcesHelper;

public class AppItem implements View.OnClickListener, Item {

    /**
     * Used both as the name of the icon drawable and as the package name sent to the store.
     */
    private String id;

    private String appName;

    private String description;

    public AppItem(String id, String appName, String description) {
        this.id = id;
        this.appName = appName;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getViewType() {
        // LIST_ITEM is first in RowType, so this is 0, the same type AppItemGroup reports.
        return RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        PlaceHolder place = null;
        if (convertView == null) {
            place = new PlaceHolder();
            view = inflater.inflate(R.layout.ads__list_item, null);
            place.feature = (ImageView) view.findViewById(R.id.feature);
            place.text = (TextView) view.findViewById(R.id.desc);
            place.name = (TextView) view.findViewById(R.id.name);
            place.mButton = (Button) view.findViewById(R.id.download);
            place.spinner = (ProgressBar) view.findViewById(R.id.loading);

            view.setTag(place);
        } else {
            view = convertView;
            // A recycled view must come from this same layout, since its tag is cast back to
            // PlaceHolder.
            place = (PlaceHolder) view.getTag();
        }
        // Listeners are set on every bind, not only on inflate, so a recycled row opens the store
        // for the item now bound to it and not for the earlier one.
        view.setOnClickListener(this);

        PlaceHolder holder = place;
        place.mButton.setOnClickListener(this);
        place.feature.setOnClickListener(this);
        // The drawable id found from the app id is turned into a string and passed to
        // getDrawableByResource, whose result is the image the loader displays.
        int res = ResourcesHelper.getDrawableByName(inflater.getContext(), getId());
        ImageLoader.getInstance().displayImage(
                ResourcesHelper.getDrawableByResource(inflater.getContext(), String.valueOf(res)),
                place.feature,
                TwoTextArrayAdapter.options,
                new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                    FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
                holder.spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        place.text.setText(getDescription());
        place.name.setText(getAppName());
        return view;
    }

    @Override
    public void onClick(View v) {
        // Sets the store's target package to this app's id before opening the product page, so
        // these two calls must stay in this order.
        StoreBuild.getSingleInstance().getStoreBuild().setPackageName(getId());
        StoreBuild.getSingleInstance().goToProduct(false);
    }

    public static class PlaceHolder {
        public ImageView feature;

        public ProgressBar spinner;

        public TextView text;

        public TextView name;

        public Button mButton;
    }
}
