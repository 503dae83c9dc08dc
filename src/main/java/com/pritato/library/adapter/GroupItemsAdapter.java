package com.pritato.library.adapter;

import android.content.Context;

import com.pritato.library.model.Item;

import java.util.List;

/**
 * Same row handling as TwoTextArrayAdapter, for rows of grouped items.
 */
public class GroupItemsAdapter extends TwoTextArrayAdapter {

    public GroupItemsAdapter(Context context, List<Item> items) {
        super(context, items);
    }
}
