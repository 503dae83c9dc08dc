/*
 * Base for an interstitial ad wrapper: it keeps the activity, the ad id and the ad object of type
 * T, and subclasses handle loading, showing, listeners of type K and cleanup.
 */
package library;

import android.app.Activity;

public abstract class IInterstitialAd<T,K> {
	protected Activity activity;
	protected T interstitial;
	protected String adId;
	
	public IInterstitialAd(Activity activity, String id) {
		this.activity = activity;
		this.adId = id;
	}
	
	public abstract void load();
	public abstract void show();
	public abstract void setListener(K s);
	public abstract void destroy();
	public abstract boolean isReady();
	public abstract void reinitializeAndReload();
}
