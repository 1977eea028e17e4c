/*
 * Callbacks a task's handlers invoke once a download or unzip ends.
 */
package com.mibetia.dict.download;

public interface DownloadListener {
	public void onDownloadFinished(DownloadTask task);
	public void onDownloadFailed(DownloadTask task);
}
