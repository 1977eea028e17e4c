package com.mibetia.dict.wordlists;

// TODO can this be static?
public class FileEntry {
  /**
   * Plain FILES row whose fields are filled directly by getFiles.
   */
  final ExportDatabaseHelper helper;
  public int id;
  public String name;
  public int wordCount;

  public FileEntry(ExportDatabaseHelper helper) {
    this.helper = helper;
  }

}
