/*
 * Keeps purchase state as boolean flags in the preference file INAPP_PREF, using PrefsStore's
 * getFlag and putFlag. getInstance hands out one shared instance. isReady is true only once
 * setDataArrived has been called and the bought flag is set too.
 */
package com.mibetia.dict.preference;

public class InAppPrefs extends PrefsStore {
	private static InAppPrefs instance = null;

	public static InAppPrefs getInstance() {
		synchronized ("InAppSharedPref") {
			if (instance == null) {
				instance = new InAppPrefs();
			}
			return instance;
		}
	}

	public InAppPrefs() {
		super("INAPP_PREF");
	}

	public boolean isBought() {
		return getFlag("BOUGHT", false);
	}

	public void setBought(boolean bought) {
		synchronized (this) {
			putFlag("BOUGHT", bought);
		}
	}

	public boolean isFullFromFree() {
		return getFlag("SET_FULL_FROM_FREE", false);
	}

	public void setFullFromFree(boolean fullFromFree) {
		synchronized (this) {
			putFlag("SET_FULL_FROM_FREE", fullFromFree);
		}
	}

	private boolean isDataArrived() {
		return getFlag("DATA_ARRIVED", false);
	}

	/**
	 * The data-arrived flag can only be set to true here, and nothing in this class clears it.
	 */
	public void setDataArrived() {
		synchronized (this) {
			putFlag("DATA_ARRIVED", true);
		}
	}

	public boolean isReady() {
		synchronized (this) {
			return isDataArrived() && isBought();
		}
	}
}
