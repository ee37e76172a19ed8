// Stand-in for the Alipay client SDK (not served by any registry): no pay service can be had here,
// so every payment comes back unpaid (cancelled by the user, status "6001"), unless a test's own
// call sets another status through setNextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static final String STATUS_SUCCESS = "9000";
	public static final String STATUS_CANCELLED = "6001";
	private static String nextResultStatus = STATUS_CANCELLED;

	public PayTask(Activity activity) {
	}

	/** For tests only: the status of the next payment; it falls back to unpaid after one use. */
	public static void setNextResultStatus(String status) {
		nextResultStatus = status;
	}

	/**
	 * Pays the signed order and returns the result status.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		String status = nextResultStatus;
		nextResultStatus = STATUS_CANCELLED;
		return status;
	}
}
