// Stand-in for the AdMob SDK's MobileAds: initialization completes, but no ad network is behind it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInitializationComplete(new InitializationStatus() {});
            }
        });
    }

    /**
     * The volume is ignored, unlike AdMob, which applies it to the sound of its ads.
     */
    public static void setAppVolume(float volume) {
    }
}
