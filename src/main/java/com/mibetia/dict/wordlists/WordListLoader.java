/*
 * Loads one list through manager.loadList and always reports back through loadFinished, passing
 * the IOException or null. The finally block clears the manager's loading flag even when the load
 * fails.
 */
package com.mibetia.dict.wordlists;

import java.io.IOException;

/**
 * Loads one list off the UI thread for WordListManager.getWords(type, boolean).
 */
class WordListLoader implements Runnable {
  final WordListManager manager;
  final WordListType type;

  WordListLoader(WordListManager manager, WordListType type) {
    this.manager = manager;
    this.type = type;
  }

  @Override
  public void run() {
    IOException error = null;
    try {
      manager.loadList(type);
    } catch (IOException e) {
      error = e;
    } finally {
      manager.loadFinished(type, error);
    }
  }
}
