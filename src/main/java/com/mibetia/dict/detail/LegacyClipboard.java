/*
 * Clipboard access through the deprecated text-only ClipboardManager, which ClipboardFactory
 * chooses below Honeycomb.
 */
package com.mibetia.dict.detail;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * Text-only clipboard. getText gives null when the clipboard holds no text.
 */
@SuppressWarnings("deprecation")
public class LegacyClipboard implements ClipboardAccess {
		public LegacyClipboard() {
		}

		@Override
		public void setText(Context context, String text) {
			ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(text);
		}

		@Override
		public String getText(Context context) {
			ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence text = clipboardManager.getText();
			// Converts the CharSequence, which may carry styling, into a plain String.
			return text != null ? text.toString() : null;
		}
}
