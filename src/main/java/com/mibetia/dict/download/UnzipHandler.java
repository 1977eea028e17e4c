/*
 * Turns UnzipThread results into UI actions. An "error message" dismisses the task's dialog and
 * shows a non-cancelable alert whose button reports failure; any other message reports the task
 * finished.
 */
package com.mibetia.dict.download;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UnzipHandler extends Handler {
	final UnzipTask task;

	UnzipHandler(UnzipTask task) {
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String errorMsg = bundle.getString("error message");
		if (errorMsg != null) {
			task.dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(task.dialog.getContext());
			builder.setMessage(errorMsg).setCancelable(false)
					.setPositiveButton("I'm not happy!", new UnzipErrorListener(this));
			AlertDialog dlg = builder.create();
			dlg.show();
		} else {
			// The listener is optional; when none is set, success has no effect here.
			if (task.listener != null) {
				task.listener.onDownloadFinished(task);
			}
		}
	}
}
