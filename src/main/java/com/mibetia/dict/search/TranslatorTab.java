/*
 * Provides a translator tab. createHeader builds the title bar with translate, speak and share
 * buttons, and createFooter builds the input and result fields; both store their views in one
 * LanguageBarViews created on demand. Typing toggles the buttons, the translate button hands the
 * query to TranslateTask, and the task reports back through onTranslated or onError. onShow
 * discards the views, so the next createHeader and createFooter calls build and wire them afresh.
 * languageIndex picks which of two language labels names the input and which names the result.
 */
package com.mibetia.dict.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.translate.TranslationCallback;
import com.mibetia.dict.translate.TranslationEngine;

import java.lang.reflect.InvocationTargetException;

/**
 * Translator tab: the user types into inputText, the result lands in resultText, and the buttons
 * become usable once input is non-empty.
 */
public class TranslatorTab extends BaseSearchAdapter implements TranslationCallback {
	private static final String TAG = TranslatorTab.class.getName();
    /**
     * Created lazily by ensureViewsInitialized and reset to null by onShow; the listeners read
     * their fields from it.
     */
    LanguageBarViews views;
    /**
     * Read once from AppSettings when the tab is created; 0 makes wcLang0 the input language and
     * wcLang1 the result language, and any other value swaps them.
     */
    int languageIndex = AppSettings.getInstance().getActualLang();

    public TranslatorTab(TranslationEngine source) {
		super(source);
	}
	
	public void onShow() {
		super.onShow();
		views = null;
	}
	
	public int getThemeAttr() {
		return R.attr.tabicon_translator;
	}
	
	public String getDescription() {
		Resources r = StaticContextApplication.getAppContext().getResources();
		// Only GoogleTranslate gets the Google description; every other engine falls back to the
		// Bing one.
		return r.getString(sourceKey == TranslationEngine.GoogleTranslate ? R.string.datasource_desc_google_translator
				: R.string.datasource_desc_bing_translator);
	}

    @Override
    public void onTranslated(String translated, int direction) {
        // Re-enables translateButton, which TranslateClickListener disabled while the request was
        // running.
        views.resultText.setText(translated);
        views.translateButton.setEnabled(true);
    }

