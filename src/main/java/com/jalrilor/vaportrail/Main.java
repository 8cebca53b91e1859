/*
 * Hosts the whole app in one Activity. onCreate loads preferences, counts the launch and writes
 * back a user key, sets up analytics, Socialize and an interstitial ad, starts two background
 * loops, and shows an Intro view. UpdateThread sends a message about every 33 ms to updateHandler,
 * which runs on the main thread and redraws the current view. When the intro ends, the handler
 * swaps in a Menu and from then on polls its flags to hand over ads and open the privacy notice,
 * share box, date and time pickers and text-input dialogs. The loops, the handler and the dialogs
 * share superRun, viewType, adReady and the menu's flags. Shutdown goes through emptyVariables,
 * which drops references, clears superRun so both loops end, and finishes the Activity.
 */
package com.jalrilor.vaportrail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Intro;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sharethis.loopy.sdk.Loopy;
import com.socialize.ShareUtils;
import com.socialize.Socialize;
import com.socialize.api.action.ShareType;
import com.socialize.api.action.share.SocialNetworkDialogListener;
import com.socialize.entity.Entity;
import com.socialize.error.SocializeException;
import com.socialize.networks.SocialNetwork;
import com.socialize.ui.share.DialogFlowController;
import com.socialize.ui.share.SharePanelView;

public class Main extends Activity {

  /**
   * Gates the debug toasts and Log output here and is passed on to Menu.
   */
  boolean debug = false;
  private InterstitialAd mInterstitialAd;
  private SharedPreferences settings;
  private SharedPreferences.Editor editor;
  private AdRequest adRequest;
  RelativeLayout.LayoutParams adsParams;
  private AlertDialog.Builder alertbox;
  String versionName = "";
  Functions functions;
  /**
   * Volatile because both background loops read it while the main thread writes it; once it is
   * false, each loop exits after its current sleep.
   */
  private volatile boolean superRun = true;
  Intro viewIntro;
  private final int VIEW_INTRO = 0;
  private final int VIEW_MENU = 1;
  /**
   * Selects the branch updateHandler runs. It moves from intro to menu once, when the intro stops
   * running.
   */
  private int viewType = VIEW_INTRO;
  Menu viewMenu;
  private String userId = "", userName = "";
  private boolean firstRun = true;
  /**
   * Loaded from "rC" and raised by one on each launch; the handler asks for a rating only when it
   * equals 5.
   */
  private long runCount = 0;
  private boolean demo = true;
  String shareTitle = "", shareText = "";
 
  GoogleAnalyticsTracker tracker;
  
   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   try {
		   // versionName becomes part of the tracked page path ("/menu_" + versionName), so a
		   // lookup failure still yields the "_unknown" suffix.
		   versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	   } catch (PackageManager.NameNotFoundException e) {
		   versionName = "_unknown";
	   }
	   // One private preferences file holds Audio, Vibrate, UID, UN, FR and rC.
	   settings = getSharedPreferences("MMCVT", Context.MODE_PRIVATE);
	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	   // A window feature has to be requested before any content view is set, so this comes before
	   // setContentView at the end of onCreate.
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   setVolumeControlStream(AudioManager.STREAM_MUSIC);
	   //Get the device screen dimensions.
	   Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	   // Height and width are swapped when the display reports landscape, so a 1280x720 report
	   // becomes width 720, height 1280, matching the portrait lock above.
	   height = display.getHeight();
	   width = display.getWidth();
	   if (width > height) {
		   height = display.getWidth();
		   width = display.getHeight();
	   }
	  
	   //Setup Google Analytics
	   tracker = GoogleAnalyticsTracker.getInstance();
	   // Starts a tracking session with a dispatch interval argument of 20; the handler later
	   // records a page view through this tracker.
	   tracker.startNewSession("YOUR_ANALYTICS_TRACKING_ID", 20, this);
	   
	   //Setup Socialize
	   Socialize.onCreate(this, savedInstanceState);
	   // Socialize.onCreate is called first, then initialization continues asynchronously, so its
	   // state may not be ready when the first share is requested.
	   Socialize.initAsync(this);	
	   
	   //Setup Advertising
	   setupAdverts(); 
	   
