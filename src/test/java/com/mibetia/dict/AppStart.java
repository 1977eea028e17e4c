/*
 * Runs the app as a user launch would, outside the normal suite, and holds helpers that other
 * tests reuse. launch finds and builds the launcher activity and keeps its controller and activity
 * in static fields. idle advances the main looper in 25 ms steps and redraws that activity after
 * each step. shot renders a window at 480 by 800 and dumps its visible texts. The static fields
 * outlive a test, so callers that launch clear drawn afterwards, as MainScreenTest does.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import com.mibetia.dict.search.OnlineTestRunner;

import standin.DownloadServer;
import standin.TranslateServer;
import standin.WikiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not part of the test run): mvn test -Dtest=AppStart
 * Launches the manifest's launcher activity with the download, translation and Wikipedia
 * stand-ins on 127.0.0.1 (under the runner that lets the Bing tab reach https), answers the first-run download prompt, waits for the install and writes target/screen.png
 * and target/screen.txt (the texts of the visible views), after Back closes the drawer that the
 * first run opens (as it showed before: target/screen-drawer.png and .txt).
 */
@RunWith(OnlineTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		DownloadServer server = DownloadServer.start();
		TranslateServer translator = TranslateServer.start();
		WikiServer wiki = WikiServer.start();
		AppSettings.getInstance().getPrefs().edit().putString("download_address", server.getUrl())
				.putString("google_translate_address", translator.getUrl())
				.putString("bing_token_address", translator.getUrl())
				.putString("bing_translate_address", translator.getUrl())
				.putString("wikipedia_address", wiki.getUrl()).commit();
		Activity app = launch();
		// First run: "download now?"
		for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			idle(50);
		}
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Asked: " + shadowOf(prompt).getMessage() + " - Yes");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ReferenceActivity main = (ReferenceActivity) app;
		// Up to 2000 rounds of 25 ms, or fifty seconds of looper time, for the download and
		// install to fill the list with more than one row.
		for (int i = 0; i < 2000 && !listShowsWords(main); i++) {
			idle(25);
		}
		for (int i = 0; i < 200 && !main.drawerLayout.isDrawerOpen(Gravity.LEFT); i++) {
			idle(25);
		}
		idle(500);
		server.stop();
		// First run opens the drawer; the user closes it with Back to see the list.
		shot(main, "target/screen-drawer");
		// Back goes straight to the activity's onKeyDown rather than through the window, so the
		// screen's own Back handling closes the drawer.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1000);
		shot(main, "target/screen");
		// The online tabs, picked in the drawer, answer from the translation and Wikipedia stand-ins.
		useTab(main, "Google Translate", "green apple", "target/screen-google");
		useTab(main, "Bing Translator", "big dog", "target/screen-bing");
		useTab(main, "Wikipedia", "budapest", "target/screen-wikipedia");
		translator.stop();
		wiki.stop();
		System.out.println("Wrote target/screen.png, screen-drawer.png, screen-google.png, screen-bing.png, screen-wikipedia.png, each with its .txt");
	}

	/** Opens the drawer, taps the source's row, types the text and waits for the answers. */
	static void useTab(ReferenceActivity main, String source, String text, String name) throws Exception {
		main.drawerLayout.openDrawer(Gravity.LEFT);
		// The idle lets the drawer animation finish, so the rows are laid out before they are
		// searched.
		idle(500);
		android.widget.ListView rows = (android.widget.ListView) main.findViewById(com.mibetia.dict.enghun.free.R.main.naviList);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each text in the dump ends with a newline, so appending one stops a text that only
			// begins with the source name from matching.
			if (textsOf(rows.getChildAt(i)).contains(source + "\n")) {
				// Only laid-out rows are children, so the adapter position is the child index plus
				// the first visible position. Every matching row is clicked, not only the first.
				rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
			}
		}
		((TextView) main.findViewById(com.mibetia.dict.enghun.free.R.bar0.EditText)).setText(text);
		String searching = main.getString(com.mibetia.dict.enghun.free.R.string.text_processing_title);
		// Waits at least 20 rounds, one second of looper time, then until the processing title
		// leaves the screen, capped at 200 rounds or ten seconds.
		for (int i = 0; i < 200 && (i < 20 || textsOf(main.getWindow().getDecorView()).contains(searching)); i++) {
			idle(50);
		}
		shot(main, name);
	}

	private static String textsOf(View view) {
		java.io.StringWriter out = new java.io.StringWriter();
		texts(view, new PrintWriter(out));
		return out.toString();
	}

	static Activity launch() throws Exception {
		android.content.Context context = StaticContextApplication.getAppContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityInfo info = context.getPackageManager().getActivityInfo(intent.getComponent(), 0);
		// A launcher entry may be an activity alias. Its targetActivity then names the class to
		// build; otherwise the entry's own name is the class.
		String target = info.targetActivity != null ? info.targetActivity : info.name;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target);
		// setup takes the activity through create, start, resume and visible. The controller is
		// kept so tests can later pause, stop, destroy or recreate it.
		controller = Robolectric.buildActivity(type, intent).setup();
		drawn = controller.get();
		return drawn;
	}

	static boolean listShowsWords(ReferenceActivity main) {
		android.widget.AdapterView list = (android.widget.AdapterView) main.findViewById(com.mibetia.dict.enghun.free.R.main.referenceList);
		// More than one row is taken as the sign that the dictionary is in. A missing list view
		// counts as not ready.
		return list != null && list.getCount() > 1;
	}

	/**
	 * The activity that idle redraws after each step; null turns the redrawing off.
	 */
	static Activity drawn;
	static ActivityController<? extends Activity> controller;
	/**
	 * Reused across idle steps and replaced only when the window size changes.
	 */
	private static Bitmap frame;

	/** Runs the UI thread for ms, drawing the window each frame as the system would. */
	static void idle(long ms) throws InterruptedException {
		// Time moves in 25 ms steps, so a duration that is not a multiple of 25 rounds up: both
		// idle(30) and idle(50) run two steps.
		for (long t = 0; t < ms; t += 25) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			if (drawn != null) {
				View root = drawn.getWindow().getDecorView();
				if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
					// Math.max keeps both sides at least 1, since a window not yet laid out has
					// zero size and createBitmap rejects zero.
					frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
				}
				// Drawing into the off-screen frame after each step runs the views' draw code
				// between looper steps, as frames on a device would.
				root.draw(new Canvas(frame));
			}
			Thread.sleep(10);
		}
	}

	/** Draws the window into name.png and writes the visible texts into name.txt. */
	static void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window is measured and laid out at exactly 480 by 800, so every screenshot has the
		// same size whatever the configured screen.
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		try (PrintWriter out = new PrintWriter(name + ".txt", "UTF-8")) {
			texts(root, out);
		}
	}

	private static void texts(View view, PrintWriter out) {
		// A view that is not shown, whether itself or through a hidden parent, is skipped along
		// with all its children.
		if (!view.isShown()) {
			return;
		}
		// Empty text views print nothing. A word cell, which is not a TextView, prints its
		// headword and its joined meanings instead.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println(((TextView) view).getText());
		} else if (view instanceof WordCellView && ((WordCellView) view).getDto() != null) {
			out.println(((WordCellView) view).getDto().getHeadword() + " - " + ((WordCellView) view).getDto().joinMeanings());
		}
		// Children are visited in order after their parent: a depth-first walk.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
