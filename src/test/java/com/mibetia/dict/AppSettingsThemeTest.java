/*
 * Writes each pairing of scheme and word-colour index into the preferences. It resolves both theme
 * names that AppSettings derives from the pairing to style resources. A theme built from each
 * style must carry the action bar flag and the app's own attributes.
 */
package com.mibetia.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.mibetia.dict.enghun.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every theme the settings can name resolves to an AppCompat theme with the app's attributes. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsThemeTest {

	@Test
	public void everySchemeAndWordColourNamesAnAppCompatThemeWithTheAppAttributes() {
		Context context = StaticContextApplication.getAppContext();
		AppSettings settings = AppSettings.getInstance();
		// Two schemes times six word colours give twelve pairings, each checked for the plain and
		// the transparent name: twenty-four lookups in all.
		for (int scheme = 0; scheme < 2; scheme++) {
			for (int word = 0; word < 6; word++) {
				settings.getPrefs().edit().putString("schemeColorIndex", String.valueOf(scheme))
						.putString("wordColorIndex", String.valueOf(word)).commit();
				for (String name : new String[] { settings.getThemeName(), settings.getTransparentThemeName() }) {
					// getIdentifier returns 0 when no style has that name, so the assertion
					// catches a name with no style behind it.
					int id = context.getResources().getIdentifier(name, "style", context.getPackageName());
					assertNotEquals(name, 0, id);
					Resources.Theme theme = context.getResources().newTheme();
					theme.applyStyle(id, true);
					TypedArray a = theme.obtainStyledAttributes(new int[] { R.attr.windowActionBar,
							R.attr.sourceTab, R.attr.tabicon_livesearch, R.attr.detailDivider });
					// Index 0 is windowActionBar, read as a boolean. Indexes 1 to 3 are the app's
					// attributes and must each resolve to a resource id other than 0.
					assertTrue(name, a.getBoolean(0, false));
					for (int i = 1; i < 4; i++) {
						assertNotEquals(name, 0, a.getResourceId(i, 0));
					}
					a.recycle();
					a = theme.obtainStyledAttributes(R.styleable.com_mibetia_dict_DetailView);
					// The DetailView styleable has five attributes, and the last one must resolve
					// to a drawable with a positive height.
					assertEquals(5, a.length());
					assertTrue(name, a.getDrawable(4).getIntrinsicHeight() > 0);
					a.recycle();
				}
			}
		}
		// Dark with the plain word colour is turned into the default colour.
		settings.getPrefs().edit().putString("schemeColorIndex", "0").putString("wordColorIndex", "1").commit();
		assertEquals("Theme.Dark", settings.getThemeName());
	}
}
