// Stand-in for the AdMob SDK's InitializationStatus: the (empty) result of MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
