/*
 * Progress dialog that starts its task when the dialog starts, so setTask must be called before
 * the dialog is shown.
 */
package com.mibetia.dict.download;

import android.app.ProgressDialog;
import android.content.Context;

public class DownloadProgressDialog extends ProgressDialog {

	private DownloadTask task;

	public DownloadProgressDialog(Context context) {
		super(context);
	}

	public void setTask(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onStart() {
		super.onStart();
		task.start();
	}
	
}
