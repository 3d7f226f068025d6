// Stand-in for the AppLovin SDK's settings: nothing here collects location or plays sound.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setLocationCollectionEnabled(boolean enabled) {
    }

    public void setMuted(boolean muted) {
    }
}
