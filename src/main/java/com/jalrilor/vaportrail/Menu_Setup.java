package com.jalrilor.vaportrail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.jalrilor.functions.Buttons;
import com.jalrilor.functions.TextureManager;

//SETUP MENU
public class Menu_Setup {
	// Objects
	private BitmapManager bitmapManager;
	/**
	 * Stored by initialize but never read here; touchHandler uses the Buttons passed in by its
	 * caller instead.
	 */
	private Buttons btn;
	private Context ctx;
	private Functions functions;
	private Measurements measurements;
	private StateManager sm;
	private TextureManager textures;
	private View view;
	/**
	 * Shared with the input dialog: this class fills title, text and type, the dialog sets
	 * returnValue and updated, and the worker thread in loadTextInterface polls updated.
	 */
	public Functions.AlertBoxPackage abp;
	
	// Threading and Delay
	public boolean runSetup = true;
	/**
	 * Draw paints only while both runSetup and drawSetup are true, so a hidden menu costs nothing
	 * per frame.
	 */
	public boolean drawSetup = false;
	
	// Dialogs
	public boolean dialogDate = false;
	/**
	 * These flags only request a dialog; the code that opens it and resets them to false lives
	 * outside this class.
	 */
	public boolean dialogTime = false;
	public boolean dialogInput = false;
	
	// Text
	Functions.Coordinate pointStopDate;
	Functions.Coordinate pointStopCAD;
	Functions.Coordinate pointStopCAP;
	Functions.Coordinate pointStopCPP;
	Functions.Coordinate pointStopMV;
	Functions.Coordinate pointStopCPM;
	Functions.Coordinate pointCurrency;
	private String txtStopDate = "";
	private String txtStopCAD = "";
	private String txtStopCAP = "";
	private String txtStopCPP = "";
	private String txtStopMV = "";
	private String txtStopCPM = "";
	private String txtCurrency = "";
	
	// AlertBoxPackage codes
	private final int EDIT_CIGARETTES_A_DAY = 0;
	private final int EDIT_CIGARETTES_PER_PACK = 1;
	private final int EDIT_CIGARETTES_PACK_PRICE = 2;
	private final int EDIT_MIL_VAPED_PER_DAY = 3;
	private final int EDIT_MIL_COST_PRICE = 4;
	private final int EDIT_CURRENCY = 5;

	
	// Initialize Setup menu
	public void initialize(BitmapManager bitmapManager, Buttons btn, Context ctx, Functions functions, Measurements measurements, StateManager sm, TextureManager textures, View view) {
		// Objects passed to the current instance
		this.bitmapManager = bitmapManager;
		this.btn = btn;
		this.ctx = ctx;
		this.functions = functions;
		this.measurements = measurements;
		this.sm = sm;
		this.textures = textures;
		this.view = view;
		// AlertBoxPackage is an inner class of Functions, so it needs the Functions instance
		// passed in and must be built after functions is assigned.
		abp = this.functions.new AlertBoxPackage();

		// Set attributes for various stats texts
		setTextPositions();
		// Update the stats
		updateVariables();
	}
	

