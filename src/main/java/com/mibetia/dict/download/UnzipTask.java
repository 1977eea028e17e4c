/*
 * Extracts the downloaded zip named by databasePath on a daemon UnzipThread; set the path, dialog
 * and listener before start.
 */
package com.mibetia.dict.download;

import android.os.Handler;

public class UnzipTask extends DownloadTask {

	final Handler handler = new UnzipHandler(this);

	String databasePath;

	@Override
	public void start() {
		Thread t = new UnzipThread(this);
		t.setDaemon(true);
		t.start();		
	}

	public void setDatabasePath(String path) {
		this.databasePath = path;		
	}

}
