// Stand-in for AppLovin MAX's interstitial: no ad service here; loads report no fill and it is never ready.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    /**
     * Drops the activity, which the MAX SDK keeps to show the ad over.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    // Answers "no fill" on the main looper after a network round trip's time (1 s), which also keeps
    // the app's interstitial retry chain from spinning.
    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError());
            }
        }, 1000L);
    }

    public boolean isReady() {
        return false;
    }

    // Nothing is ever loaded, so there is nothing to show.
    public void showAd() {
    }
}
