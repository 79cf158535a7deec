/*
 * Receives request, result and error callbacks, each given the Android Message involved.
 */
package com.bridanor.network;

import android.os.Message;

public interface OnMeshResultListener {
	public void onMeshRequest(Message msg);
	public void onMeshResult(Message msg, String result);
	public void onMeshError(Message msg, int errorCode, String Message, String url);
}
