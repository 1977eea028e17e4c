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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import standin.DownloadServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not part of the test run): mvn -o test -Dtest=AppStart
 * Launches the manifest's launcher activity with the download server stand-in on 127.0.0.1,
 * answers the first-run download prompt, waits for the install and writes target/screen.png
 * and target/screen.txt (the texts of the visible views), after Back closes the drawer that the
 * first run opens (as it showed before: target/screen-drawer.png and .txt).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		DownloadServer server = DownloadServer.start();
		AppSettings.getInstance().getPrefs().edit().putString("download_address", server.getUrl()).commit();
		Activity app = launch();
		// First run: "download now?"
		for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			idle(50);
		}
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Asked: " + shadowOf(prompt).getMessage() + " - Yes");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ReferenceActivity main = (ReferenceActivity) app;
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
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1000);
		shot(main, "target/screen");
		System.out.println("Wrote target/screen.png, target/screen.txt, target/screen-drawer.png, target/screen-drawer.txt");
	}

	static Activity launch() throws Exception {
		android.content.Context context = StaticContextApplication.getAppContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityInfo info = context.getPackageManager().getActivityInfo(intent.getComponent(), 0);
		String target = info.targetActivity != null ? info.targetActivity : info.name;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target);
		controller = Robolectric.buildActivity(type, intent).setup();
		drawn = controller.get();
		return drawn;
	}

	static boolean listShowsWords(ReferenceActivity main) {
		android.widget.AdapterView list = (android.widget.AdapterView) main.findViewById(com.mibetia.dict.enghun.free.R.main.referenceList);
		return list != null && list.getCount() > 1;
	}

	static Activity drawn;
	static ActivityController<? extends Activity> controller;
	private static Bitmap frame;

	/** Runs the UI thread for ms, drawing the window each frame as the system would. */
	static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 25) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			if (drawn != null) {
				View root = drawn.getWindow().getDecorView();
				if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
					frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
				}
				root.draw(new Canvas(frame));
			}
			Thread.sleep(10);
		}
	}

	/** Draws the window into name.png and writes the visible texts into name.txt. */
	static void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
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
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println(((TextView) view).getText());
		} else if (view instanceof WordCellView && ((WordCellView) view).getDto() != null) {
			out.println(((WordCellView) view).getDto().getHeadword() + " - " + ((WordCellView) view).getDto().joinMeanings());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
