/*
 * Stand-in for the Youmi points account, which is not rebuilt here. The balance starts unpaid at
 * 0 and nothing in the app earns points; spending takes from the balance. Only the members that
 * the app calls.
 */
package net.youmi.android.appoffers;

import android.content.Context;

public class YoumiPointsManager {

	private static int balance = 0;

	public static int queryPoints(Context context) {
		return balance;
	}

	/** Takes amount from the balance; false, and nothing taken, when the balance is short. */
	public static boolean spendPoints(Context context, int amount) {
		if (amount < 0 || amount > balance) {
			return false;
		}
		balance -= amount;
		return true;
	}
}
