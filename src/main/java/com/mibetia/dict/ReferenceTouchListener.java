/*
 * Hides the soft keyboard whenever a touch starts on the view this listener is attached to.
 */
package com.mibetia.dict;

import android.view.MotionEvent;
import android.view.View;

import com.mibetia.dict.ui2.DeviceUtils;

class ReferenceTouchListener implements View.OnTouchListener {
    final ReferenceActivity activity;

    ReferenceTouchListener(ReferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            DeviceUtils.hideKeyboard(this.activity, activity.mainLayout, activity.searchEditText);
        }
        // Returning false leaves the touch to normal handling, so scrolling and clicks on the view
        // still work.
        return false;
    }

}
