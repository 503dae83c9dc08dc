/*
 * Base splash screen. It builds an intent for the subclass's target activity that carries the
 * incoming action and extras. When isLoading returns false, it starts that activity after getDelay
 * milliseconds. Otherwise it runs onLoad on an io thread and, on the main thread, passes the
 * result to onComplete and then starts the activity. On failure the target is not started: onError
 * runs and the progress bar is hidden. onDestroy cancels both paths.
 */
package com.pritato.houseads2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.pritato.houseads2.R;
import com.pritato.library.activity.RxAppCompatActivity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class ISplashScreenActivity<T> extends RxAppCompatActivity {

    /**
     * In milliseconds, since it is passed to postDelayed.
     */
    public static final long DELAY = 1000;
    public static final int DEFAULT_ENTER_ANIMATION =  android.R.anim.fade_in;
    public static final int DEFAULT_EXIT_ANIMATION =  android.R.anim.fade_out;

    /**
     * Bound to the looper of the thread that constructs the activity, so the delayed start runs on
     * that thread.
     */
    private Handler handler = new Handler();
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // The intent is built before the branch so that both the delayed path and the loading path
        // start the same target.
        final Intent intent = new Intent(this, getActivityToStart());
        final Intent currentIntent = getIntent();
        if (currentIntent != null) {
            if (currentIntent.getAction() != null) {
                intent.setAction(currentIntent.getAction());
            }
            if (currentIntent.getExtras() != null) {
                intent.putExtras(currentIntent.getExtras());
            }
        }

        if (isLoading()) {
            // The splash_screen layout must contain this stub; inflating replaces it with the
            // progress bar.
            final ViewStub stub = (ViewStub)findViewById(R.id.stub);
            progressBar = (ProgressBar)stub.inflate();
            progressBar.setVisibility(View.VISIBLE);
            // load some things
            mSubscriptions.add(loadAsync(intent));
        } else {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMyActivity(intent);
                }
            }, getDelay());
        }
    }

    public boolean isLoading(){
        return false;
    }

    private void startMyActivity(final Intent intent){
        startActivity(intent);
        finish();
        // Called right after startActivity and finish so the transition uses these animations.
        overridePendingTransition(getEnterAnimation(), getExitAnimation());
    }

    /**
     * Runs off the main thread, so it must not touch views. It returns null unless a subclass
     * overrides it.
     */
    public T onLoad(){
        return null;
    }

    public void onComplete(T res, Intent intent){

    }

    public void onError(Throwable e){

    }

    public long getDelay(){
        return DELAY;
    }

    public int getEnterAnimation(){
        return DEFAULT_ENTER_ANIMATION;
    }

    public int getExitAnimation(){
        return DEFAULT_EXIT_ANIMATION;
    }

    private Subscription loadAsync(final Intent intent){
        final Subscriber<T> subscriber = new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ISplashScreenActivity.this.onError(e);
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onNext(T res) {
                // onComplete runs before the start, so it can still add data to the intent.
                onComplete(res, intent);
                startMyActivity(intent);
                progressBar.setVisibility(View.GONE);
            }
        };
        // Work is subscribed on the io scheduler and observed on the main thread, so the
        // subscriber callbacks may update views.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try{
                    // Any exception thrown by onLoad is routed to onError instead of crashing the
                    // io thread.
                    subscriber.onNext(onLoad());
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return subscription;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops a result still in flight, and removing the delayed start drops a
        // pending one, so onComplete and navigation do not run after destroy.
        mSubscriptions.unsubscribe();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The one method subclasses must implement: the activity class the splash screen opens.
     */
    public abstract Class getActivityToStart();
}
