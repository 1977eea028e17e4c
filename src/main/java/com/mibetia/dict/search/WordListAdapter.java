/*
 * Adapter for a saved word list kept by WordListManager, shown as history for Recents and as
 * favorites otherwise. It stays unloaded, showing the no-database row, until the first
 * languageChanged notification. refreshWordList fetches, orders and announces the words, retrying
 * every 500 ms while the manager has no list. The cached title bar and its listener classes drive
 * edit mode, select-all, delete, sorting and export.
 */
package com.mibetia.dict.search;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.wordlists.ExportDatabaseHelper;
import com.mibetia.dict.wordlists.FileManagerActivity;
import com.mibetia.dict.wordlists.WordListManager;
import com.mibetia.dict.wordlists.WordListType;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WordListAdapter extends ResultAdapterBase implements Observer{
	private static final String tag = WordListAdapter.class.getName() ; 
	/**
	 * Carries the delayed refreshWordList retries.
	 */
	private final Handler retryHandler = new Handler();

	/**
	 * Set by a sort click and cleared by the next refreshWordList; only touched through the
	 * synchronized accessors.
	 */
	private boolean refreshing;
	/**
	 * Starts as an immutable empty list; a null from the manager is replaced by an empty list, so
	 * the field is never null.
	 */
	List words = Collections.emptyList();
	/**
	 * False until the first languageChanged notification; while false, refreshes are skipped.
	 */
	boolean loaded;
	boolean alphabetical;
	boolean listLoading;
	/**
	 * Once set by onDetach, refreshWordList returns at once, which also ends any queued retries.
	 */
	private boolean detached;
	private boolean inEditMode;
	private TitleBarViews titleBar;

	public WordListAdapter(WordListType listType) {
		super(listType);
		DataSources.languageChanged.addObserver(this);
		
		if(loaded)
		{
			WordListManager.getInstance().reload();
		}
	}

	@Override
	public int getCount() {
		// Loaded with 3 words gives 3 rows; unloaded or empty gives 1 placeholder row.
		return loaded && !words.isEmpty() ? words.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// Priority: no database, then loading, then empty; a position past the end yields null.
		return loaded ? (listLoading ? buildProcessingItem() : 
			(words.isEmpty() ? buildNoResultItem() : (position < words.size() ? words.get(position) : null))) : buildNoDatabaseItem();
	}

	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public void activate() {
		super.activate();
		refreshWordList();
	}

	@Override
	public void deactivate() {
		super.deactivate();
		// Leaving the tab ends edit mode, so the title bar is back to normal on return.
		if(inEditMode) {
			toggleEditMode();
		}
		
	}

	@Override
	public int getThemeAttr() {
		return sourceKey == WordListType.Recents ? R.attr.tabicon_history : R.attr.tabicon_favorites;
	}

	@Override
	public String getLabel() {
		return String.valueOf(WordListManager.getInstance().getCount((WordListType)sourceKey));
	}

	@Override
	public void setResults(List result) {
		
		// Each given word is removed from this list in the manager, then the list is refetched;
		// when unloaded nothing is removed, but edit mode still ends.
		if(loaded)
		{
			for (Iterator iterator = result.iterator(); iterator.hasNext();) {
				Word item = (Word) iterator.next();
				WordListManager.getInstance().removeWord((WordListType) sourceKey, item);
			}
			refreshWordList();
		
		}
		
		if(inEditMode) {
			toggleEditMode();
		}
	}

	@Override
	public boolean hasFooter() {
		return true;
	}

	@Override
	public View createHeader(ViewGroup parent) {
		
		// Inflated once and cached, so later calls return the same root with its listeners and
		// button states.
		if (titleBar == null) {
			LayoutInflater inflater = LayoutInflater.from(StaticContextApplication.getTopContext()); 
			View root = inflater.inflate(R.layout.wordlist_titlebar, null);
			titleBar = new TitleBarViews(this);
			titleBar.selectAllBox = (CheckBox)root.findViewById(R.wordlist.selectAll);
			titleBar.cancelButton = (ImageButton) root.findViewById(R.wordlist.cancel);
			titleBar.deleteButton = (ImageButton) root.findViewById(R.wordlist.delete);
			titleBar.editButton = (ImageButton) root.findViewById(R.wordlist.edit);
			titleBar.exportButton =(ImageButton) root.findViewById(R.wordlist.export);
			titleBar.sortButton = (ImageButton) root.findViewById(R.wordlist.sort);
			titleBar.historyButton = (ImageButton) root.findViewById(R.wordlist.historycal);
			// Placed after the lookups because it reads sortButton and historyButton.
			updateTitleBarButtons();
			
			titleBar.rootLayout = (LinearLayout)root;

			// Edit and cancel share one listener since both toggle edit mode; sort and history
			// share another since both flip the order.
			SelectionToggleListener editListener = new SelectionToggleListener(this);
			SortClickListener sortClickListener = new SortClickListener(this);
			titleBar.editButton.setOnClickListener(editListener);
			titleBar.cancelButton.setOnClickListener(editListener);
			titleBar.selectAllBox.setOnCheckedChangeListener(new SelectAllListener(this));
			titleBar.deleteButton.setOnClickListener(new DeleteClickListener(this));
			titleBar.exportButton.setOnClickListener(new ExportClickListener(this));
			
			AppSettings settings = AppSettings.getInstance();
			if (settings.isAdFree()) {
				titleBar.exportButton.setVisibility(View.VISIBLE);
			} else {
				titleBar.exportButton.setVisibility(View.GONE);
			}
			
			titleBar.sortButton.setOnClickListener(sortClickListener);
			titleBar.historyButton.setOnClickListener(sortClickListener);
		}
		return titleBar.rootLayout;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public String getDescription() {
		return StaticContextApplication.getAppContext().getResources().getString(sourceKey == WordListType.Recents ? R.string.datasource_desc_recents : R.string.datasource_desc_favorites);
	}

	@Override
	public boolean isSourceEnabled() {
		// Word lists default to enabled, unlike BaseSearchAdapter sources, which default to off.
		return AppSettings.getInstance().getBooleanForClass(getClass(), ((Enum<?>)sourceKey).ordinal(), true); 
	}

	@Override
	public void setSourceEnabled(boolean enabled) {
		AppSettings.getInstance().setBooleanForClass(getClass(), ((Enum<?>)sourceKey).ordinal(), enabled);
	}

	@Override
	public void onDetach() {
		detached = true;
	}

	@Override
	protected Word buildProcessingItem() {
		Word item = new Word();
		item.setOrder(-1);
		// The title is formatted with the lower-cased list type name, so Recents gives recents.
		item.setHeadword(StaticContextApplication.getAppContext().getString(R.string.text_loading_title, ((WordListType)sourceKey).name().toLowerCase()));
		item.getMeanings().add(StaticContextApplication.getAppContext().getString(R.string.text_processing_detail));
		return item;
	}
	
	final void refreshWordList() {
		Log.i(tag,"refreshWordList called");
		if(!loaded || detached) {
			return;
		}
		
		List oldData = words;
		try {
			boolean forceRefresh = false;

			words = WordListManager.getInstance().getWords((WordListType) sourceKey, forceRefresh);
			
			if(words != null) {
				listLoading = false;
			} else {
				// list not ready yet: show the loading item and retry shortly
				words = Collections.emptyList();
				listLoading = true;
				// Each null answer queues one more retry, so retries repeat every 500 ms until the
				// manager returns a list or the adapter is detached.
				retryHandler.postDelayed(new DelayedRefreshTask(this), 500);
			}

			// The returned list is ordered in place: by ItemComparator when alphabetical,
			// otherwise reversed for Recents, and left as is for other lists.
			if (alphabetical) {
				
				Comparator comparator = new ItemComparator(this);
				Collections.sort(words, comparator);
			} else if(sourceKey == WordListType.Recents) {
				Collections.reverse(words);
			}
			
			// Observers hear only of a changed count or a requested re-sort: 5 words before and 5
			// after with no sort click send nothing, even if the entries differ.
			if (oldData == null || oldData.size() != words.size() || isRefreshing()) {
				if(isRefreshing()) {
					setRefreshing(false);
				}
				DataSources.itemChanged.notifyObservers(this);
				
				if(isActive()) {
					DataSources.resultsChanged.notifyObservers(this);
				}
			}
		} catch (IOException e) {
			// On a read failure the previous words stay and nothing is notified.
			Log.e(tag, "refreshWordList", e);
			words = oldData;
		}
	}

	synchronized final boolean isRefreshing() {
		return refreshing;
	}

	synchronized void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}
	
	@Override
	protected Word buildNoResultItem() {
		Word item = new Word();
		item.setOrder(-876);
		item.setHeadword(StaticContextApplication.getAppContext().getString(R.string.title_empty, ((WordListType)sourceKey).toString().toLowerCase()));
		item.getMeanings().add(StaticContextApplication.getAppContext().getString(sourceKey == WordListType.Recents ? R.string.message_recents_emtpy : R.string.message_favorites_empty));
		return item;
	}

	final void toggleEditMode() {
		// sourceChanged fires on every toggle; the button changes below wait until createHeader
		// has built the title bar.
		inEditMode = !inEditMode;
		
		DataSources.sourceChanged.notifyObservers();
		
		if(titleBar != null) {
			// Edit mode shows cancel, select-all and delete and hides edit and export; leaving it
			// reverses each of these.
			titleBar.cancelButton.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
			titleBar.selectAllBox.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
			titleBar.deleteButton.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
			titleBar.editButton.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
			titleBar.exportButton.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
			
			updateTitleBarButtons();
			if(!inEditMode) {
				// If the box was checked, unchecking fires SelectAllListener with false.
				titleBar.selectAllBox.setChecked(false);
			}
		}
	}

	final void updateTitleBarButtons() {
		// Outside edit mode exactly one of sort and history is visible, sort in default order and
		// history in alphabetical order; in edit mode neither is.
		titleBar.sortButton.setVisibility(inEditMode ? View.GONE : (alphabetical ? View.GONE : View.VISIBLE));
		titleBar.historyButton.setVisibility(inEditMode ? View.GONE : (alphabetical ? View.VISIBLE : View.GONE));
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only the first languageChanged counts: it marks the list loaded, reloads the manager and
		// refreshes if this tab is active; later notifications are ignored.
		if (observable == DataSources.languageChanged && !loaded) {
					loaded = true;
					WordListManager.getInstance().reload();
					if (isActive()) {
						refreshWordList();
					}
				}
	}
	
	final void exportList() {

		// With no words, which includes an unloaded list, a plain alert says there is nothing to
		// export; otherwise a one-line name prompt capped at 30 characters opens.
		if (words.isEmpty()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					StaticContextApplication.getTopContext());
			alert.setTitle(R.string.export);
			alert.setMessage(R.string.you_have_no_items_to_export);
			alert.setPositiveButton("OK", new ExportDialogCancelListener(this));
			alert.show();

		} else {
			
			AlertDialog.Builder alert = new AlertDialog.Builder(
					StaticContextApplication.getTopContext());
			alert.setTitle(R.string.export);
			alert.setMessage(R.string.please_enter_a_name_for_wordlist);
			final EditText input = new EditText(StaticContextApplication.getTopContext());
			input.setLines(1);
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
			alert.setView(input);
			alert.setPositiveButton("OK", new ExportNameListener(this, input));
			alert.setNegativeButton("Cancel",  new CancelDialogListener(this));
			AlertDialog dialog = alert.create();
			// The keyboard setting needs the created dialog's window, hence create() before
			// show().
			dialog.getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );

			dialog.show();
		}
	}

	void exportTo(String fileName) {
		// Saves words as they are now, already in their displayed order, then opens the file
		// manager screen.
		ExportDatabaseHelper.getInstance().saveFile(fileName, words);
		Intent intent = new Intent(StaticContextApplication.getTopContext(),
				FileManagerActivity.class);
		StaticContextApplication.getTopContext().startActivity(intent);
	}
}
