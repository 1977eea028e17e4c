/*
 * Keeps one static LicenseManager instance that holds a LicenseChecker; shutdown releases that
 * checker through onDestroy and clears the instance, so a second shutdown does nothing.
 */
package com.mibetia.dict.licensing;

import com.google.android.vending.licensing.LicenseChecker;

public class LicenseManager {

	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	private static LicenseManager instance = null;
	
	private LicenseChecker licenseChecker;
	

    public static final synchronized void shutdown(){
    	if(instance!=null){
    		instance.releaseChecker();
    		instance = null;
    	}
    }

    public void releaseChecker(){
		licenseChecker.onDestroy();
    }
}
