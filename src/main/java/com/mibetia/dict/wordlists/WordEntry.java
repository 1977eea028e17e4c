package com.mibetia.dict.wordlists;

// TODO can this be static?
public class WordEntry {
  /**
   * Display row from getWords: the sort key and its joined meanings.
   */
  final ExportDatabaseHelper helper;
  public String word;
  public String translations;

  public WordEntry(ExportDatabaseHelper helper) {
    this.helper = helper;
  }

}
