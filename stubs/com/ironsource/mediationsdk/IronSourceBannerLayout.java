// Stand-in for the IronSource SDK's banner view: no ad service here; it shows nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private LevelPlayBannerListener listener;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        // The size is ignored and no ad view is ever added, so the layout stays empty.
        super(activity);
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    public LevelPlayBannerListener getLevelPlayBannerListener() {
        return listener;
    }
}
