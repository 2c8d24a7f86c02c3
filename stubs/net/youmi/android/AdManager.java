/*
 * Stand-in for the Youmi ad SDK, which is not rebuilt here: it shows no ads. Only the members
 * that the app calls.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {

	public static void init(Context context, String appId, String appSecret,
			int requestInterval, boolean isTestMode) {
	}
}
