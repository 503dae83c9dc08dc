package com.pritato.library.activity;

import android.support.v7.app.AppCompatActivity;

public class RxAppCompatActivity extends AppCompatActivity {
}
