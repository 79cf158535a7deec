// Stand-in for the Alipay payment SDK's entry point, written from this app's callers only.
// It never charges anyone: it answers "cancelled" (6001) unless a test set another status.
package com.alipay.pay;

import android.app.Activity;
import android.os.Handler;

public final class Pay {

	public static final String CANCELLED = "6001";

	private static volatile String testResult = CANCELLED;

	private Pay() {
	}

	/** For tests only: the status the next payments answer ("9000" paid, "6001" cancelled, ...); null resets to 6001. */
	public static void setTestResult(String status) {
		testResult = status == null ? CANCELLED : status;
	}

	/** Posts the result to handler (through its looper) as a Message whose obj is the result string. */
	public static void startPay(Activity activity, Handler handler, String tradeNo, String outTradeNo,
			String body, String price) {
		handler.sendMessage(handler.obtainMessage(1, "resultStatus=" + testResult));
	}
}
