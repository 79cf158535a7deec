// Stand-in for the UnionPay mobile payment plug-in helper, written from this app's callers only.
// No plug-in is started: the calling activity gets onActivityResult(10, RESULT_OK, data) on the
// main looper with the extra pay_result = "cancel", unless a test set another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class UPPayAssistEx {

	/** Request code under which the payment result reaches the activity. */
	public static final int REQUEST_CODE = 10;
	public static final String CANCEL = "cancel";

	private static volatile String testResult = CANCEL;

	private UPPayAssistEx() {
	}

	/** For tests only: "success", "fail" or "cancel" for the next payments; null resets to "cancel". */
	public static void setTestResult(String payResult) {
		testResult = payResult == null ? CANCEL : payResult;
	}

	/** Returns 0 (plug-in present, payment started); the result arrives later on the main looper. */
	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		final Intent data = new Intent().putExtra("pay_result", testResult);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(activity, data);
			}
		});
		return 0;
	}

	/** Would install the vendor's plug-in; a stand-in has none to install. */
	public static void installUPPayPlugin(Context context) {
	}

	private static void deliver(Activity activity, Intent data) {
		try {
			Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			m.setAccessible(true);
			m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
