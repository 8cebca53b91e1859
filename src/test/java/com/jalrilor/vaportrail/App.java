package com.jalrilor.vaportrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs Main in Robolectric as a user would: real-time ticks of the main looper, taps, drawn text. */
final class App {
	static final List<Throwable> threadErrors = Collections.synchronizedList(new ArrayList<Throwable>());
	final ActivityController<Main> controller;
	final Main main;

	private App() {
		// Collects errors thrown on the app's own threads, so a test can assert that none
		// happened.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> threadErrors.add(error));
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	/** The "MMCVT" preferences, to set up before a launch or read after. */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MMCVT", Context.MODE_PRIVATE);
	}

	/** Marks the first-launch welcome boxes as seen. */
	static void skipWelcome() {
		prefs().edit().putBoolean("menu_intro", true).commit();
	}

	static App launch() {
		return new App();
	}

	/** Launches, taps the intro away and waits until the menu takes input. */
	static App atMenu() {
		App app = launch();
		// The tap is sent only after the intro has finished layout.
		app.until(3000, () -> app.main.viewIntro != null && app.main.viewIntro.layoutDone);
		long now = SystemClock.uptimeMillis();
		app.main.viewIntro.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		app.until(10000, () -> app.menuReady());
		return app;
	}

	Menu menu() {
		return main.viewMenu;
	}

	boolean menuReady() {
		// Input is allowed and no advert overlay is up.
		return menu() != null && menu().allowInput && !menu().adDraw;
	}

	void run(long ms) {
		// The condition never holds, so this always runs the full time.
		until(ms, () -> false);
	}

	/** Ticks the main looper in real time until the condition holds; false if ms ran out first. */
	boolean until(long ms, BooleanSupplier condition) {
		// Uses wall-clock time so that worker threads get real time. Each tick moves the looper's
		// clock 20 ms, and the sleep lets those threads run.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}

	/** Touches at a point of the 960 x 1600 design that the menu's buttons are laid out in. */
	void touch(float x, float y, int... actions) {
		Menu menu = menu();
		// Converts design coordinates to screen pixels with the menu's own scale factors.
		x *= menu.m.xMDPI;
		y *= menu.m.yMDPI;
		for (int action : actions) {
			long now = SystemClock.uptimeMillis();
			menu.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
		// Runs whatever the touches posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A press and release at one point. */
	void tap(float x, float y) {
		touch(x, y, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
	}

	/** Taps a button and waits until its screen has slid in and takes input again. */
	void open(float x, float y, int mode) {
		tap(x, y);
		if (!until(5000, () -> menu().btn.mode == mode && menuReady())) throw new AssertionError("mode " + mode + " not reached");
	}

	/** The strings that the menu draws on its next frame. */
	List<String> screenText() {
		List<String> texts = new ArrayList<String>();
		// Records only the (String, float, float, Paint) overload of drawText, in draw order,
		// which the index-based checks rely on.
		Canvas canvas = new Canvas(Bitmap.createBitmap(menu().getWidth(), menu().getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		menu().draw(canvas);
		return texts;
	}

	/** The messages logged under a tag, in order. */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	/** A private field of the app's screens, such as a scroll offset. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) {
		try {
			// getDeclaredField finds only fields declared on the object's own class, not on
			// superclasses.
			java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The quit date that quitDaysAgo stored, in ms: a whole minute, as the app reads it back. */
	private static long quit;

	/** Days from the stored quit date until now. */
	static double daysSinceQuit() {
		return (System.currentTimeMillis() - quit) / 86400000d;
	}

	/**
	 * Checks a figure such as "Saved: $15.00" against its form ("Saved: $#") and its value a day times
	 * the days since the quit date, rounded to the places shown, at some instant from fromDays until now:
	 * the app stores the quit date to the minute, so the seconds already past in it count too.
	 */
	static void assertFigure(String shown, String form, double perDay, double fromDays) {
		String number = shown.replaceAll("[^0-9.]", "");
		assertEquals(form, shown.replace(number, "#"));
		// Counts the decimal places shown. For example, "15.00" has 2, so the scale is 100 and the
		// comparison is done in hundredths (1500).
		double scale = Math.pow(10, number.indexOf('.') < 0 ? 0 : number.length() - number.indexOf('.') - 1);
		long value = Math.round(Double.parseDouble(number) * scale);
		// The shown value must lie between the rate at fromDays and the rate now. For example, 7.5
		// a day over 2 days is 1500 hundredths.
		assertTrue(shown + " after " + fromDays + " days", Math.round(perDay * fromDays * scale) <= value && value <= Math.round(perDay * daysSinceQuit() * scale));
	}

	/** Stores a quit date days ago and the smoking and vaping figures of a user; returns the days since it now. */
	static double quitDaysAgo(int days, int minutesMore, int cigarettesADay) {
		java.util.Calendar start = java.util.Calendar.getInstance();
		start.add(java.util.Calendar.DAY_OF_MONTH, -days);
		start.add(java.util.Calendar.MINUTE, -minutesMore);
		// Seconds and milliseconds are zeroed, since the app keeps the quit time to the minute.
		start.set(java.util.Calendar.SECOND, 0);
		start.set(java.util.Calendar.MILLISECOND, 0);
		quit = start.getTimeInMillis();
		skipWelcome();
		// Calendar.MONTH is zero-based and is stored as it is.
		prefs().edit().putInt("start_year", start.get(java.util.Calendar.YEAR)).putInt("start_month", start.get(java.util.Calendar.MONTH))
				.putInt("start_day", start.get(java.util.Calendar.DAY_OF_MONTH)).putInt("start_hour", start.get(java.util.Calendar.HOUR_OF_DAY))
				.putInt("start_minute", start.get(java.util.Calendar.MINUTE)).putInt("cig_day_vol", cigarettesADay).putInt("cig_pack_size", 20)
				.putFloat("cig_pack_cost", 10f).putFloat("eliquid_day_vol_ml", 5f).putFloat("eliquid_day_cost_ml", 0.5f).commit();
		return daysSinceQuit();
	}

	/** Ends the app as the user's Back does, so its threads stop before the next test. */
	void close() {
		// Only when the menu exists; Back from the menu ends the app.
		if (main.viewMenu != null) main.onBackPressed();
	}
}
