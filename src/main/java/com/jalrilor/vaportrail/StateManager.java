/*
 * Loads the quit moment and the daily cigarette and e-liquid figures through SettingsEditor, turns
 * the quit moment into a Date, and derives elapsed time, cigarettes saved, money saved and
 * e-liquid cost from the milliseconds since then. Callers must run one of the initialize overloads
 * first: it creates the settings editor, value holders and calendar, reads the settings, parses
 * the stop date, and only then sets setupDone. Until setupDone is set, getMilliseconds returns 0.
 * emptyVariables ends its use by nulling the holders the getters read.
 */
package com.jalrilor.vaportrail;

import android.content.Context;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.jalrilor.functions.Buttons;
import com.jalrilor.functions.SettingsEditor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//--------------------------------------------------------------------------------

/**
 *
 * The StateManager class is not an actual Android class. It keeps track of
 * the stored cessation settings and computes durations and savings from them.
 *
 *
 */

public class StateManager {

	Context ctx;
	/**
	 * Set false by emptyVariables.
	 */
	public boolean run_StateManager = true;
	public boolean setupDone = false;
	/**
	 * getMilliseconds returns 0 while this is false.
	 */
	public boolean isVaping = true;

	/**
	 * Replaced by the stored setting in updateValues and put in front of every money string.
	 */
	public String currency = "$";
	SettingsEditor se;
	SettingsEditor.ObjectType ot;
	SimpleDateFormat formatStopDate;
	/**
	 * updateValues takes its defaults from it; getMilliseconds replaces it with a fresh instance
	 * on each call.
	 */
	Calendar calendar;
	/**
	 * Stop moment parsed by updateStopDate, with seconds always 00.
	 */
	public Date dateStop;

	public VaporVariables vv;
	public RunVariables rv;
	Commodity com;


	Buttons btn; 
	BitmapManager bitmapManager;
	Functions f;

	Measurements m;
	

	/**
	 * Values loaded from the settings.
	 */

	 class VaporVariables{

		// used to keep track for when cessation started.
		int dataStopYear;
		/**
		 * Zero-based like Calendar.MONTH; one is added whenever it is formatted.
		 */
		int dataStopMonth;
		int dataStopDay;
		int dataStopHour;
		int dataStopMinute;

		// used for saving information about cigarettes.
		int dataCigaretteVolume;
		double dataCigarettePkPrice;
		int dataCigarettePackVolume;


		// used for saving information about electronic cigarettes used.
		double dataEliquidMLDayVol;
		/**
		 * Cost of one millilitre, multiplied by the millilitres used.
		 */
		double dataEliquidMLCost;

		double dataECVolume;
		double dataECPrice;

	}
	 
	 /**
	  * First-run flag and run count, loaded from the settings.
	  */
	 class RunVariables{
		 boolean firstRun;
		 int runCount;
		 
	 }

	 /**
	  * Created by initialize; its fields keep these defaults within this class.
	  */
	 class Commodity{
		 String description = "";
		 int dayFrequency = 0;
		 double cost = 0d;
		 
	 }

	/**
	 * Constructor for the StateManager class
	 */

	public StateManager(){

	}

	 // Initialize method.  Should pass in everything that may be used.
	 public void initialize(Context context, BitmapManager _bitmapManager, Buttons _buttons, Functions _f, Measurements _m)
	 {
		 // Besides the context and Functions, this overload keeps the bitmap manager, buttons and
		 // measurements; the rest matches the two-argument overload.
		 ctx = context;
		 bitmapManager = _bitmapManager;
		 btn = _buttons;
		 f = _f;
		 m = _m;

		 // initialize the SettingsEditor
		 se = new SettingsEditor();
		 se.initialize(context);
		 
		 vv = new VaporVariables();
		 
		 rv = new RunVariables();
		 
		 com = new Commodity();

		 calendar = Calendar.getInstance();
		 
		// Must follow the creation of vv, rv and calendar, since it writes into the holders and
		// takes its defaults from the calendar.
		updateValues();
		 
		 formatStopDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		 
		 // Needs formatStopDate and the loaded stop fields, so it must come after both.
		 updateStopDate();
		 
		 setupDone = true;

	 }

