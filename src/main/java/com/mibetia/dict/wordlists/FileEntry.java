package com.mibetia.dict.wordlists;

/**
 * Plain holder for one FILES row: its id, name and word count.
 */
public class FileEntry {
  final ExportDatabaseHelper helper;
  public int id;
  public String name;
  public int wordCount;

  public FileEntry(ExportDatabaseHelper helper) {
    this.helper = helper;
  }

}
