/*
 * Radio-group preference for the widget's word source, with the two buttons labelled from the
 * first two entries of wcWordSources. WidgetProvider reads the stored value as random dictionary
 * words for 0 and favorites for any other value.
 */
package com.mibetia.dict.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.preference.RadioGroupPreference;

public class WordSourcePreference extends RadioGroupPreference {

	public WordSourcePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public WordSourcePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WordSourcePreference(Context context) {
		super(context);
	}

	@Override
	protected void onButtonsBound(RadioButton first, RadioButton second) {
		first.setText(getContext()
				.getResources().getStringArray(R.array.wcWordSources)[0]);
		second.setText(getContext()
				.getResources().getStringArray(R.array.wcWordSources)[1]);
	}
}
