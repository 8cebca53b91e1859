/*
 * Drives the whole app through Main with the App harness: the intro and first-launch welcome
 * boxes, the launch count and rating prompt, setup values entered through dialogs and pickers, the
 * stats worked out from them, leaving by Exit or Back, and the analytics log. Each test keeps its
 * launched App in the app field, so close ends it afterwards and its threads stop before the next
 * test starts.
 */
package com.jalrilor.vaportrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Launch, setup, stats, exit and analytics, run through Main as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private App app;

	@After
	public void close() {
		if (app != null) app.close();
	}

	@Test
	public void launchShowsIntroThenMenuWithQuickStatsAndTheWelcomeBoxesOnce() {
		app = App.launch();
		assertTrue(app.until(3000, () -> app.main.viewIntro != null && app.main.viewIntro.drawIntro));
		assertNull(app.main.viewMenu);
		assertTrue("the intro ends by itself", app.until(9000, app::menuReady));
		app.run(600);
		List<String> text = app.screenText();
		// With no quit date stored, the quick stats show zeros, and welcome box 0 is up because
		// "menu_intro" has not been saved yet.
		assertTrue(text.toString(), text.containsAll(List.of("Time: 0 Days", "Saved: $0.00", "Cigarettes: -0", "Tap to continue...")));
		assertEquals(0, app.menu().info.box_type);

		app.tap(10, 10);
		app.run(800);
		assertEquals("a tap shows the widget hint", 1, app.menu().info.box_type);
		assertTrue(app.screenText().contains("Tap to continue..."));
		app.tap(10, 10);
		app.run(800);
		assertFalse(app.screenText().contains("Tap to continue..."));

		// rC goes up by one per launch. The UID pattern, 24 letters or digits followed by a
		// decimal number, is the form that createUniqueKey returns for a length of 24.
		assertEquals(1, App.prefs().getLong("rC", 0));
		assertTrue(App.prefs().getString("UID", "").matches("[A-Za-z0-9]{24}\\d+"));
		app.close();

		app = App.atMenu();
		app.run(600);
		assertFalse("no welcome box on the second launch", app.screenText().contains("Tap to continue..."));
		assertEquals(2, App.prefs().getLong("rC", 0));
	}

	@Test
	public void aTapEndsTheIntroAndTheFifthLaunchAsksForARating() {
		// With rC preset to 4, this launch is the fifth and brings up the rating dialog, and the
		// preset "menu_intro" keeps a welcome box from competing with it.
		App.prefs().edit().putLong("rC", 4).putBoolean("menu_intro", true).commit();
		app = App.launch();
		assertTrue(app.until(3000, () -> app.main.viewIntro != null && app.main.viewIntro.layoutDone));
		app.main.viewIntro.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 5, 5, 0));
		assertTrue(app.until(1500, () -> app.main.viewMenu != null));
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Rate Vapor Trail", shadowOf(rating).getTitle().toString());
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
		// positive button ends in the failure toast.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no store app", "Failed to connect.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Taps a setup value, checks the dialog's prefilled text, answers and presses OK or Cancel. */
	private void answer(float x, float y, String current, String answer, boolean ok) {
		// The latest dialog is noted first, so the wait below sees a new dialog and not an earlier
		// answer's.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		app.tap(x, y);
		assertTrue(app.until(2000, () -> ShadowAlertDialog.getLatestAlertDialog() != before));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) shadowOf(dialog).getView();
		assertEquals(current, field.getText().toString());
		field.setText(answer);
		dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		app.run(400);
	}

	@Test
	public void setupStoresEachValueFromItsDialogAndShowsIt() {
		App.skipWelcome();
		app = App.atMenu();
		app.open(821, 535, 2);
		answer(738, 496, "0", "20", true);
		answer(738, 685, "0", "20", true);
		answer(738, 879, "0.0", "10", true);
		answer(738, 1073, "0.0", "5", true);
		// A comma is taken as the decimal point, so this is stored as 0.5.
		answer(738, 1267, "0.0", "0,5", true);
		answer(750, 70, "$", "£", true);
		// An empty day count with OK, a pack size of 99 cancelled, and "." confirmed all leave the
		// stored 20s unchanged, as the reads below show.
		answer(738, 496, "20", "", true);
		answer(738, 685, "20", "99", false);
		// threadErrors gathers uncaught exceptions from every thread, so a parse failure off the
		// main thread would show up as growth.
		int errors = App.threadErrors.size();
		answer(738, 685, "20", ".", true);
		assertEquals("not a number changes nothing", errors, App.threadErrors.size());

		app.tap(392, 285);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.until(1000, () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 0 is drawn as 01 below.
		date.updateDate(2025, 0, 15);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.tap(738, 285);
		assertTrue(app.until(1000, () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 30);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.run(200);

		assertEquals(20, App.prefs().getInt("cig_day_vol", 0));
		assertEquals(20, App.prefs().getInt("cig_pack_size", 0));
		assertEquals(10f, App.prefs().getFloat("cig_pack_cost", 0), 0);
		assertEquals(5f, App.prefs().getFloat("eliquid_day_vol_ml", 0), 0);
		assertEquals(0.5f, App.prefs().getFloat("eliquid_day_cost_ml", 0), 0);
		assertEquals("£", App.prefs().getString("currency", ""));
		assertTrue(app.screenText().containsAll(List.of("2025.01.15 07:30:00", "20", "£10.00", "5.00", "£0.50", "£")));

		app.open(565, 1450, 0);
		app.close();
		app = App.atMenu();
		app.open(821, 535, 2);
		assertTrue("read back on the next launch", app.screenText().containsAll(List.of("2025.01.15 07:30:00", "£10.00", "£0.50")));
	}

	@Test
	public void statsShowTheSavingsFromTheSetupValuesAndLeadToSetup() {
		// The user quit two days ago at 20 a day, with a pack of 20 costing 10 and 5 ml of liquid
		// a day at 0.5 per ml.
		double from = App.quitDaysAgo(2, 0, 20);
		app = App.atMenu();
		List<String> menu = app.screenText();
		int time = menu.indexOf("Time: 2 Days");
		assertTrue(menu.toString(), time >= 0 && menu.get(time + 2).equals("Cigarettes: -40"));
		// The saving per day is 10 on cigarettes (20 a day at 10 per 20) less 2.5 on liquid (5 ml
		// at 0.5), which gives 7.5.
		App.assertFigure(menu.get(time + 1), "Saved: $#", 7.5, from);
		app.open(486, 535, 1);
		app.run(300);
		List<String> stats = app.screenText();
		// The running time reads days, hours, minutes, seconds and milliseconds; converted back to
		// days, it must fall between the moment before launch and now.
		String duration = stats.stream().filter(t -> t.matches("2 Days, \\d+:\\d\\d:\\d\\d:\\d{3}")).findFirst().orElseThrow(() -> new AssertionError(stats));
		int[] p = Arrays.stream(duration.split("\\D+")).mapToInt(Integer::parseInt).toArray();
		double days = ((((p[0] * 24L + p[1]) * 60 + p[2]) * 60 + p[3]) * 1000 + p[4]) / 86400000d;
		assertTrue(duration, from <= days && days <= App.daysSinceQuit());
		int at = stats.indexOf(duration);
		// The rows after the time are, per day: 20 cigarettes, 10 in their cost, 5 ml, 2.5 in
		// liquid cost and 7.5 saved.
		App.assertFigure(stats.get(at + 1), "#", 20, from);
		App.assertFigure(stats.get(at + 2), "$#", 10, from);
		App.assertFigure(stats.get(at + 3), "#", 5, from);
		App.assertFigure(stats.get(at + 4), "$#", 2.5, from);
		App.assertFigure(stats.get(at + 5), "$#", 7.5, from);
		app.open(565, 1450, 0);
		app.open(486, 535, 1);

		app.tap(563, 1242);
		assertTrue(app.until(3000, () -> app.menu().btn.mode == 2 && app.menuReady()));
		app.open(565, 1450, 0);
	}

	@Test
	public void exitAndBackReleaseTheMenuAndFinishMain() {
		App.skipWelcome();
		for (boolean exit : new boolean[] {true, false}) {
			app = App.atMenu();
			Menu menu = app.menu();
			// Exit is the mode 0 button, and Back goes through onBackPressed; both must finish
			// Main.
			if (exit) app.tap(565, 1450);
			else app.main.onBackPressed();
			assertTrue(app.until(4000, app.main::isFinishing));
			assertFalse(menu.getRunState());
			// Finishing releases the menu: its run state is off and b is null.
			assertNull(menu.b);
			// A further 1.5 s gives worker threads time to fail, if they would, before the check
			// for uncaught errors.
			app.run(1500);
			assertTrue(App.threadErrors.toString(), App.threadErrors.isEmpty());
		}
	}

	@Test
	public void analyticsSeesTheSessionTheMenuPageAndTheStop() {
		App.skipWelcome();
		app = App.atMenu();
		app.main.onBackPressed();
		String log = String.join("\n", App.logs("GoogleAnalyticsTracker"));
		// The tracker must log exactly three lines, in order: the session start, the menu page and
		// the stop. The (?s) flag lets each .* span any text.
		assertTrue(log, log.matches("(?s)session started: .*\npage view: /menu_1\\.0\nsession stopped: .*"));
	}
}
