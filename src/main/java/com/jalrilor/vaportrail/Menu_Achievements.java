/*
 * Shows a scrolling two-column panel of achievement cards, each a ScrollBox with a title,
 * description, icon and a progress bar fed from the StateManager. initialize must run first: it
 * builds and sorts the cards and lays out their rects and text layouts in parallel lists indexed
 * like scrollBox. It also starts a background thread that refreshes each card's percentage and bar
 * once per pass. show and hide slide the background bitmap in or out, and Draw shifts every card
 * by the background's left edge and the scroll offset, so cards travel with the slide.
 * touchHandler moves that scroll offset, starts decaying fling threads and fills the Share fields
 * on a long press of a completed card; hide ends in emptyVariables, which stops the loops and
 * nulls the shared lists the threads and Draw still read.
 */
package com.jalrilor.vaportrail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.jalrilor.functions.Buttons;
import com.jalrilor.functions.ColorSettings;
import com.jalrilor.functions.ScrollBox;
import com.jalrilor.functions.TextureManager;

import java.util.ArrayList;

public class Menu_Achievements {
	// SYSTEM
	public boolean runAchievements = true;
	// MDPI layout
	private ArrayList<ScrollBox> scrollBox;
	/**
	 * contents is the visible card area in screen pixels; scrollBar is the thumb rect at the
	 * screen's right edge, placed at its unscrolled top position.
	 */
	Rect contents, scrollBar;
	/**
	 * One entry per card, indexed like scrollBox; these rects are in unscrolled, unslid
	 * coordinates and get offsetSlideX and offsetTotal added whenever they are drawn or
	 * hit-tested.
	 */
	ArrayList<Rect> box_inv, box_icon, box_progress_bg, box_progress_bar;
	/**
	 * box_percent_complete is rewritten by the update thread, while Draw reads
	 * box_percent_complete_tmp, a copy taken at the start of each frame.
	 */
	ArrayList<DynamicLayout> box_title, box_description, box_percent_complete, box_percent_complete_tmp;
	Rect tmpRect;
	RectF tmpRectF;
	TextPaint titlePaint, descPaint;
	/**
	 * Set by show and hide; Draw paints only while both this and runAchievements are true.
	 */
	public boolean drawAchievements = false;
	
	// TYPE
	public final int TYPE_MINUTES = 0;
	/**
	 * These values match ScrollBox's own and are passed as the fourth argument of
	 * ScrollBox.initialize in addBoxes; the starting and cigarette entries use ScrollBox's
	 * TYPE_CIGARETTES.
	 */
	public final int TYPE_HOURS = 1;
	public final int TYPE_DAYS = 2;
	public final int TYPE_WEEKS = 3;
	public final int TYPE_MONTHS = 4;
	public final int TYPE_YEARS = 5;
	
	// scrolling support
	private float offSetY = 0, offSetStartY = 0, offSetEndY = 0;
	/**
	 * Vertical scroll of the card list in pixels: 0 at the top, down to -(getBoxesTotalHeight() -
	 * contents.height()) at the bottom. Touch and fling threads write it and Draw reads it.
	 */
	private int offsetTotal = 0;
	/**
	 * Cleared by ACTION_DOWN so that a running fling stops when the finger lands.
	 */
	private boolean autoScrolling = false;
	/**
	 * Counts the flings started; a fling thread stops once a newer one has started.
	 */
	private volatile int flings = 0;

	// control support
	private long longPressStartTime = 0;
	private Functions.Coordinate longPressStartCoord;
	/**
	 * Set once the finger moves 30 px or more from the down point; while set, ACTION_UP skips the
	 * long-press share.
	 */
	private boolean selectedBlock = false;
	/**
	 * Index of the card drawn highlighted, or -1; only completed cards are ever selected.
	 */
	private int selectedBox = -1;
	
	// Variables
	private Share share;
	
	/**
	 *  Create default Achievements 
	 */
	public Menu_Achievements() {}
	
	/**
	 * initialize 
	 */
	public void initialize(BitmapManager bitmapManager,
						   Buttons button,
						   Context context,
						   Functions functions,
						   Measurements measurements,
						   StateManager stateManager,
						   TextureManager textureManager,
						   View view,
						   Share share) {
		this.bitmapManager = bitmapManager;
		this.btn = button;
		this.ctx = context;
		this.functions = functions;
		this.measurements = measurements;
		this.stateManager = stateManager;
		this.textures = textureManager;
		this.view = view;
		
		// contents spans 190 to 919 by 186 to 1342 in MDPI units, scaled to this screen by xMDPI
		// and yMDPI.
		contents = new Rect();
		contents.set((int)(measurements.xMDPI * 190), (int)(measurements.yMDPI * 186), (int)(measurements.xMDPI * 919), (int)(measurements.yMDPI * 1342));
		
		scrollBox = new ArrayList<ScrollBox>();
		addBitmaps();
		addBoxes();

		box_inv = new ArrayList<Rect>();
		box_icon = new ArrayList<Rect>();
		box_progress_bg = new ArrayList<Rect>();
		box_progress_bar = new ArrayList<Rect>();
		box_title = new ArrayList<DynamicLayout>();
		box_description = new ArrayList<DynamicLayout>();
		box_percent_complete = new ArrayList<DynamicLayout>();
		
		scrollBar = new Rect();
		tmpRect = new Rect();
		tmpRectF = new RectF();
		
		this.share = share;
		
		// Placeholder coordinate until the first ACTION_DOWN replaces it; being an inner-class
		// instance, it is created through functions.
		this.longPressStartCoord = this.functions.new Coordinate();
		
		// populateBoxes needs contents, the sorted scrollBox and the empty lists above.
		// updateProgress comes last because its thread overwrites, by index, entries that
		// populateBoxes added.
		populateBoxes();
		updateProgress();
	}
	
