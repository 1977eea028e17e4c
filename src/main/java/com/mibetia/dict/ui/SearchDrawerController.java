/*
 * Runs the drawer through the database load cycle. loadData asks the database manager for its
 * state, and onDatabaseReady or onDatabaseMissing then clears the loading flag and posts a tab
 * refresh. onDataUpdated afterwards either reactivates the remembered source or clears both
 * selections and loads again. The loading flag prevents overlapping checks, and dataChanged, which
 * only onDatabaseReady sets, chooses between the two branches. A word named by the launching
 * intent is held until the database is ready and then passed to the listener.
 */
package com.mibetia.dict.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.DatabaseManager;
import com.mibetia.dict.DatabaseUpdateListener;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.search.SearchSourceAdapter;

/**
 * Connects the drawer's two lists to the database load cycle. It forwards drawer events to the
 * drawer adapter and to the outer listener, and remembers the selected search source.
 */
public class SearchDrawerController implements DrawerListener, TabSelectionListener, DatabaseUpdateListener {
    private static final String TAG = SearchDrawerController.class.getName();

    private final DrawerLayout drawer;
    private DrawerListener drawerListener;

    final SourceListAdapter sourceAdapter;
    final DrawerTabAdapter  drawerAdapter;

    private PendingWordRef           pendingWord;
    private TabSelectionListener     listener;
    private boolean                  loading;
    private boolean                  dataChanged;
    private SearchSourceAdapter selectedSource;

    /**
     * The adapters are created before this controller becomes the drawer's listener, because the
     * drawer callbacks forward to drawerAdapter. Without configured sources the drawer opens after
     * 1500 ms. Otherwise, if the search options are outdated, a cancellable dialog is shown, and
     * each of its outcomes records the option version.
     */
    public SearchDrawerController(ListView drawerList, ListView sourceList,
                                  TabSelectionListener listener,
                                  DrawerLayout drawer, DrawerListener drawerListener) {
        this.sourceAdapter = new SourceListAdapter(sourceList, this);
        this.drawerAdapter = new DrawerTabAdapter(drawerList, this, drawer, sourceAdapter);

        this.drawer = drawer;
        this.drawerListener = drawerListener;
        this.listener = listener;
        drawer.setDrawerListener(this);

        final AppSettings appSettings = AppSettings.getInstance();
        if (!appSettings.isDataSourcesConfigured()) {
            drawer.postDelayed(new OpenDrawerTask(this, drawer), 1500);
        } else if (appSettings.isSearchOptionOutdated()) {
            // Ask user to configure...
            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(drawer.getContext());
            alertBuilder.setTitle(R.string.title_new_search_options).setMessage(R.string.text_new_search_options)
                .setPositiveButton(R.string.button_configure, new ConfigOpenListener(this, drawer, appSettings))
                .setNegativeButton(R.string.button_dont_care, new ConfigDismissListener(this, appSettings))
                .setOnCancelListener(new ConfigCancelListener(this, appSettings))
                .setCancelable(true);
            alertBuilder.show();
        }
    }

    /**
     * Unregisters both lists' adapters from the shared notifiers, when the screen is destroyed.
     */
    public void release() {
        sourceAdapter.release();
        drawerAdapter.release();
    }

