/*
 * Clears both the input and the result field when a press lands near the right edge of the given
 * label, and consumes that press. Any other touch is passed on by returning false.
 */
package com.mibetia.dict.search;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mibetia.dict.ui2.DeviceUtils;

class ClearTouchListener implements View.OnTouchListener {

    final TextView textView;
    final TranslatorTab tab;
    final Context context;

    ClearTouchListener(TranslatorTab tab, TextView lblTextLabel, Context context) {
        this.tab = tab;
        this.textView = lblTextLabel;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // The hit zone is the last 25dp before the right padding. For example, with a width of
            // 400px, padding of 10px and dpToPx giving 50, x must exceed 340.
            if (event.getX() > textView.getMeasuredWidth() - textView.getPaddingRight() - DeviceUtils.dpToPx(25, context)) {
                tab.views.inputText.setText("");
                tab.views.resultText.setText("");
                return true;
            }
        }
        return false;
    }
}
