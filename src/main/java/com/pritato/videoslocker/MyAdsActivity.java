package com.pritato.videoslocker;

import com.pritato.houseads.AdsActivity;
import com.pritato.library.model.Item;

public class MyAdsActivity extends AdsActivity<Item> {
}
