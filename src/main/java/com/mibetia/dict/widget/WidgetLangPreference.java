/*
 * Custom preference that shows the two dictionary languages as radio buttons with a flag image,
 * and stores the choice as int 0 or 1 under its key. onCreateView builds the view from the
 * persisted value, or from the XML default. LangCheckedListener routes each later selection to
 * saveLanguage, which writes the value, swaps the flag and calls notifyChanged.
 */
package com.mibetia.dict.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;

/**
 * A preference showing 2 languages as radio buttons; the user should pick 1
 * language.
 */
public class WidgetLangPreference extends Preference {

	private static String namespaceUri = "http://schemas.android.com/apk/res/";
	static {
		namespaceUri += StaticContextApplication.getAppContext().getPackageName();
	}

	/**
	 * Read from android:defaultValue as an int, 0 when absent; the one-argument constructor leaves
	 * it at 0.
	 */
	private int defaultLang;
	private int selectedLang;
	private ImageView flagImage;
	private RadioGroup langGroup;

	public WidgetLangPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readDefaultValue(context, attrs);
	}

	public WidgetLangPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readDefaultValue(context, attrs);
	}

	public WidgetLangPreference(Context context) {
		super(context);
	}

	private void readDefaultValue(Context context, AttributeSet attrs) {
		defaultLang = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "defaultValue", 0);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.lang_preference, null);

		// Any stored value other than 0 selects the second language below.
		selectedLang = getPersistedInt(defaultLang);

		RadioButton firstButton = (RadioButton) view.findViewById(R.lang_pref.radiobutton1);
		RadioButton secondButton = (RadioButton) view.findViewById(R.lang_pref.radiobutton2);
		String[] langs = getContext().getResources().getStringArray(
				R.array.detailLangArray);
		// Labels come from the first two entries of detailLangArray, which must both exist.
		firstButton.setText(langs[0]);
		secondButton.setText(langs[1]);

		flagImage = (ImageView) view.findViewById(R.lang_pref.image);

		langGroup = (RadioGroup) view.findViewById(R.lang_pref.radiogroup);

		if (selectedLang == 0) {
			langGroup.check(R.lang_pref.radiobutton1);
			flagImage.setImageResource(R.drawable.lang1);
		} else {
			langGroup.check(R.lang_pref.radiobutton2);
			flagImage.setImageResource(R.drawable.lang2);
		}

		// The listener is attached after the initial check, so that programmatic check does not
		// trigger a save.
		langGroup
				.setOnCheckedChangeListener(new LangCheckedListener(this));
		return view;
	}

	/**
	 * checkedId is a radio button view id, not a language index; any id other than the first
	 * button maps to 1. flagImage is assigned in onCreateView, so this only works once the view
	 * exists.
	 */
	final void saveLanguage(int checkedId) {
		SharedPreferences.Editor editor = getEditor();
		if (checkedId == R.lang_pref.radiobutton1) {
			editor.putInt(getKey(), 0);
			selectedLang = 0;
			flagImage.setImageResource(R.drawable.lang1);
		} else {
			editor.putInt(getKey(), 1);
			selectedLang = 1;
			flagImage.setImageResource(R.drawable.lang2);
		}
		editor.commit();

		notifyChanged();
	}
}