	 /**
	  * Leaves bitmapManager, btn and m null.
	  */
	 public void initialize(Context context, Functions _f)
	 {
		 ctx = context;
		 f = _f;

		 // initialize the SettingsEditor
		 se = new SettingsEditor();
		 se.initialize(context);
		 
		 vv = new VaporVariables();
		 
		 rv = new RunVariables();
		 
		 com = new Commodity();

		 calendar = Calendar.getInstance();
		 
		updateValues();
		 
		 formatStopDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		 
		 updateStopDate();
		 
		 setupDone = true;
	 }
	 
	 /**
	  * Each stop field defaults to the matching part of the current time. With nothing stored, the
	  * quit moment is the loading minute and elapsed time starts near zero.
	  */
	 public void updateValues(){
			
		 currency = se.getSettingString(se.CURRENCY, "$");
		 
		 vv.dataStopYear = se.getSettingInteger(se.STOP_YEAR, calendar.get(Calendar.YEAR));
		 vv.dataStopMonth = se.getSettingInteger(se.STOP_MONTH, calendar.get(Calendar.MONTH));
		 vv.dataStopDay = se.getSettingInteger(se.STOP_DAY, calendar.get(Calendar.DAY_OF_MONTH));
		 vv.dataStopHour = se.getSettingInteger(se.STOP_HOUR, calendar.get(Calendar.HOUR_OF_DAY));
		 vv.dataStopMinute = se.getSettingInteger(se.STOP_MINUTE, calendar.get(Calendar.MINUTE));
		 vv.dataCigaretteVolume = se.getSettingInteger(se.CIGARETTE_DAY_VOL, 0);
		 

		   vv.dataCigarettePkPrice = se.getSettingFloat(se.CIGARETTE_PACK_COST, 0f);

		   vv.dataCigarettePackVolume = se.getSettingInteger(se.CIGARETTE_PACK_SIZE, 0);

		   vv.dataEliquidMLDayVol = se.getSettingFloat(se.ELIQUID_DAY_VOL_ML, 0f);


		   vv.dataEliquidMLCost = se.getSettingFloat(se.ELIQUID_DAY_COST_ML, 0f);
		   
		   vv.dataECVolume = se.getSettingFloat(se.ECIG_DAY_VOL, 0f);
		   
		   vv.dataECPrice = se.getSettingInteger(se.ECIG_DAY_COST, 0);
		   
		   rv.firstRun = se.getSetting(se.APP_FIRST_RUN, false);
		   rv.runCount = se.getSettingInteger(se.APP_RUN_COUNT, 0);

	 }
	 
	 /**
	  * Writes back the currency, stop fields and cigarette and e-liquid figures. The doubles are
	  * narrowed to float to match the float setting type.
	  */
	 public void saveValues(){
		 
		 se.saveSetting(se.CURRENCY, currency, SettingsEditor.ObjectType.TYPE_STRING);
		 
		 se.saveSetting(se.STOP_YEAR, vv.dataStopYear, SettingsEditor.ObjectType.TYPE_INTEGER);
		 se.saveSetting(se.STOP_MONTH, vv.dataStopMonth, SettingsEditor.ObjectType.TYPE_INTEGER);
		 se.saveSetting(se.STOP_DAY, vv.dataStopDay, SettingsEditor.ObjectType.TYPE_INTEGER);
		 se.saveSetting(se.STOP_HOUR, vv.dataStopHour, SettingsEditor.ObjectType.TYPE_INTEGER);
		 se.saveSetting(se.STOP_MINUTE, vv.dataStopMinute, SettingsEditor.ObjectType.TYPE_INTEGER);
		 se.saveSetting(se.CIGARETTE_DAY_VOL, vv.dataCigaretteVolume, SettingsEditor.ObjectType.TYPE_INTEGER);
		 se.saveSetting(se.CIGARETTE_PACK_COST, (float) vv.dataCigarettePkPrice, SettingsEditor.ObjectType.TYPE_FLOAT);
		 se.saveSetting(se.CIGARETTE_PACK_SIZE, vv.dataCigarettePackVolume, SettingsEditor.ObjectType.TYPE_INTEGER);
		 se.saveSetting(se.ELIQUID_DAY_VOL_ML, (float) vv.dataEliquidMLDayVol, SettingsEditor.ObjectType.TYPE_FLOAT);
		 se.saveSetting(se.ELIQUID_DAY_COST_ML, (float) vv.dataEliquidMLCost, SettingsEditor.ObjectType.TYPE_FLOAT);
		 
	 }

