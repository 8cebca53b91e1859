/*
 * Main menu view: it loads its bitmaps, buttons and sub-screens on a background thread the first
 * time it is laid out, then draws the background, title, menu panel and quick-stats text, plus
 * whichever sub-screen, vapor effect, info box and advert overlay are active. Touches are routed
 * by btn.mode. Opening or closing a screen sets btn.mode_next and starts slide threads, and
 * slideMenuOut or slideMenuIn copies mode_next into mode once its slide ends. The UI thread and
 * several worker threads read and write the same boolean fields. The worker loops run until
 * runMenu is cleared by the exit button or by emptyVariables.
 */
package com.jalrilor.vaportrail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.jalrilor.functions.Buttons;
import com.jalrilor.functions.InfoBox;
import com.jalrilor.functions.SettingsEditor;
import com.jalrilor.functions.TextureManager;
import com.jalrilor.functions.Vapor;

/**
 * Custom View that owns every sub-screen object and worker thread of the menu. It draws nothing
 * until the layout thread sets layout to LAYOUT_DONE.
 */
public class Menu extends View 
{
	//class references members
		Menu_Stats menu_stats;
		/**
		 * Sub-screens other than menu_about and menu_facts are created only when their button is
		 * pressed. slideMenuIn sets the one being left to null after the slide back, so every use
		 * is guarded by f.isLoaded.
		 */
		Menu_Setup menu_setup;
		Menu_Achievements menu_achievements;
		Menu_Health menu_health;			
		Menu_About menu_about;
		Menu_Facts menu_facts;
		/**
		 * Receives the title, text and show flag when the share button is pressed, and is also
		 * passed into Menu_Achievements.
		 */
		Share share;
	
	//functions members
		Functions f;
		Measurements m;
		InfoBox info;
		Buttons btn;
		TextureManager t;
		BitmapManager b;
		Vapor vape;
		StateManager sm;
		Functions.FramesPerSecond fps;
	
	//class boolean members
		boolean firstRun = false;
		/**
		 * Loop condition for the vapor, quick-stats and stats-to-setup worker threads. onDraw and
		 * onTouchEvent also do nothing while it is false.
		 */
		boolean runMenu = true;
		/**
		 * False until the layout thread finishes and while the menu panel slides. While false,
		 * onTouchEvent still returns true, so touches are swallowed rather than passed on.
		 */
		boolean allowInput = false;
		boolean showAchievements = false;
		boolean showPrivacy = false;
		boolean adReady = false;
		/**
		 * adDraw shows the fading overlay. adShow becomes true once adAlpha reaches 255, and then
		 * stops drawing and touch handling until closeAdvert resets all three.
		 */
		boolean adDraw = false;
		boolean adShow = false;
		int adAlpha = 0;
		/**
		 * Hides the title, panel and quick stats while a sub-screen is showing. It is set by the
		 * slide threads.
		 */
		boolean drawMenu = false;
		final boolean LAYOUT_NOT_DONE = false;
		final boolean LAYOUT_DONE = true;
		/**
		 * layout gates onDraw. layoutProcessing stops a second onLayout call from starting another
		 * loading thread while the first is still running.
		 */
		boolean layout = LAYOUT_NOT_DONE;
		boolean layoutProcessing = LAYOUT_NOT_DONE;
	
	//class default members
		Paint paint = new Paint();
		Rect dst = new Rect();
		/**
		 * Displayed quick-stats strings. updateQuickStats builds the Tmp versions first and then
		 * assigns each displayed field in one step.
		 */
		String txtDays = "Time: 0 Days";
		String txtSaved = "Saved: 0.00";
		String txtCigs = "Cigarettes: 0";
		String txtDaysTmp = "Time: 0 Days";
		String txtSavedTmp = "Saved: 0.00";
		String txtCigsTmp = "Cigarettes: 0";
		private boolean audioState = true;
		public boolean vibrate = true;
		private Vibrator v;
	
	//context reference member
		Context ctx;
	
	/**
	 * Helpers are built in a fixed order: f is set up first because sm.initialize receives f, m, b
	 * and btn. sm then shares those same instances with this view.
	 */
	public Menu(Context context, Share shareMenu, boolean debug) 
	{
		super(context);
		
		//share class
		ctx = context;
		share = shareMenu;//set the share reference

		//classes
		f = new Functions();
		f.setDebug(debug);
		f.setupFunctions(getContext());
		f.setVibrate(true);
		m = new Measurements();
		info = new InfoBox();
		btn = new Buttons();
		btn.setupButtons();
		t = new TextureManager();
		b = new BitmapManager();
		b.setupBitmaps();
		vape = new Vapor();
		sm = new StateManager();
		sm.initialize(ctx, b, btn, f, m);
		menu_about = new Menu_About();
		menu_facts = new Menu_Facts();
		
		//start the quick stats to update independently
		updateQuickStats();
		
		//fps
		fps = f.new FramesPerSecond();
		fps.initialize();
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);

