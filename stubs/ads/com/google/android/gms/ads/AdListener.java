// Stand-in for the ad service (not served by any registry, not rebuilt): there is no ad here.
package com.google.android.gms.ads;

/** Callbacks of an ad load; each does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
