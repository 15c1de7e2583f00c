/*
 * Boots the app in a Robolectric test: it routes Maps traffic before anything can open a URL,
 * finds the launcher activity through the package manager instead of naming a class, and brings it
 * up and visible. It then walks the decor view depth first for shown texts and draws the same view
 * into a bitmap.
 */
package com.lansaza.citymaps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import mapsstub.MapsRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, not a test: the Maps web-services stand-in on loopback and the route to
 * it, then the manifest's launcher activity under Robolectric, its host. Prints the first screen's
 * texts and writes its screenshot to target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MapsRoute.install();
		// This is null if the manifest declares no launcher activity for that package, and the
		// next statement then throws a NullPointerException.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lansaza.xploremycity");
		// The decor view gets its size only from the laid-out visible window, and a width or
		// height of 0 would make createBitmap throw.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(
						Activity.class), launch).setup().visible().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Started " + activity.getClass().getName());
		printTexts(screen);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		// The bitmap holds real pixels here only because the class runs in NATIVE graphics mode.
		screen.draw(new Canvas(shot));
		FileOutputStream png = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Screenshot: target/start.png");
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println("  " + text.getClass().getSimpleName() + ": "
					+ (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
