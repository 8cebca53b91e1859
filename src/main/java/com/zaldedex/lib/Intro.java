package com.zaldedex.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zaldedex.libs.R;

public class Intro extends View {
	
	/**
	 * Shows the zaldedex logo fading in on a white background.
	 * 
	 * This class can be used as a template for your own class if you want to add custom functionality,
	 * or a MainActivity can simply hold an instance of this class as a variable.
	 */
	
	
	
	BitmapManager b;
	Measurements m;
	Functions f;
	
	public boolean runIntro                  = true;
	public boolean drawIntro                 = false;
	public boolean layoutProcessing          = false;
	public boolean layoutDone                = false;
	
	int orientation 						 = 0;         // 1 = landscape, 0 = portrait
	
	int bmpLogo                              = 0;
	
	Paint paintLogo;
	
	RectF rectLogo;
	int logoAlpha                            = 0;
	
	float width                              = 0;
	float height                             = 0;
	
	
	/**
	 * orientationRef takes 1 for landscape and 0 for portrait; debug is passed straight to
	 * Functions.
	 */
	public Intro(Context context,boolean debug,int orientationRef) {
		super(context);
		
		/* 1. Set orientation */
		orientation = orientationRef;
		/* 2. Setup paint */
		paintLogo   = new Paint();
		/* 3. Setup functions */
		f = new Functions();
		f.setupFunctions(context);
		f.setDebug(debug);
		/* 4. Setup bitmaps */
		b = new BitmapManager();
		b.setupBitmaps();
		/* 5. Setup measurements */
		m = new Measurements();
	}
	

	
	
	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int bottom) {
		// loadSettings sets layoutProcessing before its worker thread starts, so a second layout
		// pass does not start another loader.
		if (layoutDone == false && layoutProcessing == false) {
			/* 1. Get width and height of your allocated space */
			width  = getWidth();
			height = getHeight();
			
			/* 2. Check orientation and swap values if needed */
			if (height > width && orientation == 1) {
				float tmpWidth = width;
				width          = height;
				height         = tmpWidth;
			} else if (width > height && orientation == 0) {
				float tmpWidth = width;
				width          = height;
				height         = tmpWidth;
			}
			
			// Logo rect, centered vertically
			rectLogo = new RectF(width*0.10f, (height/2)-((width*0.80f)*0.1485f), width*0.90f, (height/2)+((width*0.80f)*0.1485f));
			
			
			loadSettings();
		
			super.onLayout(changed, l, t, r, bottom);
		}
	}
	
	void loadSettings() {
		layoutProcessing = true; // Marks that this is already being processed
		new Thread(new Runnable() {
			@Override
			public void run() {
				m.loadMeasurements(Intro.this);
				
				paintLogo = f.setupPaint(m.textSize20, Color.WHITE,true,false,false);
				
				/* 1. Here is where you add what you want to load. Note: This is still a thread */
				try {
					// If this throws, the intro is marked drawable anyway, and onDraw's catch then
					// ends the intro when the bitmap lookup fails.
					bmpLogo = b.addBitmap(getContext(), R.drawable.zaldedex_logo, 1.0f, 1.0f, 1.0f);
				} catch (IllegalArgumentException ie) {
					layoutDone = true;
					drawIntro  = true;
				}
				// Starts its own thread and returns at once, so the flags below are set while the
				// fade is still running.
				fadeLogo();
				
				
				/* 2. Set this to true to indicate that we are done processing this stuff */
				layoutDone = true;
				/* 3. Set this to true to indicate that we are done, so the draw function can proceed anytime */
				drawIntro  = true;
			}
		}).start();
	}
	
	void fadeLogo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// I. Initial wait
				if(f!=null && runIntro) { f.sleep(500); }
				
				// II. Don't have it suddenly show up
				if(f!=null && runIntro) { f.sleep(1000); }
				
				// III. Fade-in
				while(runIntro && logoAlpha<255) { logoAlpha++; f.sleep(8); }
				
				// IV. Wait another second before ending the intro
				if(f!=null && runIntro) { f.sleep(1000); }
				runIntro = false;
			}
		}).start();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		/* 1. Check to see if we have progressed through the caching processes */
		if (drawIntro == true && layoutDone == true) {
			// Any drawing failure ends the intro
			// Draw white background first, then the logo that fades in
			try { canvas.drawColor(Color.WHITE); paintLogo.setAlpha(logoAlpha); canvas.drawBitmap(b.getBitmap(bmpLogo), b.getBoundsIn(bmpLogo), rectLogo, paintLogo); } catch (Exception e) { runIntro = false; }
					
			super.onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Stop if you tap the screen
		runIntro = false;
		
		return super.onTouchEvent(me);
	}
	
	/**
	 * Drawing is switched off before the helpers are nulled, so onDraw stops touching b and
	 * paintLogo first.
	 */
	public void empty_variables() {
		/* 1. Disable drawing first */
		drawIntro                 = false;
		runIntro                  = false;
		
		/* 2. Clean up Classes */
		if (b!=null) {
			b.emptyVariables();
			b                     = null;
		}
		if (m!=null) {
			m                     = null;
		}
		if (f!=null) {
			f.empty_variables();
			f                     = null;
		}
		/* 3. Clean up paints */
		paintLogo                 = null;
	}
}
