// Stand-in for the AdMob SDK's AdSize: a banner's size; no banner is served here, so none is measured.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }

    /**
     * Returns BANNER whatever the width, unlike the SDK.
     */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return BANNER;
    }
}
