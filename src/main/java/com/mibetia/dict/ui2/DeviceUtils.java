/*
 * Static helpers that read the application's configuration for screen size class and orientation,
 * convert dp to pixels, and move focus and the soft keyboard for a search field. Every keyboard
 * helper accepts a null EditText and then skips only the field-specific step.
 */
package com.mibetia.dict.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mibetia.dict.StaticContextApplication;

/**
 * Screen and keyboard helpers. The EditText arguments may be null before the menu with the search
 * bar has been built.
 */
public class DeviceUtils {

	/** Large and extra large screens count as tablets. */
	public static boolean isTablet() {
		Configuration config = StaticContextApplication.getAppContext().getResources().getConfiguration();
		// The masked size bits are ordered constants, so the comparison passes LARGE and XLARGE
		// and rejects SMALL and NORMAL.
		return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Two columns in landscape, one in portrait. */
	public static int getColumnCount() {
		Configuration config = StaticContextApplication.getAppContext().getResources().getConfiguration();
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
	}

	public static int dpToPx(int dp, Context context) {
		// Rounds to the nearest pixel: at density 1.5, 10 dp gives 15 and 3 dp gives 4.5, which
		// rounds to 5.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int dipToPixels(int dip, Context context) {
		return dpToPx(dip, context);
	}

	/** The search field takes the focus and the keyboard stays hidden until the user taps it. */
	public static void prepareSearchInput(Activity activity, EditText editText) {
		// Only the window's soft input mode changes here, so the field can hold focus without the
		// keyboard appearing.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (editText != null) {
			editText.requestFocus();
		}
	}

	public static void hideKeyboard(Activity activity, View view, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (editText != null) {
			editText.clearFocus();
			// The field's window token is tried first; the view's token is a second attempt, which
			// also covers a null editText.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Activity activity, EditText editText) {
		if (editText != null) {
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Focus is requested first so the field is the input target; SHOW_IMPLICIT asks for
			// the keyboard without forcing it.
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
