/*
 * Told on the UI thread, from onPostExecute, that LegacyImportTask has finished.
 */
package com.mibetia.dict.wordlists;

public interface ImportCallback {

    void onImportFinished();
}
