// Stand-in for the IronSource SDK's error: the error of a failed ad; the app reads nothing from it.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
