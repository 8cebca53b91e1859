/*
 * Wraps the app's private SharedPreferences file named MMCVT. initialize opens it, and saveSetting
 * writes one typed value per call and commits at once. The getters read values back with a
 * caller-supplied default, and the public String fields are the key names callers pass. After
 * emptyVariables the preferences reference is null, so initialize must run again before any other
 * call.
 */
package com.jalrilor.functions;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsEditor {
	
	Context ctx;

	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
	public final String APP_FIRST_RUN=					"app_first_run";
	public final String APP_RUN_COUNT=					"app_run_count";

	public final String CURRENCY=						"currency";
	/**
	 * The STOP_ constants store under keys beginning with start_; changing these strings would
	 * leave previously saved values unreachable.
	 */
	public final String STOP_MINUTE=					"start_minute";
	public final String STOP_HOUR=						"start_hour";
	public final String STOP_DAY=						"start_day";
	public final String STOP_MONTH=						"start_month";
	public final String STOP_YEAR=						"start_year";
	
	public final String CIGARETTE_DAY_VOL=				"cig_day_vol";
	public final String CIGARETTE_PACK_SIZE=			"cig_pack_size";
	public final String CIGARETTE_PACK_COST=			"cig_pack_cost";

	public final String ELIQUID_DAY_VOL_ML=				"eliquid_day_vol_ml";
	public final String ELIQUID_DAY_COST_ML=			"eliquid_day_cost_ml";

	public final String ECIG_DAY_VOL=					"ecig_day_vol";
	public final String ECIG_DAY_COST=					"ecig_day_cost";
		
	public final String MENU_WELCOME=					"menu_intro";
	public final String HEALTH_DISCLAIMER=				"health_disclaimer";
		
	public void initialize(Context context) {
		ctx = context;
		settings = ctx.getSharedPreferences("MMCVT", Context.MODE_PRIVATE);
	}

	/**
	 * Type codes for saveSetting; the code must match the boxed class of the value, since input is
	 * cast to that class.
	 */
	public class ObjectType {
		public static final byte	TYPE_INTEGER=				0;
		public static final byte	TYPE_LONG=					1;
		public static final byte	TYPE_FLOAT=					2;
		public static final byte	TYPE_BOOLEAN=				3;
		public static final byte	TYPE_STRING=				4;
	}
	
	/**
	 * At most one code matches; an unknown code puts nothing but still commits. A mismatched
	 * value, such as an Integer sent with TYPE_LONG, throws ClassCastException before the commit,
	 * and commit writes synchronously.
	 */
	public void saveSetting (String title, Object input, byte type) {
		editor=settings.edit();
		if(ObjectType.TYPE_INTEGER == type) {editor.putInt(title, (Integer)input);}
		if(ObjectType.TYPE_LONG == type) {editor.putLong(title, (Long)input);}
		if(ObjectType.TYPE_FLOAT == type) {editor.putFloat(title, (Float)input);}
		if(ObjectType.TYPE_BOOLEAN == type) {editor.putBoolean(title, (Boolean)input);}
		if(ObjectType.TYPE_STRING == type) {editor.putString(title, (String)input);}
		editor.commit();
	}
	
	/**
	 * Returns defVal when the key is absent; a key stored as another type makes SharedPreferences
	 * throw ClassCastException.
	 */
	public int getSettingInteger(String title, int defVal) {
		return settings.getInt(title, defVal);
	}
	
	public long getSettingLong(String title, long defVal) {
		return settings.getLong(title, defVal);
	}
	
	public float getSettingFloat(String title, float defVal) {
		return settings.getFloat(title, defVal);
	}
	
	public boolean getSetting(String title, boolean defVal) {
		return settings.getBoolean(title, defVal);
	}
	
	public String getSettingString(String title, String defVal) {
		return settings.getString(title, defVal);
	}

	public void emptyVariables() {
		this.settings=null;
		editor=null;
	}
	
}
