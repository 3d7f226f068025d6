// Stand-in for the AppLovin SDK's privacy flags: no ad network here receives them.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasConsent, Context context) {
    }

    public static void setIsAgeRestrictedUser(boolean ageRestricted, Context context) {
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
    }
}
