/*
 * Records where and when a single touch went down and came up, so subclasses can judge a gesture
 * from those values. onTouch routes each MotionEvent by its action code to the down, up or move
 * hook. The down hook stores the position and the gesture's start time, the up hook stores the
 * position and the event time, and the move hook does nothing. The held Activity is there for
 * subclasses to act on.
 */
package com.bridanor.android.gesture;

import android.view.MotionEvent;

import com.bridanor.android.Activity;

public class Gesture {
   private float mDownX;
   private float mDownY;
   private float mUpX;
   private float mUpY;
    private long mDownTime;
    private long mUpTime;
    Activity mActivity;
    public Gesture(Activity mContext){
        mActivity = mContext;
    }

    /**
     * Compares the raw action, so cancel and any other action code reach no hook and leave the
     * stored values unchanged.
     */
    public void onTouch(MotionEvent ev){
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            onTouchDown(ev);
            break;
        case MotionEvent.ACTION_UP:
            onTouchUp(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            onTouchMove(ev);
            break;

        }
    }

    protected void onTouchUp(MotionEvent ev){
        mUpX = ev.getX();
        mUpY = ev.getY();
        mUpTime = ev.getEventTime();
    }

    protected void onTouchMove(MotionEvent ev){

    }
    protected void onTouchDown(MotionEvent ev){
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownTime = ev.getDownTime();
    }


    public long getDownTime() {
        return mDownTime;
    }

    protected void setDownTime(long mDownTime) {
        this.mDownTime = mDownTime;
    }

    public float getDownX() {
        return mDownX;
    }

    protected void setDownX(float mDownX) {
        this.mDownX = mDownX;
    }

    public float getDownY() {
        return mDownY;
    }

    protected void setDownY(float mDownY) {
        this.mDownY = mDownY;
    }

    public float getUpX() {
        return mUpX;
    }

    protected void setUpX(float mUpX) {
        this.mUpX = mUpX;
    }

    public float getUpY() {
        return mUpY;
    }

    protected void setUpY(float mUpY) {
        this.mUpY = mUpY;
    }

    public long getUpTime() {
        return mUpTime;
    }

    protected void setUpTime(long mUpTime) {
        this.mUpTime = mUpTime;
    }
}
