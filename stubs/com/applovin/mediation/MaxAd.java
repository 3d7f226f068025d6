// Stand-in for AppLovin MAX's MaxAd: a served ad; none is ever served here.
package com.applovin.mediation;

public interface MaxAd {
}