    @Override
    public void onError(Exception e) {
        // Re-enables translateButton and clears currentQuery.
        views.translateButton.setEnabled(true);
        currentQuery = null;		
		// When the inherited online flag is false, the message is the fixed no-connection text;
		// otherwise it is the exception's localized message, and a null exception or null message
		// becomes the unknown-error text.
		String error = online ? (e != null ? e.getLocalizedMessage() : null) : "No internet connection!";		
		error = ((error == null) ? "Unknown error!" : error);
		StringBuilder sb = new StringBuilder(error);
		// A bracketed part is removed only when its closing ']' is the last character: "Timeout
		// [x]" becomes "Timeout ", while "Timeout [x] again" and text with ']' before '[' are
		// shown unchanged.
		int start=sb.indexOf("[");
        int end=sb.indexOf("]")+1;
        if((start != -1) && (end != 0) && start < end)
        {
            if(sb.length() > end)
            {
            }
            else
            {
                sb.delete(sb.indexOf("["), sb.indexOf("]")+1);
            }
        }
		// The dialog is built on the top context rather than the application context, because an
		// AlertDialog needs an activity window to attach to.
		Context c = StaticContextApplication.getTopContext();
		AlertDialog alertDialog = new AlertDialog.Builder(c).create();
		alertDialog.setTitle("We've encountered a problem!");
		alertDialog.setMessage(sb.toString());
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, c.getString(R.string.gtOkTextLabel), new ErrorDialogListener(this));
		alertDialog.show();
		// Observers of DataSources.itemChanged are told that this tab changed once the dialog has
		// been shown.
		DataSources.itemChanged.notifyObservers(this);        
    }

	@Override
	protected long getDebounceDelay() {
		// Returns zero, so the base adapter is given no debounce delay.
		return 0;
	}

    /*
     * Translator Source Info
     */

    protected String getSourceName() {
		// Both source methods cast sourceKey to TranslationEngine, so the tab must be constructed
		// with an engine value.
		return ((TranslationEngine)sourceKey).name();
	}

	protected int getSourceId() {
		// The id is the enum ordinal, so reordering the TranslationEngine constants changes it.
		return  ((TranslationEngine)sourceKey).ordinal();
	}

    public int getDescriptionId() {
        // Names the input (From) language. getIconId returns the other label, so the two always
        // differ.
        return languageIndex == 0 ? R.string.wcLang0 : R.string.wcLang1;
    }

    @Override
    public int getIconId() {
        return languageIndex == 0 ? R.string.wcLang1 : R.string.wcLang0;
    }

    /**
     * Does nothing: button state follows the input field through InputWatcher instead.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /*
     * Translator View Setup
     */

    @Override
    public View createHeader(ViewGroup parent) {
        ensureViewsInitialized();
        // Built once per views object; a title bar already in the parent with id
        // translatorTitleBar is reused instead of inflating a new one.
        if (views.titleBar == null) {

            View container = parent.findViewById(R.id.translatorTitleBar);
            if (container == null) {
                container = LayoutInflater.from(StaticContextApplication.getTopContext()).inflate(
                        R.layout.translator_titlebar, null);
            }

            views.titleBar = container;

            views.translateButton = (ImageButton) views.titleBar.findViewById(R.id.translatorTranslate);
            views.translateButton.setOnClickListener(new TranslateClickListener(this));

            views.speakButton = (ImageButton) views.titleBar.findViewById(R.id.translatorSpeak);
            views.speakButton.setOnClickListener(new SpeakClickListener(this));

            views.shareButton = (ImageButton) views.titleBar.findViewById(R.id.translatorShare);
            views.shareButton.setOnClickListener(new ShareClickListener(this));

            // Default - disable until text entered
            setButtonEnabled(views.translateButton, false);
            setButtonEnabled(views.shareButton, false);
            setButtonEnabled(views.speakButton, false);
        }
        return views.titleBar;
    }

    @Override
    public View createFooter(ViewGroup parent) {
        ensureViewsInitialized();
        if (views.root == null) {
            final Context context = StaticContextApplication.getAppContext();

            // Any existing view with id Background is removed from the parent first. The new
            // layout is inflated without a parent and is returned rather than attached here.
            View backgroundLL = parent.findViewById(R.gtrans.Background);
            if (backgroundLL != null)
                parent.removeView(backgroundLL);

            views.root = LayoutInflater.from(StaticContextApplication.getTopContext()).inflate(R.layout.gtrans, null);

            views.resultText = (EditText) views.root.findViewById(R.gtrans.tfTranslatedText);
            // Made selectable through reflection; if the setter cannot be called, the field keeps
            // its default selectability.
            makeSelectable(views.resultText);

            views.inputText = (EditText) views.root.findViewById(R.gtrans.tfTranslatandText);
            views.inputText.addTextChangedListener(new InputWatcher(this));
            final TextView text = (TextView) views.root.findViewById(R.gtrans.lblTextLabel);
            // The label's own bounds define the clear zone, and the application context is used
            // only for the dp conversion.
            text.setOnTouchListener(new ClearTouchListener(this, text, context));
        }
        return views.root;
    }

    @Override
    public View.OnClickListener getClickListener(View view) {
        // A new LanguageSwapListener bound to the given view is created on each call.
        return new LanguageSwapListener(this, view);
    }

    /*
     * HELPER METHODS
     */

    void setButtonEnabled(View button, boolean enabled) {
        // Null buttons are ignored, which covers calls made before createHeader has looked them
        // up; setting both clickable and enabled keeps a disabled button from reacting.
        if (button != null) {
            button.setClickable(enabled);
            button.setEnabled(enabled);
        }
    }

    private void makeSelectable(final EditText input) {

        try {
            // Each of the four caught reflection failures is only logged at debug level, and setup
            // of the footer continues.
            input.getClass().getMethod("setTextIsSelectable", boolean.class).invoke(input, true);
            // NOTE: success is ignored, if setter isn't available an exception is thrown. This is recovered on
            // the catch below.
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "This error is ok", e);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "This error is ok", e);
        } catch (IllegalAccessException e) {
            Log.d(TAG, "This error is ok", e);
        } catch (InvocationTargetException e) {
            Log.d(TAG, "This error is ok", e);
        }
    }

    /**
     * inputText is the typed input, labelled with the From language. resultText is the result, labelled
     * with the To language.
     */
    void shareTranslation(String inputText, String resultText) {
        final Context context = StaticContextApplication.getTopContext();

        // The message is a heading line followed by a From block and a To block, each holding a
        // language label and the indented text.
        StringBuilder sb = new StringBuilder("Your ExampleSoft Lexicon translation\n\n");
        sb.append("From ")
                .append(context.getString(this.getDescriptionId()))
                .append(":\n")
                .append("\t")
                .append(inputText)
                .append("\n\n")
                .append("To ")
                .append(context.getString(this.getIconId()))
                .append(":\n")
                .append("\t")
                .append(resultText)
                .append("\n\n");

        // Sent as plain text through ACTION_SEND without a chooser, started on the top context.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, sb.toString());
        context.startActivity(share);
    }

    private void ensureViewsInitialized() {
        // The holder is created only when absent, so header and footer share one LanguageBarViews
        // until onShow clears it.
        if (views == null) {
            views = new LanguageBarViews(this);
        }

    }
}
