/*
 * Shows a scrollable panel that slides in and out, listing quit-smoking health milestones, each
 * with a title, description, percentage and progress bar. initialize builds fourteen ScrollBox
 * entries and lays out one card per entry into parallel lists that share the entry's index. It
 * then starts a thread that refreshes every entry's progress once a second. Draw paints the
 * background, a scroll bar and the cards, shifted by the background's current x so the cards
 * follow the slide, and by offsetTotal, which touchHandler and its fling threads change. hide
 * slides the panel out and then calls emptyVariables, which clears runHealth and nulls the shared
 * state; the threads and Draw catch the null or index errors this can cause partway through a run.
 */
package com.jalrilor.vaportrail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.jalrilor.functions.Buttons;
import com.jalrilor.functions.ScrollBox;
import com.jalrilor.functions.TextureManager;

import java.util.ArrayList;

public class Menu_Health
{
	/**
	 * The box_ lists run parallel to scrollBox: index i in each belongs to milestone i, and
	 * box_inv holds the card rectangles in unscrolled, unslid screen pixels.
	 */
	ArrayList<Rect> box_inv;
	ArrayList<Rect> box_progress_bg;
	ArrayList<Rect> box_progress_bar;
	ArrayList<DynamicLayout> box_title;
	ArrayList<DynamicLayout> box_description;
	ArrayList<DynamicLayout> box_percent_complete;
	/**
	 * Visible list area in screen pixels, from design coordinates multiplied by m.xMDPI and
	 * m.yMDPI; every card width and the scroll range derive from it.
	 */
	Rect contents;
	Rect scrollBar;
	private Context ctx;
	private View v;
	
	private BitmapManager bitmapManager;
	private TextureManager textureManager;
	private StateManager stateManager;
	private Functions f;
	private Measurements m;
	private Buttons btn;
	
	Rect tmpRect;
	RectF tmpRectF;
	TextPaint titlePaint;
	TextPaint descPaint;
	
	/**
	 * Per-frame copy of box_percent_complete taken in Draw.
	 */
	ArrayList<DynamicLayout> box_percent_complete_tmp;
	
	private ArrayList<ScrollBox> scrollBox;
	
	/**
	 * Gates Draw, touch handling, the progress thread and flings; emptyVariables sets it false to
	 * end them.
	 */
	public boolean runHealth = true;
	public boolean draw = false;
	
    /**
     * Time-unit codes passed to ScrollBox.initialize beside each milestone's count, such as
     * TYPE_HOURS with 8 for "8-12 Hours".
     */
    public final int TYPE_MINUTES = 0;
	public final int TYPE_HOURS = 1;
	public final int TYPE_DAYS = 2;
	public final int TYPE_WEEKS = 3;
	public final int TYPE_MONTHS = 4;
	public final int TYPE_YEARS = 5;
	
	/**
	 * offSetY is the last drag delta and the fling velocity; offsetTotal is the scroll position, 0
	 * at the top and negative as the list moves up.
	 */
	private float offSetY = 0;
	private float offSetStartY = 0;
	private float offSetEndY = 0;
	private int offsetTotal = 0;
	private boolean autoScrolling = false;
	/**
	 * Counts the flings started; a fling thread stops once a newer one has started.
	 */
	private volatile int flings = 0;
	
	public void initialize(BitmapManager bitmapManager, Buttons buttons, Context context, Functions functions, Measurements meas, StateManager statemanager, TextureManager textureManager, View view)
	{		
		 // stateManager must be set before addScrollBoxes, which passes it to each entry's
		 // updateProgress.
		 this.bitmapManager = bitmapManager;
		 btn = buttons;

		 this.ctx = context;
		 f = functions;
		 m = meas;
		 stateManager = statemanager;
		 this.textureManager = textureManager;
		 v = view;	 
		 
		 contents = new Rect();
		 
		 // contents is set before populateBoxes, which sizes every layout and card from its width
		 // and height.
		 this.contents.set((int)(190*m.xMDPI),(int)(186*m.yMDPI),(int)(919*m.xMDPI),(int)(1342*m.yMDPI));
		 
		 scrollBox = new ArrayList<ScrollBox>();
		 
		 addScrollBoxes();
		 
		 box_inv = new ArrayList<Rect>();
		 box_progress_bg = new ArrayList<Rect>();
		 box_progress_bar = new ArrayList<Rect>();
		 box_title = new ArrayList<DynamicLayout>();
		 box_description = new ArrayList<DynamicLayout>();
		 box_percent_complete = new ArrayList<DynamicLayout>();
		 
		 scrollBar = new Rect();
		 
		 // The lists are created first because populateBoxes appends to them. updateProgress goes
		 // last because its thread reads every list.
		 populateBoxes();
		 updateProgress();
	}
	
