/*
 * Stand-in for the Youmi offer wall, which is not rebuilt here: it shows no offers, so no points
 * are ever earned through it. Only the members that the app calls.
 */
package net.youmi.android.appoffers;

import android.content.Context;

public class YoumiOffersManager {

	public static void init(Context context, String appId, String appSecret) {
	}

	public static void showOffers(Context context, int type) {
	}
}