	private void addBitmaps() {
	}

	/**
	 * Builds the card list: one start card, six day cards, four month cards, three year cards and
	 * 21 cigarette cards, 35 in all, then sorts them. The fifth argument repeats the count in the
	 * title, and the seventh is a texture ID from TextureManager.
	 */
	private void addBoxes() {
		// getting started
		ScrollBox tmpBox = new ScrollBox();
		tmpBox.initialize(
			"Started Vaping!",
			"Congratulations",
			"New e-cigarette user",
			tmpBox.TYPE_CIGARETTES,
			0,
			0,
			this.textures.ach_started_ID);
		scrollBox.add(tmpBox);

		// 1 Day achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"1 Day",
			"One day of vaping",
			"I have been using an e-Cigarette for 1 day!",
			TYPE_DAYS,
			1,
			0,
			this.textures.ach_day_1_ID);
		scrollBox.add(tmpBox);

		// 2 Day achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"2 Days",
			"Two days of vaping",
			"I have been using an e-Cigarette for 2 days!",
			TYPE_DAYS,
			2,
			0,
			this.textures.ach_day_2_ID);
		scrollBox.add(tmpBox);

		// 3 Day achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"3 Days", 
			"Three days of vaping",
			"I have been using an e-Cigarette for 3 days!",
			TYPE_DAYS,
			3,
			0,
			this.textures.ach_day_3_ID);
		scrollBox.add(tmpBox);

		// 7 Day - 1 Week achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"7 Days",
			"One week of vaping",
			"I have been using an e-Cigarette for 7 day!",
			TYPE_DAYS,
			7,
			0,
			this.textures.ach_day_7_ID);
		scrollBox.add(tmpBox);

		// 14 Days Achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"14 Days",
			"Two weeks of vaping",
			"I have been using an e-Cigarette for 2 weeks!",
			TYPE_DAYS,
			14,
			0,
			this.textures.ach_day_14_ID);		
		scrollBox.add(tmpBox);

		// 21 Days Achievements
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"21 Days",
			"Three weeks of vaping",
			"I have been using an e-Cigarette for 3 weeks!",
			TYPE_DAYS,
			21,
			0,
			this.textures.ach_day_21_ID);
		scrollBox.add(tmpBox);


		// 1 Month achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"1 Month",
			"You have been vaping for one months",
			"I have been using an e-Cigarette for 1 month!", 
			TYPE_MONTHS, 
			1, 
			0,
			this.textures.ach_month_1_ID);
		scrollBox.add(tmpBox);

		// 2 Month Achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"2 Months",
			"You have been vaping for two months",
			"I have been using an e-Cigarette for 2 months!", 
			TYPE_MONTHS, 
			2, 
			0, 
			this.textures.ach_month_2_ID);
		scrollBox.add(tmpBox);

		// 3 Month Achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"3 Months", 
			"You have been vaping for three months",
			"I have been using an e-Cigarette for 3 months!", 
			TYPE_MONTHS,
			3,
			0,
			this.textures.ach_month_3_ID);
		scrollBox.add(tmpBox);

		// 6 Month achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"6 Months", 
			"You have been vaping for half a year!",
			"I have been using an e-Cigarette for 6 months!", 
			TYPE_MONTHS,
			6,
			0,
			this.textures.ach_month_6_ID);
		scrollBox.add(tmpBox);

		// 1 Year achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"1 Year",
			"You have been vaping for an enitre year!",
			"I have been using an e-Cigarette for 1 year!", 
			TYPE_YEARS,
			1, 
			0, 
			this.textures.ach_year_1_ID);
		scrollBox.add(tmpBox);

		// 2 Year achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"2 Years", 
			"You have been vaping for two years!", 
			"I have been using an e-Cigarette for 2 years!", 
			TYPE_YEARS, 
			2, 
			0,
			this.textures.ach_year_2_ID);
		scrollBox.add(tmpBox);

		// 5 Year achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"5 Years", 
			"You have been vaping for five years!", 
			"I have been using an e-Cigarette for 5 years!", 
			TYPE_YEARS, 
			5, 
			0,
			this.textures.ach_year_5_ID);
		scrollBox.add(tmpBox);

		// 1 cigarette saved achivement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"1 Cigarette", 
			"Your first cigarette saved",
			"I have saved 1 cigarette!",
			tmpBox.TYPE_CIGARETTES,
			1,
			0,
			this.textures.ach_cig_1_ID);
		scrollBox.add(tmpBox);

		// 5 Cigarette Achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"5 Cigarettes", 
			"Five cigarettes saved",
			"I have saved 5 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			5,
			0,
			this.textures.ach_cig_5_ID);
		scrollBox.add(tmpBox);

		// 10 Cigarette Achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"10 Cigarettes", 
			"Ten cigarettes saved",
			"I have saved 10 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			10,
			0,
			this.textures.ach_cig_10_ID);
		scrollBox.add(tmpBox);

		// 20 Cigarette Achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"20 Cigarettes", 
			"Twenty cigarettes saved",
			"I have saved 20 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			20,
			0,
			this.textures.ach_cig_20_ID);
		scrollBox.add(tmpBox);

		// 40 Cigarette Achievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"40 Cigarettes", 
			"Fourty cigarettes saved",
			"I have saved 40 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			40,
			0,
			this.textures.ach_cig_40_ID);
		scrollBox.add(tmpBox);

		// 60 Cigarettes Save Archievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"60 Cigarettes", 
			"Sixty cigarettes saved",
			"I have saved 60 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			60,
			0,
			this.textures.ach_cig_60_ID);
		scrollBox.add(tmpBox);
		
		// 80 Cigarettes Save Archievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"80 Cigarettes", 
			"Eighty cigarettes saved",
			"I have saved 80 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			80,
			0,
			this.textures.ach_cig_80_ID);
		scrollBox.add(tmpBox);
		
		// 100 Cigarettes Save Archievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"100 Cigarettes", 
			"One-hundred cigarettes saved",
			"I have saved 100 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			100,
			0,
			this.textures.ach_cig_100_ID);
		scrollBox.add(tmpBox);
		
		// 150 Cigarettes Save Archievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"150 Cigarettes", 
			"One-hundred-and-fifty cigarettes saved",
			"I have saved 150 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			150,
			0,
			this.textures.ach_cig_150_ID);
		scrollBox.add(tmpBox);
		
		// 200 Cigarettes Save Archievement
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"200 Cigarettes", 
			"Two-hundred cigarettes saved",
			"I have saved 200 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			200,
			0,
			this.textures.ach_cig_200_ID);
		scrollBox.add(tmpBox);
		
		// 300 Cigarettes Save Archievements
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"300 Cigarettes", 
			"Three-hundred cigarettes saved",
			"I have saved 300 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			300,
			0,
			this.textures.ach_cig_300_ID);
		scrollBox.add(tmpBox);
		
		// 500 Cigarettes Save Archievements
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"500 Cigarettes", 
			"Five-hundred cigarettes saved",
			"I have saved 500 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			500,
			0,
			this.textures.ach_cig_500_ID);
		scrollBox.add(tmpBox);
		
		// 1,000 Cigarettes Save Archievements
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"1000 Cigarettes", 
			"One-thousand cigarettes saved",
			"I have saved 1,000 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			1000,
			0,
			this.textures.ach_cig_1000_ID);
		scrollBox.add(tmpBox);
		
		// 1,500 Cigarettes Save Archievements
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"1500 Cigarettes", 
			"Fifteen-hundred cigarettes saved",
			"I have saved 1,500 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			1500,
			0,
			this.textures.ach_cig_1500_ID);
		scrollBox.add(tmpBox);
		
		// 2,000 Cigarettes Save Archievements
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"2000 Cigarettes",
			"Two-thousand cigarettes saved", 
			"I have saved 2,000 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			2000,
			0,
			this.textures.ach_cig_2000_ID);
		scrollBox.add(tmpBox);
		
		// 2,500 Cigarettes Save Archievements
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"2500 Cigarettes",
			"Two-thousand-five-hundred cigarettes saved", 
			"I have saved 2,500 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			2500,
			0,
			this.textures.ach_cig_2500_ID);
		scrollBox.add(tmpBox);
		
		// 5,000 Cigarettes Save Archievements
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"5000 Cigarettes", 
			"Five-thousand cigarettes saved",
			"I have saved 5,000 cigarettes!",	
			tmpBox.TYPE_CIGARETTES,
			5000,
			0,
			this.textures.ach_cig_5000_ID);
		scrollBox.add(tmpBox);
		
		// 7,500 Cigarettes Save Archievements
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"7500 Cigarettes", 
			"Seven-thousand-five-hundred cigarettes saved",
			"I have saved 7,500 cigarettes!",	
			tmpBox.TYPE_CIGARETTES,
			7500,
			0,
			this.textures.ach_cig_7500_ID);
		scrollBox.add(tmpBox);
		
		// 10,000 Cigarettes Save Archievements
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"10000 Cigarettes", 
			"ten-thousand cigarettes saved",
			"I have saved 10,000 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			10000,
			0,
			this.textures.ach_cig_10000_ID);
		scrollBox.add(tmpBox);
		
		// 20,000 Cigarettes Save Archievements 
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"20000 Cigarettes",
			"twenty-thousand cigarettes saved",
			"I have saved 20,000 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			20000,
			0,
			this.textures.ach_cig_20000_ID);
		scrollBox.add(tmpBox);
		
		// 50,000 Cigarettes Save Archievements
		tmpBox = new ScrollBox();
		tmpBox.initialize(
			"50000 Cigarettes", 
			"fifty-thousand cigarettes saved",
			"I have saved 50,000 cigarettes!",
			tmpBox.TYPE_CIGARETTES,
			50000,
			0,
			this.textures.ach_cig_50000_ID);
		scrollBox.add(tmpBox);
		
		
		// update all progress to make sure progress was got from the stateManager
		for (int i = 0; i < scrollBox.size(); i++) {
			scrollBox.get(i).updateProgress(this.stateManager);
		}
		
		// sort list
		boolean findChange = true;
		while (findChange) {
			findChange = false;
			for (int i = 1; i < scrollBox.size(); i++) {
				if (scrollBox.get(i).fullProgress > scrollBox.get(i - 1).fullProgress) {
					ScrollBox tmpScrollBox = scrollBox.get(i);
					scrollBox.set(i, scrollBox.get(i - 1));
					scrollBox.set(i - 1, tmpScrollBox);
					findChange = true;
					break;
				}
			}
		}
	
	}
	
	/**
	 * Builds the text layouts and rects for each card in scrollBox order, two per row. Text sizes
	 * scale with screen height; on a 1920 px screen, for example, titles are 1920 / 30 × 0.85 =
	 * 54.4 px and descriptions 44.8 px.
	 */
	protected void populateBoxes() {
		titlePaint = new TextPaint();
		titlePaint.setTextSize(measurements.height / 30.0f * 0.85f);
		titlePaint.setFakeBoldText(true);
		titlePaint.setColor(Color.BLACK);
		titlePaint.setAntiAlias(true);
		
		descPaint = new TextPaint();
		descPaint.setTextSize(measurements.height / 30.0f * 0.70f);
		descPaint.setFakeBoldText(false);
		descPaint.setColor(Color.BLACK);
		descPaint.setAntiAlias(true);
		
		DynamicLayout tmpLayout;
		int vPos = 0;
		
		for (int i = 0; i < scrollBox.size(); i++) {
			// All three layouts are 90% of half the contents width, where contents.width() / 2 is
			// integer division done before scaling.
			tmpLayout = new DynamicLayout(scrollBox.get(i).title,
					titlePaint,
					(int)((contents.width() / 2) * .90f),
					android.text.Layout.Alignment.ALIGN_CENTER,
					1.0f,
					0.0f,
					false);
			box_title.add(tmpLayout);
			
			tmpLayout = new DynamicLayout(scrollBox.get(i).description,
								 descPaint,
								 (int)((contents.width() / 2) * .90f),
								 android.text.Layout.Alignment.ALIGN_CENTER,
								 0.80f,
								 0.0f,
								 false);
			box_description.add(tmpLayout);
			
			// Initial percent text only; the update thread replaces it with a formatted,
			// left-aligned layout.
			tmpLayout = new DynamicLayout("" + scrollBox.get(i).progress + "%",
					 descPaint,
					 (int)((contents.width() / 2) * .90f),
					 android.text.Layout.Alignment.ALIGN_OPPOSITE,
					 0.80f,
					 0.0f,
					 false);
			box_percent_complete.add(tmpLayout);
			
			tmpRect = new Rect();
			// The first two cards start at the contents top, and each row is contents.height() /
			// 2.2 tall, so a little over two rows fit in view.
			if (i <= 1) {
				// Columns are (contents.width() - 4) / 2 wide with 1 px trimmed on each side. A
				// contents width of 729 gives 362, so the left card spans left+1 to left+361 and
				// the right card spans left+363 to left+723.
				tmpRect.set(contents.left + (((contents.width() - 4) / 2) * vPos) + 1,
						contents.top + 1,
						(contents.left + (((contents.width() - 4) / 2) * (vPos + 1))) - 1,
						(int)(contents.top + contents.height() / 2.2));
			} else {
				// i - (vPos + 1) always lands on the right-hand card of the previous row (cards 2
				// and 3 both use card 1, cards 4 and 5 both use card 3), so each row starts 1 px
				// below that card's bottom.
				tmpRect.set(contents.left + (((contents.width() - 4) / 2) * vPos) + 1,
							box_inv.get(i - (vPos + 1)).bottom + 1,
							(contents.left + (((contents.width() - 4) / 2) * (vPos + 1))) - 1,
							(int)(box_inv.get(i - (vPos + 1)).bottom + contents.height() / 2.2));
			}			
			box_inv.add(tmpRect);

			tmpRect = new Rect();
			// The icon is a square two thirds of the card width, centred, and placed below the
			// title and description heights plus the top margin and STEP_HORIZONTAL_10.
			tmpRect.set((int)(box_inv.get(i).centerX() - ((box_inv.get(i).width() * 0.6667f) / 2)),
					(int)(box_inv.get(i).top  + (contents.height() / 4) * 0.05f + box_title.get(i).getHeight() + box_description.get(i).getHeight() + measurements.STEP_HORIZONTAL_10),
					(int)(box_inv.get(i).centerX() + ((box_inv.get(i).width() * 0.6667f) / 2)),
					(int)(box_inv.get(i).top + (box_inv.get(i).width() * 0.6667f) + (contents.height() / 4) * 0.05f + box_title.get(i).getHeight() + box_description.get(i).getHeight() + measurements.STEP_HORIZONTAL_10));
			box_icon.add(tmpRect);
			
			tmpRect = new Rect();
			// The progress track is inset 5% on each side, sits contents.height() / 40 above the
			// card bottom and is contents.height() / 80 tall.
			tmpRect.set((int)(box_inv.get(i).left + (box_inv.get(i).width() * 0.05f)),
					(int)(box_inv.get(i).bottom - contents.height() / 40.0f),
					(int)(box_inv.get(i).right - (box_inv.get(i).width() * 0.05f)),
					(int)(box_inv.get(i).bottom - contents.height() / 40.0f + contents.height() / 80.0f));
			box_progress_bg.add(tmpRect);
			
			tmpRect = new Rect();
			// The bar starts 1 px inside the track; the update thread later sets its right edge
			// from progress.
			tmpRect.set(box_progress_bg.get(i).left + 1,
					box_progress_bg.get(i).top + 1,
					box_progress_bg.get(i).right - 1,
					box_progress_bg.get(i).bottom - 1);
			box_progress_bar.add(tmpRect);
			
			
			// toggle columns
			vPos *= -1;
			vPos++;
		}
		
		
		tmpRect = null;
		// The thumb is 5% of the contents width wide, flush with the right screen edge, and a
		// quarter of the contents height tall, starting at the contents top.
		scrollBar.set((int)(measurements.width - (contents.width() * 0.05f)), contents.top,
					  measurements.width, contents.top + contents.height() / 4);
	}
	
	
	/**
	 * Paints one frame. Every card rect is shifted by the background's left edge (offsetSlideX)
	 * and by offsetTotal, so the cards follow both the slide and the scroll.
	 */
	public void Draw(Canvas canvas, Paint paint) {
		if (runAchievements && drawAchievements) {
			// Kept so the catch can unwind every save made before a failure.
			int saveCount = canvas.getSaveCount();
			try {
				// main drawing code
				int offsetScroll = offsetTotal;
				int offsetSlideX = this.bitmapManager.getLeft(this.textures.menu_ach_back_ID);
				
				// Snapshot of the percent layouts; the update thread's set calls on
				// box_percent_complete do not change this copy during the frame.
				box_percent_complete_tmp = new ArrayList<DynamicLayout>(box_percent_complete);
				
				paint.setAlpha(255);
				
				// clear background
				canvas.drawBitmap(this.bitmapManager.bitmaps.get(this.textures.menu_ach_back_ID),
								  this.bitmapManager.resource.get(this.textures.menu_ach_back_ID).boundsIn,
								  this.bitmapManager.resource.get(this.textures.menu_ach_back_ID).boundsOut,
								  paint);

				// This save is undone by the restore after the card loop, which removes the clip
				// set below.
				canvas.save();
				
				// draw scroll bar
				tmpRectF.set(scrollBar.left + offsetSlideX - 2,
						contents.top - 2,
						scrollBar.right  + offsetSlideX + 2,
						contents.top + contents.height() + 2);
				// Fraction scrolled, from 0 at the top to 1 at the bottom; for example, a total
				// height of 2000, contents height of 1000 and offsetTotal of -500 give 0.5.
				float scrollOffset = ((float)offsetScroll / (float)(this.getBoxesTotalHeight() - contents.height())) * -1.0f;
				
				paint.setColor(Color.rgb(80, 80, 80));
				canvas.drawRoundRect(tmpRectF,
						measurements.STEP_HORIZONTAL_10,
						measurements.STEP_HORIZONTAL_10,
						paint);
				
				
				// The thumb travels over the contents height minus its own height; with contents
				// at 1000 and the thumb at 250, a fraction of 0.5 puts it 375 px down.
				tmpRectF.set(scrollBar.left + offsetSlideX,
						(int)(scrollBar.top + (((contents.height() - scrollBar.height()) * scrollOffset))),
						scrollBar.right  + offsetSlideX,
						(int)(scrollBar.bottom + (((contents.height() - scrollBar.height()) * scrollOffset))));
				
				paint.setColor(Color.rgb(0, 108, 186));
				canvas.drawRoundRect(tmpRectF,
						measurements.STEP_HORIZONTAL_10,
						measurements.STEP_HORIZONTAL_10,
						paint);
				
				
				// clip drawing area - additionally handle scrolling math
				canvas.clipRect(contents.left + offsetSlideX,
						contents.top,
						contents.right + offsetSlideX,
						contents.bottom);
				
				// drawing achievements
				if (runAchievements && drawAchievements) {
					for (int i = 0; i < scrollBox.size(); i++) {
						// should draw?
						tmpRect = new Rect();
						tmpRect.set(box_inv.get(i).left + offsetSlideX,
								box_inv.get(i).top + offsetScroll,
								box_inv.get(i).right + offsetSlideX,
								box_inv.get(i).bottom + offsetScroll);
						
						// Cards whose shifted rect misses the background's output rect are skipped
						// outright; partly visible ones are drawn and then cut by the clip.
						if (Rect.intersects(this.bitmapManager.resource.get(this.textures.menu_ach_back_ID).boundsOut, tmpRect)) {
							// create block
							paint.setColor(ColorSettings.LIGHTGREY);
							// The card selected in touchHandler is drawn in the lighter colour.
							if (selectedBox == i) {
								paint.setColor(ColorSettings.BGColorLight);
							}
							// tmpRectF keeps the card shape for the dimming overlay further down.
							tmpRectF.set(tmpRect);
							canvas.drawRoundRect(tmpRectF,
									measurements.STEP_HORIZONTAL_20,
									measurements.STEP_HORIZONTAL_20,
									paint);
							
							// draw icon
							paint.setColor(Color.WHITE);
							tmpRect = new Rect();
							tmpRect.set(box_icon.get(i).left + offsetSlideX,
										box_icon.get(i).top + offsetScroll,
										box_icon.get(i).right + offsetSlideX,
										box_icon.get(i).bottom + offsetScroll);
							canvas.drawBitmap(this.bitmapManager.bitmaps.get(scrollBox.get(i).picture),
											  this.bitmapManager.resource.get(scrollBox.get(i).picture).boundsIn,
											  tmpRect,
											  paint);

							// add title
							paint.setColor(Color.BLACK);
							canvas.save();
							// Layouts draw at the origin, so the canvas is moved to the card's
							// left plus 4% of its width and its top plus a margin of 5% of a
							// quarter of the contents height; the description goes one title
							// height lower.
							canvas.translate(box_inv.get(i).left + offsetSlideX + (box_inv.get(i).width() * 0.04f),
										box_inv.get(i).top  + (contents.height() / 4) * 0.05f + offsetScroll);
							box_title.get(i).draw(canvas);
							canvas.restore();
							
							// add description
							canvas.save();
							canvas.translate(box_inv.get(i).left + offsetSlideX + (box_inv.get(i).width() * 0.04f),
										box_inv.get(i).top  + (contents.height() / 4) * 0.05f + box_title.get(i).getHeight() + offsetScroll);
							box_description.get(i).draw(canvas);
							canvas.restore();
							
							// make transparent if ! 100% progress
							if (scrollBox.get(i).progress < 100.0) {
								// A black overlay at alpha 70 dims the card, icon and text of
								// unfinished cards. It is drawn before the progress bar so that
								// the bar stays undimmed.
								paint.setColor(Color.rgb(0, 0, 0));
								paint.setAlpha(70);
								canvas.drawRoundRect(tmpRectF,
										measurements.STEP_HORIZONTAL_20,
										measurements.STEP_HORIZONTAL_20,
										paint);
								// Alpha is reset so that the later draws are opaque.
								paint.setAlpha(255);
							}
							
							// draw progress bar
							paint.setColor(Color.BLACK);
							canvas.drawRect(box_progress_bg.get(i).left + offsetSlideX,
									box_progress_bg.get(i).top + offsetScroll,
									box_progress_bg.get(i).right + offsetSlideX,
									box_progress_bg.get(i).bottom + offsetScroll,
									paint);
							paint.setColor(Color.GREEN);
							// The green bar's width comes from the update thread, so it shows
							// progress as of that thread's last pass.
							canvas.drawRect(box_progress_bar.get(i).left + offsetSlideX,
									box_progress_bar.get(i).top + offsetScroll,
									box_progress_bar.get(i).right + offsetSlideX,
									box_progress_bar.get(i).bottom + offsetScroll,
									paint);

							// draw sharing image if 100% complete
							if (scrollBox.get(i).progress >= 100.0) {
								paint.setAlpha(125);
								// The share icon sits at the track's right end, STEP_HORIZONTAL_5
								// above it and half transparent, marking the cards a long press
								// can share.
								canvas.drawBitmap(this.bitmapManager.getBitmap(this.textures.share_icon_ID),
										box_progress_bg.get(i).right - this.bitmapManager.getWidth(this.textures.share_icon_ID) + offsetSlideX,
										box_progress_bg.get(i).top - this.bitmapManager.getHeight(this.textures.share_icon_ID) + offsetScroll - measurements.STEP_HORIZONTAL_5,
										paint);
								paint.setAlpha(255);
							}
							
							// add percentage complete
							canvas.save();
							// The percent text sits one description text size above the track,
							// raised by the same top margin.
							canvas.translate(box_progress_bg.get(i).left + offsetSlideX,
									box_progress_bg.get(i).top - descPaint.getTextSize() + offsetScroll - (contents.height() / 4) * 0.05f);
							box_percent_complete_tmp.get(i).draw(canvas);
							canvas.restore();
							
							// double-check not to draw if achivements is not visible; the clip is
							// still restored below
							if (!runAchievements || !drawAchievements) break;
						}
					}
					
					// restore clipped canvas
					canvas.restore();
				}
			} catch (NullPointerException | IndexOutOfBoundsException e) {
				// The lists were released mid-frame; the canvas is handed back as it came.
				canvas.restoreToCount(saveCount);
				Log.e("Vapor Trail", "NPE Error - Achievements Draw - variable was already released");
			}
		}
		
	}
	
	/**
	 * Total scrollable height: the row count is half the card count rounded up, and each row is
	 * one card height plus the 1 px gap left by populateBoxes. With 35 cards that is 36 / 2 = 18
	 * rows, so 18 × height + 18. It reads box_inv.get(0), so populateBoxes must have run.
	 */
	public int getBoxesTotalHeight() {
		int tmpVal = this.box_inv.size();
		if ((tmpVal % 2) > 0) {
			tmpVal++;
		}
		tmpVal = (tmpVal/2);
		
		return tmpVal *  box_inv.get(0).height() + tmpVal;
	}
	

	private Activity activity;
	/**
	 * Dependencies stored by initialize and nulled by emptyVariables; the background threads reach
	 * them through this object.
	 */
	private BitmapManager bitmapManager;
	private Buttons btn;
	private Context ctx;
	private Functions functions;
	private Measurements measurements;
	private StateManager stateManager;
	private TextureManager textures;
	private  View view;
	/**
	 * Starts a thread that, while runAchievements holds, refreshes every card from stateManager
	 * and then waits with functions.sleep(1000) before the next pass. It writes
	 * box_percent_complete and box_progress_bar in place, and Draw reads both on another thread.
	 */
	private void updateProgress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop's own reads of scrollBox and functions are inside the catch too, as
				// emptyVariables may null them on the hide thread at any point.
				try {
				while (runAchievements) {
					for (int i = 0; i < scrollBox.size(); i++) {
						try {
							// The per-card catches log the error and go on to the next card, so
							// one released list does not end the pass.
							try {
								// The bar's right edge below is set to its left plus (track width
								// − 2) × progress / 100; for example, a 302 px track at 50% gives
								// 150 px.
								scrollBox.get(i).updateProgress(stateManager);
								// For example, progress 45.678 gives "45.68%" in an English
								// locale, with the comma flag grouping thousands as in 1,234.50; a
								// NaN progress prints as 0.00.
								box_percent_complete.set(i, new DynamicLayout(
										String.format("%1$,.2f", (float)scrollBox.get(i).progress).replaceAll("NaN", "0.00") + "%",
										descPaint,
										(int)((contents.width() / 2) * .90f),
										android.text.Layout.Alignment.ALIGN_NORMAL,
										0.80f,
										0.0f,
										false));
								
								
								// update progrees bar width
								box_progress_bar.get(i).right = (int)((box_progress_bg.get(i).width() - 2) *
														(scrollBox.get(i).progress / 100.0)) + 
														box_progress_bar.get(i).left;
								} catch (NullPointerException e) {
								Log.e("Vapor Trail", "NPE Error - Achievements UpdateProgress - variable was already released");
							} 
						} catch (IndexOutOfBoundsException e) {
							Log.e("Vapor Trail", "IOOBE Error - Achievements UpdateProgress - variable was already released");
						}
						// Checked after each card, so emptyVariables stops the thread within one
						// card rather than one full pass.
						if (!runAchievements) return;
					}
					functions.sleep(1000);
					if (!runAchievements) break;
				}
				} catch (NullPointerException e) {
					Log.e("Vapor Trail", "NPE Error - Achievements UpdateProgress - variable was already released");
				}
			}
		}).start();
	}
	
	/**
	 * Handles one touch event while runAchievements is set: DOWN picks a card, MOVE scrolls, and
	 * UP may share and then starts a fling. x and y are hit-tested against card rects shifted the
	 * same way Draw shifts them.
	 */
	public void touchHandler(float x, float y, MotionEvent e) {
		if (runAchievements) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				autoScrolling = false;
				// A tap stops the fling, so lifting without a move starts none.
				offSetY = 0;
				offSetStartY = y;
				
				longPressStartTime = System.currentTimeMillis();
				// The start time and point decide on ACTION_UP whether the gesture was a long
				// press.
				longPressStartCoord = functions.new Coordinate(x, y);
				
				int offsetScroll = offsetTotal;
				int offsetSlideX = this.bitmapManager.getLeft(this.textures.menu_ach_back_ID);
	
				selectedBlock = false;
				// The loop stops at the first card containing the point, and only a completed card
				// becomes selectedBox.
				for (int i = 0; i < scrollBox.size(); i++) {
					tmpRect = new Rect();
					tmpRect.set(box_inv.get(i).left + offsetSlideX,
							box_inv.get(i).top + offsetScroll,
							box_inv.get(i).right + offsetSlideX,
							box_inv.get(i).bottom + offsetScroll);
					
					if (tmpRect.contains((int)x, (int)y)) {
						if (scrollBox.get(i).progress >= 100.0) {
							selectedBox = i;
						}
						break;
					} else {
						selectedBox = -1;
					}
				}			
			}

			
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				offSetEndY = y;
				// offSetY is the movement since the last event, and offSetStartY moves to the
				// current y so that the next delta is incremental; the last delta also seeds the
				// fling velocity.
				offSetY = (int)(offSetEndY - offSetStartY);
				offSetEndY = 0;
				offSetStartY = y;
				
				offsetTotal = (int)(offsetTotal + offSetY);
				// Clamps at the top: offsetTotal never goes above 0, and the velocity is zeroed so
				// that a fling does not push past the end.
				if (offsetTotal > 0) {
					offsetTotal = 0;
					offSetY = 0;
				}
				
				// Clamps at the bottom: the scroll can reach at most the content height minus the
				// visible height, negated.
				if (offsetTotal < (this.getBoxesTotalHeight() - contents.height()) * -1) {
					offsetTotal = (this.getBoxesTotalHeight() - contents.height()) * -1;
					offSetY = 0;
				}	
				
				// Moving 30 px from the down point turns the gesture into a drag.
				if (longPressStartCoord.getDistance(x, y) >= 30.0) {
					selectedBox = -1;
					selectedBlock = true;
				}
				
			}
			
			if (e.getAction() == MotionEvent.ACTION_UP) {	
				if (!selectedBlock) {
					if (longPressStartCoord.getDistance(x, y) < 30.0) {
						// A press held over 145 ms, ending within 30 px of its start and never
						// dragged, counts as a long press.
						if (System.currentTimeMillis() - longPressStartTime > 145L) {
							// long press detected
							int offsetScroll = offsetTotal;
							int offsetSlideX = this.bitmapManager.getLeft(this.textures.menu_ach_back_ID);
							
							for (int i = 0; i < scrollBox.size(); i++) {
								tmpRect = new Rect();
								tmpRect.set(box_inv.get(i).left + offsetSlideX,
										box_inv.get(i).top + offsetScroll,
										box_inv.get(i).right + offsetSlideX,
										box_inv.get(i).bottom + offsetScroll);
								
								if (tmpRect.contains((int)x, (int)y)) {
									if (scrollBox.get(i).progress >= 100.0) {
										// On a completed card this gives a short vibration, fills
										// Share's title and text with the card's sharing
										// description, and raises shareShow.
										functions.vibrate(40);
										this.share.shareTitle = "Achivement";
										this.share.shareText = "Achievement: " + scrollBox.get(i).description_sharing;
										this.share.shareShow = true;
									}
									break;
								}
							}
						}
					}
				}
				
				selectedBox = -1;
				// Each UP takes a new fling number; the thread compares it with flings at each
				// step and stops once a later UP has started another fling.
				final int fling = ++flings;
				new Thread(new Runnable() {
					@Override
					public void run() {
						autoScrolling = true;
						// Hiding the panel may release contents, box_inv and functions during the fling.
						try {
						// Runs up to 60 steps of 1000 / 60 = 16 via functions.sleep, and the
						// velocity shrinks 10% per step. For example, a last move of 20 px gives
						// steps of 18, 16.2, 14.58 and so on, about 180 px in all before each
						// step's int truncation.
						for (int i = 1; i <= 60; i++) {
							offSetY = offSetY * .90f;
							offsetTotal = (int)(offsetTotal + offSetY);
							
							// Hitting either end stops the fling at that bound.
							if (offsetTotal > 0) {
								offsetTotal = 0;
								offSetY = 0;
								break;
							}
							
							if (offsetTotal < (getBoxesTotalHeight() - contents.height()) * -1) {
								offsetTotal = (getBoxesTotalHeight() - contents.height()) * -1;
								offSetY = 0;
								break;
							}
							functions.sleep(1000/60);
							if (!runAchievements) break;
							if (!autoScrolling || fling != flings) break;
						}
						} catch (NullPointerException | IndexOutOfBoundsException e) {
							Log.e("Vapor Trail", "NPE Error - Achievements Fling - variable was already released");
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * Slides the panel off to the right and then releases it: the background starts at x 0, and
	 * slideObject moves it to the screen width with a time of 220. drawAchievements stays true so
	 * Draw keeps painting during the slide. After slideObject returns, the thread calls
	 * emptyVariables, after which Draw and touchHandler do nothing because runAchievements is
	 * false.
	 */
	void hide() {
		this.bitmapManager.resource.get(this.textures.menu_ach_back_ID).boundsOut.offsetTo(0, 0);
		
		drawAchievements = true;	
		new Thread(new Runnable() {
			@Override
			public void run() {
				// slide out achievements 
				BitmapManager.SlideObjectHolder slide = bitmapManager.new SlideObjectHolder();
				slide.ID = textures.menu_ach_back_ID;
				slide.xEnd = measurements.width;
				slide.time = 220;
				bitmapManager.slideObject(slide);
				
				// remove draw call
				drawAchievements = false;
				emptyVariables();
			}
		}).start();
	}
	
	/**
	 * Mirrors hide: the background is placed at x equal to the screen width and slid to 0, and the
	 * card rects follow it through offsetSlideX in Draw.
	 */
	void show() {
		this.bitmapManager.resource.get(this.textures.menu_ach_back_ID).boundsOut.offsetTo(this.measurements.width, 0);
		
		drawAchievements = true;		
		new Thread(new Runnable() {
			@Override
			public void run() {
				BitmapManager.SlideObjectHolder slide = bitmapManager.new SlideObjectHolder();
				slide.ID = textures.menu_ach_back_ID;
				slide.xEnd = 0;
				slide.time = 220;
				bitmapManager.slideObject(slide);
				
				drawAchievements = true;
			}
		}).start();
	}
	
	/**
	 * The flags go false first, so Draw, touchHandler and the update and fling threads stop at
	 * their next check. The lists are then cleared and nulled, the ScrollBoxes are emptied and
	 * every dependency is nulled; a thread caught mid-step may still reach a nulled field, which
	 * its catch absorbs.
	 */
	public void emptyVariables() {
		drawAchievements = false;
		runAchievements = false;
				
		if (this.functions != null) {
			if (this.functions.isLoaded(this.box_inv)) {
				this.box_inv.clear();
				this.box_inv = null;
			}
			if (this.functions.isLoaded(this.box_icon)) {
				this.box_icon.clear();
				this.box_icon = null;
			}
			if (this.functions.isLoaded(this.box_progress_bg)) {
				this.box_progress_bg.clear();
				this.box_progress_bg = null;
			}
			if (this.functions.isLoaded(this.box_progress_bar)) {
				this.box_progress_bar.clear();
				this.box_progress_bar = null;
			}
			if (this.functions.isLoaded(this.box_title)) {
				this.box_title.clear();
				this.box_title = null;
			}
			if (this.functions.isLoaded(this.box_description)) {
				this.box_description.clear();
				this.box_description = null;
			}
			if (this.functions.isLoaded(this.box_percent_complete)) {
				this.box_percent_complete.clear();	
				this.box_percent_complete = null;
			}
			if (this.functions.isLoaded(this.box_percent_complete_tmp)) {
				this.box_percent_complete_tmp.clear();	
				this.box_percent_complete_tmp = null;
			}
			if (this.functions.isLoaded(this.titlePaint)) {
				this.titlePaint.reset();	
				this.titlePaint = null;				
			}
			if (this.functions.isLoaded(this.descPaint)) {
				this.descPaint.reset();	
				this.descPaint = null;
			}	
			
			this.contents = null;
			this.scrollBar = null;
							
			this.tmpRect = null;
			this.tmpRectF = null;
	
			// Each ScrollBox releases its own data before the list is dropped, and null entries
			// are skipped.
			for (ScrollBox sb: this.scrollBox) {
				// skip empty
				if (sb == null) continue;
				
				sb.emptyVariables();
			}
			this.scrollBox.clear();
			this.scrollBox = null;
			
			if (this.share != null) {				
				this.share = null;
			}
			
			if (this.functions.isLoaded(this.longPressStartCoord)) {
				this.longPressStartCoord = null;
			}

			
			this.btn = null;
			this.bitmapManager = null;
			this.textures = null;
			this.ctx = null;
			this.functions = null;
			this.measurements = null;
			this.view = null;
			this.stateManager = null;
			this.functions = null;
		}
	}
}
