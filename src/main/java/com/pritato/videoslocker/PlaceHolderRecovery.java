/*
 * Hosts the email dialog in change-email mode and stores the address it returns as the recovery
 * email through Login, showing a toast for the result. The activity stays open after a result and
 * finishes only on dismissal or the logout broadcast. Like the password screen, it sends the user
 * to the login screen if it resumes more than five seconds after the last recorded pause.
 */
package com.pritato.videoslocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import encryption.Encryption;

import fragments.EmailDialog;

import library.ToastUtils;

public class PlaceHolderRecovery extends MyFragmentActivity implements EmailDialog.OnSetResult {

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("onReceive", "Logout in progress");
            PlaceHolderRecovery.this.finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new dialog is built every time, but it is shown only on first creation. After
        // recreation, the instance restored by the fragment manager is the one on screen.
        EmailDialog ed = new EmailDialog(EmailDialog.MODE.CHANGE_EMAIL);
        if (savedInstanceState == null)
            ed.show(getSupportFragmentManager(), "TEST");
        registetLogoutReciver();
    }

    private void registetLogoutReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.package.ACTION_LOGOUT");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    @Override
    public void onNext(String email, String default_email, String pass) {
        Login login = null;
        try {
            login = Login.getLoginInstance(this);
        } catch (Encryption.EncryptionInitException e) {
            this.finish();
            e.printStackTrace();
            return;
        }
        if (login.changeRecoveryEmail(email) == false) {
            ToastUtils.show(this,R.string.err_email_change_fail);
        } else {
            ToastUtils.show(this,R.string.msg_recovery_change_successfully);
        }
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onDismiss() {
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApplication) this.getApplication()).mLastPause = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication sa = (MyApplication) this.getApplication();
        // Example: a gap of 5001 ms or more between the last pause and this resume forces the
        // login screen.
        if (System.currentTimeMillis() - sa.mLastPause > 5000) {
            LoginControl.startLoginScreen(this);
            this.finish();
        }
    }
}
