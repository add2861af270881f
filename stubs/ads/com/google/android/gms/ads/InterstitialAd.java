// Stand-in for the ad service (not served by any registry, not rebuilt): there is no ad here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad that never loads: every load answers onAdFailedToLoad on the main thread. */
public class InterstitialAd {
    private AdListener adListener = new AdListener() {
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No ad service"));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
