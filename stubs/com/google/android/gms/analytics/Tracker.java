// Stand-in for the outside library Google Analytics for Play services (com.google.android.gms.analytics),
// which no registry serves. Written from this project's callers; only the members they use. It
// tracks nothing.
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }
}
