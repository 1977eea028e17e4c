package com.mibetia.dict.wordlists;

/**
 * Receives the open, email and delete button presses from rows of the file list.
 */
public interface FileActionHandler {
	void onOpen(FileEntry file);

	void onEmail(FileEntry file);

	void onDelete(FileEntry file);
}