	   functions = new Functions();
	   // The helper is bound to this Activity before use; its createUniqueKey supplies the user
	   // key below and the share ids in the handler.
	   functions.setupFunctions(this);
	   audioMusic = settings.getBoolean("Audio", true);
	   vibrate = settings.getBoolean("Vibrate", true);
	   userId = settings.getString("UID", "");
	   userName = settings.getString("UN", "");
	   firstRun = settings.getBoolean("FR", true);
	   runCount = settings.getLong("rC", 0);
	   // The incremented count, the user key and FR=false are committed on every launch, so a
	   // later launch reads firstRun as false.
	   runCount += 1;
	   if (userId == "") userId = functions.createUniqueKey(24);
	   editor = settings.edit();
	   editor.putLong("rC", runCount);
	   editor.putString("UID", userId);
	   editor.putBoolean("FR", false);
	   editor.commit();
	   // Starts the roughly 30 ticks per second that drive all drawing and menu polling through
	   // updateHandler; it stops when superRun is cleared in emptyVariables or onDestroy.
	   Thread updThread = new Thread(new UpdateThread());
	   updThread.start();
	   // This second loop only sleeps in 200 ms steps until superRun clears; it sends nothing to
	   // the handler.
	   Thread variableThread = new Thread(new updateVariables());
	   variableThread.start();
	   // The Share object is created before the Menu because the handler passes it into the Menu's
	   // constructor.
	   share = new Share();
	   share.initialize(this);
	  
