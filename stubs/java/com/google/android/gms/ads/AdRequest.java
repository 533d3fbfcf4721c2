/*
 * Stand-in for Google Mobile Ads' AdRequest (not served here): an empty request, built by its
 * Builder, for the AdView and InterstitialAd stand-ins beside it.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
