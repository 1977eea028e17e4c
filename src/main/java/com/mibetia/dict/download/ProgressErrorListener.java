/*
 * Button handler of the download error alert: a click passes the downloader to its listener's
 * onDownloadFailed, and does nothing when no listener is set.
 */
package com.mibetia.dict.download;

import android.content.DialogInterface;

class ProgressErrorListener implements DialogInterface.OnClickListener {
	final ProgressHandler handler;

	ProgressErrorListener(ProgressHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (handler.downloader.listener != null) {
			handler.downloader.listener.onDownloadFailed(handler.downloader);
		}
	}
}
