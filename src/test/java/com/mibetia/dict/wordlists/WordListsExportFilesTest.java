/*
 * Checks list export and the file manager it leads to, starting from WordListsScreen's main
 * screen. Two opened words fill Recents. The export button stays hidden until buy() and a recreate
 * of the screen. After that, exporting twice under one name brings up the overwrite question. The
 * FileManagerActivity intent that export starts is then run, and its one row is opened, emailed
 * and deleted; each step is checked through the intent it starts or through ExportDatabaseHelper's
 * file list.
 */
package com.mibetia.dict.wordlists;

import static com.mibetia.dict.TestApp.await;
import static com.mibetia.dict.TestApp.buy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mibetia.dict.enghun.free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Export of a list (behind the purchase) and the file manager it opens. */
public class WordListsExportFilesTest extends WordListsScreen {

	@Test
	public void exportAsksNameAndOverwriteThenFileManagerOpensEmailsAndDeletes() throws Exception {
		open("dog", false);
		open("apple", false);
		selectTab(WordListType.Recents);
		assertEquals(View.GONE, activity.findViewById(R.wordlist.export).getVisibility());
		buy();
		// The screen is recreated after buy() and the field reassigned, so the export button is
		// looked up on the new screen.
		controller.recreate();
		activity = controller.get();
		selectTab(WordListType.Recents);
		// rows() is called here only to wait until the Recents list has loaded before exporting.
		rows();

		export("trip");
		// The first started intent is taken off the queue here, so started() below can only return
		// the one started after the overwrite.
		assertEquals(FileManagerActivity.class.getName(), started().getComponent().getClassName());
		export("trip");
		AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.file_exists), shadowOf(overwrite).getMessage().toString());
		overwrite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class, started()).setup().get();
		// One file, not two: confirming the overwrite replaced the first "trip".
		assertEquals(1, ExportDatabaseHelper.getInstance().getFiles().size());

		ListView list = (ListView) files.findViewById(android.R.id.list);
		View row = await(() -> list.getChildCount() > 0 ? list.getChildAt(0) : null);
		assertEquals("trip", ((android.widget.TextView) row.findViewById(R.id.file_name)).getText().toString());

		row.findViewById(R.id.open).performClick();
		FileDetailsActivity details = Robolectric.buildActivity(FileDetailsActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
		String text = await(() -> details.textView.length() > 0 ? details.textView.getText().toString() : null);
		// The file keeps the list's order, apple (opened last) before dog, with a blank line
		// between entries and several meanings joined by " | ".
		assertEquals("an apple\naz alma\n\na dog\na kutya | az eb", text.trim());

		row.findViewById(R.id.email).performClick();
		// The email button starts an intent that carries the real send intent in EXTRA_INTENT, as
		// a chooser does.
		Intent send = shadowOf(files).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The mail text differs from the file, putting each entry as "headword - meanings" on one
		// line.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("a dog - a kutya | az eb"));

		row.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the delete posted, before waiting for the list to
		// empty.
		ShadowLooper.idleMainLooper();
		await(() -> list.getCount() == 0);
		assertEquals(0, ExportDatabaseHelper.getInstance().getFiles().size());
	}

	/**
	 * Taps export, types the name into the dialog's edit field and confirms; idling the main
	 * looper lets posted work run before the caller looks at the result.
	 */
	void export(String name) {
		activity.findViewById(R.wordlist.export).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	Intent started() throws Exception {
		// Waits for the next started activity of the current screen and takes it off the queue.
		return await(() -> shadowOf(activity).getNextStartedActivity());
	}
}
