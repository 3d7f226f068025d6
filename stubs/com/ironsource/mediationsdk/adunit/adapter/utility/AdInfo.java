// Stand-in for the IronSource SDK's AdInfo: details of a served ad; none is ever served here.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
