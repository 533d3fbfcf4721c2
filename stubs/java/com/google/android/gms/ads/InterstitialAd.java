/*
 * Stand-in for Google Mobile Ads' InterstitialAd (not served here; no ad service is reached).
 * loadAd reports onAdLoaded later, posted to the main looper as the real service does, to the
 * listener set by then; show() reports onAdOpened then onAdClosed, as if the user closed the ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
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
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * Both callbacks fire before show returns, unlike the real ad.
     */
    public void show() {
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
