package com.jalrilor.vaportrail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: `mvn test -Pstart` launches Main in Robolectric, runs the main
 * looper and the app's threads in real time past the logo intro into the main menu, taps away the
 * first-launch welcome boxes as a user would, and saves a picture of the window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		App app = App.launch();
		// Waits at most 20 s of real time until the menu exists and accepts input, so the taps
		// below reach the menu.
		app.until(20000, () -> app.menu() != null && app.menu().allowInput);
		// Two taps, 1.5 s apart, close the two first-launch welcome boxes.
		for (int tap = 0; tap < 2; tap++) {
			app.run(1500);
			app.tap(10, 10);
		}
		app.run(2000);

		// Draws the decor view, so the picture holds the whole window.
		View window = app.main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/vaportrail-main-menu.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main menu picture: " + file);
	}
}
