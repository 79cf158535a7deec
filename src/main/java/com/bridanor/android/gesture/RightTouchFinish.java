/*
 * Treats a quick, mostly horizontal rightward swipe as a back press by calling the activity's
 * onBackClick with its back button.
 */
package com.bridanor.android.gesture;

import android.view.MotionEvent;

import com.bridanor.android.Activity;

public class RightTouchFinish extends Gesture {

    public RightTouchFinish(Activity mContext) {
        super(mContext);
    }


    @Override
    protected void onTouchUp(MotionEvent ev) {
        super.onTouchUp(ev);

        float disX = ev.getX() - getDownX();
        float disY = Math.abs(ev.getY() - getDownY());
        long time = ev.getEventTime() - getDownTime();
        // On a 1080x1920 screen this means over 360 px to the right, under 192 px of vertical
        // drift and under 500 ms.
        if(disX > mActivity.getDisplayMetrics().widthPixels/3){

            if (disY < mActivity.getDisplayMetrics().heightPixels / 10
                    && time < 500) {
                mActivity.onBackClick(mActivity.getBackButton());
            }
        }

    }

}