	 /**
	  * The current time is stored first, so a ParseException leaves dateStop at that moment after
	  * logging. The fields become a "yyyy.MM.dd HH:mm:ss" string, for example month index 2 as
	  * "03", with seconds fixed at 00.
	  */
	 public void updateStopDate(){
		 dateStop = calendar.getTime();
		 
		 try {
			 dateStop = formatStopDate.parse(
					 new StringBuilder()
					 // Month is 0 based so add 1
					 .append(String.format("%04d", vv.dataStopYear))
					 .append(".")
					 .append(String.format("%02d", vv.dataStopMonth + 1))
					 .append(".")
					 .append(String.format("%02d", vv.dataStopDay))
					 .append(" ")
					 .append(String.format("%02d", vv.dataStopHour))
					 .append(":")
					 .append(String.format("%02d", vv.dataStopMinute))
					 .append(":")
					 .append(String.format("%02d", 00)).toString());
		 } catch (ParseException e) {
			 f.logCat("Problem!", "uh oh");
		 }

	 }

	 /**
	  * Returns now minus dateStop, which is negative while the stop moment is still ahead.
	  */
	 public double getMilliseconds(){
		 
		 Date dateEnd;
		 double differenceInMilliseconds = 0;

		 if(isVaping && setupDone){

			 // update the calendar
			 calendar = Calendar.getInstance();
			 
			 
			 dateEnd = calendar.getTime();

			 differenceInMilliseconds = dateEnd.getTime() - dateStop.getTime();
		 }

		 return differenceInMilliseconds;
	 }

	 private int getSecondsRemainder(double milliseconds){
		 return (int) ((milliseconds % 60000) / 1000);
	 }

	 public double getSecondsTotal(double milliseconds){
		 return milliseconds / 1000;
	 }

	 private int getMinutesRemainder(double milliseconds){
		 return (int) ((milliseconds % (3600000)) / 60000);
	 }

	 public double getMinutesTotal(double milliseconds){
		 return milliseconds / 60000;
	 }

	 private int getHoursRemainder(double milliseconds){
		 return (int) ((milliseconds % (86400000)) / 3600000);
	 }

	 public double getHoursTotal(double milliseconds){
		 return milliseconds / 3600000;
	 }

	 /**
	  * The remainder is subtracted before dividing, so the result is whole days.
	  */
	 private int getDaysRemainder(double milliseconds){
		 return (int) ((milliseconds - (milliseconds %  86400000)) / 86400000);
	 }

	 public double getDaysTotal(double milliseconds){
		 return milliseconds / 86400000;
	 }
	 
	 /**
	  * Days elapsed times the daily cigarette count, unformatted.
	  */
	 public double getCigarettesCount(double milliseconds){
		 return milliseconds / 86400000 * vv.dataCigaretteVolume;
	 }
	 
	 /**
	  * Built from the stored fields rather than dateStop, in the same layout that updateStopDate
	  * parses.
	  */
	 public String getCessationDate(){
		 String result;
		 result = new StringBuilder()
		 // Month is 0 based so add 1
		 .append(String.format("%04d", vv.dataStopYear))
		 .append(".")
		 .append(String.format("%02d", vv.dataStopMonth + 1))
		 .append(".")
		 .append(String.format("%02d", vv.dataStopDay))
		 .append(" ")
		 .append(String.format("%02d", vv.dataStopHour))
		 .append(":")
		 .append(String.format("%02d", vv.dataStopMinute))
		 .append(":")
		 .append(String.format("%02d", 00)).toString();
		 return result;
	 }
	 
	 public String getDurationFull(){
		 double duration;
		 String hms;
		 String result;
		 
		 duration = getMilliseconds();
		 
		 // Milliseconds left over below a whole second
		 int milliseconds = (int) (duration % 1000);

		 // Use a function for this one, only the remainder of seconds is needed
		 int seconds = getSecondsRemainder(duration);
		 
		 // Use a function for this one, only the remainder of minutes is needed
		 int minutes = getMinutesRemainder(duration);

		 // Use a function for this, also need just the remainder after the days are removed.
		 int hours = getHoursRemainder(duration);
		 
		 // Whole days elapsed
		 int days = getDaysRemainder(duration);
		 
		 // Hours are unpadded, minutes and seconds take two digits and milliseconds three. For
		 // 90061000 ms, seconds = 1000/1000 = 1, minutes = 61000/60000 = 1, hours =
		 // 3661000/3600000 = 1, and days = (90061000 - 3661000)/86400000 = 1, giving "1 Days,
		 // 1:01:01:000". Java's % keeps the sign of the dividend, so a negative duration gives
		 // negative parts.
		 hms = (String.format("%d:%02d:%02d:%03d", hours, minutes, seconds, milliseconds));
		 
		 result = new StringBuilder()
		 	.append(days)
		 	.append(" Days, ")
		 	.append(hms).toString();
		 
		 return result;
	 }
	 
