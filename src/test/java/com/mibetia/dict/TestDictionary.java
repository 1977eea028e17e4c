/*
 * Rewrites the dictionary file the app reads and resets the app's open state, so the next lookup
 * reads the new file. install closes the database, clears the searcher's cached sections and then
 * writes the file at the path DatabaseManager already holds, dated now unless a date is given.
 */
package com.mibetia.dict;

import com.mibetia.dict.lookup.WordSearcher;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import standin.DownloadServer;

/**
 * For tests: writes the stand-in dictionary (stubs/standin/words.txt) where DatabaseManager looks
 * and closes what the app had open, so the next read opens it.
 */
public class TestDictionary {

	public static void install() {
		install(new Date());
	}

	/** The dictionary file DatabaseManager opens (its path is fixed when it is first made). */
	static File file() {
		try {
			// The private dbPath field is read by reflection, so the file written is exactly the
			// one the manager opens.
			Field path = DatabaseManager.class.getDeclaredField("dbPath");
			path.setAccessible(true);
			return new File((String) path.get(DatabaseManager.getInstance()));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Installs a dictionary with the given date (one before db_last asks for an update). */
	static void install(Date date) {
		DatabaseManager manager = DatabaseManager.getInstance();
		// The database is closed and the searcher's sections are cleared before the write, so
		// nothing from the old file is used afterwards.
		manager.closeDatabase();
		// Reset so a test left mid-update does not carry the flag into this one.
		manager.updating = false;
		WordSearcher.getInstance().clearSections();
		try {
			DownloadServer.writeDatabase(file(), date);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
