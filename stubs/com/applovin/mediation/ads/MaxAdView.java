// Stand-in for AppLovin MAX's banner view: no ad service here; it shows nothing and reports no fill to its listener.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(Context context) {
        super(context);
    }

    // Layouts give the unit id as maxads:adUnitId (xmlns:maxads="http://schemas.applovin.com/android/1.0").
    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) adUnitId = attrs.getAttributeValue("http://schemas.applovin.com/android/1.0", "adUnitId");
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    // Answers "no fill" on the main looper after a network round trip's time (1 s).
    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            }
        }, 1000L);
    }
}
