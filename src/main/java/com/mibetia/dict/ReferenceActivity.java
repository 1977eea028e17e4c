package com.mibetia.dict;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetia.dict.search.SearchSourceAdapter;
import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.licensing.LicenseManager;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.ui.TabSelectionListener;
import com.mibetia.dict.ui.SearchDrawerController;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.model.WordSource;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.ui2.ComponentSwitcher;
import com.mibetia.dict.ui2.DeviceUtils;
import com.mibetia.dict.ui2.UpgradeDialogs;
import com.mibetia.dict.wiki.WikiPageActivity;
import com.mibetia.dict.wordlists.LegacyImportTask;
import com.mibetia.dict.wordlists.WordListManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.jess.ui.TwoWayGridView;
import com.rate.dialog.RateDialog;
import com.zemariamm.appirater.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Main dictionary screen. It shows entries in a list or grid, a navigation drawer driven by
 * SearchDrawerController, and a search field that lives in the action bar once the options menu is
 * created. Drawer tab selections swap the header bar, show either a tab footer view or the shared
 * word adapter, and restore the tab's scroll position. A selection made before the menu exists is
 * kept as pending and replayed by PendingLookupRunnable. The screen observes
 * DataSources.wordIndexChanged to scroll to an index, counts entry openings to decide when to show
 * an interstitial, and releases shared singletons when finishing or on destroy.
 */
