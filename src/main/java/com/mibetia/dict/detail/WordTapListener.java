/*
 * Callback that receives the tapped text and an int language value.
 */
package com.mibetia.dict.detail;

public interface WordTapListener {
	void onWordTap(String text, int lang);
}
