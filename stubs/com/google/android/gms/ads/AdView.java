// Stand-in for the AdMob SDK's AdView: no ad service here; it shows nothing and reports no fill to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    // Answers "no fill" on the main looper after a network round trip's time (1 s), which also keeps
    // the app's banner fallback chain from spinning.
    public void loadAd(AdRequest request) {
        // Skips the SDK's check that the ad size and ad unit id were set first, which throws
        // IllegalStateException there.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError());
            }
        }, 1000L);
    }
}
