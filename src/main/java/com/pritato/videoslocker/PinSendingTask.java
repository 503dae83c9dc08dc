/*
 * Background task that emails a password to a recovery address. It takes two parameters in this
 * order: the recipient, then the password. Two stored strings are decrypted and used as the mail
 * credentials, and the subject and body are stamped with the current date. Every toast is posted
 * through the supplied handler, which keeps the UI work off the worker thread that runs
 * doInBackground.
 */
package com.pritato.videoslocker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import encryption.KeyEncryption;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

import library.ToastUtils;

import mail.Mail;

class PinSendingTask extends AsyncTask<String,Void, Boolean>{
    private Handler handler;
    private Context context;

    public PinSendingTask(Context context,Handler handler){
        this.handler=handler;
        this.context=context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
       // Announces that sending has started, before any background work begins.
       handler.post(new Runnable() {
           @Override
           public void run() {
               ToastUtils.show(context,context.getString(R.string.msg_send_pin_in_process));
           }
       });
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params[0] is the recovery e-mail, params[1] the password.
        String recEmail = params[0];
        String password=params[1];
        // If the constructor throws any of the three caught exceptions, keyEnc stays null and the
        // whole mail block is skipped without any toast.
        KeyEncryption keyEnc = null;
        try {
            keyEnc = new KeyEncryption();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (ResultErrorException e) {
            e.printStackTrace();
        }
        if(keyEnc!=null) {
            String mk,mp;
            try {
                // Both credentials are decrypted at run time. Either failure returns false before
                // a Mail object is created.
                mk = keyEnc.decryptString("OvlICzZp7JDPlbuUpt7jwC0TxFXThm2P6rZO/IfP");
                mp = keyEnc.decryptString("K/JFSGE54oX8q+M=");
            } catch (ResultErrorException e) {
                e.printStackTrace();
                return false;
            }
            // Day, abbreviated month and year, then a 12-hour time with an AM/PM marker, formatted
            // in the default locale.
            SimpleDateFormat dtFormat = new SimpleDateFormat("dd/MMM/yyyy hh:mm aaa");
            String date = dtFormat.format(new Date());
            Mail m = new Mail(mk,mp);
            m.setTo(new String[]{recEmail});
            m.setFrom("pin-recovery@sender.example");
            // The date fills the subject's format argument. The body receives the password and
            // then the date.
            m.setSubject(context.getString(R.string.msg_mail_subject,date));
            m.setBody(context.getString(R.string.msg_mail_body,password,date));
            try{
                // Any exception from sending is caught here. A failure toast is posted and the
                // task returns false.
                m.send();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context,context.getString(R.string.msg_send_pin_success));
                    }
                });

            }catch (Exception e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context,context.getString(R.string.msg_send_pin_failed));
                    }
                });
                return false;
            }
        }
        // Reached after a successful send, or when no key helper could be built.
        return true;
    }
}
