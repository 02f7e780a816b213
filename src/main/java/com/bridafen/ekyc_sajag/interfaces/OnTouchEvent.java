package com.bridafen.ekyc_sajag.interfaces;

import android.view.MotionEvent;

public interface OnTouchEvent {

    /**
     * @return if the touch is handled or not
     */
    boolean onTouchEvent(MotionEvent event);
}
