/*
 * Serves suggestion rows for the system search UI. onCreate registers the suggest-query path under
 * the authority read from resources. query checks the URI and rejects selection, arguments and
 * sort order. buildSuggestionCursor turns up to 100 dictionary matches into a four-column
 * MatrixCursor. Insert, update and delete are unsupported. The dictionary searcher is fetched
 * again at query time if onCreate did not get it.
 */
package com.mibetia.dict;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mibetia.dict.lookup.SearchMode;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;

import java.util.List;

public class QuickSearchProvider extends ContentProvider {
    private static final String[] SUGGEST_COLUMNS = 
    	new String[] {
	        android.provider.BaseColumns._ID
	        , SearchManager.SUGGEST_COLUMN_TEXT_1
	        , SearchManager.SUGGEST_COLUMN_TEXT_2
	        , SearchManager.SUGGEST_COLUMN_INTENT_DATA
    	};

	private WordSearcher	dictionary;
	private String			authority;
	private static UriMatcher uriMatcher;
	
	@Override
	public boolean onCreate() {
		try {
			authority = getContext().getString(R.string.search_authority);
			uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			// Both the bare suggest path and that path plus one segment map to code 0. The extra
			// segment is the typed text.
			uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, 0);
			uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 0);
			dictionary = WordSearcher.getInstance();
		} catch (Throwable ex) {
			Log.e("QuickSearchProvider", "Error while initializing quick search.", ex);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
		if (!TextUtils.isEmpty(selection)) {
			throw new IllegalArgumentException("selection not allowed for " + uri);
		}

		if (selectionArgs != null && selectionArgs.length != 0) {
			throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
		}

		if (!TextUtils.isEmpty(sortOrder)) {
			throw new IllegalArgumentException("sortOrder not allowed for " + uri);
		}
		Cursor cursor;
		switch (uriMatcher.match(uri)) {
			case 0:
				String query = null;
				// With only the suggest segment there is no query text, so null is passed to the
				// search. For example, .../search_suggest_query/Apple has two segments and gives
				// the query "apple".
				if (uri.getPathSegments().size() > 1) {
					query = uri.getLastPathSegment().toLowerCase();
					Log.i("QuickSearchProvider", "The query is:" + query);
				}
				cursor = buildSuggestionCursor(query, 100);
				break;
	        default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case 0:
				return SearchManager.SUGGEST_MIME_TYPE;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);        
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
	
	private Cursor buildSuggestionCursor(String query, int limit) {
		if (null == dictionary)
		{
			dictionary = WordSearcher.getInstance();
		}
		// -1 and SearchMode.Suggestion are passed straight to the searcher. A null result leaves
		// the cursor with no rows.
		List<Word> words = dictionary.searchSync(query, -1, limit, SearchMode.Suggestion);
		MatrixCursor cursor = new MatrixCursor(SUGGEST_COLUMNS);
		if (null != words) {
			for (Word word : words) {
		 		// Values follow SUGGEST_COLUMNS order: rank as _ID, sort key as the first text,
		 		// joined meanings as the second, and "rank,order" as intent data. For example,
		 		// rank 12 with order 3 gives "12,3".
		 		cursor.addRow
		 		(
			        new Object[]
			        {
			        	word.getRank(),
			        	word.sortKey(),
			        	word.joinMeanings(),
			        	word.getRank() + "," + word.getOrder()
			        }
		        );
			}
		}
		return cursor;
	}
}
