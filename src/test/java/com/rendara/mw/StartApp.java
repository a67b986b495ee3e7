/*
 * Starts the app and lets the main looper run for about three seconds so pending answers and
 * layouts settle. It then walks the visible view tree, printing each field's text with its hint
 * and every non-empty label. Finally it draws the decor view into a PNG, at the path from the
 * startapp.png system property or target/start.png by default.
 */
package com.rendara.mw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rendara.mw.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (README): launches MainActivity under Robolectric, against the
 * stand-in web service, prints what the screen shows and saves a screenshot. Not part of the test
 * suite; run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = AppTestSupport.startApp();
		// Each pass of this wall-clock loop drains queued main-thread work, then sleeps 50 ms so
		// answers from background threads can arrive before the next pass.
		long until = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < until) {
			AppTestSupport.idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		print(root);
		// The bitmap takes the decor view's laid-out size, which follows the w411dp-h891dp-xxhdpi
		// qualifiers on the class; native graphics mode lets draw fill real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("startapp.png", "target/start.png"));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		// Because isShown is false for a view with any hidden ancestor, this return also skips the
		// whole subtree below a hidden view.
		if (!view.isShown()) {
			return;
		}
		// EditText is a TextView subclass, so it must be tested first; fields print as [text]
		// (hint) even when empty, while empty labels print nothing.
		if (view instanceof EditText) {
			System.out.println("[" + ((EditText) view).getText() + "] (" + ((EditText) view).getHint() + ")");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
