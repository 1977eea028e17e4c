/*
 * Shows a translation in a small dimmed window for text that arrives by a share intent, a view
 * intent, a color dict search intent or, otherwise, from the clipboard. onCreate fixes the theme
 * and window size, moves the title bar into the action bar, opens the dictionary database and then
 * picks the text source from the intent action. lookupWord scores shortened prefixes of the text
 * in both languages and hands the best hit to showTranslation, which fills the detail view,
 * updates Recents, wires the favorites button and starts a phrase search. onStop cancels searcher
 * work for both languages.
 */
package com.mibetia.dict;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.dict.detail.ClipboardFactory;
import com.mibetia.dict.detail.DetailView;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.lookup.IndexColumn;
import com.mibetia.dict.lookup.WordIndex;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.UpgradeDialogs;
import com.mibetia.dict.widget.WidgetAlarms;
import com.mibetia.dict.wordlists.WordListManager;
import com.mibetia.dict.wordlists.WordListType;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;

public class ShareTranslateActivity extends ActionBarActivity {

	private static final String	TAG					= ShareTranslateActivity.class.getName();
	protected boolean themeApplied;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Reset before the first setTheme call so the override below applies this theme and
		// ignores any later setTheme call on this instance.
		themeApplied = false;
		setTheme(getResources().getIdentifier(AppSettings.getInstance().getTransparentThemeName(), "style", getPackageName()));
		
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		// The window is sized from dimension resources and dims whatever lies behind it to half
		// brightness.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = getResources().getDimensionPixelSize(R.dimen.share_translate_width);
		attr.height = getResources().getDimensionPixelSize(R.dimen.share_translate_height);
        attr.alpha = 1f;
        attr.dimAmount = 0.5f;
		getWindow().setAttributes(attr);		
		// super.onCreate runs only after the theme and window attributes are in place.
		super.onCreate(savedInstanceState);
        setContentView(R.layout.share_translate);

        // Move the title bar into the action bar as custom view.
        View titleBar = findViewById(R.detail_view.titleBar);
        ((ViewGroup)titleBar.getParent()).removeView(titleBar);
        // The title bar was detached from its parent first because a view can have only one
        // parent; it then loses its background and becomes the action bar's custom view.
        titleBar.setBackgroundResource(0);
        ActionBar actionBar = getSupportActionBar();        
        actionBar.setDisplayShowCustomEnabled(true);        
        actionBar.setCustomView(titleBar);
        // The divider inside the moved title bar is removed as well.
        View divider = titleBar.findViewById(R.detail_view.dividerView);
        ((ViewGroup)divider.getParent()).removeView(divider);

        Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		// sourceTitle names where the text came from, or reads "Nothing to translate!" when there
		// is none.
		TextView sourceTitle = (TextView)findViewById(R.detail_view.sourceTitle);
		
		DetailView detailView = (DetailView)findViewById(R.detail_view.detailView);
		adjustTitleBar(detailView);
		
