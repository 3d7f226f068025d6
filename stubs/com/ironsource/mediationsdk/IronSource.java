// Stand-in for the IronSource SDK: no ad service here; interstitial and banner loads report no fill, nothing is ever ready.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public class IronSource {
    // Loads answer "no fill" after a network round trip's time, which also keeps the app's retry chains from spinning.
    private static final long NO_FILL_DELAY_MS = 1000L;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static LevelPlayInterstitialListener interstitialListener;

    /**
     * The activity and app key are ignored, and completion is always reported on the main looper.
     */
    public static void init(Activity activity, String appKey, final InitializationListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInitializationComplete();
            }
        });
    }

    /**
     * The key and value are discarded, as is the consent flag below.
     */
    public static void setMetaData(String key, String value) {
    }

    public static void setConsent(boolean consent) {
    }

    /**
     * Lifecycle calls do nothing here, as does onPause.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) interstitialListener.onAdLoadFailed(new IronSourceError());
            }
        }, NO_FILL_DELAY_MS);
    }

    /**
     * Always false in this stub, since no interstitial load ever succeeds.
     */
    public static boolean isInterstitialReady() {
        return false;
    }

    // Nothing is ever loaded, so there is nothing to show.
    public static void showInterstitial(String placementName) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /**
     * The placement name is ignored; only the listener set on this banner hears the failure.
     */
    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (banner.getLevelPlayBannerListener() != null) banner.getLevelPlayBannerListener().onAdLoadFailed(new IronSourceError());
            }
        }, NO_FILL_DELAY_MS);
    }

    /**
     * Does nothing here; the banner stays in whatever parent holds it.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {
    }
}
