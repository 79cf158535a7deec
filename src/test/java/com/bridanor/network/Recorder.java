/*
 * Records the request callbacks for ThreadClientTest: it counts request calls and keeps either the
 * result text with the handler's data for msg.what, or the error code. Both paths set done, which
 * the tests wait on.
 */
package com.bridanor.network;

import android.os.Message;

/** A caller's listener that records what a request reports on the main thread. */
class Recorder implements OnNetWorkCallListener {
	int requests;
	boolean done;
	String result;
	Object data;
	/**
	 * The value stays -1 unless onNetWorkError runs.
	 */
	int errorCode = -1;

	@Override
	public boolean onNetWorkBefore(int what, NetWorkHandler handler) {
		return false;
	}

	@Override
	public void onNetWorkRequest(Message msg) {
		requests++;
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
		this.result = result;
		data = handler.getData(msg.what);
		done = true;
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error, String result) {
		this.errorCode = errorCode;
		done = true;
	}

	@Override
	public boolean onNetWorkAfter(int what, ClientResult result, NetWorkHandler handler) {
		return false;
	}
}
