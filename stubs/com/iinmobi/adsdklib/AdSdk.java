/*
 * Stand-in for the iinmobi ad SDK, which is not rebuilt here: it shows no ads. Only the members
 * that the app calls.
 */
package com.iinmobi.adsdklib;

import android.app.Activity;

public class AdSdk {

	/** Would start the ad SDK for this activity; the stand-in shows nothing. */
	public static void initSdk(Activity activity) {
	}

	/** Would close the floating ad bar; the stand-in has none. */
	public static void dismissFloat(Activity activity) {
	}
}
