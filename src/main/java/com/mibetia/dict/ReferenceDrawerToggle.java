/*
 * Drawer toggle for the reference screen. It hides the soft keyboard while the left drawer is
 * moving and shows it again for the search field once a drawer closes.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.mibetia.dict.ui2.DeviceUtils;

class ReferenceDrawerToggle extends ActionBarDrawerToggle {
    final ReferenceActivity activity;

    ReferenceDrawerToggle(ReferenceActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // hostActivity goes to the platform toggle, while the activity field gives access to the
        // drawer, the main layout and the search field.
        super(hostActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // The keyboard is hidden on every slide step until the left drawer
        // counts as open.
        if (!this.activity.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            DeviceUtils.hideKeyboard(this.activity, activity.mainLayout, activity.searchEditText);
        }
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // Every drawer close brings the keyboard back, aimed at the search field.
        DeviceUtils.showKeyboard(this.activity, activity.searchEditText);
    }

}
