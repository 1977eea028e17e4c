/*
 * A preference shown as a title, a seek bar and a text view of the current value, storing an int
 * from minValue to maxValue under its key. Bar progress runs from 0 to maxValue minus minValue and
 * is shifted by minValue in both directions. onCreateView inflates the layout and restores the
 * persisted value. onProgressChanged then writes each new value back and refreshes the text.
 */
package com.mibetia.dict.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;

public class SeekBarPreference extends Preference implements
		SeekBar.OnSeekBarChangeListener {
	private static String attributeNamespace = "http://schemas.android.com/apk/res/";

	private static final String androidns = "http://schemas.android.com/apk/res/android";

	static {
		// minValue and maxValue are read from the app's own attribute namespace, built once at
		// class load by appending the package name to this prefix.
		attributeNamespace += StaticContextApplication.getAppContext()
				.getPackageName();
	}

	protected TextView valueText;

	protected int maxValue;
	protected int minValue;
	protected int defaultValue;
	protected int currentValue;

	private void initAttributes(Context context, AttributeSet attrs) {
		// Without these attributes the range is 0 to 100.
		minValue = attrs.getAttributeIntValue(attributeNamespace, "minValue", 0);
		maxValue = attrs.getAttributeIntValue(attributeNamespace, "maxValue",
				100);
		defaultValue = attrs.getAttributeIntValue(androidns, "defaultValue", 0);
	}

	public SeekBarPreference(Context context) {
		super(context);
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.seekbar_preference, null);

		TextView titleText = (TextView) layout.findViewById(R.seekpref.title);
		titleText.setText(getTitle());

		currentValue = getPersistedInt(defaultValue);
		valueText = (TextView) layout.findViewById(R.seekpref.current_value);

		SeekBar seekbar = (SeekBar) layout.findViewById(R.seekpref.seek_bar);
		// For example, minValue 10 and maxValue 50 give a bar from 0 to 40.
		seekbar.setMax(maxValue - minValue);
		seekbar.setOnSeekBarChangeListener(this);
		// The listener is already set, so setProgress may call onProgressChanged and store the
		// restored value again. When the progress does not change, updateValueText below still
		// shows the value.
		seekbar.setProgress(currentValue - minValue);
		updateValueText();

		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Every change, including ones not from the user, is stored immediately.
		currentValue = minValue + progress;
		// With minValue 10, progress 25 makes currentValue 35, which is shown and then stored.
		updateValueText();
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), currentValue);
		editor.commit();
	}

	protected void updateValueText() {
		// valueText is only assigned in onCreateView, so this needs the view to have been created
		// first.
		valueText.setText(Integer.toString(currentValue));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
