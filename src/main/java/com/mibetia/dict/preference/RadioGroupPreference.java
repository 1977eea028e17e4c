/*
 * A preference shown as a title and two radio buttons, storing an int under its key: 0 for the
 * first button and 1 for the second. onCreateView inflates the layout, reads the persisted value
 * and checks the matching button. It then attaches RadioCheckListener, which calls saveChoice on
 * each later change. Subclasses can adjust the two buttons through onButtonsBound.
 */
package com.mibetia.dict.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mibetia.dict.enghun.free.R;

public class RadioGroupPreference extends Preference {

	private int selectedValue;
	private int defaultValue;

	private RadioGroup radioGroup;

	public RadioGroupPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public RadioGroupPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	/**
	 * This constructor skips initAttributes, so defaultValue stays 0.
	 */
	public RadioGroupPreference(Context context) {
		super(context);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		String androidns = "http://schemas.android.com/apk/res/android";
		// The default comes from android:defaultValue in the XML and falls back to 0.
		defaultValue = attrs.getAttributeIntValue(androidns, "defaultValue", 0);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.radiogroup_preference, null);

		selectedValue = getPersistedInt(defaultValue);

		TextView title = (TextView) layout.findViewById(R.radiogroup_pref.title);
		title.setText(getTitle());

		RadioButton radioButton1 = (RadioButton) layout.findViewById(R.radiogroup_pref.radiobutton1);
		RadioButton radioButton2 = (RadioButton) layout.findViewById(R.radiogroup_pref.radiobutton2);

		radioGroup = (RadioGroup) layout.findViewById(R.radiogroup_pref.radiogroup);

		// Any persisted value other than 0, for example 1 or 5, checks the second button.
		if (selectedValue == 0) {
			radioGroup.check(R.radiogroup_pref.radiobutton1);
		} else {
			radioGroup.check(R.radiogroup_pref.radiobutton2);
		}

		// The listener is attached after the initial check, so restoring the stored value does not
		// trigger a save.
		radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));

		// Runs once both buttons exist and the saved choice is shown; the base version does
		// nothing.
		onButtonsBound(radioButton1, radioButton2);

		return layout;
	}

	protected void onButtonsBound(RadioButton radio1, RadioButton radio2) {
	}

	final void saveChoice(int checkedId) {
		SharedPreferences.Editor editor = getEditor();
		// Any id other than the first button's is stored as 1.
		if (checkedId == R.radiogroup_pref.radiobutton1) {
			editor.putInt(getKey(), 0);
			selectedValue = 0;
		} else {
			editor.putInt(getKey(), 1);
			selectedValue = 1;
		}
		editor.commit();
		notifyChanged();
	}
}