public class ReferenceActivity extends AdHandlerActivity implements TabSelectionListener, Observer {
	static final String TAG = ReferenceActivity.class.getName();
	private FrameLayout referenceContainer;
	EditText searchEditText;
	SearchSourceAdapter currentTab;
	private WordListAdapter adapter;
	private AdapterView referenceView;
	private TwoWayGridView referenceGrid;
	private ListView referenceList;
	private ListView navigationList;
	private ListView tabList;
	private View actionBarView;
	SearchDrawerController tabDrawerHelper;
	DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	ProgressDialog progressDialog;
	private Intent lastIntent;
	boolean importStarted;
	private boolean pendingTabSelection;
	private View langChangeBar;
	private ViewGroup contentContainer;
	private TextView toLangText;
	private TextView fromLangText;
	private ImageButton langChangeIcon;
	private boolean released;
	private View currentContentView;
	private boolean restoredState;
	View mainLayout;
	/**
	 * Read once when the class loads. Opening an entry shows an interstitial only after the stored
	 * counter exceeds this value.
	 */
	private static final int interstitialFrequency = StaticContextApplication.getInteger(R.integer.interstitialDisplayFrequency);
	/**
	 * One shared listener for the default language-change icon. It is reused whenever a tab
	 * supplies no listener of its own.
	 */
	private View.OnClickListener langChangeClickListener = new ReferenceButtonListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Non-null saved state means the activity was recreated, and onStart then skips the rate
		// dialog.
		restoredState = savedInstanceState != null;
		released = false;
		StaticContextApplication.pushContext(this);
		AppSettings appSettings = AppSettings.getInstance();
		// This intent is handed back across configuration changes by
		// onRetainCustomNonConfigurationInstance. onResume compares the current intent with it so
		// the same intent is not read into the drawer twice.
		lastIntent = (Intent) getLastCustomNonConfigurationInstance();
		// This goes through the overridden setContentView, which also lets the ad controller find
		// its container in this layout.
		setContentView(R.layout.newmain);
		mainLayout = findViewById(R.main.mainLayout);
		drawerLayout = (DrawerLayout) findViewById(R.id.slidingmenulayout);
		drawerToggle = new ReferenceDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer_light, R.string.title_search_menu, R.string.searchtextHint);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer_light);
		LayoutMode layoutMode = appSettings.getListOnTablet();
		FrameLayout mainLayoutHolder = (FrameLayout) findViewById(R.id.mainlayoutholder);
		// The grid layout is used on tablets when the setting is USE_GRID, or USE_LIST_PORTRAIT
		// with a column count of 2. Every other case gets the list layout.
		if (DeviceUtils.isTablet() && (layoutMode == LayoutMode.USE_GRID || layoutMode == LayoutMode.USE_LIST_PORTRAIT && DeviceUtils.getColumnCount() == 2)) {
			View view = getLayoutInflater().inflate(R.layout.maingrid, null);
			mainLayoutHolder.addView(view);
		} else {
			View view = getLayoutInflater().inflate(R.layout.mainlist, null);
			mainLayoutHolder.addView(view);
		}
		progressDialog = new ProgressDialog(this);
		referenceContainer = (FrameLayout) findViewById(R.main.referenceContainer);
		referenceList      = (ListView)    findViewById(R.main.referenceList);
		referenceGrid      = (TwoWayGridView)    findViewById(R.main.referenceGrid);
		// The grid wins if it was found. Later code checks whether referenceList is null to choose
		// between list calls and grid calls.
		referenceView      = referenceGrid == null ? referenceList : referenceGrid;
		navigationList     = (ListView)    findViewById(R.main.naviList);
		View tabListHeader = getLayoutInflater().inflate(R.layout.tablist_header, null);
		// The header is added before navigationList is handed to SearchDrawerController.
		navigationList.addHeaderView(tabListHeader);
		tabList  = (ListView) findViewById(R.main.tabList);
		tabDrawerHelper = new SearchDrawerController(navigationList, tabList, this, drawerLayout, drawerToggle);
		referenceView.setOnItemClickListener(new ResultItemClickListener(this));
		referenceView.setOnTouchListener(new ReferenceTouchListener(this));
		setupFooterButtons();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	private void setupFooterButtons() {
		FooterClickListener footerClickListener = new FooterClickListener(this);
		((ImageButton)findViewById(R.tabFooter.infoButton)).setOnClickListener(footerClickListener);
		((ImageButton)findViewById(R.tabFooter.settingsButton)).setOnClickListener(footerClickListener);
		ImageButton rate = ((ImageButton)findViewById(R.tabFooter.rateButton));
		// The rate button keeps its listener only when a.a() returns true. Otherwise it is removed
		// from the layout with GONE.
		if (a.a()) {
			rate.setOnClickListener(footerClickListener);
		} else {
			rate.setVisibility(View.GONE);
		}
	}

	/**
	 * If the activity has no icon, or the given view contains one, the icon, texts and bar all
	 * come from the given view. Otherwise they come from the activity layout. A found icon gets
	 * the shared default listener.
	 */
	private void setupLangChangeBar(View view) {
		langChangeIcon = (ImageButton) findViewById(R.langChangeBar.langChangeIcon);
		if (langChangeIcon == null || view.findViewById(R.langChangeBar.langChangeIcon) != null) {
			langChangeIcon = (ImageButton) view.findViewById(R.langChangeBar.langChangeIcon);
			fromLangText = (TextView) view.findViewById(R.langChangeBar.fromLangText);
			toLangText = (TextView) view.findViewById(R.langChangeBar.toLangText);
			langChangeBar = view.findViewById(R.langChangeBar.baseLayout);
		} else {
			fromLangText = (TextView) findViewById(R.langChangeBar.fromLangText);
			toLangText = (TextView) findViewById(R.langChangeBar.toLangText);
			langChangeBar = findViewById(R.main.langChangeBar);
		}
		if (null != langChangeIcon) {
			langChangeIcon.setOnClickListener(langChangeClickListener);
		}
	}

	/**
	 * Called from onCreateOptionsMenu with the quick-search item. It wires the search field, the
	 * word-index observer and the voice button inside that item's action view, so they exist only
	 * after the menu is built.
	 */
	private void setupActionBarElements(MenuItem item) {
		android.util.Log.d("!!!!START!!!!", "initActionBarElements started");
		actionBarView       = MenuItemCompat.getActionView(item);
		setupLangChangeBar(actionBarView);
		searchEditText      = (EditText)    actionBarView.findViewById(R.bar0.EditText);
		searchEditText.setOnTouchListener (new ClearButtonTouchListener(this));
		searchEditText.setOnFocusChangeListener(new SearchFocusListener(this));
		DataSources.getInstance().addTextWatchers(searchEditText);
		// Observable ignores duplicate observers, so rebuilding the menu does not register twice.
		// It is removed in onPause when finishing, else in onDestroy.
		DataSources.wordIndexChanged.addObserver(this);
		ImageButton searchImageButton = (ImageButton) actionBarView.findViewById(R.bar0.ImageButtonVoiceInput);
		Speaker.getInstance().initialize(this);
        final PackageManager pm = getPackageManager();
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        final List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        // The voice button is hidden when no installed activity handles the speech recognition
        // intent. Otherwise its click listener is given that intent.
        if (activities.size() == 0) {
        	searchImageButton.setVisibility(View.GONE);
        } else {
        	searchImageButton.setOnClickListener(new VoiceSearchClickListener(this, intent));
        }
        android.util.Log.d("!!!!START!!!!", "initActionBarElements finished");
	}
	
	@Override
	protected void onStart() {
		android.util.Log.d("!!!!!START!!!!!", "onstart start time:" + System.currentTimeMillis());
 		super.onStart();
		// This tracker is released with activityStop(this) in onStop.
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.activityStart(this);

		AppSettings appSetting = AppSettings.getInstance();

		if (appSetting.isTranslateClipboard()) {
			UpgradeDialogs.showNotification();
		}
 		
 		if (!restoredState) {
 	 		showRateDialog();
 		}
 		// The tabs usage event is sent whenever shouldSendTabsStat allows it, and markTabsStatSent
 		// is called right after sending.
 		if (appSetting.shouldSendTabsStat()) {
 			tracker.send(MapBuilder.createEvent("usage", "tabsenabled", String.valueOf(appSetting.isTabsEnabled()), 1L).build());
 			appSetting.markTabsStatSent();
 		}
 		DeviceUtils.prepareSearchInput(this, searchEditText);
 		android.util.Log.d("!!!!!START!!!!!", "onstart end time:" + System.currentTimeMillis());
	}

	@Override
	protected void onStop() {
		// Saves the first visible row into the current tab so a later tab switch can restore it.
		if (null != currentTab) {
			currentTab.setPosition(referenceView.getFirstVisiblePosition());
		}
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume() {
		android.util.Log.d("!!!!!START!!!!!", "onresume start time:" + System.currentTimeMillis());
		super.onResume();
		if (tabDrawerHelper != null) {
			Intent intent = getIntent();
			// The drawer reads intent data only when the intent differs from the last one seen.
			// onDataUpdated runs on every resume.
			if (!intent.equals(lastIntent)) {
				lastIntent = intent;
				tabDrawerHelper.readIntentData(getIntent());
			}
			tabDrawerHelper.onDataUpdated();
		}
		AppSettings appSettings = AppSettings.getInstance();
		// The legacy import runs at most once per activity instance. It requires a paid install,
		// none of the three store flags set, and the filter-import check not yet recorded. A
		// non-cancelable progress dialog is shown before the task starts.
		if (!importStarted
				&& appSettings.isPayed()
				&& !appSettings.isAmazon()
				&& !appSettings.isNook()
				&& !appSettings.isMobiroo()
				&& !appSettings.isFilterImportChecked()) {
			importStarted = true;
			LegacyImportTask legacyImport = new LegacyImportTask(this, new DialogDismissCallback(this));
			progressDialog.setMessage(getString(R.string.import_in_progress));
			progressDialog.setCancelable(false);
			progressDialog.show();
			legacyImport.execute(new String[0]);
		}
		android.util.Log.d("!!!!!START!!!!!", "onresume end time:" + System.currentTimeMillis());
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return lastIntent;
	}

	@Override
	protected void onPause() {
		// Search is suspended on every pause. The observer and shared resources are dropped here
		// only when the activity is finishing.
		if (tabDrawerHelper != null) {
			tabDrawerHelper.suspendSearch();
		}
		if (isFinishing()) {
			DataSources.wordIndexChanged.deleteObserver(this);
			releaseResources();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Skips releaseResources when the released flag shows it already ran, for example from
		// onPause while finishing.
		if (!released) {
			releaseResources();
		}
		BillingManager.getInstance().disposeHelper();
		DataSources.wordIndexChanged.deleteObserver(this);
		tabDrawerHelper.release();
		if (adapter != null) {
			adapter.release();
		}
		super.onDestroy();
	}

	/**
	 * Sets released first. It then closes word lists, resets the searcher and data sources, shuts
	 * down speech and licensing, and pops this activity from the static context stack it was
	 * pushed onto in onCreate.
	 */
	synchronized private void releaseResources() {
		released = true;
		WordListManager.getInstance().close();
		WordSearcher.getInstance().reset();
		Speaker.getInstance().shutdown();
		StaticContextApplication.popContext(this);
		LicenseManager.shutdown();
		DataSources.getInstance().reset();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
        setupActionBarElements(menu.findItem(R.id.quickSearch));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
		// A tab chosen before the action bar view existed is replayed by posting to that view, so
		// it runs after the view is attached.
		if (this.pendingTabSelection) {
			actionBarView.post(new PendingLookupRunnable(this));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Only the drawer toggle handles item selection, and its return value is passed straight
        // back.
        return drawerToggle.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BillingManager billingManager = BillingManager.getInstance();
		// Billing sees every activity result first, whatever the request code.
		billingManager.handleActivityResult(requestCode, resultCode, data);
		
		// Fixed request and result code pairs choose the branch. The first pair relaunches the
		// package's launch intent with CLEAR_TOP and then kills this process. The second pair
		// opens the left drawer.
		if (50434 == requestCode && 38290 == resultCode) {
			// restart the application
			Context context = this.getBaseContext();
			Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(restartIntent);
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (50434 == requestCode && 47525 == resultCode) {
			drawerLayout.openDrawer(Gravity.LEFT);
		} else if (requestCode == 63535) {
			if (isFinishing()) {
				return;
			}
			Speaker.getInstance().handleCheckResult(this, resultCode, data);
			AppSettings appSettings = AppSettings.getInstance();
			if (appSettings.shouldShowAdsIgnoringPurchase()) {
				billingManager.addPurchaseObserver(new ReferenceObserver(this));
    			billingManager.initHelper();
    		}
		} else if (requestCode == 7890 && null != data) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (thingsYouSaid.size() > 0) {
                searchEditText.setText(thingsYouSaid.get(0));
           }
		}
	}


	/**
	 * A package name ending in ".free" is checked without that suffix, so "a.b.free" checks "a.b".
	 * If that package is installed, a three-choice dialog is shown and the popup counter is left
	 * unchanged.
	 */
	final void checkFullVersion() {
		if (isFinishing()) {
			return;
		}
		Context context = this;
		String packageName = getPackageName();
		if (packageName.endsWith(".free")) {
			packageName = packageName.substring(0,packageName.length() - 5);
		}
		if (ComponentSwitcher.isPackageInstalled(context, packageName)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(StaticContextApplication.getTopContext());
			builder.setMessage("You have the FULL version of the dictionary installed, but still using the FREE version. Choose what you would like to do!")
			.setCancelable(false)
			.setPositiveButton("Start the FULL version", new PackageLaunchListener(this, packageName))
			.setNeutralButton("Just leave me with this!", new ReferenceDismissListener(this))
			.setNegativeButton("Uninstall FREE version!", new ReferenceUninstallListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			return;
		}
		AppSettings appSettings = AppSettings.getInstance();
		// The counter cycles through 0 to 5. The purchase dialog is considered only at 0, and 5 is
		// set to -1 so the increment stores 0. For example, 0 shows the dialog (if ads apply) and
		// stores 1, and 5 stores 0, so the dialog comes on every sixth call.
		int count = appSettings.getFreePopupCounter();
		if (count == 0) {
			if (appSettings.shouldShowAds()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(StaticContextApplication.getTopContext());
				builder.setMessage("You are using the FREE version of the application.\n\nDo you want to buy the full version for "
						+ BillingManager.getInstance().getPrice()
						+ "?\n\nFull version extensions:\n" + getString(R.string.full_version_functions) ).setCancelable(false)
				.setPositiveButton(R.string.buy_take_me_there, new ReferenceBuyListener(this))
				.setNegativeButton(R.string.buy_not_this_time, new ReferenceNoopListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else if (count == 5) {
			count = -1;
		}
		count++;
		appSettings.setFreePopupCounter(count);
	}

	/**
	 * Before the action bar view exists, the tab is only stored and flagged as pending. Afterwards
	 * the header bar is swapped in the same position, the tab either supplies a footer view shown
	 * in place of the list or feeds the shared adapter, and the language bar and scroll position
	 * are updated.
	 */
	@Override
	public void onTabSelected(SearchSourceAdapter tab) {
		if (actionBarView == null) {
			currentTab = tab;
			pendingTabSelection = true;
		} else {
			// The action view's parent is cached as the container where header bars are swapped.
			if (null == contentContainer) {
				contentContainer = (ViewGroup) actionBarView.getParent();
			}
			View oldTabBar = null;
			View newTabBar = null;
			if (null != currentTab) {
				currentTab.setPosition(referenceView.getFirstVisiblePosition());
				oldTabBar = currentTab.createHeader(contentContainer);
			}
			// A tab without its own header falls back to the search action view. Two such tabs
			// then give the same view, so no swap is done.
			if (null  == oldTabBar) {
				oldTabBar = actionBarView;
			}
			
			newTabBar = tab.createHeader(contentContainer);
			
			if (null  == newTabBar) {
				newTabBar = actionBarView;
			}
			currentTab = tab;
			View newFooter = currentTab.createFooter(referenceContainer);
			View oldFooter = currentContentView;
			// The list is made visible again later only if a footer view had been replacing it.
			boolean showList = oldFooter != null;
			if (null != oldFooter) {
				referenceContainer.removeView(oldFooter);
			}
			currentContentView = newFooter;
			if (null == currentContentView) {
				// The adapter type is picked once by layout: the list layout gets WordListAdapter
				// and the grid gets DetailedWordListAdapter. Later tabs only change its data
				// source.
				if (null == adapter) {
					if (null != referenceList) {
						adapter = new WordListAdapter(tab);
					} else {
						adapter = new DetailedWordListAdapter(tab);
					}
					referenceView.setAdapter(adapter);
				} else {
					adapter.setDataSource(tab);
				}
			}
			if (oldTabBar != newTabBar) {
				int prevTabBarIndex = contentContainer.indexOfChild(oldTabBar);
				// Falls back to index 0 when the old bar is not a child. The new bar is detached
				// from any current parent first, because a view can have only one parent.
				if (prevTabBarIndex == -1 || prevTabBarIndex > contentContainer.getChildCount()) {
					prevTabBarIndex = 0;
				}
				contentContainer.removeView(oldTabBar);
				ViewGroup parent = (ViewGroup) newTabBar.getParent();
				if (null !=  parent) {
					parent.removeView(newTabBar);
				}
				contentContainer.addView(newTabBar, prevTabBarIndex);
				setupLangChangeBar(newTabBar);
			} else if (langChangeBar == null) {
				setupLangChangeBar(newTabBar);
			}
			
			// A description id of -1 means this tab shows no language bar. Otherwise the two texts
			// come from the tab's description and icon ids, and the tab may supply its own icon
			// listener.
			if (currentTab.getDescriptionId() != -1) {
				langChangeBar.setVisibility(View.VISIBLE);
				fromLangText.setText(currentTab.getDescriptionId());
				toLangText.setText(currentTab.getIconId());
				View.OnClickListener currentListener = currentTab.getClickListener(langChangeBar);
				if (currentListener == null) {
					currentListener = langChangeClickListener;
				}
				langChangeIcon.setOnClickListener(currentListener);
			} else {
				if (langChangeBar != null) {
					langChangeBar.setVisibility(View.GONE);
				}
				if (langChangeIcon != null) {
					langChangeIcon.setOnClickListener(null);
				}
			}
			if (null == currentContentView) {
				if (showList) {
					referenceView.setVisibility(View.VISIBLE);
				}
				// Restores the position saved for this tab in onStop or on the previous tab
				// switch.
				if (referenceList != null) {
					referenceList.setSelectionFromTop(tab.getPosition(), 0);
				} else {
					referenceGrid.setSelection(tab.getPosition());
				}
			} else {
				referenceView.setVisibility(View.GONE);
				if (currentContentView.getParent() == null) {
					referenceContainer.addView(currentContentView);
				}
			}
		}
	}
	@Override
	public void onDictionarySelected(Word word) {
		// runOnUiThread runs ShowWordRunnable at once when already on the UI thread, and posts it
		// otherwise.
		runOnUiThread(new ShowWordRunnable(this, word));
	}

	public void handleEntry(Word word, boolean updateRecents) {
		// negative orders mark special entries; only -874 triggers an action
		switch (word.getOrder()) {
		case -876:
		case -875:
		case -1:
			break;
		case -874:
			tabDrawerHelper.loadData();
			break;
		default:
			// Only entries with a non-negative order from the dictionary source open a detail. All
			// others are ignored.
			if (word.getOrder() < 0
					|| word.getSource() != WordSource.SourceDictionary) {
				break;
			}
			OpenDetailRunnable runnable = new OpenDetailRunnable(this, word, updateRecents);
			AppSettings appSettings = AppSettings.getInstance();
			// The counter stays -1 when ads don't apply, so nothing is stored. With ads, the
			// stored counter is incremented. Once it exceeds interstitialFrequency it resets to 0
			// and the interstitial is shown with the detail runnable; otherwise the detail opens
			// directly. For example, with a frequency of 3, a stored 3 becomes 4, which shows the
			// ad and stores 0.
			int counter = -1;
			if (appSettings.shouldShowAds()) {
				counter = appSettings.getInterstitialCounter() + 1;
				if (counter > interstitialFrequency) {
					counter = 0;
					EasyTracker.getInstance(this).send(MapBuilder.createEvent("interstitial", "display", null, 0L).build());
					getAdHelper().showInterstitial(runnable);
				} else {
					runnable.run();
				}
			} else {
				runnable.run();
			}
			if (counter != -1) {
				appSettings.setInterstitialCounter(counter);
			}
			break;
		}
	}

	final void openWikiPage(Word word) {
		Intent wikiPage = new Intent(this, WikiPageActivity.class);
		// The wiki URL travels in the word's pronunciation field, and the headword is the page
		// title.
		wikiPage.putExtra("WikiPageActivity::INTENT_URL",   word.getPronunciation());	
		wikiPage.putExtra("WikiPageActivity::INTENT_TITLE", word.getHeadword());
		startActivity(wikiPage);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval;
		// Back with the drawer open closes the drawer instead of leaving. Repeated key events and
		// other keys go to the base handling, which passes volume keys to UpgradeDialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawers();
			retval = true;
		} else {
			retval = super.onKeyDown(keyCode, event);
		}
		return retval;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The notification data is the word index to scroll to. The list puts it at the top, and
		// the grid selects it.
		if (observable == DataSources.wordIndexChanged) {
			if (null != referenceList) {
				referenceList.setSelectionFromTop((Integer)data, 0);
			} else {
				referenceGrid.setSelection((Integer)data);
			}
		}
	}

	@Override
	protected boolean isAdsEnabled() {
		// Turns ads on for this screen, overriding the base method that returns false.
		return true;
	}

	private void showRateDialog() {
		// No rate dialog is shown while the activity is finishing.
		if (isFinishing()) {
			return;
		}
		new RateDialog(this).show(true);
	}
}
