/*
 * Base of the download and unzip tasks: holds the listener and dialog that their handlers read
 * directly, and leaves start to subclasses.
 */
package com.mibetia.dict.download;

import android.app.Dialog;

public abstract class DownloadTask {

	protected DownloadListener listener;
	protected Dialog dialog;

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public Dialog getDialog() {
		return dialog;
	}
	
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
	
	public abstract void start();

}
