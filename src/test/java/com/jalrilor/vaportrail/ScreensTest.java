/*
 * Walks each menu screen through Main with the App harness: health milestones with their
 * disclaimer and scrolling, achievements sorted and shared by a held press, sharing the quick
 * stats, the privacy and about boxes, the banner links, the advert before stats, and the home
 * screen widget. Taps use the 960 x 1600 design coordinates that App.touch scales.
 */
package com.jalrilor.vaportrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.socialize.ui.share.SharePanelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Health, achievements, share, privacy, about, links, adverts and the widget, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private App app;

	@After
	public void close() {
		if (app != null) app.close();
	}

	/**
	 * The screens keep their box texts as android.text.Layout objects, and this reads one of them
	 * as a string.
	 */
	private static String text(List<?> layouts, int index) {
		return ((android.text.Layout) layouts.get(index)).getText().toString();
	}

	@Test
	public void healthShowsMilestoneProgressTheDisclaimerAndScrolls() {
		// The user quit 1 day and 30 minutes ago at 20 a day.
		App.quitDaysAgo(1, 30, 20);
		app = App.atMenu();
		// Mode 4 is the health screen.
		app.open(565, 718, 4);
		app.run(1300);
		assertEquals("the disclaimer opens by itself the first time", 2, app.menu().info.box_type);
		assertTrue(app.screenText().contains("Tap to continue..."));
		Menu_Health health = app.menu().menu_health;
		// There are fourteen milestones; the fourth is complete and the fifth is about half done.
		assertEquals(14, health.box_percent_complete.size());
		assertEquals("100.00%", text(health.box_percent_complete, 3));
		assertTrue(text(health.box_percent_complete, 4), text(health.box_percent_complete, 4).matches("5[12]\\.\\d\\d%"));
		app.tap(10, 10);
		app.run(700);
		assertFalse(app.screenText().contains("Tap to continue..."));

		// This is the lowest scroll offset: the total height of the boxes less the visible
		// contents, negated, so offsets run from it up to 0.
		int bottom = (health.getBoxesTotalHeight() - health.contents.height()) * -1;
		app.touch(565, 1000, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE);
		app.touch(565, 700, MotionEvent.ACTION_MOVE);
		int dragged = App.field(health, "offsetTotal");
		// A 300-unit drag upwards moves the offset by 300 times yMDPI, the scale that App.touch
		// applies, within one pixel of rounding.
		assertEquals((int) (-300 * app.menu().m.yMDPI), dragged, 1);
		// A small last move before release leaves a velocity, so 700 ms later the list has moved
		// more than 10 units further.
		app.touch(565, 690, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
		app.run(700);
		assertTrue("a release flings on", (int) App.field(health, "offsetTotal") < dragged - 10 * app.menu().m.yMDPI);
		app.touch(565, 1300, MotionEvent.ACTION_DOWN);
		app.touch(565, 10, MotionEvent.ACTION_MOVE);
		// Dragging far past either end clamps the offset to bottom or to 0 instead of
		// overshooting.
		app.touch(565, -5000, MotionEvent.ACTION_MOVE);
		assertEquals(bottom, (int) App.field(health, "offsetTotal"));
		app.touch(565, 5000, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
		assertEquals(0, (int) App.field(health, "offsetTotal"));

		// (879, 75) is the disclaimer button on the health screen.
		app.tap(879, 75);
		app.run(700);
		assertTrue("the disclaimer button always opens it", app.screenText().contains("Tap to continue..."));
		app.tap(10, 10);
		app.run(700);
		app.open(565, 1450, 0);
		app.open(565, 718, 4);
		app.run(700);
		assertFalse("the disclaimer opens by itself only once", app.screenText().contains("Tap to continue..."));
	}

	@Test
	public void achievementsSortCompletedFirstAndAHeldPressOnOneSharesIt() {
		// One cigarette a day over 1.5 days completes the 1 Day and 1 Cigarette milestones but not
		// 2 Days, which sorts right after them, in either order.
		App.quitDaysAgo(1, 30, 1);
		app = App.atMenu();
		app.open(565, 901, 3);
		Menu_Achievements achievements = app.menu().menu_achievements;
		assertEquals(35, achievements.box_title.size());
		assertEquals("Started Vaping!", text(achievements.box_title, 0));
		assertTrue(List.of(text(achievements.box_title, 1), text(achievements.box_title, 2)).containsAll(List.of("1 Day", "1 Cigarette")));
		assertEquals("2 Days", text(achievements.box_title, 3));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A held press of 250 ms on an unfinished box opens no share dialog.
		app.touch(700, 900, MotionEvent.ACTION_DOWN);
		app.run(250);
		app.touch(700, 900, MotionEvent.ACTION_UP);
		app.run(300);
		assertSame("an unfinished one shares nothing", before, ShadowAlertDialog.getLatestAlertDialog());
		// A plain tap, and then a held press that moves 50 design units down, are each turned
		// down.
		app.tap(280, 350);
		app.touch(280, 350, MotionEvent.ACTION_DOWN);
		app.touch(280, 400, MotionEvent.ACTION_MOVE);
		app.run(250);
		app.touch(280, 350, MotionEvent.ACTION_UP);
		app.run(300);
		assertSame("a short press or one moved 30 px shares nothing", before, ShadowAlertDialog.getLatestAlertDialog());

		app.touch(280, 350, MotionEvent.ACTION_DOWN);
		app.run(250);
		// A held press released 5 units away still counts and opens the share text of the first
		// achievement.
		app.touch(285, 355, MotionEvent.ACTION_UP);
		assertTrue(app.until(1000, () -> ShadowAlertDialog.getLatestAlertDialog() != before));
		EditText text = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("Achievement: New e-cigarette user", text.getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		app.touch(565, 1000, MotionEvent.ACTION_DOWN);
		app.touch(565, 600, MotionEvent.ACTION_MOVE);
		assertTrue("a drag scrolls", (int) App.field(achievements, "offsetTotal") < 0);
	}

	@Test
	public void theQuickStatsPanelSharesTheEditedStatsText() {
		App.skipWelcome();
		app = App.atMenu();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// (565, 326) is the quick stats panel, and its dialog is prefilled with the stats as text.
		app.tap(565, 326);
		assertTrue(app.until(1000, () -> ShadowAlertDialog.getLatestAlertDialog() != before));
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) shadowOf(input).getView();
		assertEquals("My current vaping stats:\nTime: 0 Days,\nMoney Saved: $0.00,\nCigarettes: -0", text.getText().toString());
		input.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.run(100);
		// Cancel leaves the edit dialog as the latest one, so no share dialog opened.
		assertSame("Cancel shares nothing", input, ShadowAlertDialog.getLatestAlertDialog());

		app.tap(565, 326);
		assertTrue(app.until(1000, () -> ShadowAlertDialog.getLatestAlertDialog() != input));
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText("Two days free!");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.run(100);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(edit, share);
		// OK hands the edited text, not the prefilled one, to a separate share panel dialog.
		assertEquals("Two days free!", ((SharePanelView) shadowOf(share).getView()).getText().toString());
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.run(100);
		// Confirming the share logs exactly these two lines under the app's tag, with onShow
		// before onCreate.
		assertEquals(List.of("ShareDialog: onShow", "ShareDialog: onCreate"), App.logs("Vapor Trail"));
	}

	@Test
	public void privacyShowsItsTextWithAClickableLink() {
		App.skipWelcome();
		app = App.atMenu();
		app.tap(565, 1267);
		assertTrue(app.until(1000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().startsWith("Vapor Trail uses cookies"));
		// The message uses LinkMovementMethod, so its link responds to taps.
		assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
	}

	@Test
	public void aboutOpensTheWelcomeBox() {
		App.skipWelcome();
		app = App.atMenu();
		// About reopens welcome box 0 even though "menu_intro" is saved.
		app.tap(565, 1084);
		app.run(600);
		assertEquals(0, app.menu().info.box_type);
		assertTrue(app.screenText().contains("Tap to continue..."));
	}

	@Test
	public void theBannersOpenTheStudioSiteAndTheStorePageAndAFailureIsOnlyLogged() {
		App.skipWelcome();
		app = App.atMenu();
		app.tap(362, 54);
		Intent studio = shadowOf(app.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, studio.getAction());
		assertEquals("http://www.studio.example", studio.getDataString());
		app.tap(737, 54);
		// The right banner opens the app's own store page by its package name.
		assertEquals("market://details?id=com.jalrilor.vaportrail", shadowOf(app.main).getNextStartedActivity().getDataString());

		// With checkActivities(true) the next start throws; the menu logs it with the "RA Error: "
		// prefix and keeps running.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		app.tap(737, 54);
		assertTrue(App.logs("Vapor Trail").toString(), App.logs("Vapor Trail").get(0).startsWith("RA Error: "));
		assertTrue(app.menu().getRunState());
	}

	@Test
	public void anAdvertFadesInItsOverlayIsShownAndGivesInputBack() {
		App.skipWelcome();
		app = App.atMenu();
		// Tapping stats first plays an advert: the overlay fades in past alpha 100 with "Loading
		// Advert" drawn, then shows, then hides and hands input back on the stats screen, mode 1.
		app.tap(486, 535);
		assertTrue(app.until(2000, () -> app.menu().adDraw && app.menu().adAlpha > 100));
		assertTrue(app.screenText().contains("Loading Advert"));
		assertTrue(app.until(3000, () -> app.menu().adShow));
		assertTrue(app.until(2000, () -> !app.menu().adShow && !app.menu().adDraw));
		assertTrue(app.menu().allowInput);
		assertEquals(1, app.menu().btn.mode);
	}

	@Test
	public void theWidgetShowsTheSavingsRefreshesOnItsButtonAndLoadsTheApp() {
		double from = App.quitDaysAgo(2, 0, 20);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Always recreating views makes getViewFor return the views of the latest update, which
		// the refresh below depends on.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_demo);
		View widget = widgets.getViewFor(id);
		// With the same figures as the stats test, savings are 7.5 a day and cigarettes avoided
		// are 20 a day.
		App.assertFigure(((TextView) widget.findViewById(R.id.textView2)).getText().toString(), "$#", 7.5, from);
		App.assertFigure(((TextView) widget.findViewById(R.id.textView3)).getText().toString(), "-# cigarettes", 20, from);

		// Doubling both the daily count and the pack size keeps the cost at 10 a day but raises
		// the cigarettes to 40.
		App.prefs().edit().putInt("cig_day_vol", 40).putInt("cig_pack_size", 40).commit();
		widget.findViewById(R.id.imageButton1).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		widget = widgets.getViewFor(id);
		App.assertFigure(((TextView) widget.findViewById(R.id.textView3)).getText().toString(), "-# cigarettes", 40, from);
		// The refresh button also vibrates for 40 ms.
		assertEquals(40, shadowOf((android.os.Vibrator) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());

		widget.findViewById(R.id.ButtonLoad).performClick();
		Intent load = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Main.class.getName(), load.getComponent().getClassName());
	}
}
