/*
 * Holds two drawable resource ids: the translate action icon and the clear-text action icon.
 */
package com.mibetia.dict.ui2;

import com.mibetia.dict.enghun.free.R;

public class Icons {
	
	public static int[] iconIds = new int[]{R.drawable.ic_action_translate, R.drawable.ic_action_clear_text};
	
}
