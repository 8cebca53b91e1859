/*
 * Checks the rules that the screens rest on, with each object built directly under Robolectric and
 * no activity running: typed settings in the "MMCVT" preferences, button hit tests after scaling,
 * an info box that slides in real time and takes taps only while shown, and milestone progress
 * driven by StateManager's quit date.
 */
package com.jalrilor.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Bitmap;

import com.jalrilor.vaportrail.StateManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings, buttons, info box and milestone rules that the app's screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FunctionsRulesTest {
	@Test
	public void settingsKeepEachTypeAndRefuseAMismatch() {
		SettingsEditor se = new SettingsEditor();
		se.initialize(RuntimeEnvironment.getApplication());
		// The constants are the keys read back below: CIGARETTE_DAY_VOL is "cig_day_vol",
		// CIGARETTE_PACK_COST is "cig_pack_cost" and MENU_WELCOME is "menu_intro".
		se.saveSetting(se.CIGARETTE_DAY_VOL, 20, SettingsEditor.ObjectType.TYPE_INTEGER);
		se.saveSetting("l", 5L, SettingsEditor.ObjectType.TYPE_LONG);
		se.saveSetting(se.CIGARETTE_PACK_COST, 9.5f, SettingsEditor.ObjectType.TYPE_FLOAT);
		se.saveSetting(se.MENU_WELCOME, true, SettingsEditor.ObjectType.TYPE_BOOLEAN);
		se.saveSetting(se.CURRENCY, "£", SettingsEditor.ObjectType.TYPE_STRING);
		assertEquals(20, se.getSettingInteger("cig_day_vol", 0));
		assertEquals(5L, se.getSettingLong("l", 0));
		assertEquals(9.5f, se.getSettingFloat("cig_pack_cost", 0), 0);
		assertTrue(se.getSetting("menu_intro", false));
		assertEquals("£", RuntimeEnvironment.getApplication().getSharedPreferences("MMCVT", Context.MODE_PRIVATE).getString("currency", ""));
		assertEquals(3, se.getSettingInteger("missing", 3));
		try {
			// The value must match the declared type: an Integer saved as TYPE_FLOAT throws
			// ClassCastException before the next line can fail the test.
			se.saveSetting("x", 1, SettingsEditor.ObjectType.TYPE_FLOAT);
			throw new AssertionError("an int saved as a float");
		} catch (ClassCastException expected) {
		}
	}

	@Test
	public void buttonsHitTheirScaledRectangleOnly() {
		Buttons btn = new Buttons();
		assertFalse("no buttons yet", btn.contains(0, 1, 1));
		btn.setupButtons();
		// Scaled by 0.5, this rectangle covers x 120 to 365 and y 234 to 299, as the asserts below
		// show: the left and top edges count, and x 366 and y 300 do not.
		int b = btn.addButton(240, 469, 732, 601, 0, 0.5f, 0.5f);
		assertTrue(btn.contains(b, 120, 234));
		assertTrue(btn.contains(b, 365, 299));
		assertFalse(btn.contains(b, 366, 299));
		assertFalse(btn.contains(b, 200, 300));
		assertFalse(btn.contains(b, 119, 250));
		// Centred on x 100, a width of 41 gives left 80 and right 120, so the odd pixel is dropped
		// rather than split.
		int centred = btn.addButton(100f, 100f, 41, 21, 0);
		assertEquals(80, btn.getLeft(centred));
		assertEquals(120, btn.getRight(centred));
		btn.adjustButton(centred, 0, 0, 10, 10, 2f, 2f);
		assertTrue(btn.contains(centred, 19, 19));
	}

	@Test
	public void theInfoBoxTakesTapsOnlyWhileShownAndClosesOnATap() throws Exception {
		Measurements m = new Measurements();
		m.height = 800;
		m.width = 480;
		InfoBox info = new InfoBox();
		info.initialize(m, new Functions());
		assertFalse("a hidden box lets taps through", info.onTouchEvent());
		info.loadText(m, info.BOX_HEALTH);
		assertTrue("a sliding box keeps taps", info.onTouchEvent());
		// The box animates in wall-clock time, so the test sleeps instead of ticking a looper.
		Thread.sleep(600);
		assertTrue(info.drawInfoBox);
		assertTrue(info.onTouchEvent());
		// A load right after the closing tap wins over the close, and the new box stays up at full
		// scale.
		info.loadText(m, info.BOX_INTRO2);
		Thread.sleep(1200);
		assertTrue("the box loaded after the tap stays", info.drawInfoBox);
		assertEquals(1f, info.canvasScale, 0);
		info.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)), new Paint());
		assertTrue(info.onTouchEvent());
		Thread.sleep(600);
		assertFalse(info.drawInfoBox);
		info.emptyVariables();
	}

	@Test
	public void milestonesMeasureProgressInTheirOwnUnits() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MMCVT", Context.MODE_PRIVATE).edit().putInt("cig_day_vol", 10).commit();
		StateManager sm = new StateManager();
		sm.initialize(RuntimeEnvironment.getApplication(), new Functions());
		sm.dateStop = new java.util.Date(System.currentTimeMillis() - 7L * 86400000);
		// Pairs of milestone type and target. Seven days is 10080 minutes, 168 hours, 7 days, 1
		// week and, at 10 a day, 70 cigarettes, so types 0, 1, 2, 3 and 6 give 10080/20 = 50400%,
		// 168/24 = 700%, 7/14 = 50%, 1/2 = 50% and 70/35 = 200%.
		double[][] cases = {{0, 20}, {1, 24}, {2, 14}, {3, 2}, {6, 35}};
		double[] expected = {7 * 24 * 60 / 20.0 * 100, 700, 50, 50, 200};
		for (int i = 0; i < cases.length; i++) {
			ScrollBox box = new ScrollBox();
			box.initialize("t", "d", "s", (int) cases[i][0], (int) cases[i][1], 0, 0);
			box.updateProgress(sm);
			// progress is capped at 100, while fullProgress keeps the uncapped figure.
			assertEquals("type " + cases[i][0], Math.min(expected[i], 100), box.progress, 0.1);
			assertEquals(expected[i], box.fullProgress, 0.1);
		}
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		sm.dateStop = month.getTime();
		ScrollBox months = new ScrollBox();
		// With the quit date one calendar month back, type 4 counts months (1 of 2 is 50%) and
		// type 5 counts years (1 of 12 months).
		months.initialize("t", "d", "s", 4, 2, 0, 0);
		months.updateProgress(sm);
		assertEquals(50, months.progress, 2);
		ScrollBox years = new ScrollBox();
		years.initialize("t", "d", "s", 5, 1, 0, 0);
		years.updateProgress(sm);
		assertEquals(100 / 12.0, years.progress, 0.5);
	}
}
