/*
 * Callbacks from DatabaseManager when the index becomes usable, or when a first download is
 * declined.
 */
package com.mibetia.dict;

public interface DatabaseUpdateListener {
    public void onDatabaseReady(DatabaseManager manager);
    public void onDatabaseMissing(DatabaseManager manager);
}
