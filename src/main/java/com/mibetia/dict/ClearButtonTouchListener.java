/*
 * Handles touches on the search field: a press near its right edge clears the text, while any
 * other press with the field focused closes an open left drawer.
 */
package com.mibetia.dict;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.mibetia.dict.ui2.DeviceUtils;

class ClearButtonTouchListener implements View.OnTouchListener {
    final ReferenceActivity activity;

    ClearButtonTouchListener(ReferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed = false;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // The hit zone is the last 25 dp before the right padding; e.g. width 400 px, padding
            // 20 px and 25 dp = 50 px at density 2 put the threshold at 330, so x above 330
            // clears.
            if (motionEvent.getX() > activity.searchEditText.getMeasuredWidth() - activity.searchEditText.getPaddingRight() - DeviceUtils.dpToPx(25, this.activity)) {
                activity.searchEditText.setText("");
                consumed = true;
            } else if (activity.searchEditText.hasFocus() && this.activity.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                activity.drawerLayout.closeDrawers();
            }
        }
        // True is returned only for the clear press, so the field does not also handle that press
        // as a normal tap.
        return consumed;
    }

}