    public void refresh() {
        sourceAdapter.notifyDataSetChanged();
        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * With tabs enabled the position selects a source tab; otherwise it selects a row in the
     * drawer list.
     */
    public void selectPosition(int position) {
        if (AppSettings.getInstance().isTabsEnabled()) {
            sourceAdapter.selectTab(position, true);
        } else {
            drawerAdapter.selectTab(position, true);
        }
    }

    /**
     * Once the database is ready, the remembered source is activated and announced again, the
     * lists are refreshed and any pending word is shown; with no remembered source nothing
     * happens. Otherwise the selections are cleared and a new load starts, which loadData skips
     * while one is already running.
     */
    public void onDataUpdated() {
        if (dataChanged) {
            if (selectedSource != null) {
                selectedSource.activate();
                selectedSource.onHide();
                // Re-issue the on tab selected...
                listener.onTabSelected(selectedSource);
                refresh();
                showPendingWord();
            }
        } else {
            selectedSource = null;
            drawerAdapter.clearSelection();
            sourceAdapter.clearSelection();

            loadData();
        }
    }

    /**
     * Calls deactivate and then onShow, the counterpart of activate and onHide in onDataUpdated;
     * without a remembered source it does nothing.
     */
    public void suspendSearch() {
        if (selectedSource != null) {
            selectedSource.deactivate();
            selectedSource.onShow();
        }
    }

    /**
     * dataChanged is reset so that an onDataUpdated arriving before the database is ready takes
     * the reload branch. The update listener is set before the state check, so the check's
     * callback reaches this controller.
     */
    public void loadData() {
        if (!loading) {
            dataChanged = false;
            loading = true;
            DatabaseManager.getInstance().setUpdateListener(this);
            DatabaseManager.getInstance().checkDatabaseState();
        }
    }

    /**
     * Expects data of the form wordIndex,langIndex: "120,1" gives word 120 in language 1, and
     * extra fields are ignored. A non-number or a single field leaves no pending word. An intent
     * without data keeps any earlier pending word.
     */
    public void readIntentData(Intent intent) {
        final String dataString = intent.getDataString();
        if (dataString != null) {
            final String[] split = dataString.split(",");
            try {
                pendingWord = new PendingWordRef(this);
                pendingWord.wordIndex = Integer.parseInt(split[0]);
                pendingWord.langIndex = Integer.parseInt(split[1]);
            } catch (NumberFormatException ex) {
                pendingWord = null;
                Log.d(TAG, "Error while trying to get data from intent", ex);
            } catch (ArrayIndexOutOfBoundsException ex) {
                pendingWord = null;
                Log.d(TAG, "Error while trying to get data from intent", ex);
            }
        }
    }

    /**
     * Looks up the word in the source for langIndex and passes it to the listener, then clears the
     * reference so the word is handled once. The reference is dropped even when there is no
     * listener.
     */
    private synchronized void showPendingWord() {
        if (pendingWord != null) {
            final SearchSourceAdapter source =
                    DataSources.getInstance().getSource(pendingWord.langIndex);
            if (listener != null) {
                listener.onDictionarySelected((Word)source.getItem(pendingWord.wordIndex));
            }
            pendingWord = null;
        }
    }

    @Override
    public void onDatabaseReady(DatabaseManager manager) {
        // Setting dataChanged here makes the next onDataUpdated reactivate the source rather than
        // reload.
        this.loading = false;
        this.dataChanged = true;

        DataSources.languageChanged.notifyObservers();
        scheduleRefresh();
        showPendingWord();
    }

    /**
     * Leaves dataChanged false, so a later onDataUpdated clears the selections and tries loading
     * again; no pending word is shown.
     */
    @Override
    public void onDatabaseMissing(DatabaseManager manager) {
        this.loading = false;
        scheduleRefresh();
    }

    /**
     * Posted to the drawer, so the tab reselection runs later from its message queue rather than
     * inside the database callback.
     */
    private void scheduleRefresh() {
        drawer.post(new RefreshTask(this));
    }

    @Override
    public void onDrawerClosed(View view) {
        // Each drawer event goes to the drawer adapter first, then to the outer listener.
        drawerAdapter.onDrawerClosed(view);
        drawerListener.onDrawerClosed(view);

        if (AppSettings.getInstance().isTabsEnabled()) {
            sourceAdapter.selectCurrentTab(true);
        }
    }

    @Override
    public void onDrawerOpened(View view) {
        drawerAdapter.onDrawerOpened(view);
        drawerListener.onDrawerOpened(view);

        drawerAdapter.selectCurrentTab(false);
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
        drawerAdapter.onDrawerSlide(view, slideOffset);
        drawerListener.onDrawerSlide(view, slideOffset);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        drawerAdapter.onDrawerStateChanged(newState);
        drawerListener.onDrawerStateChanged(newState);
    }

    /**
     * Remembered so that later data updates and suspendSearch act on the source that was picked.
     */
    @Override
    public void onTabSelected(SearchSourceAdapter source) {
        selectedSource = source;
        listener.onTabSelected(source);
    }

    @Override
    public void onDictionarySelected(Word word) {
        // Not used
    }
}