	// Set text positions
	private void setTextPositions() {		
		// Initialize objects
		pointStopDate = functions.new Coordinate();
		pointStopCAD = functions.new Coordinate();
		pointStopCAP = functions.new Coordinate();
		pointStopCPP = functions.new Coordinate();
		pointStopMV = functions.new Coordinate();
		pointStopCPM = functions.new Coordinate();
		pointCurrency = functions.new Coordinate();
		
		// Define coordinates
		pointStopDate.x = 565 * measurements.xMDPI;
		// Each y is a design-space row scaled by yMDPI, lowered by half of the text height used
		// elsewhere (height / 30), then raised by a fixed step; x is the scaled centre of the
		// text, since Draw subtracts half the text width.
		pointStopDate.y = ((175 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
		pointStopCAD.x = 402 * measurements.xMDPI;
		pointStopCAD.y = ((489 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
		pointStopCAP.x = 402 * measurements.xMDPI;
		pointStopCAP.y = ((683 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
		pointStopCPP.x = 402 * measurements.xMDPI;
		pointStopCPP.y = ((877 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
		pointStopMV.x = 402 * measurements.xMDPI;
		pointStopMV.y = ((1071 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
		pointStopCPM.x = 402 * measurements.xMDPI;
		pointStopCPM.y = ((1265 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_5;
		// The currency label uses a smaller upward step than the stat rows.
		pointCurrency.x =845 * measurements.xMDPI;
		pointCurrency.y = ((68 * measurements.yMDPI) + (measurements.height / 30f / 2f)) - measurements.STEP_VERTICAL_3;
	}
	
	
	// Update variables from value built-in object
	public void updateVariables () {
		// Attach updated values to stats
		txtStopDate = sm.getCessationDate();
		// Concatenating with "" turns a number into its default Java text without formatting.
		txtStopCAD = "" + sm.vv.dataCigaretteVolume;
		txtStopCAP = "" + sm.vv.dataCigarettePackVolume;
		// "%02.2f" always shows two decimals, so 4.5 becomes "4.50"; the 02 width never pads
		// because the result already has at least four characters.
		txtStopCPP = sm.currency + String.format("%02.2f",sm.vv.dataCigarettePkPrice);
		txtStopMV = String.format("%02.2f",sm.vv.dataEliquidMLDayVol);
		txtStopCPM = sm.currency + String.format("%02.2f",sm.vv.dataEliquidMLCost);
		txtCurrency = sm.currency;
	}
	

	// Draw menu
	public void Draw (Canvas canvas, Paint paint) {
		// Draw Setup background only if runSetup thread is to be running
		if ((runSetup) && (drawSetup)) {
			try {
				// Get the offset distance 
		    	int xOffset = bitmapManager.getLeft(textures.menu_setup_ID);
		    	// Draw bitmap
		    	canvas.drawBitmap(bitmapManager.bitmaps.get(textures.menu_setup_ID), bitmapManager.resource.get(textures.menu_setup_ID).boundsIn, bitmapManager.resource.get(textures.menu_setup_ID).boundsOut, paint);
		    	
		    	// Draw text values
				paint.setColor(Color.BLACK);
				// Subtracting half the measured width centres each string on its point's x.
				canvas.drawText(txtStopDate, (int) pointStopDate.x + xOffset - (paint.measureText(txtStopDate) / 2), (int) pointStopDate.y, paint);
				canvas.drawText(txtStopCAD, (int) pointStopCAD.x + xOffset - (paint.measureText(txtStopCAD) / 2), (int) pointStopCAD.y, paint);
				canvas.drawText(txtStopCAP, (int) pointStopCAP.x + xOffset - (paint.measureText(txtStopCAP) / 2), (int) pointStopCAP.y, paint);
				canvas.drawText(txtStopCPP, (int) pointStopCPP.x + xOffset - (paint.measureText(txtStopCPP) / 2), (int) pointStopCPP.y, paint);
				canvas.drawText(txtStopMV, (int) pointStopMV.x + xOffset - (paint.measureText(txtStopMV) / 2), (int) pointStopMV.y, paint);
				canvas.drawText(txtStopCPM, (int) pointStopCPM.x + xOffset - (paint.measureText(txtStopCPM) / 2), (int) pointStopCPM.y, paint);
				paint.setColor(Color.WHITE);
				// Only the currency label is white; the colour goes back to black afterwards so
				// later drawing with this shared Paint is unaffected.
				canvas.drawText(txtCurrency, (int) pointCurrency.x + xOffset - (paint.measureText(txtCurrency) / 2), (int) pointCurrency.y, paint);
				paint.setColor(Color.BLACK);
			}
			catch (NullPointerException e) {
				Log.e("Vapor Trail", "NPE Error - Setup Draw - variable was already released");
			}
		}
	}
	

	// This method handles the touch events for Setup menu
	public void touchHandler (float x, float y, MotionEvent event, Buttons btn) {
		// These events will only happen if the runSetup thread is active
		if (runSetup) {
			// If user pushes screen
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// If touching Stop Date button
				if (btn.contains(btn.SETUP_DATE, x, y)) {
					// Date and time set only a flag, and no value is written back here.
					dialogDate = true;
				}
				// If touching Stop Time button
				else if (btn.contains(btn.SETUP_TIME, x, y)) {
					dialogTime = true;
				}
				// If touching Cigarettes a Day button
				else if (btn.contains(btn.SETUP_CAD, x, y)) {
					loadTextInterface(EDIT_CIGARETTES_A_DAY);
					dialogInput = true;
				}
				// If touching Cigarettes per Pack button
				else if (btn.contains(btn.SETUP_CAP, x, y)) {
					loadTextInterface(EDIT_CIGARETTES_PER_PACK);
					dialogInput = true;
				}
				// If touching Cigarette Pack Price button
				else if (btn.contains(btn.SETUP_CPP, x, y)) {
					loadTextInterface(EDIT_CIGARETTES_PACK_PRICE);
					dialogInput = true;
				}
				// If touching Milliliters Vaped button
				else if (btn.contains(btn.SETUP_MV, x, y)) {
					loadTextInterface(EDIT_MIL_VAPED_PER_DAY);
					dialogInput = true;
				}
				// If touching Cost per Milliliters button
				else if (btn.contains(btn.SETUP_CPM, x, y)) {
					loadTextInterface(EDIT_MIL_COST_PRICE);
					dialogInput = true;
				}
				// If touching currency string button
				else if (btn.contains(btn.SETUP_CURRENCY, x, y)) {
					loadTextInterface(EDIT_CURRENCY);
					dialogInput = true;
				}
			}
			// Else if user pulls finger off screen
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				
			}
		}
	}
	
	
	// Prepare the input dialog package and wait for the entered value
	public void loadTextInterface (int reference) {
		// Get current text if it exists
		switch (reference) {
		case EDIT_CIGARETTES_A_DAY:
			abp.currentText = "" + sm.vv.dataCigaretteVolume;
			abp.title = "Cigarettes per Day?";
			abp.description = "How many cigarettes are you saving per day?";
			// Decimal input is allowed even for counts; the value is cut to an int when it is
			// parsed.
			abp.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			// -1 means no length limit; the currency symbol is limited to one character.
			abp.maxLength = -1;
			break;
		case EDIT_CIGARETTES_PER_PACK:
			abp.currentText = "" + sm.vv.dataCigarettePackVolume;
			abp.title = "Cigarettes per Pack?";
			abp.description = "How many cigarettes are in each pack you buy?";
			abp.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			abp.maxLength = -1;
			break;
		case EDIT_CIGARETTES_PACK_PRICE:
			abp.currentText = "" + sm.vv.dataCigarettePkPrice;
			abp.title = "Cost per Cigarette pack?";
			abp.description = "How much does it cost for each pack of cigarettes you buy?";
			abp.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			abp.maxLength = -1;
			break;
		case EDIT_MIL_VAPED_PER_DAY:
			abp.currentText = "" + sm.vv.dataEliquidMLDayVol;
			abp.title = "Vaping volume?";
			abp.description = "How many milliliters of e-liquid or quantity of e-Cigarette cartridges do you use a day?";
			abp.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			abp.maxLength = -1;
			break;
		case EDIT_MIL_COST_PRICE:
			abp.currentText = "" + sm.vv.dataEliquidMLCost;
			abp.title = "Vaping cost?";
			abp.description = "How much does it cost for 1 milliliter of your e-liquid or 1 e-Cigarette cartridge? (i.e., 30ml @ " + sm.currency + "12.00 = " + sm.currency + "0.40 for each ml)";
			abp.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			abp.maxLength = -1;
			break;
		case EDIT_CURRENCY:
			abp.currentText = sm.currency;
			abp.title = "Currency";
			abp.description = "Please enter the symbol for your local currency:";
			abp.inputType = InputType.TYPE_CLASS_TEXT;
			abp.maxLength = 1;
			break;
		}
		abp.editReference = reference;
		// Set up default return value
		abp.returnValue = abp.currentText;
		// Set updated flag to false
		abp.updated = false;
		// Set waiting to true
		abp.waiting = true;
		
		// Waits off the UI thread for the dialog result, checking every 100 ms and ending with no
		// change once runSetup becomes false.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
				// Wait until updated or until run is stopped
				while ((!abp.updated) && (runSetup)) {
					if (!runSetup) {
						return;
					}
					functions.sleep(100);
				}
				
				// After emptyVariables, sm is null and runSetup is false, so a late answer is
				// dropped instead of written; one released while it is written is dropped by the
				// catch below.
				if ((runSetup) && (sm != null)) {
					// Beginning to parse value if not empty
					if (!abp.returnValue.contentEquals("")) {
						// Determine which value was edited
						switch (abp.editReference) {
						case EDIT_CIGARETTES_A_DAY:
							// A comma is treated as the decimal point, so "2,5" is read as 2.5 and
							// stored as 2 after truncation; text that is not a number changes
							// nothing, as the catch below drops it.
							sm.vv.dataCigaretteVolume = (int) Double.parseDouble(abp.returnValue.replace(",","."));
							break;
						case EDIT_CIGARETTES_PER_PACK:
							sm.vv.dataCigarettePackVolume = (int) Double.parseDouble(abp.returnValue.replace(",","."));
							break;
						case EDIT_CIGARETTES_PACK_PRICE:
							sm.vv.dataCigarettePkPrice = Double.parseDouble(abp.returnValue.replace(",","."));
							break;
						case EDIT_MIL_VAPED_PER_DAY:
							sm.vv.dataEliquidMLDayVol = Double.parseDouble(abp.returnValue.replace(",","."));
							break;
						case EDIT_MIL_COST_PRICE:
							sm.vv.dataEliquidMLCost = Double.parseDouble(abp.returnValue.replace(",","."));
							break;
						case EDIT_CURRENCY:
							sm.currency = abp.returnValue;
							break;
						}
						// Update stop date
						sm.updateStopDate();
						// Save data values
						sm.saveValues();
						// Update text variables
						updateVariables();
					}
				}
				}
				catch (NumberFormatException e) {
					// Not a number, such as a lone decimal separator: nothing is stored.
				}
				catch (NullPointerException e) {
					Log.e("Vapor Trail", "NPE Error - Setup Answer - variable was already released");
				}
			}
		}).start();
	}
	
	
	// Hide
	void hide() {
		// Times and delays
		final int DELAY = 220; // ms
		
		// Starts fully on screen at x = 0 and slides to the right edge; drawSetup stays true while
		// it moves so the slide is visible.
		bitmapManager.resource.get(textures.menu_setup_ID).boundsOut.offsetTo(0, 0);
		drawSetup = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BitmapManager.SlideObjectHolder SOH = bitmapManager. new SlideObjectHolder();
				SOH.ID = textures.menu_setup_ID;
				SOH.xEnd = measurements.width;
				SOH.time = DELAY;
				bitmapManager.slideObject(SOH);
				// When the slide ends the menu releases all its references, so it cannot be shown
				// again without initialize.
				drawSetup = false;
				emptyVariables();
			}
		}).start();
	}

	
	// Show
	void show() {
		// Times and delays
		final int DELAY = 220; // ms
		
		// Placed off screen at the right edge first so the slide to x = 0 starts hidden.
		bitmapManager.resource.get(textures.menu_setup_ID).boundsOut.offsetTo(measurements.width, 0);
		drawSetup = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BitmapManager.SlideObjectHolder SOH = bitmapManager. new SlideObjectHolder();
				SOH.ID = textures.menu_setup_ID;
				SOH.xEnd = 0;
				SOH.time = DELAY;
				bitmapManager.slideObject(SOH);
				drawSetup = true;
			}
		}).start();
	}
	
	
	// Empty variables
	public void emptyVariables () {
		drawSetup = false;
		runSetup = false;
		// Using functions as a marker for an earlier release makes a second call do nothing beyond
		// clearing the flags.
		if (functions != null) {
			btn = null;
			bitmapManager = null;
			textures = null;
			ctx = null;
			functions = null;
			measurements = null;
			view = null;
			sm = null;
			functions = null;
			pointStopDate = null;
			pointStopCAD = null;
			pointStopCAP = null;
			pointStopCPP = null;
			pointStopMV = null;
			pointStopCPM = null;
			pointCurrency = null;
			txtStopDate = null;
			txtStopCAD = null;
			txtStopCAP = null;
			txtStopCPP = null;
			txtStopMV = null;
			txtStopCPM = null;
			txtCurrency = null;
		}
	}
}
