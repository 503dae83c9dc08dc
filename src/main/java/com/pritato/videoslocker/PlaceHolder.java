/*
 * Hosts the change-password dialog and finishes once that dialog reports a result or is dismissed.
 * When a new password is accepted by Login and a recovery address other than the default is
 * stored, a PinSendingTask mails it. A receiver finishes the activity on the logout broadcast.
 * onPause and onResume share the application's mLastPause timestamp, so coming back after more
 * than five seconds leads to the login screen.
 */
package com.pritato.videoslocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;

import encryption.Encryption;

import fragments.PasswordDialog;

import library.ToastUtils;

public class PlaceHolder extends MyFragmentActivity implements PasswordDialog.OnSetPassword {
    private PasswordDialog cpd;
    private final static String tag = "CHANGE_PASSWORD";

    /**
     * Registered in onCreate and unregistered in onDestroy. That pairing must stay, or
     * unregisterReceiver will fail or the receiver will leak.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("onReceive", "Logout in progress");
            PlaceHolder.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // After the activity is recreated, the fragment manager has already restored the dialog
        // under this tag. Reusing it avoids stacking a second dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            cpd = (PasswordDialog) fragment;
        } else {
            cpd = new PasswordDialog();
            cpd.show(getSupportFragmentManager(), tag);
        }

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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setPassword(String result) {
        Login login = null;
        try {
            login = Login.getLoginInstance(this);
        } catch (Encryption.EncryptionInitException e) {
            this.finish();
            e.printStackTrace();
            return;
        }
        if (login.changePassword(result) == false) {
            ToastUtils.show(this,R.string.err_password_change_fail);
        } else {
            // send pin.
            try {
                String recEmail = login.getRecoveryEmail();
                if(recEmail!=null){
                    // The default address is compared case-insensitively, and no mail is sent to
                    // it.
                    if(recEmail.equalsIgnoreCase("default-recovery@mail.example")){
                        // don't send e-mail.
                    }else{
                        // Sends the recovery address and the password that Login reports after the
                        // change.
                        new PinSendingTask(this,new Handler()).execute(login.getRecoveryEmail(),login.getPassword());
                    }
                }
            } catch (ResultErrorException e) {
                e.printStackTrace();
            }
        }
        // Runs after both success and failure. Only the Login init failure returns earlier, and
        // that path has already finished the activity.
        this.finish();
    }

    @Override
    public void setStatus(DialogFragment dialog, boolean pass, Runnable r) {
    }

    @Override
    public void setStatus(boolean pass) {
    }

    /**
     * Closing the dialog without a result also ends the activity.
     */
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
        // Example: paused at t and resumed at t+6000 gives 6000 > 5000, so the login screen opens
        // and this activity ends. Resuming at t+3000 stays. Because the timestamp lives on the
        // application, a pause recorded by another activity also counts.
        if (System.currentTimeMillis() - sa.mLastPause > 5000) {
            LoginControl.startLoginScreen(this);
            this.finish();
        }
    }

    @Override
    public void onChangeEmailRecently() {
    }
}
