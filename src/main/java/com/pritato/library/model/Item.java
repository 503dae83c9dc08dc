package com.pritato.library.model;

import android.view.LayoutInflater;
import android.view.View;

public interface Item {
    /**
     * Ordinals serve as view type ids, so reordering changes every returned type.
     */
    enum RowType {
        LIST_ITEM, HEADER_ITEM, BANNER_ITEM, TEXT_ITEM
    }

    /**
     * Retorna o tipo de view
     *
     * @return Retorna {@link RowType#LIST_ITEM} para o caso de {@link AppItem}
     */
    int getViewType();

    View getView(LayoutInflater inflater, View convertView);

}
