/*
 * Shows the exported lists in a ListView built in code and routes row actions through the
 * FileActionHandler callbacks. Open starts FileDetailsActivity with the file id, email sends the
 * words through a chooser, and delete asks for confirmation first. The files are read again on a
 * background thread on every onResume, so returning to this activity shows the current files.
 */
package com.mibetia.dict.wordlists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibetia.dict.enghun.free.R;

import java.util.List;

/**
 * Lists the exported word lists. Each row opens, emails or deletes its list; tapping a row offers
 * email and delete too.
 */
public class FileManagerActivity extends Activity implements FileActionHandler, AdapterView.OnItemClickListener {

  FileListAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.file_manager);

    adapter = new FileListAdapter(this);
    ListView listView = new ListView(this);
    listView.setId(android.R.id.list);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    setContentView(listView);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Loading here rather than only in onCreate also picks up changes made while another activity
    // was in front.
    refreshList();
  }

  /**
   * Reads the files again off the UI thread; FileListUpdater hands them to the adapter.
   */
  final void refreshList() {
    // Each call starts its own thread; calls that overlap are not merged.
    new Thread(new FileListLoader(this)).start();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The adapter's items are FileEntry objects. setItems reports the tapped item by its index, so
    // the order here, email then delete, is the order FileOptionsListener receives.
    FileEntry file = (FileEntry) adapter.getItem(position);
    new AlertDialog.Builder(this)
        .setTitle(file.name)
        .setItems(new CharSequence[] { getString(R.string.file_email), getString(R.string.file_delete) },
            new FileOptionsListener(this, file))
        .show();
  }

  @Override
  public void onOpen(FileEntry file) {
    Intent intent = new Intent(this, FileDetailsActivity.class);
    intent.putExtra(FileDetailsActivity.INTENT_EXTRA_FILE_ID, file.id);
    startActivity(intent);
  }

  @Override
  public void onEmail(FileEntry file) {
    email(file);
  }

  @Override
  public void onDelete(FileEntry file) {
    confirmDelete(file);
  }

  /**
   * Sends the list's words, one a line with their meanings, to an app that can send them.
   */
  final void email(FileEntry file) {
    // The words are read on the calling thread before the chooser opens.
    List<WordEntry> words = ExportDatabaseHelper.getInstance().getWords(file.id);
    StringBuilder body = new StringBuilder();
    for (WordEntry word : words) {
      // Each line reads word, " - ", translations, for example "word - meaning".
      body.append(word.word).append(" - ").append(word.translations).append('\n');
    }

    Intent send = new Intent(Intent.ACTION_SEND);
    send.setType("text/plain");
    send.putExtra(Intent.EXTRA_SUBJECT, file.name);
    send.putExtra(Intent.EXTRA_TEXT, body.toString());
    // The chooser lets the user pick the sending app each time; the text/plain type limits the
    // choices to apps that accept plain text.
    startActivity(Intent.createChooser(send, getString(R.string.file_email)));
  }

  final void confirmDelete(FileEntry file) {
    // Yes hands the file to DeleteConfirmListener; No hands this activity to CancelListener.
    new AlertDialog.Builder(this)
        .setTitle(file.name)
        .setMessage(R.string.file_delete_confirm)
        .setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this, file))
        .setNegativeButton(android.R.string.no, new CancelListener(this))
        .show();
  }
}