	 /**
	  * Only whole days are shown, so the text changes once every 86400000 ms.
	  */
	 public String getDurationDaysRounded(){
		 double duration;
		 String result;
		 
		 duration = getMilliseconds();

		 
		 // Whole days elapsed
		 int days = getDaysRemainder(duration);
		 
		 result = new StringBuilder()
		 	.append(days)
		 	.append(" Days").toString();
		 
		 return result;
	 }
	 
	 /**
	  * Fractional days times cigarettes per day, formatted with digitLength decimals and grouping
	  * separators. For example, 1.5 days at 20 a day with 3 digits gives "30.000".
	  */
	 public String getCigarettesSaved(int digitLength){
		 
		 String result;
		 
		 double days = getMilliseconds() / 86400000;
		 double cigarettes = days * vv.dataCigaretteVolume;

		 result = String.format( "%1$,." + digitLength + "f", cigarettes );
		 
		 return result;
	 }
	 
	 /**
	  * For example, 2 days at 10 a day is 20 cigarettes; with packs of 20 at 8, money is 8, shown
	  * as "$8.00" for 2 digits.
	  */
	 public String getMoneySaved(int digitLength){

		 String result;
		 
		 double days = getMilliseconds() / 86400000;
		 double cigarettes = days * vv.dataCigaretteVolume;
		 // Cigarettes saved, in packs, times the pack price, so a cigarette volume of 0 saves 0. A
		 // pack size of 0 gives a non-finite result.
		 double money = cigarettes / vv.dataCigarettePackVolume * vv.dataCigarettePkPrice;

		 result = new StringBuilder()
		 	.append(currency)
		 	.append( String.format( "%1$,." + digitLength + "f", money ) ).toString();
		 
		 return result;
		 
	 }
	 
	 /**
	  * Always three decimals and no currency sign.
	  */
	 public String getEliquidMillilitersVaped(){
		 
		 String result;
		 
		 double days = getMilliseconds() / 86400000;
		 double milliliters = days * vv.dataEliquidMLDayVol;
		 result = String.format( "%1$,.3f", milliliters );
		 
		 return result;
	 }

	 
	 /**
	  * Millilitres used times the per-millilitre cost, with the currency and three decimals.
	  */
	 public String getEliquidCost(){
		 
		 String result;
		 
		 double days = getMilliseconds() / 86400000;
		 double milliliters = days * vv.dataEliquidMLDayVol;
		 double cost = milliliters * vv.dataEliquidMLCost;
		 
		 result = new StringBuilder()
		 	.append(currency)
		 	.append(String.format("%1$,.3f", cost)).toString();
		 
		 return result;
	 }
	 
	 /**
	  * Cigarette money minus e-liquid cost. For example, 1 day at 20 a day with packs of 20 at 10
	  * gives 10, and 2 ml a day at 0.5 costs 1, so the result is "$9.00" for 2 digits. When
	  * e-liquid costs more, the minus sign follows the currency, as in "$-1.50".
	  */
	 public String getTotalSavings(int digitLength){
		 
		 String result;
		 
		 double days = getMilliseconds() / 86400000;
		 
		 double cigarettes = days * vv.dataCigaretteVolume;
		 double money = cigarettes / vv.dataCigarettePackVolume * vv.dataCigarettePkPrice;
		 double milliliters = days * vv.dataEliquidMLDayVol;
		 double cost = milliliters * vv.dataEliquidMLCost;
		 double total = money - cost;
		 
		 result = new StringBuilder()
		 	.append(currency)
		 	.append(String.format("%1$,." + digitLength + "f", total)).toString();
		 
		 
		 return result;
	 }
	 
	 /**
	  * Call only after the last getter, since the getters read vv, calendar and dateStop.
	  */
	 public void emptyVariables(){
		 run_StateManager = false;
		 vv = null;
		 com = null;
		 formatStopDate = null;
		 calendar = null;
		 btn = null;
		 ctx = null;
		 bitmapManager = null;
		 f = null;
		 m = null;
		 dateStop = null;

	 }

}
//--------------------------------------------------------------------------------
