// Stand-in for the IronSource SDK's banner size.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();

    /**
     * Ignored in this stub; no adaptive sizing is ever applied.
     */
    public void setAdaptive(boolean adaptive) {
    }
}
