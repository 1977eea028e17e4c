/*
 * App widget receiver that draws one dictionary word into a bitmap and pushes it to the widget as
 * an image, with a tap that opens ReferenceActivity. The word is either random from the dictionary
 * or picked from the favorites in the chosen language. An update broadcast with a widget id
 * renders that widget, and the retry and starter extras set by WidgetAlarms decide how its alarm
 * is rescheduled. An update without an id reschedules every widget from its stored interval.
 * Deletion cancels the widget's alarm and clears its preference file.
 */
package com.mibetia.dict.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.ReferenceActivity;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.WordCellView;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.wordlists.WordListManager;
import com.mibetia.dict.wordlists.WordListType;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class WidgetProvider extends AppWidgetProvider {

	private Random random = new Random();
	/**
	 * Pixel sizes read once per process from dimension resources; they fix the bitmap size, the
	 * content padding and where the app icon goes.
	 */
	private static int paddingWidth;
	private static int paddingHeight;
	private static int widgetWidth;
	private static int widgetHeight;
	private static int iconSize;

	static {
		Resources res = StaticContextApplication.getAppContext().getResources();
		paddingWidth = res.getDimensionPixelSize(R.dimen.widget_padding_width);
		paddingHeight = res.getDimensionPixelSize(R.dimen.widget_padding_height);
		widgetWidth = res.getDimensionPixelSize(R.dimen.widget_width);
		widgetHeight = res.getDimensionPixelSize(R.dimen.widget_height);
		iconSize = res.getDimensionPixelSize(R.dimen.widget_icon_size);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equalsIgnoreCase(intent
				.getAction())) {
			int appWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				updateWidget(context, appWidgetId, intent.getBooleanExtra(
						WidgetAlarms.retryExtra, false), intent
						.getBooleanExtra(WidgetAlarms.starterExtra, false));
			} else {
				AppWidgetManager mgr = AppWidgetManager.getInstance(context);
				// Covers every widget of the component named in the intent; a missing interval
				// reads as -1 and that widget is skipped.
				int[] ids = mgr.getAppWidgetIds(intent.getComponent());
				for (int widgetId : ids) {
					SharedPreferences prefs = WidgetAlarms.getPreferences(
							context, widgetId);
					if (null == prefs) {
						continue;
					}
					int updateTime = (int) prefs.getLong("widgetupdatetime", -1);
					if (updateTime != -1) {
						WidgetAlarms.scheduleUpdate(context, widgetId, 0, updateTime);
					}
				}
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			int appWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			// A deleted broadcast carrying one id goes straight to onDeleted instead of through
			// the superclass.
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
				this.onDeleted(context, new int[] { appWidgetId });
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// An interval of -1 cancels the alarm. The pending intent matches the scheduled one
			// because createUpdateIntent builds the same per-id data URI, and extras are not
			// compared.
			WidgetAlarms.scheduleUpdate(context, appWidgetId, 0, -1);
			SharedPreferences.Editor editor = WidgetAlarms.getPreferences(context, appWidgetId)
					.edit();
			editor.clear();
			editor.commit();
		}
		super.onDeleted(context, appWidgetIds);
	}

	private void updateWidget(Context context, int appWidgetId, boolean retry,
			boolean starter) {
		SharedPreferences prefs = WidgetAlarms.getPreferences(context,
				appWidgetId);
		boolean transparent = prefs.getBoolean("widgettransparentbackground",
				false);

		// Transparent widgets always use the dark theme; otherwise the app's theme name is
		// resolved to a style id by name.
		String theme = (transparent) ? "Theme.Dark" : AppSettings.getInstance()
				.getThemeName();
		context.setTheme(context.getResources().getIdentifier(theme, "style",
				context.getPackageName()));

		WordSearcher searcher = WordSearcher.getInstance();

		WordCellView view = null;
		TextView textView = null;

		Bitmap bitmap = Bitmap.createBitmap(widgetWidth, widgetHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Drawable frame = null;
		if (!transparent) {
			frame = AppSettings.getInstance().getFrameDrawable();
			frame.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		// -1 when the widget has no stored language.
		int language = prefs.getInt("widgetLanguage", -1);
		int source = prefs.getInt("widgetWordSource", 0);
		RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
				R.layout.widget);

		Word dto = null;
		int wordIndex = -1;
		try {
			if (source == 0) {
				// Draws an index in 0 to getSectionEnd(language) minus 1, so a section end of 5000
				// gives 0 to 4999. A non-positive bound makes nextInt throw, which the catch below
				// handles.
				wordIndex = random.nextInt(searcher.getSectionEnd(language));
				dto = searcher.fetchWord(wordIndex, language);
			} else {
				// use favorite words.
				List<Word> favorites = WordListManager.getInstance()
						.getWordList(WordListType.Favorites);
				// Drops favorites whose order differs from the chosen language; an empty result
				// makes nextInt(0) throw, which lands in the catch.
				Iterator<Word> itr = favorites.iterator();
				while (itr.hasNext()) {
					Word favorite = itr.next();
					if (favorite.getOrder() != language)
						itr.remove();
				}

				dto = favorites.get(random.nextInt(favorites.size()));
				wordIndex = dto.getRank();
			}
			// After a successful retry, the normal repeating alarm replaces the retry alarm,
			// because both use the same pending intent. A starter delays the first repeat by one
			// interval, since this call already drew a word: with 3600000, it fires about 3602000
			// ms from now.
			if (retry) {
				WidgetAlarms.scheduleUpdate(context, appWidgetId, 0,
						(int) prefs.getLong("widgetupdatetime", -1));
			} else if (starter) {
				int updateTime = (int) prefs.getLong("widgetupdatetime", -1);
				WidgetAlarms.scheduleUpdate(context, appWidgetId, updateTime,
						updateTime);
			}
		} catch (Exception e) {
			Log.d("WidgetProvider", "Dictionary does not exists.");
			if (!retry) {
				WidgetAlarms.scheduleRetry(context, appWidgetId);
			}
		}

		if (dto != null) {
			view = new WordCellView(context);
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			view.setVisibility(View.VISIBLE);
			view.setPadding(paddingWidth, paddingHeight, paddingWidth,
					paddingHeight);
			view.setIconsShowing(false);
			view.setDrawBackground(false);
			view.layout(0, 0, widgetWidth, widgetHeight);
			view.setDetailed(true);
			view.setDto(dto);

			// The search data is "wordIndex,language": word 42 in language 1 gives "42,1".
			String searchData = Integer.toString(wordIndex) + "," + Integer.toString(language);
			Intent searchIntent = new Intent(Intent.ACTION_SEARCH,
					Uri.parse(searchData), context, ReferenceActivity.class);
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pending = PendingIntent.getActivity(context, 0, searchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Attach the pending intent to the appropriate element.
			widgetViews.setOnClickPendingIntent(R.id.widgetImageView, pending);
		} else { // No word available: display a message instead.
			textView = new TextView(context);
			textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			textView.setVisibility(View.VISIBLE);
			textView.setPadding(paddingWidth, paddingHeight, paddingWidth,
					paddingHeight);
			textView.layout(0, 0, widgetWidth, widgetHeight);

			// Message priority: missing storage first, then the missing database for random mode,
			// otherwise no matching favorites.
			if (!Environment.getExternalStorageState().equalsIgnoreCase(
					Environment.MEDIA_MOUNTED)) {
				textView.setText("Waiting for sdcard!");
			} else if (source == 0) {
				textView.setText("Please start the application to install the database!");
			} else {
				textView.setText("There is no favorite word available!");
			}
			if (transparent)
				textView.setTextColor(Color.WHITE);
			else
				textView.setTextColor(Color.BLACK);
		}
		BitmapDrawable appIcon = (BitmapDrawable) context.getResources().getDrawable(
				AppSettings.getInstance().shouldShowAds() ? R.drawable.icon_free
						: R.drawable.icon_full);
		// Clearing first keeps uncovered pixels transparent. The draw order is frame, content,
		// then the icon in the bottom-right corner. For example, a width of 300, an icon of 32 and
		// padding of 10 put the icon between x 258 and 290.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (null != frame)
			frame.draw(canvas);
		if (view != null)
			view.draw(canvas);
		else
			textView.draw(canvas);
		canvas.drawBitmap(appIcon.getBitmap(), null, new Rect(widgetWidth
				- iconSize - paddingWidth, widgetHeight - iconSize, widgetWidth
				- paddingWidth, widgetHeight), null);

		// The bitmap is the widget's whole content; the host gets it through updateAppWidget
		// below.
		widgetViews.setImageViewBitmap(R.id.widgetImageView, bitmap);

		// Tell the AppWidgetManager to perform an update on the
		// current app widget.
		AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId,
				widgetViews);
	}
}
