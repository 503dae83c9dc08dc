package com.pritato.library.model;

/**
 * The header row of the grouped list.
 */
public class HeaderItemGroup extends Header {

    public HeaderItemGroup(String text) {
        super(text);
    }
}
