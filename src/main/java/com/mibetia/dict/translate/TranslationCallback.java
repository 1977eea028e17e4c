/*
 * Receives a finished translation with its direction, or the exception that stopped it.
 */
package com.mibetia.dict.translate;

public interface TranslationCallback {
	public void onTranslated(String result, int direction);

	public void onError(Exception errorCause);
}
