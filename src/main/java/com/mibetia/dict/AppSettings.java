/*
 * Holds the user preferences for one language pair, plus queries on build flags. The single
 * instance is created when the class loads, using the application context. It names its
 * SharedPreferences file by appending the two capitalized language names to a base name, so each
 * dictionary pair keeps separate settings. Getters read keys with defaults, and setters open an
 * editor and commit synchronously. Theme names are built from two parallel tables indexed by the
 * scheme and word color preferences. Ad and store decisions combine boolean resources with the
 * in-app purchase state.
 */
package com.mibetia.dict;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.preference.InAppPrefs;
import com.mibetia.dict.ui2.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppSettings {
    /**
     * The constructor appends the language pair to this base name, so after class initialization
     * it holds the full file name. This happens only once, because only one instance is ever
     * created.
     */
    public static String prefsName = "MibeTiaDictDatas";
    private static final String TAG = AppSettings.class.getName();

    /**
     * Created eagerly, so the application context must already be available when this class is
     * first touched.
     */
    private static AppSettings instance = new AppSettings(StaticContextApplication.getAppContext());
    private SharedPreferences prefs;

    /**
     * Indexed by the scheme color index: 0 gives the dark theme and 1 the light theme.
     */
    private static String[] themeNames = {"Theme.Dark", "Theme.Light"};
    /**
     * Indexed by the word color index, 0 to 5. The last, empty entry is the default and adds no
     * suffix.
     */
    private static String[] colorSuffixes = {".Blue", "", ".Green", ".Red", ".Pink",""};

    private Drawable[] backgroundDrawables = {Resources.getSystem().getDrawable(
            android.R.drawable.screen_background_dark),
            Resources.getSystem().getDrawable(android.R.drawable.screen_background_light)};
    /**
     * Parallel to themeNames: index 0 is the black frame for the dark scheme, and index 1 is the
     * frame for the light scheme.
     */
    private Drawable[] frameDrawables;

    private AppSettings(Context context) {
        // For example, lang0 "abc" and lang1 "def" make the file name the base name followed by
        // "AbcDef".
        prefsName += capitalize(context.getString(R.string.lang0)) + capitalize(context.getString(R.string.lang1));
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        frameDrawables = new Drawable[]{context.getResources().getDrawable(R.drawable.widget_frame_black),
                context.getResources().getDrawable(R.drawable.widget_frame)};
    }

    public static AppSettings getInstance() {
        return instance;
    }

    private String capitalize(String s) {
        // Upper-cases only the first character; for example, "abc" becomes "Abc".
        return s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
    }

    public int getActualLang() {
        return prefs.getInt("actualLang", 0);
    }

    public void setActualLang(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("actualLang", val);
        editor.commit();
    }

    /**
     * The key carries the index, so each language keeps its own scroll position; for example,
     * index 2 uses "firstVisiblePosForLang2".
     */
    public int getFirstVisiblePosForLang(int index) {
        return prefs.getInt("firstVisiblePosForLang" + index, 0);
    }

    public void setFirstVisiblePosForLang(int index, int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("firstVisiblePosForLang" + index, val);
        editor.commit();
    }

    public Drawable getFrameDrawable() {
        return frameDrawables[getSchemeColorIndex()];
    }

    /**
     * The value is normally stored as a string (default "1"). If it was stored as an int,
     * getString throws and the int is read instead. If both reads fail, the result is 0. The
     * result is not range-checked, yet callers use it to index two-element arrays.
     */
    public int getSchemeColorIndex() {
        int  schemeIndex = 0;
        try {
            schemeIndex = Integer.parseInt(prefs.getString("schemeColorIndex", "1"));
        }
        catch (Exception e) {
            // Older versions may have stored the value as an integer
            try {
                Log.e(TAG, "Error while reading string: FILTER_SCHEME_COLOR", e);
                schemeIndex = prefs.getInt("schemeColorIndex", 1);
            }
            catch (Exception e1) {
                Log.e(TAG, "Error while reading integer: FILTER_SCHEME_COLOR", e1);
            }
        }
        return schemeIndex;
    }

    public int getWordColorIndex() {
        // The default is 5, the last index, which selects the empty suffix.
        int  wordIndex = colorSuffixes.length-1;
        try {
            wordIndex = Integer.parseInt(prefs.getString("wordColorIndex", String.valueOf(colorSuffixes.length-1)));
        }
        catch (Exception e) {
            Log.e(TAG, "Error while reading string: FILTER_WORD_COLOR", e);
            try {
                wordIndex = prefs.getInt("wordColorIndex", colorSuffixes.length-1);
            }
            catch (Exception e1) {
                Log.e(TAG, "Error while reading integer: FILTER_WORD_COLOR", e1);
            }
        }
        // Word color 1 together with the dark scheme 0 is replaced by 5 and written back. For
        // example, a stored "1" with scheme 0 returns 5, and later reads see 5.
        if (wordIndex == 1 && getSchemeColorIndex() == 0) {
            wordIndex = colorSuffixes.length-1;
            setWordColorIndex(wordIndex);
        }
        return wordIndex;
    }

    public void setWordColorIndex(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        // Out-of-range values are stored as 0; for example, 7 or -1 both become "0". The value is
        // saved as a string, so the first read in getWordColorIndex succeeds.
        int index = (val > -1 && val < colorSuffixes.length) ? val : 0;
        editor.putString("wordColorIndex", String.valueOf(index));
        editor.commit();
    }

    public float getVoiceSpeed() {
        // The stored step is divided by 5, so the default 5 gives 1.0f and 10 gives 2.0f.
        // getVoicePitch below uses the same scale.
        return prefs.getInt("voiceSpeed", 5)/5.0f;
    }

    public float getVoicePitch() {
        return prefs.getInt("voicePitch", 5)/5.0f;
    }

    public boolean isTtsAskAgain() {
        return prefs.getBoolean("ttsAskAgain", true);
    }

    public void disableTtsAskAgain() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ttsAskAgain", false);
        editor.commit();
    }

    public int getFreePopupCounter() {
        return prefs.getInt("freePopupCounter", 0);
    }

    public void setFreePopupCounter(int counter) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("freePopupCounter", counter);
        editor.commit();
    }

    public int getInterstitialCounter() {
        return prefs.getInt("interstitialCounter", 0);
    }

    public void setInterstitialCounter(int counter) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("interstitialCounter", counter);
        editor.commit();
    }

    public String getThemeName() {
        // For example, scheme 1 with word color 0 gives "Theme.Light.Blue", and scheme 0 with word
        // color 5 gives "Theme.Dark".
        return themeNames[getSchemeColorIndex()] + colorSuffixes[getWordColorIndex()];
    }

    public String getTransparentThemeName() {
        // The ".Transparent" part goes between the theme and the color suffix; for example,
        // "Theme.Dark.Transparent.Green".
        return themeNames[getSchemeColorIndex()] + ".Transparent" + colorSuffixes[getWordColorIndex()];
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public boolean isPayed() {
        return StaticContextApplication.getAppContext().getResources().getBoolean(R.bool.payed);
    }

    /**
     * True for paid builds or once an in-app purchase is ready; the store flags are not consulted
     * here.
     */
    public boolean isAdFree() {
        return StaticContextApplication.getAppContext().getResources().getBoolean(R.bool.payed)
        || InAppPrefs.getInstance().isReady();
    }

    public boolean isAmazon() {
        return StaticContextApplication.getAppContext().getResources().getBoolean(R.bool.amazon);
    }

    public boolean isNook() {
        return StaticContextApplication.getAppContext().getResources().getBoolean(R.bool.nook);
    }

    public boolean isMobiroo() {
        return StaticContextApplication.getAppContext().getResources().getBoolean(R.bool.mobiroo);
    }


    /**
     * Ads show only when the build is not paid, no purchase is ready, and none of the three store
     * flags is set.
     */
    public boolean shouldShowAds() {
        Resources res = StaticContextApplication.getAppContext().getResources();
        return !res.getBoolean(R.bool.payed)
                && !InAppPrefs.getInstance().isReady()
                && !res.getBoolean(R.bool.amazon)
                && !res.getBoolean(R.bool.nook)
                && !res.getBoolean(R.bool.mobiroo);
    }

    /**
     * Same rule as shouldShowAds, but an in-app purchase does not suppress ads.
     */
    public boolean shouldShowAdsIgnoringPurchase() {
        Resources res = StaticContextApplication.getAppContext().getResources();
        return !res.getBoolean(R.bool.payed)
                && !res.getBoolean(R.bool.amazon)
                && !res.getBoolean(R.bool.nook)
                && !res.getBoolean(R.bool.mobiroo);
    }

    public boolean isSpeechModeOnDetail() {
        return prefs.getBoolean("speechModeOnDetail", false);
    }

    public void setSpeechModeOnDetail(boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("speechModeOnDetail", val);
        editor.commit();
    }

    public int getZoomModeOnDetail() {
        return prefs.getInt("zoomModeOnDetail", 0);
    }

    public void setZoomModeOnDetail(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("zoomModeOnDetail", val);
        editor.commit();
    }

    public int getLastUsedTab() {
        return prefs.getInt("lastusedTab", 0);
    }

    public void setLastUsedTab(int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastusedTab", val);
        editor.commit();
    }

    public LayoutMode getListOnTablet() {
        // The stored string is an ordinal into LayoutMode; for example, "2" gives USE_LIST_ONLY. A
        // non-numeric or out-of-range value throws. The default comes from a string resource.
        return LayoutMode.values()[
                Integer.parseInt(
                        prefs.getString("listOnTablet",
                                StaticContextApplication.getAppContext().getString(R.string.listOnTabletDefault)))];
    }

    /**
     * True only for the three keys read by the theme and tablet-layout getters.
     */
    public boolean isColorOrListKey(String key) {
        return key.equals("schemeColorIndex")
                || key.equals("wordColorIndex")
                || key.equals("listOnTablet");
    }

    public boolean isDbUpdatedAfter(Date date) {
        boolean ret = false;
        try {
            // The pattern needs a numeric zone offset such as "+0100". Any parse failure is logged
            // and leaves the result false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date lastDbDate = sdf.parse(StaticContextApplication.getAppContext().getResources().getString(R.string.db_last));
            ret = lastDbDate.after(date);
        }
        catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage());
        }
         return ret;
    }

    public boolean getBooleanForClass(Class clazz, int id, boolean def) {
        // The key is the class name followed by the id; for example, class a.B with id 3 uses
        // "a.B3".
        return prefs.getBoolean(clazz.getName() + String.valueOf(id), def);
    }

    public void setBooleanForClass(Class clazz, int id, boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(clazz.getName() + String.valueOf(id), val);
        editor.commit();

    }

    public boolean isDataSourcesConfigured() {
        return prefs.getBoolean("hasConfiguredDataSources", false);
    }

    public void markDataSourcesConfigured() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hasConfiguredDataSources", true);
        editor.commit();
    }

    public boolean isSearchOptionOutdated() {
        // The default -1 makes any non-negative resource version count as outdated until
        // updateSearchOptionVersion stores it.
        int storedVersion = prefs.getInt("newSearchOptionVersion", -1);
        return storedVersion < StaticContextApplication.getAppContext().getResources().getInteger(R.integer.new_search_option_version_code);
    }

    public void updateSearchOptionVersion() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("newSearchOptionVersion", StaticContextApplication.getAppContext().getResources().getInteger(R.integer.new_search_option_version_code));
        editor.commit();
    }

    public boolean isFilterImportChecked() {
        return prefs.getBoolean("filterImportChecked", false);
    }

    public void markFilterImported() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("filterImportChecked", true);
        editor.commit();
    }

    public void setTabsEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("enableTabs", enabled);
        editor.commit();
    }

    public boolean isTabsEnabled() {
        // Without a stored choice, tabs are on only where DeviceUtils reports a tablet.
        return prefs.getBoolean("enableTabs", DeviceUtils.isTablet());
    }

    public boolean shouldSendTabsStat() {
        long ago = 30l*24*60*60*1000; // 30 days in milliseconds

        // If no time was ever stored, the saved value is 0, so this is true until markTabsStatSent
        // runs. After that it stays false for 30 days.
        return System.currentTimeMillis()-prefs.getLong("sendTabsEnabledStat", 0)>ago;
    }

    public void markTabsStatSent() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("sendTabsEnabledStat", System.currentTimeMillis());
        editor.commit();
    }

    public boolean isTranslateClipboard() {
        return prefs.getBoolean("translateClipboard", false);
    }

    /**
     * The address of an outside server: the value stored under the resource's name, else the
     * address the resource holds.
     */
    public String getAddress(int res) {
        Resources resources = StaticContextApplication.getAppContext().getResources();
        // The key is the resource's entry name, so a string saved under that name replaces the
        // resource's address.
        return prefs.getString(resources.getResourceEntryName(res), resources.getString(res));
    }

    public boolean isTapModeHelpShown() {
        // Defaults to true when nothing has been stored.
        return prefs.getBoolean("tapModeHelp", true);
    }
}
