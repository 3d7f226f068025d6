// Stand-in for AppLovin MAX's MaxError: the error of a failed ad; the app reads nothing from it.
package com.applovin.mediation;

public class MaxError {
}