	private void addScrollBoxes()
	{
		ScrollBox tmpBox = new ScrollBox();
		
		// Insertion order is display order, top to bottom, and fixes the index used in all the
		// parallel lists.
		tmpBox.initialize("20 Minutes", "Blood pressure and pulse rate drop to normal levels.", "", TYPE_MINUTES, 20, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("60 Minutes", "Circulation in hands and feet improve.", "", TYPE_MINUTES, 60, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("8-12 Hours", "Carbon monoxide level in blood drops to normal.", "", TYPE_HOURS, 8, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("1 Day", "Nice work! Your lungs should begin to work better now. Your risk of heart attack is decreasing already!", "", TYPE_DAYS, 1, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("2 Days", "Keep going! Your nerve endings should be healing. Your ability to smell and taste is enhanced.", "", TYPE_DAYS, 2, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("3 Days", "Great job! Your breathing should be getting easier as bronchial tubes relax. Lung capacity and energy levels will also increase.", "", TYPE_DAYS, 3, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("2-3 Weeks", "At this point your lung function should have improved significantly!", "", TYPE_WEEKS, 2, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("4 Weeks", "Breathing and energy levels continue to improve.", "", TYPE_WEEKS, 4, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("6 Months", "Risk of heart attack, cancer and other 'smoking' diseases begins to fall", "", TYPE_MONTHS, 6, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("9 Months", "From months 1 to 9 your lungs improve. On average your lung cilia will be working better by this point.", "", TYPE_MONTHS, 9, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("12 Months", "A year after you stop smoking your risk of heart disease is lowered by 50%.", "", TYPE_MONTHS, 12, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("5 years", "Your risk of having a stroke returns to that of a non-smoker.", "", TYPE_YEARS, 5, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("10 years", "Your risk of lung cancer drops.", "", TYPE_YEARS, 10, 0, 0);
		scrollBox.add(tmpBox);
		
		tmpBox = new ScrollBox();
		tmpBox.initialize("15 years", "Your risk of coronary heart disease and heart attack is similar to that of people who have never smoked. The risk of death returns to nearly the level of a non-smoker.", "", TYPE_YEARS, 15, 0, 0);
		scrollBox.add(tmpBox);		
		
		// Computing progress here lets populateBoxes show a starting percentage before the first
		// thread refresh.
		for(int i = 0; i < scrollBox.size(); i++)
		{
			scrollBox.get(i).updateProgress(stateManager);
		}
	}
	
	protected void populateBoxes()
	{
		titlePaint = new TextPaint();
		// Text size scales with screen height; descriptions use 75% of the title size.
		titlePaint.setTextSize(m.height/30.0f);
		titlePaint.setFakeBoldText(true);
		titlePaint.setColor(Color.BLACK);
		titlePaint.setAntiAlias(true);
		
		descPaint = new TextPaint();
		descPaint.setTextSize(m.height/30.0f * .75f); 
		descPaint.setFakeBoldText(false);
		descPaint.setColor(Color.BLACK);
		descPaint.setAntiAlias(true);
		
		for(int i = 0; i < scrollBox.size(); i++)
		{
			DynamicLayout tmpLayout = new DynamicLayout(scrollBox.get(i).title, titlePaint, contents.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
			box_title.add(tmpLayout);
			
			tmpLayout = new DynamicLayout(scrollBox.get(i).description, descPaint, (int)(contents.width()*.9f), Layout.Alignment.ALIGN_NORMAL, .8f, 0.0f, false);
			box_description.add(tmpLayout);
			
			// ALIGN_OPPOSITE right-aligns the percentage. Draw places it at the same origin as the
			// title, so the two share the first line.
			tmpLayout = new DynamicLayout(scrollBox.get(i).progress+"%", titlePaint, (int)(contents.width()*.9f), Layout.Alignment.ALIGN_OPPOSITE, .8f, 0.0f, false);
			box_percent_complete.add(tmpLayout);
			
			Rect tmpRect = new Rect();
			tmpRectF = new RectF();
			
			// Each card is the title height, the description height, a gap of
			// (contents.height()/4)*0.1 and one title text size tall. With a content height of
			// 1156 the gap is 289*0.1 = 28.9; the /4 is integer division.
			if(i == 0)
			{
				tmpRect.set(contents.left+1, contents.top+1, contents.right-1, (int)(contents.top + box_title.get(i).getHeight() + box_description.get(i).getHeight() + (contents.height()/4*.1f) + titlePaint.getTextSize()));
			}
			else
			{
				// Cards stack with a 1-pixel gap: each top is the previous bottom + 1 and each
				// bottom is the previous bottom + H. Each card is therefore H-1 tall, which
				// getBoxesTotalHeight adds back.
				tmpRect.set(contents.left+1, box_inv.get(i-1).bottom+1, contents.right-1, (int)(box_inv.get(i-1).bottom + box_title.get(i).getHeight() + box_description.get(i).getHeight() + (contents.height()/4*.1f) + titlePaint.getTextSize()));
			}

			box_inv.add(tmpRect);
			
			tmpRect = new Rect();
			// The progress track is inset 5% on each side and contents.height()/40 tall. It starts
			// contents.height()/30 above the card's bottom edge.
			tmpRect.set((int)(box_inv.get(i).left + box_inv.get(i).width()*.05f), (int)(box_inv.get(i).bottom - (contents.height()/30.0f)), (int)(box_inv.get(i).right - box_inv.get(i).width()*.05f), (int)(box_inv.get(i).bottom - (contents.height()/30.0f) + (contents.height()/40.0f)));
			box_progress_bg.add(tmpRect);
			
			tmpRect = new Rect();
			// The bar starts at the track's full inner width, 1 pixel inside each edge; the
			// progress thread later narrows its right edge.
			tmpRect.set(box_progress_bg.get(i).left + 1, box_progress_bg.get(i).top + 1, box_progress_bg.get(i).right - 1, box_progress_bg.get(i).bottom - 1);
			box_progress_bar.add(tmpRect);
		}

		// The scroll bar hugs the right screen edge at 5% of the content width, and its thumb is a
		// fixed quarter of the content height whatever the list length.
		scrollBar.set((int)(m.width-contents.width()*.05f),contents.top,m.width,contents.top+contents.height()/4);
	}
	
	public void Draw(Canvas canvas, Paint paint)
	{
		if(runHealth)
		{
			// Lets the catch undo any save() left open when an exception interrupts the frame.
			int saveCount = canvas.getSaveCount();
			try
			{
			// Read once so the whole frame uses one scroll value while a fling thread keeps
			// changing offsetTotal.
			int offsetScroll = offsetTotal;
			// The background's current x is added to every x below, so the cards move with it
			// while it slides.
			int offsetSlideX = bitmapManager.getLeft(textureManager.menu_health_back_ID);

			// Snapshot so the progress thread's set() calls during this frame don't swap the
			// layouts being drawn.
			box_percent_complete_tmp = new ArrayList<>(box_percent_complete);
			
			paint.setAlpha(255);
			canvas.drawBitmap(bitmapManager.bitmaps.get(textureManager.menu_health_back_ID), bitmapManager.resource.get(textureManager.menu_health_back_ID).boundsIn, bitmapManager.resource.get(textureManager.menu_health_back_ID).boundsOut, paint);
			
			// Paired with the restore after the loop so the clip below applies only to the cards.
			canvas.save();

			tmpRectF.set(scrollBar.left+offsetSlideX-2,contents.top-2,scrollBar.right+offsetSlideX+2,contents.top+contents.height()+2);
	
			// Maps offsetTotal to 0..1. With a total height of 2000 and a visible height of 1000,
			// offsetTotal -500 gives 0.5.
			float scrollOffset = (float)offsetScroll / ((float)getBoxesTotalHeight() - (float)contents.height())*-1;
			
			paint.setColor(Color.rgb(80, 80, 80));
			canvas.drawRoundRect(tmpRectF, m.STEP_HORIZONTAL_10, m.STEP_HORIZONTAL_10, paint);
			// The thumb travels contents.height()-scrollBar.height(): for a height of 1000 with a
			// 250 thumb, 0.5 moves it down 375.
			tmpRectF.set(scrollBar.left+offsetSlideX,(int)(scrollBar.top + (contents.height()-scrollBar.height()) * scrollOffset),scrollBar.right+offsetSlideX,(int)(scrollBar.bottom + (contents.height()-scrollBar.height()) * scrollOffset));
			paint.setColor(Color.rgb(0, 108, 186));
			canvas.drawRoundRect(tmpRectF, m.STEP_HORIZONTAL_10, m.STEP_HORIZONTAL_10, paint);
				
			canvas.clipRect(contents.left + offsetSlideX, contents.top, contents.right + offsetSlideX, contents.bottom);
			
			for(int i = 0; i < scrollBox.size(); i++)
			{				
				tmpRect = new Rect();
				tmpRect.set(box_inv.get(i).left+offsetSlideX, box_inv.get(i).top+offsetScroll, box_inv.get(i).right+offsetSlideX, box_inv.get(i).bottom+offsetScroll);
				
				// Cards outside the background's on-screen bounds are skipped.
				if(Rect.intersects(bitmapManager.resource.get(textureManager.menu_health_back_ID).boundsOut, tmpRect))
				{
					paint.setColor(Color.rgb(230, 230, 230));
					tmpRectF.set(tmpRect);
					canvas.drawRoundRect(tmpRectF, m.STEP_HORIZONTAL_30, m.STEP_HORIZONTAL_30, paint);
					
					paint.setColor(Color.BLACK);
					canvas.save();
					// Text starts 5% in from the card's left edge and (contents.height()/4)*0.05
					// below its top.
					canvas.translate(offsetSlideX + (box_inv.get(i).left+box_inv.get(i).width()*.05f), box_inv.get(i).top+contents.height()/4*.05f+offsetScroll);
					
					box_title.get(i).draw(canvas);
	
					box_percent_complete_tmp.get(i).draw(canvas);
					
					canvas.restore();
					
					canvas.save();
					// The description starts one title text size below the title's origin.
					canvas.translate(offsetSlideX + (box_inv.get(i).left+box_inv.get(i).width()*.05f), box_inv.get(i).top+contents.height()/4*.05f+titlePaint.getTextSize()+offsetScroll);
					
					box_description.get(i).draw(canvas);
					
					canvas.restore();
					
	                // tmpRectF still holds the card rectangle, so unfinished milestones get a
	                // translucent dark layer over the card and text. The progress bars are drawn
	                // after it and stay undimmed.
	                if(scrollBox.get(i).progress < 100)
	                {
	                	paint.setColor(Color.rgb(0, 0, 0));
	                	paint.setAlpha(70);
	                	canvas.drawRoundRect(tmpRectF, m.STEP_HORIZONTAL_30, m.STEP_HORIZONTAL_30, paint);
	                	paint.setAlpha(255);
	                }
					
					paint.setColor(Color.BLACK);
					tmpRectF.set(box_progress_bg.get(i).left+offsetSlideX, box_progress_bg.get(i).top+offsetScroll, box_progress_bg.get(i).right+offsetSlideX, box_progress_bg.get(i).bottom+offsetScroll);
					canvas.drawRoundRect(tmpRectF, m.STEP_HORIZONTAL_10, m.STEP_HORIZONTAL_10, paint);
					
					paint.setColor(Color.GREEN);
					tmpRectF.set(box_progress_bar.get(i).left+offsetSlideX, box_progress_bar.get(i).top+offsetScroll, box_progress_bar.get(i).right+offsetSlideX, box_progress_bar.get(i).bottom+offsetScroll);
					canvas.drawRoundRect(tmpRectF, m.STEP_HORIZONTAL_10, m.STEP_HORIZONTAL_10, paint);
				}
			}
			canvas.restore();
			}
			catch(NullPointerException | IndexOutOfBoundsException npe)
			{
				// The lists were released mid-frame; the canvas is handed back as it came.
				canvas.restoreToCount(saveCount);
				Log.e("Vapor Trail", "NPE Error - Health Draw - variable was already released");
			}
		}
	}
	
	/**
	 * Sum of (height + 1) per card, which equals the distance from contents.top to the last card's
	 * bottom.
	 */
	public int getBoxesTotalHeight()
	{
		int tmpVal = 0;
		for(int i = 0; i < box_inv.size(); i++)
		{
			tmpVal += box_inv.get(i).height() + 1;
		}
		return tmpVal;
	}
	
	private void updateProgress()
	{
		Thread updateThread = new Thread(new Runnable()
		{
			public void run()
			{
				// The loop's own reads of scrollBox and f are inside the catch too, as emptyVariables
				// may null them on the hide thread at any point.
				try
				{
				// Refreshes every entry once a second until runHealth is false, checking the flag
				// after each entry and after each sleep.
				while(runHealth)
				{
					for(int i = 0; i < scrollBox.size(); i++)
					{
						try
						{
							try
							{
								scrollBox.get(i).updateProgress(stateManager);
								// The percentage shows two decimals with grouping, e.g. 42.5
								// becomes "42.50%". Layouts are replaced rather than edited, which
								// is why Draw takes a copy.
								box_percent_complete.set(i, new DynamicLayout(String.format("%1$,.2f", (float)scrollBox.get(i).progress)+"%", titlePaint, (int)(contents.width()*.9f), Layout.Alignment.ALIGN_OPPOSITE, .8f, 0.0f, false));
								
								// Scales the track's inner width by progress: for a track 602
								// wide, 25% gives right = left + 150, and 100% lands 1 pixel
								// inside the track's right edge.
								box_progress_bar.get(i).right = (int)((box_progress_bg.get(i).width()-2) * (scrollBox.get(i).progress/100.0)) + box_progress_bar.get(i).left;
							}
							catch(NullPointerException npe) { Log.e("Vapor Trail", "NPE Error - Health UpdateProgress - variable was already released");}
						}
						catch(IndexOutOfBoundsException ioobe) { Log.e("Vapor Trail", "IOOBE Error - Health UpdateProgress - variable was already released");}

						if(!runHealth)
							return;
					}
					f.sleep(1000);
					if(!runHealth)
					{
						break;
					}
				}
				}
				catch(NullPointerException npe) { Log.e("Vapor Trail", "NPE Error - Health UpdateProgress - variable was already released");}
			}
		});
		updateThread.start();
	}
	
	/**
	 * A drag moves offsetTotal by the finger delta, clamped to 0 at the top and -(content height -
	 * visible height) at the bottom; release starts a fling.
	 */
	public void touchHandler(float x, float y, MotionEvent e)
	{	
		if(runHealth)
		{
			// Clearing autoScrolling stops a running fling at its next step.
			if(e.getAction() == MotionEvent.ACTION_DOWN)
			{
				autoScrolling=false;
				// A tap stops the fling, so lifting without a move starts none.
				offSetY = 0;
				offSetStartY = y;
			}
			else if(e.getAction() == MotionEvent.ACTION_MOVE)
			{
				offSetEndY = y;
				// Deltas are taken from the previous move event, not the touch-down point, so
				// offsetTotal grows by small increments.
				offSetY = (int)(offSetEndY - offSetStartY);
				offSetEndY = 0;
				offSetStartY = y;
	
				offsetTotal += offSetY;
	
				if(offsetTotal > 0)
				{
					offsetTotal = 0;
					offSetY = 0;
				}
	
				// Bottom limit is -(total height - visible height): with a total of 2000 and a
				// content height of 1156, offsetTotal stops at -844.
				if(offsetTotal < (getBoxesTotalHeight() - contents.height()) * -1)
				{
					offsetTotal = (getBoxesTotalHeight() - contents.height()) * -1;
					offSetY = 0;
				}
				
			}
			if(e.getAction() == MotionEvent.ACTION_UP)
			{
				// Each fling takes a new number. A fling sets autoScrolling back to true, so an
				// older thread can only tell it was replaced by comparing this number with flings.
				final int fling = ++flings;
				Thread scrollThread = new Thread(new Runnable() 
				{
					public void run()
					{
						autoScrolling=true;
						// Hiding the panel may release contents, box_inv and f during the fling.
						try
						{
						// Up to 23 steps, 22 ms apart, each moving by 85% of the previous step. A
						// last drag delta of 40 scrolls about 221 pixels in total, less the int
						// truncation of each step.
						for(int i = 1; i <= 23; i++)
						{
							offSetY *= .85f;
						
							offsetTotal += offSetY;
							
							// Hitting either end zeroes the velocity and ends the fling.
							if(offsetTotal > 0)
							{
								offsetTotal = 0;
								offSetY = 0;
								break;
							}
			
							if(offsetTotal < (getBoxesTotalHeight() - contents.height()) * -1)
							{
								offsetTotal = (getBoxesTotalHeight() - contents.height()) * -1;
								offSetY = 0;
								break;
							}
							
							f.sleep(22);
							
							if(!runHealth || !autoScrolling || fling != flings)
							{
								break;
							}
						}
						}
						catch(NullPointerException | IndexOutOfBoundsException npe) { Log.e("Vapor Trail", "NPE Error - Health Fling - variable was already released");}
					}
				});
				scrollThread.start();
			}
		}
	}
	
	void hide()
	{	
		// Puts the background fully on screen before sliding it to x = m.width.
		bitmapManager.resource.get(textureManager.menu_health_back_ID).boundsOut.offsetTo(0,0);
		draw = true;
		
		Thread menuhealthTmp = new Thread(new Runnable() 
		{
			public void run()
			{
				// Once slideObject returns, the panel is marked not drawn and all its state is
				// released, so this panel can't be shown again without a new initialize.
				BitmapManager.SlideObjectHolder tmpHolder = bitmapManager.new SlideObjectHolder();
				tmpHolder.ID = textureManager.menu_health_back_ID;
				tmpHolder.xEnd = m.width;
				tmpHolder.time = 220;
				bitmapManager.slideObject(tmpHolder);
				draw = false;
				emptyVariables();
			}
		});
		menuhealthTmp.start();
	}
	
	void show()
	{	
		// Starts the background one screen width to the right, then slides it to x = 0.
		bitmapManager.resource.get(textureManager.menu_health_back_ID).boundsOut.offsetTo(m.width,0);
		draw = true;
		
		Thread menuhealthTmp = new Thread(new Runnable() 
		{
			public void run()
			{
				BitmapManager.SlideObjectHolder tmpHolder = bitmapManager.new SlideObjectHolder();
				tmpHolder.ID = textureManager.menu_health_back_ID;
				tmpHolder.xEnd = 0;
				tmpHolder.time = 220;
				bitmapManager.slideObject(tmpHolder);
				draw = true;
			}
		});	
		menuhealthTmp.start();
	}	
	
	public void emptyVariables()
	{
		draw = false;
		// Clearing runHealth first ends the progress loop, flings, touch handling and Draw before
		// their state is nulled.
		runHealth = false;
		
		// Everything is released only while f is set. f is nulled at the end, so a second call
		// does nothing.
		if(f != null)
		{
			// Each list or paint is cleared and nulled only when f.isLoaded passes for it.
			if(f.isLoaded(box_inv))
			{
				box_inv.clear();
				box_inv = null;
			}
			if(f.isLoaded(box_progress_bg))
			{
				box_progress_bg.clear();
				box_progress_bg = null;
			}
			if(f.isLoaded(box_progress_bar))
			{
				box_progress_bar.clear();
				box_progress_bar = null;
			}
			if(f.isLoaded(box_title))
			{
				box_title.clear();
				box_title = null;
			}
			if(f.isLoaded(box_description))
			{
				box_description.clear();
				box_description = null;
			}
			if(f.isLoaded(box_percent_complete))
			{
				box_percent_complete.clear();
				box_percent_complete = null;
			}
			if(f.isLoaded(box_percent_complete_tmp))
			{
				box_percent_complete_tmp.clear();
				box_percent_complete_tmp = null;
			}
			if(f.isLoaded(titlePaint))
			{
				titlePaint.reset();
				titlePaint = null;
			}
			if(f.isLoaded(descPaint))
			{
				descPaint.reset();
				descPaint = null;
			}
			contents = null;
			scrollBar = null;
			tmpRect = null;
			tmpRectF = null;
			scrollBox.clear();
			scrollBox = null;
			btn = null;
			bitmapManager = null;
			textureManager = null;
			ctx = null;
			f = null;
			m = null;
			v = null;
			stateManager = null;
			f = null;
		}
	}
}
