package com.mibetia.dict.detail;

import android.content.Context;

public interface ClipboardAccess {
	public void setText2(Context context, String text);
	public String getText2(Context context);
}
