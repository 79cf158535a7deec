/*
 * Receives download byte chunks with their valid length, progress, and start, pause, stop, success
 * and failure events.
 */
package com.bridanor.network;

public interface OnDownloadListener {
  public void writeBytes(byte[] data,int lenth);
  public void onDownStart();
  public void onDownFinishSuccess();
  public void onDownFinishFail();
  public void onChangeProgress(float mProgress);
  public void onDownloadStop();
  public void onDownPause(); 
}
