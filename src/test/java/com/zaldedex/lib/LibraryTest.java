/*
 * Exercises the zaldedex library under Robolectric: BitmapManager holders and strip animation with
 * its frame thread, Measurements derived from a view's size, the Intro view's timed logo fade, and
 * the Functions helpers. Views get their size from a direct layout call in sized, since no window
 * measures them. Tests that start threads poll against deadlines instead of relying on one fixed
 * wait, and the strip test clears run_bitmap when it finishes.
 */
package com.zaldedex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.jalrilor.vaportrail.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's bitmaps, measurements, intro and helper rules. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static View sized(Context context, int width, int height) {
		// layout without a measure pass still sets the width and height that loadMeasurements
		// reads.
		View view = new View(context);
		view.layout(0, 0, width, height);
		return view;
	}

	@Test
	public void bitmapsLoadScalePlaceAndSlide() {
		BitmapManager b = new BitmapManager();
		b.setupBitmaps();
		int icon = b.addBitmap(context, R.drawable.icon);
		assertEquals(48, b.getWidth(icon));
		int scaled = b.addBitmap(context, R.drawable.menu_back, true, 200, 100, 1f);
		assertEquals(200, b.getBitmap(scaled).getWidth());
		assertEquals(new Rect(0, 0, 200, 100), b.getBoundsOut(scaled));
		// Returns index 2, after icon at 0 and scaled at 1. The 0.5 factor halves the 48 px icon's
		// height to 24.
		assertEquals(2, b.addBitmap(context, R.drawable.icon, 2f, 0.5f, 1f));
		assertEquals(24, b.getHeight(2));

		Measurements m = new Measurements();
		m.loadMeasurements(sized(context, 480, 800));
		b.setBoundsOut(icon, BitmapManager.POSITION_BOTTOM_RIGHT, m, false);
		// On 480×800, the 48 px icon goes to 480 − 48 = 432 and 800 − 48 = 752.
		assertEquals(new Rect(432, 752, 480, 800), b.getBoundsOut(icon));
		b.setBoundsOut(icon, BitmapManager.POSITION_CENTER, m, false);
		// Centered: (480 − 48) / 2 = 216 and (800 − 48) / 2 = 376.
		assertEquals(new Rect(216, 376, 264, 424), b.getBoundsOut(icon));

		BitmapManager.SlideObjectHolder slide = b.new SlideObjectHolder();
		slide.ID = icon;
		slide.xEnd = -48;
		slide.yEnd = 10;
		slide.time = 50;
		b.slideObject(slide);
		// Checked right after the call, so the slide has already ended at xEnd and yEnd with its
		// 48×48 size kept.
		assertEquals(new Rect(-48, 10, 0, 58), b.getBoundsOut(icon));
		b.setBitmap(icon, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		assertEquals(10, b.getBitmap(icon).getWidth());
		// A bitmap whose holder is not added yet, as when Back releases a menu that still loads.
		b.bitmaps.add(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Must cope with the bitmap that has no holder, and it leaves the list null.
		b.emptyVariables();
		assertEquals(null, b.bitmaps);
	}

	@Test
	public void stripsAnimateInLoopsOrBackAndForth() throws Exception {
		BitmapManager b = new BitmapManager();
		b.setupBitmaps();
		// A 400 px wide strip whose steps run 0 to 3 gives four frames of 100 px, with a delay of
		// 50.
		int strip = b.addBitmap(context, R.drawable.menu_back, 400, 100, 1f, 3, 50, false, false);
		assertEquals(100, b.getWidth(strip));
		List<Integer> steps = new ArrayList<Integer>();
		for (int i = 0; i < 5; i++) {
			b.incrementStep(strip);
			steps.add(b.resource.get(strip).step);
		}
		// Looping wraps from 3 back to 0.
		assertEquals(List.of(1, 2, 3, 0, 1), steps);
		b.setAnimationStyle(strip, BitmapManager.ANIMATE_REVERSE);
		steps.clear();
		for (int i = 0; i < 6; i++) {
			b.incrementStep(strip);
			steps.add(b.resource.get(strip).step);
		}
		// Reverse continues from step 1 up to 3, turns back down to 0, then rises again.
		assertEquals(List.of(2, 3, 2, 1, 0, 1), steps);
		b.getFrame(strip, 2);
		// Frame 2 of 100 px spans x 200 to 300.
		assertEquals(new Rect(200, 0, 300, 100), b.getBoundsIn(strip));

		Rect first = new Rect(b.getBoundsIn(strip));
		int everyTick = b.addBitmap(context, R.drawable.menu_back, 400, 100, 1f, 3, 0, false, false);
		b.animateFrames();
		Thread.sleep(200);
		assertNotEquals("the thread moves the frame", first, b.getBoundsIn(strip));
		long end = System.currentTimeMillis() + 2000;
		while (b.resource.get(everyTick).step == 0 && System.currentTimeMillis() < end) Thread.sleep(1);
		assertNotEquals("a delay of 0 steps every tick", 0, b.resource.get(everyTick).step);
		b.resizeBitmap(strip, 300, 75);
		// At 300 px wide, four frames make each one 75 px.
		assertEquals("a resized strip keeps its frames", 75, b.getWidth(strip));
		b.run_bitmap = false;
	}

	@Test
	public void measurementsFollowTheViewSize() {
		Measurements m = new Measurements();
		// For 960×1600 the expected results are: xMDPI 1, yLDPI 2, a tenth step of 20 px each way,
		// textSize30 = 1600 / 30 and textSizeLarge 80.
		m.loadMeasurements(sized(context, 960, 1600));
		assertEquals(1f, m.xMDPI, 0);
		assertEquals(2f, m.yLDPI, 0);
		assertEquals(20, m.STEP_HORIZONTAL_10);
		assertEquals(20, m.STEP_VERTICAL_10);
		assertEquals(1600 / 30f, m.textSize30, 1e-4);
		assertEquals(80f, m.textSizeLarge, 1e-4);
		// A second load must not compound the sizes.
		m.loadMeasurements(sized(context, 960, 1600));
		assertEquals("the same on a second load", 80f, m.textSizeLarge, 1e-4);
		m.setTextSizes(0, 0, 0, 40);
		assertEquals(40f, m.textSizeLarge, 1e-4);

		Measurements turned = new Measurements();
		// With the extra flag, a 1600×960 landscape view gives 1 on both MDPI axes, the same as
		// the portrait view above.
		turned.loadMeasurements(sized(context, 1600, 960), true);
		assertEquals(1f, turned.xMDPI, 0);
		assertEquals(1f, turned.yMDPI, 0);
	}

	@Test
	public void theIntroLoadsTheLogoFadesItInAndEndsOrEndsOnATap() throws Exception {
		Intro intro = new Intro(context, false, 0);
		intro.layout(0, 0, 480, 800);
		long end = System.currentTimeMillis() + 2000;
		while (!intro.drawIntro && System.currentTimeMillis() < end) Thread.sleep(10);
		assertTrue(intro.layoutDone);
		// At 480 px wide the logo is scaled to 400 px.
		assertEquals(400, intro.b.getWidth(intro.bmpLogo));
		Thread.sleep(2000);
		assertTrue("fading in", intro.logoAlpha > 0);
		end = System.currentTimeMillis() + 5000;
		while (intro.runIntro && System.currentTimeMillis() < end) Thread.sleep(10);
		assertFalse(intro.runIntro);
		assertEquals(255, intro.logoAlpha);

		Intro tapped = new Intro(context, false, 0);
		// A single ACTION_DOWN ends the intro at once.
		tapped.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(tapped.runIntro);
		// Drains the main looper before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void functionsMeasureDistancesMakeCheckedKeysAndSplitVelocities() {
		Functions f = new Functions();
		Functions.Coordinate c = f.new Coordinate(1, 2);
		// From (1, 2) to (4, 6) the steps are 3 and 4, so the distance is 5.
		assertEquals(5.0, c.getDistance(4, 6), 1e-9);

		String key = f.createUniqueKey(16);
		// The key is 16 letters or digits, followed by the decimal sum of their char codes.
		assertTrue(key.matches("[A-Za-z0-9]{16}\\d+"));
		long sum = 0;
		for (char ch : key.substring(0, 16).toCharArray()) sum += ch;
		assertEquals(Long.toString(sum), key.substring(16));

		// The angle is in degrees: 0 puts all of the velocity on x, and 90 puts all of it on y.
		assertEquals(3.0, Functions.angleVelocityToXVelocity(0, 3), 1e-9);
		assertEquals(0.0, Functions.angleVelocityToYVelocity(0, 3), 1e-9);
		assertEquals(3.0, Functions.angleVelocityToYVelocity(90, 3), 1e-9);
		assertEquals(0.0, Functions.angleVelocityToXVelocity(90, 3), 1e-9);
	}

	@Test
	public void vibrationIsOnUntilSwitchedOffOrReleased() {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		Functions f = new Functions();
		f.setupFunctions(context);
		f.vibrate(40);
		assertEquals(40, shadowOf(vibrator).getMilliseconds());
		f.setVibrate(false);
		f.vibrate(60);
		// With vibration switched off, the shadow still holds the earlier 40.
		assertEquals(40, shadowOf(vibrator).getMilliseconds());
		f.setVibrate(true);
		f.empty_variables();
		f.vibrate(70);
		// After empty_variables, vibrate reaches the Vibrator no more, even with vibration on.
		assertEquals(40, shadowOf(vibrator).getMilliseconds());
	}
}
