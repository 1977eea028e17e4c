package com.mibetia.dict.wordlists;

/**
 * Display form of one saved word: its sort key and its meanings joined by " | ".
 */
public class WordEntry {
  final ExportDatabaseHelper helper;
  public String word;
  public String translations;

  public WordEntry(ExportDatabaseHelper helper) {
    this.helper = helper;
  }

}
