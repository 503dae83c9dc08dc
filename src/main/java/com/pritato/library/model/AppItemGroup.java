/*
 * Lays several apps out in one list row. Each bind reuses or inflates the outer LinearLayout and
 * removes all of its children. It then inflates a fresh item layout for every app, wires that
 * layout's clicks to the store and starts its icon load. The children get equal weight, so the
 * apps split the row's space evenly.
 */
package com.pritato.library.model;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pritato.houseads.R;
import com.pritato.library.adapter.TwoTextArrayAdapter;
import com.pritato.library.store.StoreBuild;
import com.pritato.library.utils.ResourcesHelper;

import java.util.List;

public class AppItemGroup implements Item {

    /**
     * Every element must be an AppItem, since getView casts each one.
     */
    private List<Item> items;

    public AppItemGroup(List<Item> items) {
        this.items = items;
    }

    @Override
    public int getViewType() {
        return RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater mInflater, View convertView) {
        LinearLayout l = null;
        if (convertView == null)
            l = (LinearLayout) mInflater.inflate(R.layout.ads__list_two_item, null);
        else
            l = (LinearLayout) convertView;
        // Clearing first keeps a recycled row from piling up children from its earlier binding;
        // nothing from the old children is reused.
        l.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final AppItem item = (AppItem) items.get(i);
            // One listener per app captures that app and is shared by the item view, its button
            // and its icon; a tap sends the app id to the store and opens its product page.
            View.OnClickListener mOnclickClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreBuild.getSingleInstance().getStoreBuild().setPackageName(item.getId());
                    StoreBuild.getSingleInstance().goToProduct(false);
                }
            };
            LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.ads__list_item,
                    null);
            ImageView feature = (ImageView) view.findViewById(R.id.feature);
            TextView text = (TextView) view.findViewById(R.id.desc);
            TextView name = (TextView) view.findViewById(R.id.name);
            Button mButton = (Button) view.findViewById(R.id.download);
            // Declared final so the load listener below can show and hide this child's own
            // spinner.
            final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);

            view.setOnClickListener(mOnclickClickListener);
            mButton.setOnClickListener(mOnclickClickListener);
            feature.setOnClickListener(mOnclickClickListener);
            // As in AppItem, the icon is found from the app id and handed to the shared
            // ImageLoader.
            int res = ResourcesHelper.getDrawableByName(mInflater.getContext(), item.getId());
            ImageLoader.getInstance().displayImage(
                    ResourcesHelper.getDrawableByResource(mInflater.getContext(), String.valueOf(res)),
                    feature, TwoTextArrayAdapter.options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            text.setText(item.getDescription());
            name.setText(item.getAppName());

            // Equal weight 1 on every child splits the layout's space evenly: two apps get half
            // each, three get a third each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            view.setLayoutParams(params);

            l.addView(view);
        }
        return l;
    }
}
