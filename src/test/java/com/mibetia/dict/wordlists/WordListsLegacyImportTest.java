/*
 * Checks that LegacyImportTask copies an older app's lists into this app's Favorites and Recents.
 * The older app is made to look installed by registering a package named after this one plus
 * ".free" and a content provider under that name plus ".export", served by OldFreeAppProvider.
 * After the task's callback, the test checks the import flag and the rows of both tabs. It also
 * checks that a word found in no dictionary still draws and keeps its place in the stored list,
 * and that tapping an imported word opens its detail page.
 */
package com.mibetia.dict.wordlists;

import static com.mibetia.dict.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.ListView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.model.Word;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The legacy import copies the old free app's lists (its provider stood in for here). */
public class WordListsLegacyImportTest extends WordListsScreen {

	/** Stands in for the old free app's export provider: rows of id, headword, article, language. */
	public static class OldFreeAppProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] { "_id", "headword", "article", "lang" });
			// A null selection gives "/null" here, which a real path won't match, so it ends in
			// the empty cursor before selection.equals is reached.
			if (uri.getPath().equals("/" + selection) && selection.equals("FAVOURITES")) {
				rows.addRow(new Object[] { 1, "dog", "a ", 0 });
				rows.addRow(new Object[] { 2, "alma", "az ", 1 });
			} else if (uri.getPath().equals("/" + selection)) {
				rows.addRow(new Object[] { 3, "be", "to ", 0 });
				rows.addRow(new Object[] { 4, "unicorn", "a ", 0 });
			}
			return rows;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void importCopiesTheOldAppsListsAndTheyOpen() throws Exception {
		String oldApp = activity.getPackageName() + ".free";
		PackageInfo info = new PackageInfo();
		info.packageName = oldApp;
		shadowOf(activity.getPackageManager()).installPackage(info);
		// Both the package and the provider are registered before the task starts, so that the
		// task can find the old app.
		Robolectric.buildContentProvider(OldFreeAppProvider.class).create(oldApp + ".export");

		boolean[] finished = new boolean[1];
		// A one-element array lets the lambda set a flag, since a lambda can only capture
		// effectively final locals.
		new LegacyImportTask(activity, () -> finished[0] = true).execute();
		await(() -> finished[0]);
		assertTrue(AppSettings.getInstance().isFilterImportChecked());

		selectTab(WordListType.Favorites);
		// Favorites keep the provider's order, dog then alma.
		assertEquals("[dog, alma]", rows().toString());
		selectTab(WordListType.Recents);
		// Recents come back reversed from the provider's be, unicorn, so the last row read is
		// shown first.
		assertEquals("[unicorn, be]", rows().toString());

		ListView list = (ListView) activity.findViewById(R.main.referenceList);
		// "unicorn" is in no dictionary: its row draws with no meanings, and the list knows it.
		Word unicorn = (Word) list.getItemAtPosition(0);
		// Drawing the row into a 480x100 bitmap runs the list's row code for a word with no
		// dictionary entry; the test only needs that not to throw.
		list.getChildAt(0).draw(new Canvas(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888)));
		assertEquals("", unicorn.joinMeanings());
		// The stored list has unicorn at index 1 while the screen shows it at position 0, matching
		// the reversed display of Recents.
		assertEquals(1, WordListManager.getInstance().loadList(WordListType.Recents).indexOf(unicorn));
		// Position 1 is be, the word the dictionary does have, so its detail page can be fetched.
		list.performItemClick(null, 1, 1);
		Intent intent = startedDetail();
		assertEquals("be", WordSearcher.getInstance().fetchWord(intent.getIntExtra("com.mibetia.dict.WORD_IDX", -1),
				intent.getIntExtra("com.mibetia.dict.WORD_LANG", -1)).getHeadword());
	}
}