		// If opening fails, the database is closed, a non-cancelable notice is shown and
		// databaseOpened stays false, which skips every lookup and the free overlay below.
		boolean databaseOpened = true;
		try {
			DatabaseManager.getInstance().openDatabase();
		} catch (IOException e) {
			DatabaseManager.getInstance().closeDatabase();
			AlertDialog.Builder builder = new AlertDialog.Builder(ShareTranslateActivity.this);
			builder.setMessage("The dictionary database has not been downloaded yet! Please start dictionary to download!")
			.setCancelable(false).setPositiveButton("Ok", new ShareDialogOkListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			databaseOpened = false;
		}
		
		if (databaseOpened) {
			// Only plain-text shares are handled here; a share of another type falls through to
			// the clipboard branch.
			if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) { // Handle share intent
	
				// Get word to translate
				String hit = intent.getStringExtra(android.content.Intent.EXTRA_TEXT);
				sourceTitle.setText(R.string.title_source_share);
	
				// Null, empty or whitespace-only shared text gives the "Nothing to translate!"
				// message instead of a lookup.
				if (hit != null) {
					hit = hit.trim();
					if (hit.length() > 0)
						lookupWord(hit);
					else
						sourceTitle.setText("Nothing to translate!");
				} else {
					sourceTitle.setText("Nothing to translate!");				
				}
			} else if (Intent.ACTION_VIEW.equals(action)) { // Handle search intent
				sourceTitle.setText(R.string.title_source_quicksearch);
				String data = intent.getDataString();
				if (data != null) {
					// Data in the form "index,order", such as "1234,0", is fetched directly as
					// fetchWord(1234, 0); any exception, for example from "house" failing parseInt
					// or a missing second part, falls back to looking up the whole string as a
					// word.
					String[] ids = data.split(",");
					try {
						int index       = Integer.parseInt(ids[0]);
						int order     = Integer.parseInt(ids[1]); 
						Word translation = WordSearcher.getInstance().fetchWord(index, order);
						showTranslation("Quick search", translation);
					} catch (Exception e) {
						lookupWord(data);
					}
					
				} else {
					sourceTitle.setText("Nothing to translate!");
				}
	
			} else if ("colordict.intent.action.SEARCH".equals(action)) { // Handle intent from color dict
				
				String word = intent.getStringExtra("EXTRA_QUERY");
				sourceTitle.setText(R.string.title_source_share);
				if (word != null) {
					lookupWord(word);
				} else {
					sourceTitle.setText("Nothing to translate!");
				}
			} else { // otherwise take word from clipboard
	
				// Any other action, including none, takes the text from the clipboard.
				String word = ClipboardFactory.getInstance().getText(ShareTranslateActivity.this);
				sourceTitle.setText(R.string.title_source_clipboard);
				if (word != null) {
					lookupWord(word);
				} else {
					sourceTitle.setText("Nothing to translate!");
				}
			}
			
			// Show the overlay of the free version
			if (AppSettings.getInstance().shouldShowAds()) {
				// While ads should be shown, the free overlay is made visible and the upgrade
				// dialog opens with a cancel listener tied to this activity.
				findViewById(R.share_translate.freeOverlay).setVisibility(View.VISIBLE);
				UpgradeDialogs.showUpgradeDialog(this, new ShareDialogCancelListener(this));
			}
		}
	}

	@Override
	public void setTheme(int resid) {
		// Only the first call applies a theme; every later call is ignored.
		if (! themeApplied) {
			themeApplied = true;
			super.setTheme(resid);			
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels searcher work for both language orders, 0 and 1, the values lookupWord uses.
		WordSearcher.getInstance().cancel(0);
		WordSearcher.getInstance().cancel(1);
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Lookup word in dictionary and show result. 
	 * 
	 * @param word the word to lookup (may be a multi-line string)
	 */
	private void lookupWord(String word) {
		
		// Only take first line into account
		if (word.contains("\n"))
			word = word.substring(0, word.indexOf("\n"));
		// The text is trimmed, cut to its first line above, and lowercased when non-empty, so
		// headwords below are compared in lower case too.
		if (word != null) {
			word = word.trim();
			if (word.length() > 0)
				word = word.toLowerCase();
		}
		
		WordIndex db = DatabaseManager.getInstance().getDatabase();
		
		try {
			
			// Try successively shorter prefixes of the word
			Word partialA = null;
			Word partialB = null;
			int bestScoreA = Integer.MAX_VALUE;
			int bestScoreB = Integer.MAX_VALUE;
			// The trailing space lets the first loop pass remove it and try the full word before
			// any real character is dropped.
			String lookup = word + " ";
			String match = null;
			int diff = 0;
			// Number of prefixes to try, from 1 to 4: "running" (7 chars) gives min(4, 4) = 4
			// tries, "runnin" down to "runn" after the full word; "house" gives 2; "cat" gives
			// min(4, 0) = 0, raised to 1, so only the full word.
			int steps = Math.max(Math.min(4, word.length() - 3), 1);
			for (int i=0; i<steps; i++) {
				lookup = lookup.substring(0, lookup.length()-1);
				// diff counts characters dropped so far, 0 on the first pass.
				diff = word.length() - lookup.length();
				
				// Try to find prefix match in the first language
				int idx = db.findIndex(lookup, IndexColumn.WORD, false, 0);
				if (idx != -1) {
					Word result = WordSearcher.getInstance().fetchWord(idx, 0);
					match = result.getHeadword().toLowerCase();
					// Trailing mismatch counts double and each dropped character counts once: for
					// "houses", lookup "houses" against "house" scores 1*2+0 = 2, then lookup
					// "house" against "house" scores 0*2+1 = 1 and replaces it.
					int score = mismatchLength(lookup, match) * 2 + diff;										
					// The >= lets a later, shorter lookup win a tie.
					if (bestScoreA >= score){ 
						bestScoreA = score;
						partialA = result;
					}
				}
				
				// Try to find prefix match in the second language
				idx = db.findIndex(lookup, IndexColumn.WORD, false, 1);
				if (idx != -1) {
					Word result = WordSearcher.getInstance().fetchWord(idx, 1);
					match = result.getHeadword().toLowerCase();
					int score = mismatchLength(lookup, match) * 2 + diff;						
					if (bestScoreB >= score) {
						bestScoreB = score;
						partialB = result;
					}
				}
			}
	
			// Find best of partial matches
			Word partial = null;
			// The lower score wins and language 0 wins ties; the winner must also score below 6,
			// otherwise partial stays null and the not-found message is shown. For example A=7,
			// B=3 picks B; A=B=2 picks A.
			if (bestScoreA > bestScoreB) {
				if (bestScoreB < 6)
					partial = partialB;
			} else {
				if (bestScoreA < 6)
					partial = partialA;
			}
						
			showTranslation(word, partial);
				
		} catch (IOException e) {
			// Any database error is logged and the window closes.
			Log.e(TAG, "Error while looking up word", e);
			finish();
		}
	}
	
	/**
	 * Flips the title bar's children, so visible ones become GONE and hidden ones become VISIBLE,
	 * except that the favorites button always ends visible; the button is then pinned to the
	 * parent's right edge with no right margin.
	 */
	private void adjustTitleBar(DetailView detailView) {
		
		ImageButton favoriteBtn = (ImageButton)findViewById(R.detail_view.favoritesButton);
		
		// Toggle visibility of the title bar children, keeping the favorites button visible
		ViewGroup buttonBar = (ViewGroup)findViewById(R.detail_view.titleBar);
		if (buttonBar != null) {
			int buttonCount = buttonBar.getChildCount();
			for (int i = 0; i < buttonCount; i++) {
				View v = buttonBar.getChildAt(i);
				if (! (v.getVisibility() == View.VISIBLE) || v == favoriteBtn)
					v.setVisibility(View.VISIBLE);
				else
					v.setVisibility(View.GONE);
			}
		}
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)favoriteBtn.getLayoutParams();
		params.addRule(RelativeLayout.LEFT_OF, -1); 
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 0;
		favoriteBtn.setLayoutParams(params);
	}

	private void showTranslation(String word, Word translation) {
		// A null translation shows the not-found text formatted with the looked-up word.
		DetailView detailView = (DetailView)findViewById(R.detail_view.detailView);
		if (translation != null) {

			// Show translation
			detailView.setTranslation(translation);
			
			ImageButton favoriteBtn = (ImageButton)findViewById(R.detail_view.favoritesButton);

			// Update recent history
			WordListManager listMgr = WordListManager.getInstance();
			// The remove comes before the add, so the add is never made while an older Recents
			// entry of the same word is still there.
			listMgr.removeWord(WordListType.Recents, translation);
			listMgr.addWord(WordListType.Recents, translation, false);

			// The button's selected state mirrors whether the word is in Favorites; its listener
			// gets the same manager and word to change that.
			favoriteBtn.setSelected(WordListManager.getInstance().containsWord(WordListType.Favorites, translation));
			favoriteBtn.setOnClickListener(new FavoriteButtonClickListener(this, favoriteBtn, listMgr, translation));
			
			// Start phrase search for the headword
			detailView.setPhraseSearch(true);
			// The phrase search uses the capitalized headword in the translation's own language
			// order, and its handler updates detailView.
			WordSearcher.getInstance().searchPhrase(WidgetAlarms.capitalize(translation.getHeadword()), translation.getOrder(), new TranslationPhraseHandler(this, detailView, translation));

		} else {
			// Show not found message
			String text = getString(R.string.text_not_found, word);
			TextView notFound = (TextView)findViewById(R.detail_view.notFound);
			notFound.setText(text);
			notFound.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Calculate number of mismatching characters after the common prefix of the compared words
	 * @param lookup the lookup string
	 * @param match the matching word
	 * @return the length of the longer string minus the length of the common prefix
	 */
	private int mismatchLength(String lookup, String match) {
		// After the loop, i is the index of the first differing character or the shorter length:
		// "house" against "houses" gives i = 5 and returns 6 - 5 = 1; "cat" against "dog" gives i
		// = 0 and returns 3.
		int shortest = Math.min(lookup.length(), match.length());
		int i = 0;
		for (i=0; i<shortest; i++)
			if (lookup.charAt(i) != match.charAt(i))
				break;
		return Math.max(lookup.length(), match.length()) - i;
	}
	

}
