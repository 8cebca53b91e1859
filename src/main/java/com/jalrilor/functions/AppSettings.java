package com.jalrilor.functions;

import android.content.pm.ActivityInfo;

public class AppSettings{
    //Settings - General
    public static final int    SETTING_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    /**
     * Milliseconds: 10000 is 10 seconds.
     */
    public static final int    SERVER_TIMEOUT      = 10000;//millisecs to wait for server
    public static final String SERVER_PATH         = "http://www.studio.example";
    public static final String GAME_NAME           = "Vapor Trail";//fix advert string too
    
    //Settings - Cookie
    public static final String COOKIE_POLICY       = " uses cookies or device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. For more information please see: www.studio.example/privacy/vt/.";
    
    //Settings - Stat App ID
    public static final String STAT_ACCOUNT_ID     = "UA-XXXXXXXX-X";
    
    // The number of times the user has run the application
    public static final String SETTING_RUNCOUNT    = "rC";
    /**
     * These short strings are SharedPreferences keys; changing one loses values stored under the
     * old key.
     */
    public static final String SETTING_FIRSTRUN    = "FR";
    public static final String SETTING_UIDC        = "UID";
    public static final String SETTING_USERNAME    = "UN";//change to SETTING_NICKNAME to be more descriptive
    /**
     * Name of the SharedPreferences file the keys above live in.
     */
    public static final String SETTING_SHAREDPREF_FOLDER = "MMCVT";
    
    //Settings - Variables to be stored
    public static final String SETTING_OLDSTATS    = "";
    public static final String SETTING_AUDIOSFX    = "Audio";
    public static final String SETTING_AUDIOMUSIC  = "";
    public static final String SETTING_VIBRATE     = "Vibrate";
}
