package com.pritato.library.model;

import android.view.LayoutInflater;
import android.view.View;

import com.pritato.houseads.R;

public class Banner implements Item {

    @Override
    public int getViewType() {
        return RowType.BANNER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater mInflater, View convertView) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.ads__banner, null);
        return convertView;
    }
}
