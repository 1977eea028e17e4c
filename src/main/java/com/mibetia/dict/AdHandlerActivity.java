package com.mibetia.dict;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import com.mibetia.dict.ui2.UpgradeDialogs;

public class AdHandlerActivity extends ActionBarActivity {

	protected boolean themeApplied;
	private AdController adHelper = new AdController(this);
	protected boolean adsAllowed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme comes from settings and must be set before super.onCreate inflates anything.
		setTheme(getResources().getIdentifier(AppSettings.getInstance().getThemeName(), "style", getPackageName()));
		super.onCreate(savedInstanceState);
		adHelper.onCreate(savedInstanceState);
	}
 	
	@Override
	public void setTheme(int resid) {
 		// Only the first call takes effect, so later setTheme calls cannot override the settings
 		// theme.
 		if (!themeApplied) {
 			themeApplied = true;
			super.setTheme(resid);
 		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		adHelper.showAds();
	}

	@Override
	protected void onPause() {
		// The banner is paused on every pause (destroyed only when finishing) and shown again in onResume.
		adHelper.destroyAds();
		super.onPause();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Layouts are set through here, so the ad container is located again after each new
		// layout.
		adHelper.findContainer();
	}
	
	public AdController getAdHelper() {
		return adHelper;
	}

	/**
	 * Subclasses override this to enable ads; the base returns false.
	 */
	protected boolean isAdsEnabled() {
		return false;
	}

	/** Volume keys are passed to UpgradeDialogs, other keys get the default handling. */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Volume keys are consumed or passed on according to the UpgradeDialogs return value.
    	boolean result;
    	switch (keyCode) {
    		case KeyEvent.KEYCODE_VOLUME_DOWN: result = UpgradeDialogs.volumeDown(this); break;
    		case KeyEvent.KEYCODE_VOLUME_UP:   result = UpgradeDialogs.volumeUp(this); break;
    		default: result = super.onKeyDown(keyCode, event);
    	}
    	return result;
	}
}
