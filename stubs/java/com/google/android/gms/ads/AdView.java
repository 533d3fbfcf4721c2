/*
 * Stand-in for Google Mobile Ads' banner AdView (not served here; no ad service is reached): a
 * view for layouts that shows a plain "Ad" placeholder once loadAd is called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
