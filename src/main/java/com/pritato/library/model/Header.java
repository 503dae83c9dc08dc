package com.pritato.library.model;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class Header implements Item {

    private String text;

    public Header(String text) {
        this.text = text;
    }

    @Override
    public int getViewType() {
        return RowType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater mInflater, View convertView) {
        // A recycled view of this type is always a header's TextView.
        TextView view = (TextView) convertView;
        if (view == null)
            view = new TextView(mInflater.getContext());
        view.setText(text);
        return view;
    }
}
