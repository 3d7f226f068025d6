// Stand-in for the AdMob SDK's InterstitialAd: no ad service here; every load reports no fill, so no instance is ever handed out.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    // Answers "no fill" on the main looper after a network round trip's time (1 s), which also keeps
    // the app's interstitial retry chain from spinning.
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        // The context, ad unit id and request are all ignored; every call gets the same failure.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onAdFailedToLoad(new LoadAdError());
            }
        }, 1000L);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