	   // The handler watches this view's runIntro flag to decide when to replace it with the menu.
	   viewIntro = new Intro(this, false, VIEW_INTRO);
	   setContentView(viewIntro);
	
   }
   
   /**
    * Builds one ad request with registered test devices, attaches a listener, and starts a single
    * load. The load callback only raises adReady; the handler does the hand-off to the menu on a
    * later tick.
    */
   void setupAdverts()
   {
	   //Create an ad request.
	   adRequest = new AdRequest.Builder()
	     .addTestDevice("A165E226B1D83097455F8A47D9A839F9")
	     .addTestDevice("15E486F2B6C821A2D0B6FC959E558C01")
	     .addTestDevice("E278830F95756E93EA8AC517A2550A69")
	     .addTestDevice("0D6F59E6891DEBBAEBEBC6667AEB7792")
	     .addTestDevice("10608CA8E5B2D62D85E1311FC405E062") 
	     .addTestDevice("5FE7A006223C58C4C773966FDB7BB9F4")
	     
	     
	     .build();
	   
	   //Create an interstitial ad and set its listener.
	   mInterstitialAd = new InterstitialAd(this);
	   mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
	   mInterstitialAd.setAdListener(new AdListener() {
		   @Override
		   public void onAdLoaded() {
			   //Show a message to indicate that the interstitial is loaded.
			   if (debug) Toast.makeText(getApplicationContext(), "The interstitial is loaded", Toast.LENGTH_SHORT).show();
			   // Consumed by updateHandler only once the menu also reports that it is ready, so an
			   // early load waits for the menu.
			   adReady = true;
		   }
		   
		   @Override
		    public void onAdClosed() {
			   // On close, the menu is told to leave its advert state, but only while the menu is
			   // the current view.
			   if (viewType == VIEW_MENU) viewMenu.closeAdvert();
	        }
		});
	   mInterstitialAd.loadAd(adRequest);
   }
   
   
   
   /**
    * Set from the ad load callback and cleared by the handler when it hands the ad to the menu, so
    * each load is handed over once.
    */
   private boolean adReady = false;
   
   
   
   
   /**
    * A sleep of 33 ms per pass gives roughly 30 ticks per second. An interrupt is only printed and
    * the loop goes on, so clearing superRun is the only way to stop it.
    */
   public class UpdateThread implements Runnable {
       public void run() {
           while (superRun) {
               try {
                   Thread.sleep(33);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
               updateHandler.sendEmptyMessage(0);
           }
       }
   }
   
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);
   }

   /**
    * Shown once by the handler on the fifth launch. OK posts the store intent through
    * updateHandler; a missing store app is caught and reported with a toast instead of crashing.
    */
   public void requestRating() {
       AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
       alertbox.setMessage("Please help us by rating or reviewing Vapor Trail.");
       alertbox.setTitle("Please Rate Vapor Trail");
       alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
           public void onCancel(DialogInterface dialog) {
           	//Cancel on tapping away.
               }
           });
       alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface arg0, int arg1) {
               updateHandler.post(new Runnable() {
                   public void run() {
                       Intent intent = new Intent(Intent.ACTION_VIEW);
                       try {
                           intent.setData(Uri.parse("market://details?id=com.jalrilor.vaportrail"));
                           startActivity(intent);
                       } catch (NullPointerException | ActivityNotFoundException e) {
                           Toast.makeText(Main.this, "Failed to connect.", Toast.LENGTH_SHORT).show();
                       }
                 }
             });
         }
       });
       alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
	        }
      });
       alertbox.show();
   }
   
   /**
    * Posts a dialog so it is built on the main thread. The text field starts with the given share
    * text, and OK passes the trimmed input with entityID to Socialize's share dialog. Every
    * listener callback only logs and then defers to the default behaviour.
    */
   private void shareInputInterface(final String entityID, final String text) {
       	if (debug) Log.e("Vapor Trail", entityID + ", " + text);

	   updateHandler.post(new Runnable() {
           public void run() {
               AlertDialog.Builder alertbox = new AlertDialog.Builder(Main.this);
               alertbox.setIcon(R.drawable.icon);
               alertbox.setMessage("Text to share:");
               final EditText answer = new EditText(Main.this);
               answer.setText(text);
               // Puts the cursor after the prefilled text so typing appends rather than replaces.
               if (answer.getText().length() > 0) answer.setSelection(answer.getText().length());
               alertbox.setView(answer);
               alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface arg0, int arg1) {
                       String input = answer.getText().toString().trim(); 
                       // Share the entity
                       Entity entity = Entity.newInstance(entityID, input);
                       // Show the share dialog
                       int options = 111;  
                       ShareUtils.showShareDialog(Main.this, entity, new SocialNetworkDialogListener() {
                           
                           @Override
                           public void onShow(Dialog dialog, SharePanelView view) {
                               functions.logCat("Vapor Trail", "ShareDialog: onShow");
                               super.onShow(dialog, view);
                           }
                           
                           @Override
                           public void onSimpleShare(ShareType shareType) {
                               functions.logCat("Vapor Trail", "ShareDialog: onSimpleShare");
                               super.onSimpleShare(shareType);
                           }
                           
                           @Override
                           public boolean onContinue(Dialog dialog, boolean saveSettings, SocialNetwork... networks) {
                               functions.logCat("Vapor Trail", "ShareDialog: onContinue");
                               return super.onContinue(dialog, saveSettings, networks);
                           }
                           
                           @Override
                           public void onFlowInterrupted(DialogFlowController controller) {
                               functions.logCat("Vapor Trail", "ShareDialog: onFlowInterrupted");
                               super.onFlowInterrupted(controller);
                           }
                           
                           @Override
                           public void onCancel(Dialog dialog) {
                               functions.logCat("Vapor Trail", "ShareDialog: onCancel");
                               super.onCancel(dialog);
                           }
                           
                           @Override
                           public void onCreate(com.socialize.entity.Share share) {
                               functions.logCat("Vapor Trail", "ShareDialog: onCreate");
                               super.onCreate(share);
                           }
                           
                           @Override
                           public void onError(SocializeException error) {
                               functions.logCat("Vapor Trail", "ShareDialog: onError");
                               super.onError(error);
                           }
                       }, options);                 }
                 });
               alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface arg0, int arg1) {
                   }
               }); 
               // show() returns the dialog, so its window is available here to force the keyboard
               // open for the text field.
               alertbox.show().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
           }  
       });	   
   }
   
   @Override
   protected void onPause() {
   	super.onPause();
   	// Each lifecycle step is forwarded to Socialize and, for start and stop, to Loopy, which both
   	// need these calls to track the Activity.
   	Socialize.onPause(this);
   }
   @Override
   protected void onResume() {
   	super.onResume();
   	Socialize.onResume(this);
   }
   @Override
   protected void onStart() {
      	super.onStart();
      	Socialize.onStart(this);
        Loopy.onStart(this);
   }
   
   
   
   /**
    * Shows the notice when the separate "localPreferences" file has no false isFirstRun, or always
    * when override is true, which is how the menu's privacy flag uses it.
    */
   private void showPrivacy(boolean override) {
	   SharedPreferences settings = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
	   if (settings.getBoolean("isFirstRun", true) || override) {
		   SpannableString message = new SpannableString("Vapor Trail uses cookies or device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. For more information please see: www.privacy-info.example/privacy/vt/.");
		   // Linkify turns the web address in the text into a span; the dialog is not cancelable,
		   // so OK is the only way to close it.
		   Linkify.addLinks(message, Linkify.ALL);
		   AlertDialog dialog = new AlertDialog.Builder(this)
	        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                // You don't have to do anything here if you just
	                // want it dismissed when clicked
	            }
	        })
	        .setIcon(R.drawable.icon)
	        .setCancelable(false)
	        .setMessage(message)
	    .create();
		   // The message TextView only exists after show(), so the link movement method that makes
		   // the span tappable is set afterwards.
		   dialog.show();
		   ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
   }
   
   @Override
   protected void onStop() {
   	super.onStop();
       Loopy.onStop(this);
   	Socialize.onStop(this);
   }
   @Override
   protected void onDestroy() {
   	super.onDestroy();
   	// Also ends both loops when the activity goes by another path than emptyVariables.
   	superRun = false;
        Loopy.onDestroy(this);
   	Socialize.onDestroy(this);
   }
   

   
   /**
    * Set by the handler when the menu has already released itself, so onBackPressed does not
    * release it a second time.
    */
   private boolean bypassOnBackPress = false;
   @Override
   public void onBackPressed() 
   {
     // Back does nothing during the intro. With a live menu it releases the menu and the Activity
     // without asking; the confirm dialog appears only when the view is not the intro and no menu
     // object exists.
     if (viewType != VIEW_INTRO) {
    	 
    	 if ((viewType == VIEW_MENU) && (viewMenu != null)) {
    		   // The menu's own Exit has already released the menu before calling this.
    		   if (!bypassOnBackPress) viewMenu.emptyVariables();
      		   emptyVariables();  
    	 } else {
    		 AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    		 
    		 if (viewType == VIEW_MENU)
    			 alertbox.setMessage("Do you want to Quit Vapor Trail?");
    		 
    		 alertbox.setTitle("Quit Vapor Trail?");
    		 alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			 public void onCancel(DialogInterface dialog) {
    				 //Cancel on tapping away.
    			 }
    		 });
    		 alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    			 public void onClick(DialogInterface arg0, int arg1) {
    				 // Yes shuts down only if a menu is present at the moment the button is
    				 // pressed.
    				 if ((viewType == VIEW_MENU) && (viewMenu != null)) {
    					 emptyVariables();  
    				 }
    			 }
    		 });
    		 alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
    			 public void onClick(DialogInterface arg0, int arg1) {
    			 }
    		 });
    		 alertbox.show();
    	 }
      }
   }
   
   

   /**
    * Picks keyLength random characters from a 62-character alphabet and appends the decimal sum of
    * their char codes; for example "aB" gives 97+66=163 and returns "aB163".
    */
   private String createUniqueKey(int keyLength){
	   String uniqueKey = "";
	   String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	   long chkSum = 0;
	   for (int i = 0; i < keyLength; i++) {
		   int rndPos = (int) (Math.random() * chars.length());
		   uniqueKey += chars.charAt(rndPos);
		   chkSum += chars.charAt(rndPos);
	   }
	   return uniqueKey + Long.toString(chkSum);
   }
   
   /**
    * Writes the chosen date into the menu's stop-date fields, then refreshes the stop date, the
    * setup screen and the saved values in that order. The guard skips all of this if the menu was
    * released while the picker was open. Month is the picker's zero-based month.
    */
   private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
       public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    	   if ((superRun) && (viewMenu != null)) {
	           viewMenu.sm.vv.dataStopYear = year;
	           viewMenu.sm.vv.dataStopMonth = monthOfYear;
	           viewMenu.sm.vv.dataStopDay = dayOfMonth;
	           viewMenu.sm.updateStopDate();
	           viewMenu.menu_setup.updateVariables();
	           viewMenu.sm.saveValues();
    	   }
       }
   };   

   /**
    * Same flow as the date listener for hour and minute; the picker below is opened in 24-hour
    * mode.
    */
   private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
       public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	       if ((superRun) && (viewMenu != null)) {
	           viewMenu.sm.vv.dataStopHour = hourOfDay;
	           viewMenu.sm.vv.dataStopMinute = minute;
	           viewMenu.sm.updateStopDate();
	           viewMenu.menu_setup.updateVariables();
	           viewMenu.sm.saveValues();
	       }
       }
   };   
   
   /**
    * IDs passed to showDialog by the handler and matched in onCreateDialog.
    */
   static final int DATE_DIALOG_ID = 0, TIME_DIALOG_ID = 1;

   /**
    * Activity keeps the managed dialog it gets here and reuses it, so each picker is seeded from
    * the menu's current stop values only the first time it opens. Unknown ids return null.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
       switch (id) {
       case DATE_DIALOG_ID:
           return new DatePickerDialog(this, mDateSetListener, viewMenu.sm.vv.dataStopYear, viewMenu.sm.vv.dataStopMonth, viewMenu.sm.vv.dataStopDay);
       case TIME_DIALOG_ID:
           return new TimePickerDialog(this, mTimeSetListener, viewMenu.sm.vv.dataStopHour, viewMenu.sm.vv.dataStopMinute, true);
       }
       return null;
   }
   
   Functions.AlertBoxPackage alertBoxPackage;
   boolean alertBoxActive = false;
   
   /**
    * Shows a text-input dialog for a request the menu has filled in, and the caller polls the
    * package's updated flag. OK stores the typed text in returnValue; Cancel, Back or tapping away
    * set updated without touching returnValue, so the caller keeps the old value.
    */
   private void callInterface(final Functions.AlertBoxPackage abp)
   {
	   alertBoxActive = true;
	   alertBoxPackage = abp;
	   updateHandler.post(new Runnable() {
		   public void run() {
			   AlertDialog.Builder alertbox = new AlertDialog.Builder(Main.this);
			   alertbox.setTitle(alertBoxPackage.title);
			   alertbox.setMessage(alertBoxPackage.description);
			   final EditText answer = new EditText(Main.this);
			   answer.setInputType(alertBoxPackage.inputType);
			   answer.setText(alertBoxPackage.currentText);
			   // A maxLength of -1 or below leaves the field unlimited; otherwise the filter caps
			   // the input length.
			   if (alertBoxPackage.maxLength > -1) answer.setFilters(new InputFilter[] {new InputFilter.LengthFilter(alertBoxPackage.maxLength)});
			   // Selecting all lets the user overwrite the current value with the first keystroke.
			   answer.selectAll();
			   alertbox.setView(answer);
			   alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
				   public void onCancel(DialogInterface dialog) {
					   alertBoxPackage.updated = true;
					   alertBoxActive = false;
				   }
			   });
			   alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface arg0, int arg1) {
					   alertBoxPackage.returnValue = answer.getText().toString();
					   alertBoxPackage.updated = true;
					   // Only the OK path clears the stored package reference; the cancel paths
					   // leave it set until the next request replaces it.
					   alertBoxPackage = null;
					   alertBoxActive = false;
				   }
			   });
			   alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface arg0, int arg1) {
					   alertBoxPackage.updated = true;
					   alertBoxActive = false;
				   }
			   }); 
			   alertbox.show().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		   }
	   });
   }
   
   /**
    * Sleeps in 200 ms steps until superRun clears and changes no state.
    */
   public class updateVariables implements Runnable {
       public void run() {
           while (superRun) {
               try {
                   Thread.sleep(200);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
       }
   }

   Share share;
   /**
    * audioMusic and vibrate are reloaded from preferences in onCreate; the _Old copies are
    * initialized from these defaults.
    */
   private boolean audioMusic = true, audioSFX = true, audioMusic_Old = audioMusic, audioSFX_Old = audioSFX, vibrate = true, vibrateState_Old = vibrate;
   private String txtAction = "";
 
   private int width = 0;
   private int height = 0;

   /**
    * Runs on the main thread once per tick from UpdateThread and dispatches on viewType, intro or
    * menu.
    */
   public Handler updateHandler = new Handler() {

       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           // The intro case has no break and falls into the menu case, so the same tick that builds
           // the menu also polls it.
           switch (viewType) {
           case VIEW_INTRO:
               // Each tick redraws the intro. When runIntro turns false, the intro is dropped, the
               // page view is tracked and the Menu replaces it as the content view.
               if (isLoaded(viewIntro))
           	{
           	
           	viewIntro.invalidate();
           	if (!viewIntro.runIntro) {
           		viewIntro = null;
           		firstRun = false;
           		// Equality means the rating prompt appears on exactly the fifth launch and never
           		// again.
           		if (runCount == 5) requestRating();
           		viewType = VIEW_MENU;
					tracker.trackPageView("/menu_" + versionName);
           		viewMenu = new Menu(Main.this, share, debug);
					setContentView(viewMenu); 
           		
           	}
           }
               
           case VIEW_MENU:
               if (isLoaded(viewMenu))
               if (viewMenu != null) {
               	viewMenu.invalidate();
               	  // The flag is cleared before the hand-off, so the menu receives each loaded ad
               	  // once even if both flags stay set.
               	  if ((adReady) && (viewMenu.adReady)) {
               		  adReady = false;
            	  		viewMenu.loadAdvert();
               	  }
               	  // The menu's advert state is closed before the interstitial is shown over it.
               	  if (viewMenu.adShow) {
               		  viewMenu.closeAdvert();
               		  mInterstitialAd.show(); 
               	  }

                    // While the privacy notice is pending, the other menu flags wait for the next
                    // tick.
                    if (viewMenu.showPrivacy) {
                  	  showPrivacy(true);
                  	  viewMenu.showPrivacy = false;
                    } else {
                   	if (viewMenu.showAchievements) {
                   		
                   		viewMenu.showAchievements = false;
                   	}
                   	
                   	if (viewMenu.share.shareShow) {
                           viewMenu.share.shareShow = false;
                           // Each share gets a fresh id made of the menu's share title, "_" and a
                           // 16-character key. The text comes from the Activity's Share object,
                           // which is the one handed to the Menu.
                           shareInputInterface(viewMenu.share.shareTitle + "_" + functions.createUniqueKey(16), share.shareText);
                   	}
                   	
                       // When the menu stops itself, the bypass flag is set and the menu is
                       // released here, so onBackPressed goes straight to emptyVariables without
                       // releasing it again.
                       if (!viewMenu.getRunState()) {
                           //The menu has stopped running, so exit.
                           bypassOnBackPress = true;
       				viewMenu.emptyVariables();
                       	onBackPressed();
                       }
                       else {
                       	if (viewMenu.menu_setup != null) {
                       		if (viewMenu.menu_setup.dialogDate) {
                       			// Each flag is cleared before its dialog opens, so the next tick,
                       			// about 33 ms later, does not open it again.
                       			viewMenu.menu_setup.dialogDate = false;
                       			showDialog(DATE_DIALOG_ID);
                       		}
                       		if (viewMenu.menu_setup.dialogTime) {
                       			viewMenu.menu_setup.dialogTime = false;
                       			showDialog(TIME_DIALOG_ID);
                       		}
                           	// The waiting flag is the menu's request for an input box; clearing it
                           	// first keeps one request from producing two dialogs.
                           	if (viewMenu.menu_setup.abp.waiting) {
                           		viewMenu.menu_setup.abp.waiting = false;
                           		callInterface(viewMenu.menu_setup.abp);
                           	}
                       	}
                       }
                    }
               }
           }
       }
   };


   
	
		/**
		 * True for any non-null object; used by the handler as a null check on the current view.
		 */
		private boolean isLoaded(Object sourceObject) {
			if (sourceObject != null) return true;
			return false;
		}
	
	/**
	 * Clearing viewMenu first makes any later handler tick skip the menu branch. The analytics
	 * session is stopped before the tracker reference is dropped. Clearing superRun ends both
	 * loops, and finish() closes the Activity.
	 */
	private void emptyVariables() {
		viewMenu = null;
		if (functions.isLoaded(share)) {
			share.emptyVariables();
			share = null;
		}
		settings = null;
		editor = null;
		  adRequest = null;
		    adsParams = null;
		    mInterstitialAd = null;
		    tracker.stopSession();
		    tracker = null;
		functions.empty_variables();
		functions = null;
		superRun = false;
		finish();
	
	}

}
