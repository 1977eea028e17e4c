package com.mibetia.dict;

public interface DatabaseUpdateListener {
    public void onDatabaseUpdateNeeded(DatabaseManager manager);
    public void onDatabaseMissing(DatabaseManager manager);
}
