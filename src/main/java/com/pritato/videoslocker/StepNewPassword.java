/*
 * First step of setup: shows a PasswordDialog in SET_PASS mode. When the user sets a password, it
 * opens StepEmail for a result with the password in the "SECRET_KEY" extra. If StepEmail returns
 * RESULT_OK, the dialog is reset.
 */
package com.pritato.videoslocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import fragments.PasswordDialog;

public class StepNewPassword extends MyFragmentActivity implements PasswordDialog.OnSetPassword{
    /**
     * Matches the request passed to startActivityForResult, so onActivityResult handles only the
     * StepEmail result.
     */
    private static final int REQUEST_CODE = 939;
    private PasswordDialog passwordDialog;

    @Override
    protected void onCreate(Bundle onBundle) {
        super.onCreate(onBundle);
        setContentView(R.layout.main);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        showChangePasswordDialog();
    }

    @Override
    public void onDismiss() {
    }


    private void showChangePasswordDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Reuses the fragment restored after recreation; otherwise adds a new dialog, so
        // passwordDialog is set either way.
        Fragment f = fm.findFragmentById(R.id.contents);
        if (f == null) {
            passwordDialog = new PasswordDialog(
                    PasswordDialog.MODE.SET_PASS);
            fm.beginTransaction().add(R.id.contents, passwordDialog).commit();
        } else {
            passwordDialog = (PasswordDialog) f;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent arg2) {
        super.onActivityResult(requestCode, result, arg2);
        switch (requestCode) {
            case REQUEST_CODE:
                // Only a successful StepEmail setup clears the dialog; other results leave its
                // state as it was.
                if (result == RESULT_OK) {
                    passwordDialog.reset();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setStatus(boolean dialogDismiss) {

    }

    @Override
    public void setStatus(DialogFragment dialog, boolean dialogDismiss, Runnable callback) {

    }

    @Override
    public void setPassword(String s) {
        startIntent(s);
    }

    @Override
    public void onChangeEmailRecently() {

    }

    private void startIntent(String pass) {
        Intent i = new Intent(this, StepEmail.class);
        // The extra is named "SECRET_KEY" but carries the password string from the dialog.
        i.putExtra("SECRET_KEY", pass);
        startActivityForResult(i, REQUEST_CODE);
    }

}
