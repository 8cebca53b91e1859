package com.jalrilor.vaportrail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.jalrilor.functions.Buttons;
import com.jalrilor.functions.TextureManager;

//STATS MENU
public class Menu_Stats {
	// Objects
	private BitmapManager bitmapManager;
	private Buttons btn;
	private Context ctx;
	private Functions functions;
	private Measurements measurements;
	private StateManager sm;
	private TextureManager textures;
	private View view;
	
	// Threading and Delay
	public volatile boolean runStats = true;
	public boolean draw = false;
	/**
	 * Written by Draw and never read in this class.
	 */
	private boolean drawing =  false;
	
	// Text
	Functions.Coordinate txtDuration;
	Functions.Coordinate txtCigSaved;
	Functions.Coordinate txtCigCost;
	Functions.Coordinate txtVapMil;
	Functions.Coordinate txtVapCost;
	Functions.Coordinate txtTotalSavings;
	private String txtVD = ""; // Vaped Days
	private String txtSC = ""; // Saved Cigarettes (Text number)
	private String txtSCC = ""; // Saved Cigarettes (Cost)
	private String txtMV = ""; // Milliliters Vaped
	private String txtVC = ""; // Vapor Cost
	private String txtTS = ""; // Total Savings

	// Temporary Stats Variables
	private String txtVDtmp = ""; // Vaped Days
	private String txtSCtmp = ""; // Saved Cigarettes (Text number)
	private String txtSCCtmp = ""; // Saved Cigarettes (Cost)
	private String txtMVtmp = ""; // Milliliters Vaped
	private String txtVCtmp = ""; // Vapor Cost
	private String txtTStmp = ""; // Total Savings
	
	
	// Initialize Stats menu
	public void initialize(BitmapManager bitmapManager, Buttons btn, Context ctx, Functions functions, Measurements measurements, StateManager sm, TextureManager textures, View view) {
		// Objects passed to the current instance
		this.bitmapManager = bitmapManager;
		this.btn = btn;
		this.ctx = ctx;
		this.functions = functions;
		this.measurements = measurements;
		this.textures = textures;
		this.view = view;
		this.sm = sm;
		
		// Add buttons
		addButtons();
		// Set attributes for various stats texts
		setTextPositions();
		// Update the stats
		updateStats();
	}
	
	
	// Add Stats menu buttons
	private void addButtons() {
		// Back button
		btn.STATS_BACK = btn.addButton(240, 1384, 890, 1516, 1, measurements.xMDPI, measurements.yMDPI);
	}
	
	
	// Set text positions
	private void setTextPositions() {
		// Initialize objects
		txtDuration = functions.new Coordinate();
		txtCigSaved = functions.new Coordinate();
		txtCigCost = functions.new Coordinate();
		txtVapMil = functions.new Coordinate();
		txtVapCost = functions.new Coordinate();
		txtTotalSavings = functions.new Coordinate();
		
		// Define coordinates
		txtDuration.x = 565 * measurements.xMDPI;
		txtDuration.y = ((174 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
		txtCigSaved.x = 565 * measurements.xMDPI;
		txtCigSaved.y = ((359 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
		txtCigCost.x = 565 * measurements.xMDPI;
		txtCigCost.y = ((545 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
		txtVapMil.x = 565 * measurements.xMDPI;
		txtVapMil.y = ((722 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
		txtVapCost.x = 565 * measurements.xMDPI;
		txtVapCost.y = ((899 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
		txtTotalSavings.x = 565 * measurements.xMDPI;
		txtTotalSavings.y = ((1077 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
	}
	
	
	// Draw menu
	public void Draw (Canvas canvas, Paint paint) {
		
		// Draw Stats background only if runStats thread is to be running
		if (runStats) {
			// If drawing, set flag to true
			drawing = true;
			
			// Everything drawn is inside the catch, since the hide thread may release the fields
			// during a frame.
			try {
			// Get the offset distance
	    	int xOffset = bitmapManager.getLeft(textures.menu_stats_ID);
	    	
	    	// Update drawing variables
	    	if ((txtVDtmp != null) && (txtSCtmp != null) && (txtSCCtmp != null) && (txtMVtmp != null) && (txtVCtmp != null) && (txtTStmp != null)) {
	    		txtVD = txtVDtmp;
	    		txtSC = txtSCtmp;
	    		// A NaN result, for example 0 divided by 0 for a zero pack size, is shown as 0.00.
	    		txtSCC = txtSCCtmp.replaceAll("NaN", "0.00");
	    		txtMV = txtMVtmp;
	    		txtVC = txtVCtmp;
	    		txtTS = txtTStmp.replaceAll("NaN", "0.00");
	    	}
			else {
				return;
			}
	    	
	    	// Draw bitmap
	    	paint.setAlpha(255);
	    	canvas.drawBitmap(bitmapManager.bitmaps.get(textures.menu_stats_ID), bitmapManager.resource.get(textures.menu_stats_ID).boundsIn, bitmapManager.resource.get(textures.menu_stats_ID).boundsOut, paint);
	    	
	    	// Draw text values
	    	paint.setColor(Color.BLACK);
	    	// The same height / 30 text size is also used by the y offsets in setTextPositions.
	    	paint.setTextSize(measurements.height / 30f);
		    	canvas.drawText(txtVD, (int) txtDuration.x + xOffset - paint.measureText(txtVD) / 2, (int) txtDuration.y, paint);
		    	canvas.drawText(txtSC, (int) txtCigSaved.x + xOffset - paint.measureText(txtSC) / 2, (int) txtCigSaved.y, paint);
		    	canvas.drawText(txtSCC, (int) txtCigCost.x + xOffset - paint.measureText(txtSCC) / 2, (int) txtCigCost.y, paint);
		    	canvas.drawText(txtMV, (int) txtVapMil.x + xOffset - paint.measureText(txtMV) / 2, (int) txtVapMil.y, paint);
		    	canvas.drawText(txtVC, (int) txtVapCost.x + xOffset - paint.measureText(txtVC) / 2, (int) txtVapCost.y, paint);
		    	canvas.drawText(txtTS, (int) txtTotalSavings.x + xOffset - paint.measureText(txtTS) / 2, (int) txtTotalSavings.y, paint);
			}
			catch (NullPointerException e) {
				Log.e("Vapor Trail", "NPE - Drawing failed due to unregistered variable");
			}
	    	
	    	// Drawing, mark flag as false
	    	drawing = false;
		}
	}


	// Update variables from value built-in object
	private void updateStats() {
		// Refreshes the stats about every 100 ms on a background thread until runStats becomes
		// false.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Initiate loop for updates
				while (runStats) {
					try {
						// Put updates in temporary variables
						try{
							// Attach updated values to stats
							txtVDtmp = sm.getDurationFull();
							// The number passed to these getters is handled inside StateManager
							// and is not explained here.
							txtSCtmp = sm.getCigarettesSaved(3);
							txtSCCtmp = sm.getMoneySaved(3);
							txtMVtmp = sm.getEliquidMillilitersVaped();
							txtVCtmp = sm.getEliquidCost();
							txtTStmp = sm.getTotalSavings(2);
							// Sleep for 100ms
							functions.sleep(100);
						}
						catch (NullPointerException e) {
							Log.e("Vapor Trail", "NPE Error - Stats Update - variable was already released");
						}
					}
					catch (IndexOutOfBoundsException e) {
						Log.e("Vapor Trail", "IOOBE Error - Stats Update - variable was already released");
					}
				}
			}
		}).start();
	}
	
	
	// Hide
	void hide() {
		// Times and delays
		final int DELAY = 220; // ms
		
		bitmapManager.resource.get(textures.menu_stats_ID).boundsOut.offsetTo(0, 0);
		draw = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BitmapManager.SlideObjectHolder SOH = bitmapManager. new SlideObjectHolder();
				SOH.ID = textures.menu_stats_ID;
				SOH.xEnd = measurements.width;
				SOH.time = DELAY;
				bitmapManager.slideObject(SOH);
				draw = false;
				// The stats menu clears its own references once hidden, which also ends the update
				// thread through runStats.
				emptyVariables();
			}
		}).start();
	}

	
	// Show
	void show() {
		// Times and delays
		final int DELAY = 220; // ms
		
		bitmapManager.resource.get(textures.menu_stats_ID).boundsOut.offsetTo(measurements.width, 0);
		draw = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BitmapManager.SlideObjectHolder SOH = bitmapManager. new SlideObjectHolder();
				SOH.ID = textures.menu_stats_ID;
				SOH.xEnd = 0;
				SOH.time = DELAY;
				bitmapManager.slideObject(SOH);
				draw = true;
			}
		}).start();
	}
	
	
	// Empty variables
	public void emptyVariables () {
		// runStats is cleared first so Draw and the update thread stop using the fields being
		// nulled; sm is left set.
		runStats = false;
		draw = false;
		txtDuration = null;
		txtCigSaved = null;
		txtCigCost = null;
		txtVapMil = null;
		txtVapCost = null;
		txtTotalSavings = null;
		btn = null;
		bitmapManager = null;
		textures = null;
		ctx = null;
		functions = null;
		measurements = null;
		view = null;
		functions = null;
		txtVD = null;
		txtSC = null;
		txtSCC = null;
		txtMV = null;
		txtVC = null;
		txtTS = null;
		txtVDtmp = null;
		txtSCtmp = null;
		txtSCCtmp = null;
		txtMVtmp = null;
		txtVCtmp = null;
		txtTStmp = null;
	}
}
