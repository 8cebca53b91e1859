/*
 * Checks the StateManager figures that the menu, stats screen and widget show, by building states
 * whose quit date lies a fixed span before the current clock and then reading the formatted
 * strings back. quitAgo writes the five quit-date fields into sm.vv and then calls updateStopDate.
 * The savings test then sets dateStop directly to get an exact two-day span. The last test saves
 * values and reads them through a second StateManager that is freshly initialized on the same
 * application context.
 */
package com.jalrilor.vaportrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldedex.lib.Functions;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The durations and savings that the menu, the stats screen and the widget show. */
@RunWith(RobolectricTestRunner.class)
public class StateManagerTest {
	/** A state whose quit date lies the given time before now, on a whole minute. */
	private static StateManager quitAgo(int days, int hours, int minutes) {
		StateManager sm = new StateManager();
		sm.initialize(RuntimeEnvironment.getApplication(), new Functions());
		Calendar start = Calendar.getInstance();
		// Negative amounts move the calendar back, so quitAgo(-1, 0, 0) moves it a day forward and
		// gives a quit date still ahead. Seconds are never copied into the fields, which puts the
		// start on a whole minute.
		start.add(Calendar.DAY_OF_MONTH, -days);
		start.add(Calendar.HOUR_OF_DAY, -hours);
		start.add(Calendar.MINUTE, -minutes);
		sm.vv.dataStopYear = start.get(Calendar.YEAR);
		sm.vv.dataStopMonth = start.get(Calendar.MONTH);
		sm.vv.dataStopDay = start.get(Calendar.DAY_OF_MONTH);
		sm.vv.dataStopHour = start.get(Calendar.HOUR_OF_DAY);
		sm.vv.dataStopMinute = start.get(Calendar.MINUTE);
		// Runs only after all five fields hold the new date, so the stop date it builds from them
		// is complete.
		sm.updateStopDate();
		return sm;
	}

	@Test
	public void durationsSplitTheTimeSinceTheQuitDate() {
		StateManager sm = quitAgo(3, 4, 5);
		// 3 days, 4 h and 5 min plus the up to 59 s dropped with the seconds can read as minute 05
		// or 06. The last field holds three digits of milliseconds.
		assertTrue(sm.getDurationFull(), sm.getDurationFull().matches("3 Days, 4:0[56]:\\d\\d:\\d{3}"));
		assertEquals("3 Days", sm.getDurationDaysRounded());
		// 3 × 24 + 4 = 76 h is expected, against about 76.08 h elapsed, which falls inside the 0.1
		// h tolerance.
		assertEquals(3 * 24 + 4, sm.getHoursTotal(sm.getMilliseconds()), 0.1);
		assertEquals("0 Days", quitAgo(0, 23, 0).getDurationDaysRounded());
		assertTrue("a quit date ahead counts down", quitAgo(-1, 0, 0).getMilliseconds() < 0);
	}

	@Test
	public void savingsComeFromCigarettesPacksAndELiquid() {
		StateManager sm = quitAgo(0, 0, 0);
		// Replaces the minute-based date with exactly two days before now.
		sm.dateStop = new java.util.Date(System.currentTimeMillis() - 2 * 86400000L);
		sm.currency = "€";
		sm.vv.dataCigaretteVolume = 20;
		sm.vv.dataCigarettePackVolume = 20;
		sm.vv.dataCigarettePkPrice = 10;
		sm.vv.dataEliquidMLDayVol = 5;
		sm.vv.dataEliquidMLCost = 0.5;
		// 20 a day over 2 days gives 40. The regex allows extra digits for time that passes during
		// the test.
		assertTrue(sm.getCigarettesSaved(3).matches("40\\.0\\d\\d"));
		assertEquals("40", sm.getCigarettesSaved(0));
		// 40 cigarettes at 20 per pack make 2 packs, and 2 × 10 gives €20.00. At 5 ml a day over 2
		// days, 10 ml × 0.5 gives €5. The total is then 20 − 5 = €15.00.
		assertEquals("€20.00", sm.getMoneySaved(2));
		assertTrue(sm.getEliquidMillilitersVaped().matches("10\\.00\\d"));
		assertTrue(sm.getEliquidCost().matches("€5\\.00\\d"));
		assertEquals("€15.00", sm.getTotalSavings(2));

		sm.vv.dataEliquidMLCost = 5;
		// 10 ml at 5 costs 50, and 20 − 50 gives −30.
		assertEquals("spending can pass the savings", "€-30.00", sm.getTotalSavings(2));
		sm.vv.dataCigaretteVolume = 0;
		assertEquals("no cigarettes, no money", "€0.00", sm.getMoneySaved(2));
		// With no cigarettes nothing is saved, so the total is 0 − 50.
		assertEquals("€-50.00", sm.getTotalSavings(2));
	}

	@Test
	public void valuesSavedAreReadBackByTheNextState() {
		StateManager sm = quitAgo(1, 2, 3);
		sm.vv.dataCigaretteVolume = 15;
		sm.vv.dataCigarettePkPrice = 7.5;
		sm.currency = "£";
		sm.saveValues();
		// The next state must read the values saved above during its own initialize.
		StateManager next = new StateManager();
		next.initialize(RuntimeEnvironment.getApplication(), new Functions());
		assertEquals(15, next.vv.dataCigaretteVolume);
		assertEquals(7.5, next.vv.dataCigarettePkPrice, 0);
		assertEquals("£", next.currency);
		assertEquals(sm.getCessationDate(), next.getCessationDate());
	}
}
