/*
 * Base for adapters that search a source as the user types. onTextChanged debounces each edit into
 * a posted searchTask, or parks the text in query while the adapter is inactive or a search is
 * pending. The result and error callbacks decrement pendingCount. If a newer query was parked,
 * they drop the stale results and launch that query once no search is outstanding. A connectivity
 * receiver, registered in the constructor and unregistered in onDetach, keeps the online flag that
 * getLabel reports.
 */
package com.mibetia.dict.search;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.NetworkState;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchAdapter extends ResultAdapterBase {

	protected SearchQueryTask searchTask;
	protected Handler handler = new Handler();
	/**
	 * Counts searches whose result or error has not yet arrived; it is read without the lock in
	 * getItem and in WikiSearchTask.
	 */
	protected volatile int pendingCount = 0;
	/**
	 * Text parked while a search cannot start; runPendingSearch sends it and resets it to null.
	 */
	protected String query;
	protected List results = new ArrayList();;
	
	protected boolean online;
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	public BaseSearchAdapter(Object source) {
		super(source);
		online = NetworkState.isConnected();
		StaticContextApplication.getAppContext().registerReceiver(connectivityReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int getCount() {
		return results.isEmpty() ? 1 : results.size();
	}

	@Override
	public Object getItem(int position) {
		// With no results the single row is the processing item while pendingCount is above 0,
		// else the no-result item; for example, pendingCount 1 gives processing.
		return (results.isEmpty() ? (pendingCount > 0 ? buildProcessingItem()
				: buildNoResultItem()) : results.get(position));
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
		if (isQueryChanged()) {
			runPendingSearch();
		}
	}

	@Override
	public String getLabel() {
		return online ? "ON" : "OFF";
	}

	@Override
	public boolean hasFooter() {
		return true;
	}

	@Override
	public void onDetach() {
		StaticContextApplication.getAppContext().unregisterReceiver(connectivityReceiver);
	}

	// true when a deferred query is waiting that differs from the last searched one
	protected boolean isQueryChanged() {
		return (!TextUtils.isEmpty(query) && !query.equalsIgnoreCase(currentQuery));
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String newQuery = s.toString();
		synchronized (this) {
			// Inactive, or a search still pending: only remember the text, which activate or the
			// last result callback sends later.
			if (!isActive() || pendingCount != 0) {
				query = newQuery;
			} else {
				// Reposting replaces any queued task, so only text left unchanged for the delay is
				// searched; with 500 ms, edits at 0 and 300 ms give one search at 800 ms.
				handler.removeCallbacks(searchTask);
				searchTask.query = newQuery.trim();
				handler.postDelayed(searchTask, getDebounceDelay());
				
				scheduleTracking(getSourceName(), searchTask.query, getSourceId());
			}
		}

	}

	@Override
	public boolean isSourceEnabled() {
		// Keyed by the source enum's ordinal and off by default; sourceKey must be an enum
		// constant or the cast fails.
		return AppSettings.getInstance().getBooleanForClass(getClass(), ((Enum<?>)sourceKey).ordinal(), false); 
	}

	@Override
	public void setSourceEnabled(boolean enabled) {
		AppSettings.getInstance().setBooleanForClass(getClass(), ((Enum<?>)sourceKey).ordinal(), enabled); 
	}

	protected long getDebounceDelay() {
		return 500;
	}

	protected void runPendingSearch() {
		synchronized (this) {
			if (searchTask != null) {
				searchTask.query = query;
				handler.post(searchTask);
				scheduleTracking(getSourceName(), query, getSourceId());
				// Clearing query makes isQueryChanged false again, so the launched search is not
				// relaunched by its own callbacks.
				query = null;
			}
		}
	}

	protected Word buildErrorResult(Exception e) {
		Word result = new Word();
		result.setOrder(-1);
		result.setHeadword(StaticContextApplication.getAppContext().getString(R.string.error_general));
		result.getMeanings().add(StaticContextApplication.getAppContext().getString(R.string.error_noconnection));
		
		return result;
	}

	protected void onResultsLoaded(List results) {
		synchronized (this) {
			// With two searches pending and a newer query parked, the first callback brings the
			// count to 1 and does nothing; the second reaches 0 and starts the parked query.
			pendingCount--;
			if(isQueryChanged()) {
				if(pendingCount == 0) {
					runPendingSearch();
				}
			} else {
				// Results are appended, so several callbacks for one search accumulate in the
				// list.
				this.results.addAll(results);
				DataSources.itemChanged.notifyObservers(this);
				DataSources.resultsChanged.notifyObservers();
			}
		}
	}

	protected void onResultError(Exception e, Word result) {
		synchronized (this) {
			pendingCount--;
			if(isQueryChanged()) {
				if(pendingCount == 0) {
					runPendingSearch();
				}
			} else {
				this.results.add(result);
				DataSources.itemChanged.notifyObservers(this);
				DataSources.resultsChanged.notifyObservers();
			}
		}
	}
	
	protected abstract String getSourceName();
	protected abstract int getSourceId();
}
