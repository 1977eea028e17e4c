/*
 * Clipboard access through ClipData for Honeycomb and later. setText replaces the primary clip
 * with a plain-text clip labelled "Word". getText reads the first item of a clip whose description
 * lists plain text or HTML, and returns null in every other case.
 */
package com.mibetia.dict.detail;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;

@SuppressLint("newapi") 
public class ModernClipboard implements ClipboardAccess {
	public ModernClipboard() {
	}

	@Override
	public void setText(Context context, String text) {
		android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setPrimaryClip(ClipData.newPlainText("Word", text));
	}

	@Override
	public String getText(Context context) {
		android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
		// A clip of any other MIME type, or an empty clipboard, falls through to null.
		if(clipDescription != null && (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
			ClipData clipData = clipboardManager.getPrimaryClip();
			ClipData.Item item = clipData.getItemAt(0);
			// Items backed by a URI or an intent are refused, so coerceToText never resolves
			// content or launches anything; only literal text is returned.
			if(item.getUri() == null && item.getIntent() == null) {
				CharSequence text = item.coerceToText(context);
				if(text != null) {
					return text.toString();
				}
			}
		}
		return null;
	}
}
