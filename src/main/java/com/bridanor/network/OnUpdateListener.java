/*
 * Receives view updates for a response, for progress with an update code, and for success and
 * failures.
 */
package com.bridanor.network;

public interface OnUpdateListener {
	public void onResponseView(Object Response);
	public void onUpdateView(float progress, int update);
	public void onUpdateSuccessView(int update);
	public void onUpdateFailView(int errorCode, Exception e);
	public void onErrorView(Exception e);
}
