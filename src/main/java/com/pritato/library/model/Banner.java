package com.pritato.library.model;

/**
 * The banner row of the one-app-a-row list: the same row as the grouped list's banner.
 */
public class Banner extends BannerItemGroup {
}
