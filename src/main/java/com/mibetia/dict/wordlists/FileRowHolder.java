/*
 * Keeps one row's views, filled once by FileListAdapter.createView, so that rebinding a row skips
 * findViewById.
 */
package com.mibetia.dict.wordlists;

import android.widget.Button;
import android.widget.TextView;

class FileRowHolder {
	final FileListAdapter adapter;
	public Button deleteButton;
	public Button openButton;
	public Button emailButton;
	public TextView name;
	public TextView count;

	FileRowHolder(FileListAdapter adapter) {
		this.adapter = adapter;
	}
}
