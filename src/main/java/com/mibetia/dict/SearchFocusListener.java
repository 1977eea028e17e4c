/*
 * Watches focus on the reference screen's search field and closes the left drawer when the field
 * gains focus.
 */
package com.mibetia.dict;

import android.view.Gravity;
import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final ReferenceActivity activity;

    SearchFocusListener(ReferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus closes the left drawer; losing focus does nothing.
        if (hasFocus && this.activity.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            activity.drawerLayout.closeDrawers();
        }
    }
}
