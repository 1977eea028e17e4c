/*
 * Button handler of the unzip error alert: when clicked, it tells the task's listener, if one is
 * set, that the task failed.
 */
package com.mibetia.dict.download;

import android.content.DialogInterface;

class UnzipErrorListener implements DialogInterface.OnClickListener {
	final UnzipHandler handler;

	UnzipErrorListener(UnzipHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (handler.task.listener != null) {
			handler.task.listener.onDownloadFailed(handler.task);		
		}	
	}
}
