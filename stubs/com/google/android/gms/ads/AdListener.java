// Stand-in for the outside library Google Play services ads (com.google.android.gms.ads), which no
// registry serves. Written from this project's callers; only the members they use. It loads and
// shows no ads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
