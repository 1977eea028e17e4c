/*
 * Shows dictionary entries one per page in a swipeable pager, where the pages are the entries of
 * the Recents word list. onCreate picks the opened word either from the saved recents index or
 * from the intent's word and language indexes, and records it through recordRecent. It then sets
 * up the pager with this activity as the page factory through createView, bindView and
 * recycleView. Each page's title bar is detached and shown in the action bar by setScreenByView,
 * and every button lookup goes through that detached bar. Speech mode, tap mode, zoom and
 * favourite state are kept on the activity and pushed to the pages.
 */
package com.mibetia.dict.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.mibetia.dict.AdHandlerActivity;
import com.mibetia.dict.AppSettings;
import com.mibetia.dict.BillingManager;
import com.mibetia.dict.Speaker;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.WordFormatter;
import com.mibetia.dict.wordlists.WordListManager;
import com.mibetia.dict.wordlists.WordListType;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DetailActivity extends AdHandlerActivity implements ViewRecycler, Observer {
    static final String TAG = DetailActivity.class.getName();

    ViewPager            pager;
    DetailPagerAdapter   pagerAdapter;

    /**
     * Entries of the Recents list; page positions index into it, and recordRecent reloads it after
     * each change it makes.
     */
    List recents;
    /**
     * Mirrors the speech-mode setting; updateButtonStates rereads it, so it can change between
     * pages.
     */
    boolean speechMode;

    /**
     * Receives phrase search results, and is also the lock held while currentTranslation is set
     * and a search is started.
     */
    final Handler handler = new PhraseResultHandler(this);

    private Toast toast;
    /**
     * Position of the opened word in recents; it is saved across recreation under RECENTS_IDX and
     * drives the previous and next buttons.
     */
    int currentIndex;

    Word currentTranslation;
    private boolean canSpeak;
    /**
     * Applied to every page: to attached pages in applyTapMode and to newly bound pages in
     * bindDetailView.
     */
    private TapMode tapMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        AppSettings settings = AppSettings.getInstance();

        final ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(false);

        WordListManager manager = WordListManager.getInstance();
        try {
            // If the read fails the list is empty, so getCount is 0 and the pager has no pages.
            recents = manager.loadList(WordListType.Recents);
        } catch (IOException e) {
            recents = new ArrayList();
        }

        Word actualTranslation;
        boolean skipUpdate;
        // Restore path: the saved index is clamped to the last entry when the list shrank, so a
        // saved 5 with 3 entries gives 2. With an empty list the index stays out of range and no
        // word is shown. skipUpdate keeps the restored word from being moved in Recents.
        if (savedInstanceState != null
                && (currentIndex = savedInstanceState.getInt("com.mibetia.dict.RECENTS_IDX", -1)) != -1) {
            if (currentIndex >= recents.size() && recents.size() > 0) {
                currentIndex = recents.size() - 1;
            }

            skipUpdate = true;
            if (currentIndex < recents.size()) {
                actualTranslation = (Word)recents.get(currentIndex);
            } else {
                actualTranslation = null;
            }
        } else {

            // Fresh launch: the word comes from the intent's index and language extras, and a
            // missing extra is passed on as -1.
            int wordIdx = getIntent().getIntExtra("com.mibetia.dict.WORD_IDX", -1);
            int wordLang = getIntent().getIntExtra("com.mibetia.dict.WORD_LANG", -1);
            skipUpdate = getIntent().getBooleanExtra("com.mibetia.dict.NO_RECENTS_UPDATE", false);
            actualTranslation = WordSearcher.getInstance().fetchWord(wordIdx, wordLang);
        }

        if (actualTranslation != null) {
            // Speech counts as possible if either side can be spoken: for order 0 it checks 0 and
            // 1, and for order 1 it checks 1 and 0.
            canSpeak = Speaker.getInstance().canSpeak(actualTranslation.getOrder())
                    || Speaker.getInstance().canSpeak(1 - actualTranslation.getOrder());
            // This is set only when a word was found; otherwise speechMode stays false and startup
            // uses word-tap mode.
            speechMode = settings.isSpeechModeOnDetail();
        }

        // This may add or move the word in Recents, and it reloads recents and sets currentIndex,
        // all of which are read once the pager has its adapter.
        recordRecent(manager, actualTranslation, skipUpdate);

        pager = (ViewPager) findViewById(R.detail.viewPager);
        pagerAdapter = new DetailPagerAdapter(this);
        // Posted, so the adapter is attached after onCreate returns rather than during it.
        pager.post(new SetAdapterRunnable(this));

        // Replace the pager's private scroller with our own
        try {
            Field mScroller;
            // Reflects on the support library's private field; any failure is only logged, and the
            // pager then keeps its default scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            PagerScroller scroller = new PagerScroller(getBaseContext());
            mScroller.set(pager, scroller);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        pager.setOnPageChangeListener(new PageChangeListener(this));
        // Posted after SetAdapterRunnable on the same queue, so it runs after the adapter
        // runnable.
        pager.post(new InitialPageRunnable(this));

        // At startup the toast appears only if isTapModeHelpShown. Changes through setTapMode
        // always show it.
        applyTapMode(speechMode ? TapMode.Speech : TapMode.WordTap, true);
        this.adsAllowed = true;
    }

    final DetailView currentDetailView() {
        return detailViewAt(pager.getCurrentItem());
    }

    /**
     * Both lookup helpers swallow any exception from the adapter, for example when there is no
     * page at the position, and return null instead.
     */
    private DetailView detailViewAt(int position) {
        DetailView result = null;
        try {
            result = DetailPagerAdapter.getDetailView(pagerAdapter.getPageAt(position));
        } catch (Exception e) {
        }
        return result;
    }

    final View currentView() {
        return viewAt(pager.getCurrentItem());
    }

    private View viewAt(int position) {
        View result = null;
        try {
            result = pagerAdapter.getPageAt(position);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Sets the mode on each page currently attached to the pager. The toast is skipped only at
     * startup when the tap-mode help setting is off.
     */
    private void applyTapMode(TapMode tapMode, boolean atStartup) {
        this.tapMode = tapMode;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i);
            ((DetailView)view.findViewById(R.detail_view.detailView)).setTapMode(tapMode);
        }

        if (!atStartup || AppSettings.getInstance().isTapModeHelpShown()) {
            showModeToast(tapMode);
        }
    }

    void setTapMode(TapMode tapMode) {
        applyTapMode(tapMode, false);
    }

    /**
     * Cancels the previous toast first, so repeated mode switches replace the message instead of
     * queueing another one.
     */
    private void showModeToast(TapMode tapMode) {
        if (toast != null) {
            toast.cancel();
        }
        if (tapMode == TapMode.WordTap) {
            toast = Toast.makeText(this,
                "You are in word-tap mode! Tap on any word you would like to see detailed!",
                Toast.LENGTH_LONG);
        } else if (tapMode == TapMode.Speech) {
            toast = Toast.makeText(this,
                "You are in speech mode! Tap on any word you would like to hear pronounced!",
                Toast.LENGTH_LONG);
        }
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back to reopen the same entry after recreation.
        outState.putInt("com.mibetia.dict.RECENTS_IDX", currentIndex);
    }

    /**
     * Makes the given page the visible screen. It moves the page's title bar into the action bar,
     * scrolls the body to the top and syncs every title bar button with the page and the activity
     * state. A null view is ignored.
     */
    public void setScreenByView(View view) {
        if (view != null) {
            View titleBarView = ((PageTag)view.getTag()).titleBarView;
            final ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setCustomView(titleBarView);

            DetailView dv = DetailPagerAdapter.getDetailView(view);

            ScrollView sv = (ScrollView) view.findViewById(R.detail_view.scrollView);
            sv.scrollTo(0, 0);

            getFavoritesButton(view)
                    .setSelected(dv.isInFavorites());

            // Phrases are searched only the first time a page is shown, while getPhrases is still
            // null. The progress bar is made visible, and results are sent to handler.
            synchronized (handler) {
                // When first shown, we search for the phrases
                if (dv.getPhrases() == null) {
                    currentTranslation = dv.getTranslation();
                    getPhraseProgress(view).setVisibility(View.VISIBLE);
                    WordSearcher.getInstance().searchPhrase(
                            WordFormatter.normalizeForSearch(currentTranslation.getHeadword()), currentTranslation.getOrder(), handler);
                }
            }
            // Previous is enabled from index 1 on, and next up to the second-last entry; with 3
            // entries and index 2, only previous is enabled.
            getPrevButton(view).setEnabled(currentIndex > 0);
            getNextButton(view).setEnabled(currentIndex < recents.size() - 1);
            updateZoomButtons(view);

            getTapButton(view)
                    .setSelected(!speechMode);
            getSpeakerButton(view)
                    .setSelected(speechMode);
            getSpeakerButton(view)
                    .setEnabled(canSpeak);
        }
    }

    /**
     * Sends an analytics open event, then places the word in Recents and sets currentIndex. A word
     * already present is moved to the end unless skipUpdate is set, in which case the list is
     * untouched and currentIndex keeps the found position. A word not present is always appended.
     * Whenever the word was added, currentIndex becomes the last position: appending to 4 entries
     * gives index 4.
     */
    final void recordRecent(WordListManager manager, Word word, boolean skipUpdate) {
        if (word != null) {
            EasyTracker.getInstance(this)
                    .send(MapBuilder.createEvent("detail", "open", word.sortKey(), Long.valueOf(word.getOrder()))
                    .build());
        }

        // With no word or no list nothing is recorded, and currentIndex keeps its previous value.
        if (recents == null || word == null) { return; }
        currentIndex = recents.indexOf(word);
        boolean added = false;
        if (currentIndex >= 0 && !skipUpdate) {
            manager.removeFromList(WordListType.Recents, word);
        }
        if (currentIndex < 0 || !skipUpdate) {
            manager.addToList(WordListType.Recents, word);
            added = true;
        }
        try {
            // Reloaded so that recents matches the manager's list after the remove and add.
            recents = manager.loadList(WordListType.Recents);
            if (skipUpdate && !added) {
                // Do nothing
            } else {
                // Otherwise set current index
                currentIndex = recents.size() - 1;
            }
        } catch (IOException e) {
            Log.e(TAG, "Error while reading recents", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this)
            .activityStart(this);
        // Paired with popContext in onStop.
        StaticContextApplication.pushContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity observes Speaker only while resumed; onPause removes the observer and stops
        // speech.
        Speaker.getInstance().addObserver(this);
        Speaker.getInstance().initialize(this);
    }

    @Override
    protected void onPause() {
        if (toast != null) {
            toast.cancel();
        }
        Speaker.getInstance().deleteObserver(this);
        Speaker.getInstance().stop();
        super.onPause();
    }

    @Override
    protected void onStop() {
        DetailView dv = currentDetailView();
        if (dv != null && dv.getTranslation() != null) {
            // Cancels any search still running for the current page's word order.
            WordSearcher.getInstance().cancel(dv.getTranslation().getOrder());
        }
        StaticContextApplication.popContext(this);
        // Save text size
        AppSettings.getInstance().setZoomModeOnDetail(DrawInfoGenerator.getTextSizeStep());
        super.onStop();
        EasyTracker.getInstance(this)
            .activityStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Billing sees every result first. Only the speech check request code goes on to Speaker,
        // and not while the activity is finishing.
        BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 63535 && !isFinishing()) {
            Speaker.getInstance().handleCheckResult(this, resultCode, data);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called by Speaker as an observer, and it pauses every page in response.
        pagerAdapter.pauseAllPages();
    }

    /**
     * The text size step is global; after changing it the zoom buttons are re-evaluated, and the
     * current page's draw infos, built at the old size, are cleared.
     */
    final void onZoomOut() {
        DrawInfoGenerator.decreaseTextSize();
        updateZoomButtons(currentView());
        currentDetailView().clearDrawInfos();
    }

    /**
     * Mirror of onZoomOut in the other direction, with the same re-evaluation and clearing.
     */
    final void onZoomIn() {
        DrawInfoGenerator.increaseTextSize();
        updateZoomButtons(currentView());
        currentDetailView().clearDrawInfos();
    }

    /**
     * Disables each zoom button once DrawInfoGenerator reports that its end of the size range is
     * reached.
     */
    private void updateZoomButtons(View view) {
        getZoomInButton(view)
                .setEnabled(DrawInfoGenerator.canIncreaseTextSize());
        getZoomOutButton(view)
                .setEnabled(DrawInfoGenerator.canDecreaseTextSize());
    }

    /**
     * Builds a page for a recents position. The title bar is detached from the page layout and
     * kept in the page's PageTag, which setScreenByView shows in the action bar and findChild
     * searches. The tag must therefore be set before any button lookup.
     */
    @Override
    public View createView(int position) {
        LayoutInflater inflater = LayoutInflater.from(this);
        AppSettings settings = AppSettings.getInstance();
        View view = inflater.inflate(R.layout.detail_view, null, false);

        PageTag pageTag = new PageTag();
        view.setTag(pageTag);

        // We move the title bar to activity...
        View titleView = view.findViewById(R.detail_view.titleBar);
        ((ViewGroup)titleView.getParent()).removeView(titleView);
        titleView.setBackgroundResource(0);
        pageTag.titleBarView = titleView;
        View dividerView = titleView.findViewById(R.detail_view.dividerView);
        ((ViewGroup)dividerView.getParent()).removeView(dividerView);

        getFavoritesButton(view).setOnClickListener(new FavoriteClickListener(this));
        getZoomInButton(view).setOnClickListener(new PrimaryActionClickListener(this));
        getZoomOutButton(view).setOnClickListener(new SecondaryActionClickListener(this));

        updateZoomButtons(view);
        getPrevButton(view).setOnClickListener(new PreviousClickListener(this));
        getNextButton(view).setOnClickListener(new NextClickListener(this));

        ImageButton tapButton = getTapButton(view);
        ImageButton speakerButton = getSpeakerButton(view);
        tapButton.setOnClickListener(new WordTapClickListener(this, tapButton, speakerButton, settings));
        speakerButton.setOnClickListener(new SpeechClickListener(this, speakerButton, tapButton, settings));

        bindDetailView((Word) recents.get(position), view);
        return view;
    }

    /**
     * Rebinds an existing page to the word at the position, resetting its listeners, favourite
     * flag, tap mode and translation.
     */
    @Override
    public void bindView(View view, int position) {
        bindDetailView((Word) recents.get(position), view);
    }

    /**
     * With a null view it falls back to the current page's detail view. Favourite state is read
     * from the Favorites list on each bind, and a read failure shows the word as not a favourite.
     * The translation is set last, after tap mode and phrase search are configured.
     */
    private void bindDetailView(Word word, View view) {
        WordListManager manager = WordListManager.getInstance();
        DetailView dv;

        if (view != null) {
            dv = (DetailView) view.findViewById(R.detail_view.detailView);
        } else {
            dv = currentDetailView();
        }

        if (dv != null) {
            dv.setWordTapListener(new DetailWordTapListener(this, dv));
            try {
                dv.setInFavorites(manager.loadList(WordListType.Favorites).contains(word));
            } catch (IOException e) {
                dv.setInFavorites(false);
            }
            updateButtonStates(view, word);
            dv.setTapMode(tapMode);
            dv.setPhraseSearch(true);
            dv.setTranslation(word);
        }
    }

    /**
     * Refreshes only the speech and tap buttons for the word and leaves the page's bound content
     * as it is.
     */
    @Override
    public void recycleView(View view, int position) {
        updateButtonStates(view, (Word) recents.get(position));
    }

    /**
     * Recomputes canSpeak and speechMode for this word in the same way as onCreate, then selects
     * exactly one of the tap and speaker buttons.
     */
    public void updateButtonStates(View view, Word word) {
        synchronized (this) {
            canSpeak = Speaker.getInstance().canSpeak(word.getOrder())
                    || Speaker.getInstance().canSpeak(1 - word.getOrder());
            speechMode = AppSettings.getInstance().isSpeechModeOnDetail();
            getTapButton(view)
                    .setSelected(!speechMode);
            getSpeakerButton(view)
                    .setSelected(speechMode);
            getSpeakerButton(view)
                    .setEnabled(canSpeak);
        }
    }

    /**
     * The number of pages equals the size of Recents.
     */
    @Override
    public int getCount() {
        return recents.size();
    }

    private ImageButton getPrevButton(View view) {
        return findButton(view, R.detail_view.prevButton);
    }

    private ImageButton getNextButton(View view) {
        return findButton(view, R.detail_view.nextButton);
    }

    private ImageButton getFavoritesButton(View view) {
        return findButton(view, R.detail_view.favoritesButton);
    }

    private ImageButton getZoomInButton(View view) {
        return findButton(view, R.detail_view.zoomInButton);
    }

    private ImageButton getZoomOutButton(View view) {
        return findButton(view, R.detail_view.zoomOutButton);
    }

    private ImageButton getTapButton(View view) {
        return findButton(view, R.detail_view.tapButton);
    }

    private ImageButton getSpeakerButton(View view) {
        return findButton(view, R.detail_view.speakerButton);
    }

    private ImageButton findButton(View view, int id) {
        return (ImageButton) findChild(view, id);
    }

    final ProgressBar getPhraseProgress(View view) {
        return (ProgressBar) findChild(view, R.detail_view.phraseProgress);
    }

    /**
     * Searches the detached title bar stored in the tag, not the page body. Every button and the
     * phrase progress bar must therefore live in that bar, and the view must come from createView.
     */
    private View findChild(View view, int id) {
        return ((PageTag)view.getTag())
                .titleBarView.findViewById(id);
    }
}