		// Runs the load only once. layoutProcessing is set before the thread starts, so repeated
		// onLayout calls during loading fall through.
		if(layout == LAYOUT_NOT_DONE && layoutProcessing == LAYOUT_NOT_DONE)
		{
			layoutProcessing = LAYOUT_DONE;

			// Loading happens off the UI thread. Until it sets layout, onDraw skips all drawing
			// and allowInput keeps touches ignored.
			new Thread(new Runnable(){
				public void run()
				{
					// Back may release the menu while this still loads; the catch below ends the
					// load then.
					try
					{
					// Must come first: every size below depends on m.width, m.height, m.xMDPI and
					// m.yMDPI.
					m.loadMeasurements(Menu.this);
					m.centerX = m.width/2;
					m.centerY = m.height/2;

					//load fresh bitmaps 
					t.menu_back_bg_ID = b.addBitmap(getContext(), t.menu_back_bg, true, m.width, m.height, 1f);
					// Title is full width and 0.1581 of the height. On a 1920-pixel-tall view that
					// is (int)303.55 = 303 pixels.
					t.menu_title_ID  = b.addBitmap(getContext(), t.menu_title, false, m.width, (int) (m.height * 0.1581f), 1f);
					t.menu_main_front_ID = b.addBitmap(getContext(), t.menu_main_front, true,m.width, m.height, 1f);
					t.menu_quick_stats_ID = b.addBitmap(getContext(), t.menu_quick_stats);
					// Bounds are given in reference units and scaled. With both scale factors at
					// 2.0 the box becomes left 480, top 420, right 1780, bottom 864.
					b.setBoundsOut(t.menu_quick_stats_ID, (int)(240 * m.xMDPI), (int)(210 * m.yMDPI), (int)(890 * m.xMDPI), (int)(432 * m.yMDPI));
					t.menu_setup_ID = b.addBitmap(getContext(), t.menu_setup);
					b.setBoundsOut(t.menu_setup_ID,0,0,m.width,m.height);
					t.share_icon_ID = b.addBitmap(ctx, t.share_icon);
					t.menu_stats_ID = b.addBitmap(getContext(), t.menu_stats, true,m.width,m.height, 1f);
					t.menu_health_back_ID = b.addBitmap(getContext(), t.menu_health_back, true,m.width,m.height, 1f);
					t.menu_ach_back_ID = b.addBitmap(getContext(), t.menu_ach_back, true,m.width,m.height, 1f);

					//achievement textures
					t.ach_started_ID = b.addBitmap(ctx, t.ach_started);

					t.ach_cig_1_ID = b.addBitmap(ctx, t.ach_cig_1);
					t.ach_cig_5_ID = b.addBitmap(ctx, t.ach_cig_5);
					t.ach_cig_10_ID = b.addBitmap(ctx, t.ach_cig_10);
					t.ach_cig_20_ID = b.addBitmap(ctx, t.ach_cig_20);
					t.ach_cig_40_ID = b.addBitmap(ctx, t.ach_cig_40);
					t.ach_cig_60_ID = b.addBitmap(ctx, t.ach_cig_60);
					t.ach_cig_80_ID = b.addBitmap(ctx, t.ach_cig_80);
					t.ach_cig_100_ID = b.addBitmap(ctx, t.ach_cig_100);
					t.ach_cig_150_ID = b.addBitmap(ctx, t.ach_cig_150);
					t.ach_cig_200_ID = b.addBitmap(ctx, t.ach_cig_200);
					t.ach_cig_300_ID = b.addBitmap(ctx, t.ach_cig_300);
					t.ach_cig_500_ID = b.addBitmap(ctx, t.ach_cig_500);
					t.ach_cig_1000_ID = b.addBitmap(ctx, t.ach_cig_1000);
					t.ach_cig_1500_ID = b.addBitmap(ctx, t.ach_cig_1500);
					t.ach_cig_2000_ID = b.addBitmap(ctx, t.ach_cig_2000);
					t.ach_cig_2500_ID = b.addBitmap(ctx, t.ach_cig_2500);
					t.ach_cig_5000_ID = b.addBitmap(ctx, t.ach_cig_5000);
					t.ach_cig_7500_ID = b.addBitmap(ctx, t.ach_cig_7500);
					t.ach_cig_10000_ID = b.addBitmap(ctx, t.ach_cig_10000);
					t.ach_cig_20000_ID = b.addBitmap(ctx, t.ach_cig_20000);
					t.ach_cig_50000_ID = b.addBitmap(ctx, t.ach_cig_50000);

					t.ach_day_1_ID = b.addBitmap(ctx, t.ach_day_1);
					t.ach_day_2_ID = b.addBitmap(ctx, t.ach_day_2);
					t.ach_day_3_ID = b.addBitmap(ctx, t.ach_day_3);
					t.ach_day_7_ID = b.addBitmap(ctx, t.ach_day_7);
					t.ach_day_14_ID = b.addBitmap(ctx, t.ach_day_14);
					t.ach_day_21_ID = b.addBitmap(ctx, t.ach_day_21);

					t.ach_month_1_ID = b.addBitmap(ctx, t.ach_month_1);
					t.ach_month_2_ID = b.addBitmap(ctx, t.ach_month_2);
					t.ach_month_3_ID = b.addBitmap(ctx, t.ach_month_3);
					t.ach_month_6_ID = b.addBitmap(ctx, t.ach_month_6);

					t.ach_year_1_ID = b.addBitmap(ctx, t.ach_year_1);
					t.ach_year_2_ID = b.addBitmap(ctx, t.ach_year_2);
					t.ach_year_5_ID = b.addBitmap(ctx, t.ach_year_5);

					// Buttons are rebuilt after the measurements exist, because addButtons scales
					// every rectangle by m.xMDPI and m.yMDPI.
					btn.setupButtons();//create all the buttons
					addButtons();//add buttons to arrays within class for easy access
					info.initialize(m,f);

					//check the intro
					if(!sm.se.getSetting(sm.se.MENU_WELCOME, false))//default=false
					{
						sm.se.saveSetting(sm.se.MENU_WELCOME, true, SettingsEditor.ObjectType.TYPE_BOOLEAN);//write current value
						info.loadText(m, info.BOX_INTRO);
					}

					b.animateFrames();//start animation

					//apply the paint settings
					paint = new Paint();
					paint.setAntiAlias(true);
					paint.setTextSize(m.height/30f);
					paint.setTypeface(Typeface.SANS_SERIF);
					paint.setFilterBitmap(true);

					//initialize the classes after screen size is found
					menu_about.initialize(b, btn, ctx, f, m, t, Menu.this);
					menu_facts.initialize(b, btn, ctx, f, m, t, Menu.this);

					//initialize and start the vapor render
					vape.initialize((int)(78 * m.xMDPI), (int)(662 * m.yMDPI), 270, m.width/240, m, f);
					startVaporEngine();

					//let the draw method know we are ready to draw
					layout= LAYOUT_DONE;
					layoutProcessing = LAYOUT_NOT_DONE;
					drawMenu= true;
					allowInput = true;
					}
					catch(NullPointerException | IndexOutOfBoundsException e)
					{
						Log.e("Vapor Trail", "NPE Error - Menu Load - variable was already released");
					}
				}
			}
			).start();
		}
	}
	/**
	 * Each call passes left, top, right and bottom in reference units, a group number, and the two
	 * scale factors. The returned value is stored on btn and later passed to btn.contains.
	 */
	private void addButtons()
	{
		btn.MENU_STATS = btn.addButton(240, 469, 732, 601, 0, m.xMDPI, m.yMDPI);
		btn.MENU_SETUP = btn.addButton(753, 469, 890, 601, 0, m.xMDPI, m.yMDPI);
		btn.MENU_HEALTH = btn.addButton(240, 652, 890, 784, 0, m.xMDPI, m.yMDPI);
		btn.MENU_ACHIEVEMENTS = btn.addButton(240, 835, 890, 967, 0, m.xMDPI, m.yMDPI);
		btn.MENU_PRIVACY = btn.addButton(240, 1201, 890, 1333, 0, m.xMDPI, m.yMDPI);
		btn.MENU_ABOUT = btn.addButton(240, 1018, 890, 1150, 0, m.xMDPI, m.yMDPI);
		btn.MENU_SHARE = btn.addButton(240, 215, 890, 437, 0, m.xMDPI, m.yMDPI);
		btn.MENU_EXIT = btn.addButton(240, 1384, 890, 1516, 0, m.xMDPI, m.yMDPI);
		btn.MENU_ZALDEDEX = btn.addButton(227, 20, 498, 88, 0, m.xMDPI, m.yMDPI);		
		btn.MENU_RATEAPP = btn.addButton(545, 20, 929, 88, 0, m.xMDPI, m.yMDPI);	

		// Same rectangle as MENU_EXIT. Only btn.mode decides which of the two a touch at that spot
		// triggers.
		btn.GENERAL_BACK = btn.addButton(240, 1384, 890, 1516, 4, m.xMDPI, m.yMDPI);

		btn.STATS_SETUP = btn.addButton(238, 1188, 889, 1297, 1, m.xMDPI, m.yMDPI);

		btn.SETUP_DATE = btn.addButton(240, 239, 544, 332, 2, m.xMDPI, m.yMDPI);
		btn.SETUP_TIME = btn.addButton(586, 239, 890, 332, 2, m.xMDPI, m.yMDPI);
		btn.SETUP_CAD = btn.addButton(586, 455, 890, 538, 2, m.xMDPI, m.yMDPI);
		btn.SETUP_CAP = btn.addButton(586, 639, 890, 732, 2, m.xMDPI, m.yMDPI);
		btn.SETUP_CPP = btn.addButton(586, 833, 890, 926, 2, m.xMDPI, m.yMDPI);
		btn.SETUP_MV = btn.addButton(586, 1027, 890, 1120, 2, m.xMDPI, m.yMDPI);
		btn.SETUP_CPM = btn.addButton(586, 1221, 890, 1314, 2, m.xMDPI, m.yMDPI);
		btn.SETUP_CURRENCY = btn.addButton(582, 21, 918, 119, 2, m.xMDPI, m.yMDPI);		

		btn.HEALTH_DISCLAIMER = btn.addButton(811, 10, 948, 141, 4, m.xMDPI, m.yMDPI);
	}
	/**
	 * Blocked entirely while the menu is stopped, loading, sliding or showing an advert. When
	 * unblocked, the info box is checked first, then the handler for the current mode.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		if(runMenu && allowInput && !adDraw && !adShow)
		{
			float x = event.getX();
			float y = event.getY();

			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// An open info box takes the touch first, so no button underneath it fires.
				if(info.onTouchEvent())
				{
					//call the relevant methods depending on what was the caller
					if(info.box_type == info.BOX_INTRO)
					{
						// Closing the intro box leads straight to the second one, so the intro runs as a
						// sequence of boxes.
						info.loadText(m, info.BOX_INTRO2);
					}

					return true;
				}

				if(btn.mode == btn.MODE_MENU)
				{
					// Opening a sub-screen follows the same steps each time: create and initialize
					// it, slide the title, panel and stats out, show it, and set mode_next.
					// slideMenuOut copies mode_next into mode after its slide.
					if(btn.contains(btn.MENU_STATS, x, y))
					{
						menu_stats = new Menu_Stats();
						menu_stats.initialize(b, btn, ctx, f, m, sm, t, Menu.this);
						f.vibrate();
						slideTitleOut();
						slideMenuOut();
						slideQuickStatsOut();
						menu_stats.show();

						// mode stays MODE_MENU until slideMenuOut finishes its slide, so the main menu
						// buttons stay hit-testable only while allowInput allows it.
						btn.mode_next = btn.MODE_STATS;//load drawMethod when the menu is finished

						adReady = true;

						return true;
					}
					if(btn.contains(btn.MENU_SETUP, x, y))
					{	
						menu_setup = new Menu_Setup();
						menu_setup.initialize(b, btn, ctx, f, m, sm, t, Menu.this);
						f.vibrate();
						slideTitleOut();
						slideMenuOut();
						slideQuickStatsOut();
						menu_setup.show();	
						btn.mode_next = btn.MODE_SETUP;

						return true;
					}
					if(btn.contains(btn.MENU_HEALTH, x, y))
					{
						menu_health = new Menu_Health();
						menu_health.initialize(b, btn, ctx, f, m, sm, t, Menu.this);
						f.vibrate();
						slideTitleOut();
						slideMenuOut();
						slideQuickStatsOut();
						menu_health.show();	
						btn.mode_next = btn.MODE_HEALTH;//load drawMethod when the menu is finished
						adReady = true;

						return true;
					}
					if(btn.contains(btn.MENU_ACHIEVEMENTS, x, y))
					{
						showAchievements = true;
						menu_achievements = new Menu_Achievements();
						menu_achievements.initialize(b, btn, ctx, f, m, sm, t, Menu.this, share);
						f.vibrate();
						slideTitleOut();
						slideMenuOut();
						slideQuickStatsOut();
						menu_achievements.show();	
						btn.mode_next = btn.MODE_ACHIEVEMENTS;//load drawMethod when the menu is finished
						adReady = true;

						return true;
					}
					if(btn.contains(btn.MENU_PRIVACY, x, y))
					{
						// Only sets the showPrivacy flag, with a 20 vibration instead of the
						// default call.
						f.vibrate(20);
						showPrivacy = true;
						return true;
					}
					else if(btn.contains(btn.MENU_ABOUT, x, y))
					{
						f.vibrate();

						// The About button reuses the intro info box rather than switching to
						// MODE_ABOUT.
						info.loadText(m, info.BOX_INTRO);	
						return true;
					}
					else if(btn.contains(btn.MENU_SHARE, x, y))
					{
						f.vibrate();

						share.shareTitle = "Stats";
						// The saved line is relabelled for sharing, for example "Saved: 12.50"
						// becomes "Money Saved: 12.50".
						share.shareText = "My current vaping stats:\n" + txtDays + ",\n" + txtSaved.replace("Saved:", "Money Saved:")+ ",\n" + txtCigs;
						share.shareShow = true;
						return true;
					}
					else if(btn.contains(btn.MENU_ZALDEDEX, x, y))
					{
						//open the developer site
						f.vibrate();

						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Any exception from starting the activity is caught and logged.
						// getMessage can return null, so "Unknown" is logged in that case.
						try 
						{
							intent.setData(Uri.parse("http://www.studio.example"));
							ctx.startActivity(intent);
						}
						catch (Exception e) 
						{
							String msg = e.getMessage();
							if(msg == null)
							{
								msg = "Unknown";
							}

							Log.e("Vapor Trail","Studio Error: " +msg);
						}
						return true;
					}
					else if(btn.contains(btn.MENU_RATEAPP, x, y))
					{
						//load store and send user there
						Intent intent = new Intent(Intent.ACTION_VIEW);
						try 
						{
							intent.setData(Uri.parse("market://details?id=com.jalrilor.vaportrail"));//load via market
							ctx.startActivity(intent);
						}
						catch (Exception e) 
						{
							String msg = e.getMessage();

							if(msg == null)
							{
								msg = "Unknown";
							}

							Log.e("Vapor Trail","RA Error: " +msg);
						}
						return true;
					}
					else if(btn.contains(btn.MENU_EXIT, x, y))	
					{
						f.vibrate();

						//set the main loop to false
						runMenu = false;

						return true;
					}
				}
				// Every ACTION_DOWN in setup mode is consumed. The back button is checked before
				// forwarding to menu_setup, which may already be null after a previous back.
				if(btn.mode == btn.MODE_SETUP)
				{
					if(btn.contains(btn.GENERAL_BACK, x, y))
					{
						f.vibrate();
						slideTitleIn();
						slideMenuIn();
						slideQuickStatsIn();
						menu_setup.hide();
						btn.mode_next = btn.MODE_MENU;

						return true;
					}
					if(f.isLoaded(menu_setup))//if the setup object has not been removed yet from a previous session
					{
						menu_setup.touchHandler(x, y, event, btn);
					}

					return true;
				}
				// Facts and About only react to the back button. Any other down touch falls
				// through to the later mode checks and finally to super.onTouchEvent.
				if(btn.mode == btn.MODE_FACTS)
				{
					if(btn.contains(btn.GENERAL_BACK, x, y))
					{
						f.vibrate();
						slideTitleIn();
						slideMenuIn();
						slideQuickStatsIn();
						btn.mode_next = btn.MODE_MENU;
						return true;
					}
				}
				if(btn.mode == btn.MODE_ABOUT)
				{
					if(btn.contains(btn.GENERAL_BACK, x, y))
					{
						f.vibrate();
						slideTitleIn();
						slideMenuIn();
						slideQuickStatsIn();
						btn.mode_next = btn.MODE_MENU;
						return true;
					}
				}
			}

			// Sits outside the ACTION_DOWN block, so move and up events also reach
			// menu_achievements.touchHandler. Only a down touch triggers back.
			if(btn.mode == btn.MODE_ACHIEVEMENTS)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN && btn.contains(btn.GENERAL_BACK, x, y))
				{
					f.vibrate();
					slideTitleIn();
					slideMenuIn();
					slideQuickStatsIn();
					menu_achievements.hide();
					btn.mode_next = btn.MODE_MENU;

					return true;
				}
				if(f.isLoaded(menu_achievements))//if the achievements object has not been removed yet from a previous session
				{
					menu_achievements.touchHandler(x, y, event);
				}
				return true;
			}
			if(btn.mode == btn.MODE_HEALTH)
			{		
				// Down touches go to back, then to the disclaimer button. Any event that neither
				// handles is forwarded to menu_health.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(btn.contains(btn.GENERAL_BACK, x, y))
					{
						f.vibrate();
						slideTitleIn();
						slideMenuIn();
						slideQuickStatsIn();
						menu_health.hide();
						btn.mode_next = btn.MODE_MENU;

						return true;
					}
					if(btn.contains(btn.HEALTH_DISCLAIMER, x, y))
					{
						f.vibrate();
						info.loadText(m, info.BOX_HEALTH);
						return true;
					}
				}

				if(f.isLoaded(menu_health))//if the health object has not been removed yet from a previous session
				{
					menu_health.touchHandler(x, y, event);
				}
				return true;
			}

			// Only down touches are examined in stats mode, and every event is consumed.
			if(btn.mode == btn.MODE_STATS)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// The stats screen is closed first. A worker then waits for mode to return to
					// MODE_MENU before opening setup, so the two slides do not overlap.
					if(btn.contains(btn.STATS_SETUP, x, y))
					{
						//go back to the menu, then open setup
						menu_setup = new Menu_Setup();
						menu_setup.initialize(b, btn, ctx, f, m, sm, t, Menu.this);
						f.vibrate();

						slideTitleIn();
						slideMenuIn();
						slideQuickStatsIn();
						menu_stats.hide();

						btn.mode_next = btn.MODE_MENU;

						// Polls every 10 until slideMenuIn's thread sets mode to MODE_MENU. It
						// then waits 200 more before sliding out to setup, because calling
						// slideMenuOut earlier would overlap the closing slide.
						new Thread(new Runnable(){
							public void run()
							{
								while(runMenu)
								{
									if(btn.mode == btn.MODE_MENU)
									{
										break;
									}

									if(f != null)
									{
										f.sleep(10);
									}
								}

								if(f != null)
								{
									f.sleep(200);//let menu close animation run its course
								}

								slideTitleOut();
								slideMenuOut();
								slideQuickStatsOut();	
								menu_setup.show();
								btn.mode_next = btn.MODE_SETUP;
							}
						}
						).start();
						return true;

					}
					if(btn.contains(btn.STATS_BACK, x, y))
					{
						f.vibrate();
						slideTitleIn();
						slideMenuIn();
						slideQuickStatsIn();
						menu_stats.hide();
						btn.mode_next = btn.MODE_MENU;

						return true;
					}
				}
				return true;
			}

			// Reached when no mode branch consumed the event, for example a down touch on the main
			// menu that misses every button.
			return super.onTouchEvent(event);
		}
		// Touches are consumed while input is blocked, so they are not handled by the parent
		// either.
		return true;
	}
	/**
	 * Draws back to front: background, menu pieces (only while drawMenu), each loaded sub-screen
	 * whose draw flag is set, then vapor, info box, advert overlay and debug counter. Later items
	 * appear on top.
	 */
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if(runMenu && layout && !adShow)
		{
			//Background
			paint.setAlpha(255);
			paint.setTextSize(m.height/30f);

			canvas.drawBitmap(b.getBitmap(t.menu_back_bg_ID), b.getBoundsIn(t.menu_back_bg_ID), b.getBoundsOut(t.menu_back_bg_ID), paint);

			//using a flag stops the view from drawing these elements during a state change
			if(drawMenu)
			{
				canvas.drawBitmap(b.bitmaps.get(t.menu_title_ID), b.resource.get(t.menu_title_ID).boundsIn, b.resource.get(t.menu_title_ID).boundsOut, paint);

				canvas.drawBitmap(b.bitmaps.get(t.menu_main_front_ID), b.resource.get(t.menu_main_front_ID).boundsIn, b.resource.get(t.menu_main_front_ID).boundsOut, paint);
				canvas.drawBitmap(b.bitmaps.get(t.menu_quick_stats_ID), b.resource.get(t.menu_quick_stats_ID).boundsIn, b.resource.get(t.menu_quick_stats_ID).boundsOut, paint);

				paint.setColor(Color.WHITE);
				paint.setFakeBoldText(true);
				// Three lines are placed 67, 134 and 201 reference units below the quick-stats box
				// top. With yMDPI 2.0 that is 134, 268 and 402 pixels.
				canvas.drawText(txtDays, b.resource.get(t.menu_quick_stats_ID).boundsOut.left + m.STEP_HORIZONTAL_20, b.resource.get(t.menu_quick_stats_ID).boundsOut.top + (int)(67 * m.yMDPI), paint);
				canvas.drawText(txtSaved, b.resource.get(t.menu_quick_stats_ID).boundsOut.left + m.STEP_HORIZONTAL_20, b.resource.get(t.menu_quick_stats_ID).boundsOut.top + (int)(134 * m.yMDPI), paint);
				canvas.drawText(txtCigs, b.resource.get(t.menu_quick_stats_ID).boundsOut.left + m.STEP_HORIZONTAL_20, b.resource.get(t.menu_quick_stats_ID).boundsOut.top + (int)(201 * m.yMDPI), paint);
				paint.setFakeBoldText(false);
			}

			paint.setColor(Color.BLACK);

			if(f!= null)
			{
				// Each sub-screen is drawn only if its reference is still set and its own draw
				// flag is true. Setup is drawn last of them.
				if(f.isLoaded( menu_about))
				{
					if(menu_about.draw)
					{
						menu_about.Draw(canvas, paint);
					}
				}
				if(f.isLoaded(menu_achievements))
				{
					if(menu_achievements.drawAchievements)
					{
						menu_achievements.Draw(canvas, paint);
					}
				}
				if(f.isLoaded(menu_facts))
				{
					if(menu_facts.draw)
					{
						menu_facts.Draw(canvas, paint);
					}
				}
				if(f.isLoaded(menu_health))
				{
					if(menu_health.draw)
					{
						menu_health.Draw(canvas, paint);
					}
				}
				if(f.isLoaded(menu_stats))
				{
					if(menu_stats.draw)
					{
						menu_stats.Draw(canvas, paint);
					}
				}
				if(f.isLoaded(menu_setup))
				{
					if(menu_setup.drawSetup)
					{
						menu_setup.Draw(canvas, paint);
					}
				}

				//leave to end
				vape.drawVapor(canvas, paint);
				info.draw(canvas, paint);

				//always draw this on top
				if(adDraw)
				{
					paint.setAlpha(adAlpha);
					canvas.drawColor(Color.argb(adAlpha,0,0,0));//draws the background
					paint.setColor(Color.argb(adAlpha,255,255,255));
					paint.setTextSize(m.textSize20);
					canvas.drawText("Loading Advert", m.centerX-(paint.measureText("Loading Advert")/2), m.centerY, paint);

					paint.setAlpha(255);
				}

				//debug overlay
				if(f.getDebug())
					fps.draw(canvas, paint, m);
			}
		}
	}
	/**
	 * Each pass adds a burst of vapor under one random group ID from 0 to 99999, then waits 33. In
	 * 1 of 30 passes, (int)(random*30) equals 1 and a further pause of 1000 to 10999 follows.
	 */
	private void startVaporEngine()
	{
		new Thread(new Runnable(){
			public void run()
			{
				while(runMenu)
				{
					int groupID = (int)(Math.random() * 100000);
					// The bound is re-rolled on every check, so the burst ends at the first i that
					// is not below a fresh value from 0 to 9. Bursts can be empty.
					for(int i = 0; i < (int)(Math.random() * 10); i++)
					{
						vape.addVapor(groupID);
					}
					f.sleep(33);

					if((int)(Math.random() * 30) == 1)
					{
						f.sleep((int)(Math.random() * 10000) + 1000);
					}
				}
			}
		}
		).start();
	}
	/**
	 * Slides the title up by its own height, for example 303 tall ends at y = -303, over 220. It
	 * runs on its own thread so the caller is not blocked.
	 */
	private void slideTitleOut()
	{
		new Thread(new Runnable(){
			public void run()
			{
				//title slide up out
				BitmapManager.SlideObjectHolder slideTitle = b.new SlideObjectHolder();
				slideTitle.ID = t.menu_title_ID;
				slideTitle.xEnd = 0; 
				slideTitle.yEnd = 0 - b.resource.get(slideTitle.ID).boundsOut.height();
				slideTitle.time = 220;
				b.slideObject(slideTitle);
			}
		}
		).start();
	}
	/**
	 * Returns the title to (0, 0) over the same 220, mirroring slideTitleOut.
	 */
	private void slideTitleIn()
	{
		new Thread(new Runnable(){
			public void run()
			{
				//title slide back in
				BitmapManager.SlideObjectHolder slideTitle = b.new SlideObjectHolder();
				slideTitle.ID = t.menu_title_ID;
				slideTitle.xEnd = 0; 
				slideTitle.yEnd = 0;
				slideTitle.time = 220;
				b.slideObject(slideTitle);
			}
		}
		).start();
	}
	/**
	 * Input is disabled immediately on the calling thread. The worker restores it only after the
	 * panel has slid off to the right, mode has taken mode_next, and the menu has stopped being
	 * drawn.
	 */
	private void slideMenuOut() 
	{
		allowInput = false;//ignore clicks etc
		new Thread(new Runnable(){
			public void run()
			{
				//menu slide off right
				BitmapManager.SlideObjectHolder slideMenu = b.new SlideObjectHolder();
				slideMenu.ID = t.menu_main_front_ID;
				slideMenu.xEnd = m.width; 
				slideMenu.yEnd = 0;
				slideMenu.time = 220;
				b.slideObject(slideMenu);

				//switch to the next mode
				btn.mode = btn.mode_next;

				//show the health disclaimer the first time the health screen opens
				if(btn.mode == btn.MODE_HEALTH)
				{
					// Saved before the text loads, so the disclaimer opens automatically only on
					// the first visit to health.
					if(!sm.se.getSetting(sm.se.HEALTH_DISCLAIMER, false))//default = false;
					{
						sm.se.saveSetting(sm.se.HEALTH_DISCLAIMER, true, SettingsEditor.ObjectType.TYPE_BOOLEAN);

						info.loadText(m, info.BOX_HEALTH);
					}
				}

				drawMenu = false;
				allowInput = true;
			}
		}
		).start();
	}
	/**
	 * drawMenu is set before the slide so the panel is visible while it returns. After the slide,
	 * the sub-screen of the mode being left is released, and only then does mode become mode_next.
	 */
	private void slideMenuIn()
	{
		allowInput = false;
		drawMenu= true;
		new Thread(new Runnable(){
			public void run()
			{
				//menu slide back in
				BitmapManager.SlideObjectHolder slideMenu = b.new SlideObjectHolder();
				slideMenu.ID = t.menu_main_front_ID;
				slideMenu.xEnd = 0; 
				slideMenu.yEnd = 0;
				slideMenu.time = 220;
				b.slideObject(slideMenu);

				//References to classes no longer needed
				if(btn.mode == btn.MODE_ABOUT)
				{
					menu_about = null;
				}
				else if(btn.mode == btn.MODE_ACHIEVEMENTS)
				{
					menu_achievements =  null;
				}
				else if(btn.mode == btn.MODE_HEALTH)
				{
					menu_health = null;
				}
				else if(btn.mode == btn.MODE_STATS)
				{
					menu_stats = null;
				}
				else if(btn.mode == btn.MODE_SPONSOR)
				{

				}
				else if(btn.mode == btn.MODE_SHARE)
				{

				}
				else if(btn.mode == btn.MODE_SETUP)
				{
					menu_setup = null;
				}

				btn.mode = btn.mode_next;

				drawMenu= true;
				allowInput = true;
			}
		}
		).start();
	}
	/**
	 * Slides left by the image width so the box ends fully off screen. yEnd keeps the current top,
	 * so the move is horizontal only.
	 */
	private void slideQuickStatsOut()
	{
		new Thread(new Runnable(){
			public void run()
			{
				BitmapManager.SlideObjectHolder slideQS = b.new SlideObjectHolder();
				slideQS.ID = t.menu_quick_stats_ID;
				slideQS.xEnd = 0 - b.resource.get(t.menu_quick_stats_ID).width; 
				slideQS.yEnd = b.resource.get(t.menu_quick_stats_ID).boundsOut.top;
				slideQS.time = 220;
				b.slideObject(slideQS);
			}
		}
		).start();
	}
	private void slideQuickStatsIn()
	{
		new Thread(new Runnable(){
			public void run()
			{
				BitmapManager.SlideObjectHolder slideQS = b.new SlideObjectHolder();
				slideQS.ID = t.menu_quick_stats_ID;
				// 240 reference units matches the left edge set in the layout thread, so the box
				// returns to where it started.
				slideQS.xEnd = (int)(240 * m.xMDPI); 
				slideQS.yEnd = b.resource.get(t.menu_quick_stats_ID).boundsOut.top;
				slideQS.time = 220;
				b.slideObject(slideQS);
			}
		}
		).start();
	}
	/**
	 * Rebuilds the three strings about once per second while runMenu holds. A non-number savings
	 * value is shown as zero, for example "Saved: NaN" becomes "Saved: 0.00".
	 */
	private void updateQuickStats()
	{
		new Thread(new Runnable(){
			public void run()
			{
				while(runMenu)
				{	
					//build the strings first, then swap them in
					txtDaysTmp = "Time: " + sm.getDurationDaysRounded();
					txtSavedTmp = "Saved: " + sm.getTotalSavings(2);
					txtCigsTmp = "Cigarettes: -" + sm.getCigarettesSaved(0);

					txtDays = txtDaysTmp;
					txtSaved = txtSavedTmp.replaceAll("NaN", "0.00");
					txtCigs = txtCigsTmp;

					f.sleep(1000);
				}
			}
		}
		).start();
	}
	/**
	 * adDraw is set on the caller's thread. The worker raises adAlpha by 1 every 5, taking 255
	 * steps or at least 1275 in sleeps, then sets adShow to end drawing and touch handling.
	 */
	private void adDelayer()
	{
		adDraw = true;
		new Thread(new Runnable(){
			public void run()
			{
				while(adAlpha < 255)
				{
					adAlpha+=1;
					f.sleep(5);
				}
				adShow=true;
			}
		}
		).start();
	}
	public void loadAdvert()
	{
		//fade in the loading overlay before the advert shows
		adDelayer();
	}
	/**
	 * Waits 500 before clearing the advert flags and alpha, so drawing and touch handling resume
	 * only after that delay.
	 */
	public void closeAdvert()
	{
		new Thread(new Runnable(){
			public void run()
			{
				f.sleep(500);
				adShow = false;
				adDraw = false;
				adAlpha = 0;
			}
		}
		).start();
	}
	public boolean getRunState() {
		return runMenu;
	}
	/**
	 * runMenu is cleared first so the worker loops end. Each helper is emptied and set to null
	 * only when f.isLoaded passes. f itself is emptied last and not set to null, because every
	 * earlier check calls f.isLoaded.
	 */
	public void emptyVariables()
	{
		runMenu = false;
		b.run_bitmap = false;
		vape.runVapor = false;

		if(f.isLoaded(menu_about))
		{
			menu_about.emptyVariables();
			menu_about = null;
		}
		if(f.isLoaded(menu_achievements))
		{
			menu_achievements.emptyVariables();
			menu_achievements = null;
		}
		if(f.isLoaded(menu_facts))
		{
			menu_facts.emptyVariables();
			menu_facts= null;
		}
		if(f.isLoaded(menu_health))
		{
			menu_health.emptyVariables();
			menu_health = null;
		}
		if(f.isLoaded(menu_setup))
		{
			menu_setup.emptyVariables();
			menu_setup = null;
		}
		if(f.isLoaded(menu_stats))
		{
			menu_stats.emptyVariables();
			menu_stats = null;
		}
		if(f.isLoaded(info))
		{
			info.emptyVariables();
			info = null;
		}
		if(f.isLoaded(b))
		{
			b.emptyVariables();
			b = null;
		}
		if(f.isLoaded(btn))
		{
			btn.emptyVariables();
			btn = null;
		}
		if(f.isLoaded(vape))
		{
			vape.emptyVariables();
			vape = null;
		}
		if(f.isLoaded(sm))
		{
			sm.emptyVariables();
			sm = null;
		}
		if(f.isLoaded(t))
		{
			t.empty_variables();
			t = null;
		}
		if(f.isLoaded(m))
		{
			m = null;
		}
		if(f!= null)
		{
			f.empty_variables();
		}

		//strings
		txtDays = null;
		txtSaved = null;
		txtCigs = null;
		txtDaysTmp = null;
		txtSavedTmp = null;
		txtCigsTmp = null;

		share = null;
		ctx = null;
	}
}
