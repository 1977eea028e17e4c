/*
 * Interface for writing text to and reading text from the system clipboard, given a Context.
 */
package com.mibetia.dict.detail;

import android.content.Context;

public interface ClipboardAccess {
	public void setText(Context context, String text);
	public String getText(Context context);
}
