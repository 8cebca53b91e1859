/*
 * Computes screen-relative layout values from the current size of a view and stores them in public
 * fields for callers to read. A load first runs setRatios, which captures width and height and
 * derives the centre, the four named text sizes and the DPI ratios. It may then run reverseAxis,
 * which overwrites only those ratios. Last, setMeasurements derives the step sizes and numbered
 * text sizes from the width and height just captured, so it must come after setRatios. Every load
 * recomputes all of these fields from scratch.
 */
package com.zaldedex.lib;

import android.view.View;

public class Measurements {
	
	/**
	 * Screen measurements (steps, text sizes and DPI ratios) computed from the size of a view.
	 */
	
	/* 1. Get Height/Width */
	public int width,height;
	
	// Reference sizes for each measurement type
	public final float widthLDPI         = 480;
	/**
	 * Reference dimensions are paired by density tier, and each ratio is the actual size divided
	 * by one of them. For example, a width of 1080 gives xHDPI 1.0 and xXDPI 0.75.
	 */
	public final float widthMDPI         = 960;
	public final float widthHDPI         = 1080;
	public final float widthXDPI         = 1440;
	public final float heightLDPI        = 800;
	public final float heightMDPI        = 1600;
	public final float heightHDPI        = 1920;
	public final float heightXDPI        = 2560;
	/* 1.1 Calculate the DPI ratios for loading variants of bitmaps later */
	public float xLDPI            = 1.0f;
	/**
	 * The ratios stay at 1.0 until a load runs.
	 */
	public float xMDPI            = 1.0f;
	public float xHDPI            = 1.0f;
	public float xXDPI            = 1.0f;
	public float yLDPI            = 1.0f;
	public float yMDPI            = 1.0f;
	public float yHDPI            = 1.0f;
	public float yXDPI            = 1.0f;
	
	public int centerX            = 0; // Center
	public int centerY            = 0;
	public int offsetX            = 0; // ie. For button use
	public int offsetY            = 0;
	
	public float textSizeTiny     = 60;
	public float textSizeSmall    = 45;
	public float textSizeMedium   = 30;
	public float textSizeLarge    = 20;
	
	public int    blockWidth      = 0;
	public int    blockHeight     = 0;
	public int    adHeight        = 0;
	
	/* 2. Calculate the horizontal and vertical steps */
	public float  STEP_HORIZONTAL_1           = 0;
	/**
	 * Steps 1 and 2 are floats and keep their fraction, while larger steps are truncated to int. A
	 * width of 480 gives STEP_HORIZONTAL_1 = 1.0.
	 */
	public float  STEP_HORIZONTAL_2           = 0;
	public int    STEP_HORIZONTAL_3           = 0;
	public int    STEP_HORIZONTAL_5           = 0;
	public int    STEP_HORIZONTAL_10          = 0;
	public int    STEP_HORIZONTAL_15          = 0;
	public int    STEP_HORIZONTAL_20          = 0;
	public int    STEP_HORIZONTAL_30          = 0;
	public int    STEP_HORIZONTAL_40          = 0;
	public int    STEP_HORIZONTAL_50          = 0;
	public int    STEP_HORIZONTAL_60          = 0;
	public int    STEP_HORIZONTAL_70          = 0;
	public int    STEP_HORIZONTAL_80          = 0;
	public int    STEP_HORIZONTAL_90          = 0;
	public int    STEP_HORIZONTAL_100         = 0;
	
	public float  STEP_VERTICAL_1             = 0;
	public float  STEP_VERTICAL_2             = 0;
	public int    STEP_VERTICAL_3             = 0;
	public int    STEP_VERTICAL_5             = 0;
	public int    STEP_VERTICAL_10            = 0;
	public int    STEP_VERTICAL_15            = 0;
	public int    STEP_VERTICAL_20            = 0;
	public int    STEP_VERTICAL_30            = 0;
	public int    STEP_VERTICAL_40            = 0;
	public int    STEP_VERTICAL_50            = 0;
	public int    STEP_VERTICAL_60            = 0;
	public int    STEP_VERTICAL_70            = 0;
	public int    STEP_VERTICAL_80            = 0;
	public int    STEP_VERTICAL_90            = 0;
	public int    STEP_VERTICAL_100           = 0;
		
	/* 3. Calculate TextSize Ratios */
	public float textSize2      = 0;
	public float textSize5      = 0;
	public float textSize10     = 0;
	public float textSize15     = 0;
	public float textSize20     = 0;
	public float textSize25     = 0;
	public float textSize30     = 0;
	public float textSize35     = 0;
	public float textSize40     = 0;
	public float textSize45     = 0;
	public float textSize50     = 0;
	public float textSize55     = 0;
	public float textSize60     = 0;
	public float textSize65     = 0;
	public float textSize70     = 0;
	public float textSize75     = 0;
	public float textSize80     = 0;
	public float textSize90     = 0;
	
	public Measurements() {
		
	}
	
	/**
	 * Sizes come from getWidth and getHeight, so a view that has not yet been laid out yields 0
	 * for every value.
	 */
	public void loadMeasurements(View v) {
		setRatios(v);
		setMeasurements(v);
	}
	/**
	 * With reverse set, the width and height references are swapped for the DPI ratios only, and
	 * steps and text sizes are unaffected. reverseAxis has to run after setRatios, or setRatios
	 * would overwrite its results.
	 */
	public void loadMeasurements(View v,boolean reverse) {
		setRatios(v);
		if (reverse == true) { reverseAxis(); }
		setMeasurements(v);
	}
	
	/**
	 * The centre uses integer division, so a width of 1081 gives centerX 540.
	 */
	private void setRatios(View v) {
		/* 1. Get width and height */
		width                     = v.getWidth();
		height                    = v.getHeight();
		
		/* 2. Center */
		centerX                   = width/2;
		centerY                   = height/2;
		
		/* 3. TextSize ratio -> WARNING: There is no DPI support here therefore you have to adjust this per application and screen resolution! */
		// The divisors are the fields' first values, so a second load gives the same sizes.
		textSizeTiny              = height/60f;
		textSizeSmall             = height/45f;
		textSizeMedium            = height/30f;
		textSizeLarge             = height/20f;
		
		/* 4. DPI ratios */
		xXDPI                     = width/widthXDPI;
		yXDPI                     = height/heightXDPI;
		xHDPI                     = width/widthHDPI;
		yHDPI                     = height/heightHDPI;
		xMDPI                     = width/widthMDPI;
		yMDPI                     = height/heightMDPI;
		xLDPI                     = width/widthLDPI;
		yLDPI                     = height/heightLDPI;
	}
	
	private void setMeasurements(View v) {
		/* 1. Horizontal (n/480 of width) and vertical (n/800 of height) steps */
		STEP_HORIZONTAL_1           = 0.0020833334f * width;
		STEP_HORIZONTAL_2           = 0.004166667f * width;
		STEP_HORIZONTAL_3           = (int) (width * 0.00625f);
		STEP_HORIZONTAL_5           = (int) (0.010416667f * width);
		STEP_HORIZONTAL_10          = (int) (0.020833334f * width);
		STEP_HORIZONTAL_15          = (int) (0.03125f * width);
		STEP_HORIZONTAL_20          = (int) (0.041666668f * width);
		STEP_HORIZONTAL_30          = (int) (width * 0.0625f);
		STEP_HORIZONTAL_40          = (int) (0.083333336f * width);
		STEP_HORIZONTAL_50          = (int) (0.104166664f * width);
		STEP_HORIZONTAL_60          = (int) (width * 0.125f);
		STEP_HORIZONTAL_70          = (int) (0.14583333f * width);
		STEP_HORIZONTAL_80          = (int) (0.16666667f * width);
		STEP_HORIZONTAL_90          = (int) (0.1875f * width);
		STEP_HORIZONTAL_100         = (int) (0.20833333f * width);
		
		// Each coefficient is n/800. With height 1920, STEP_VERTICAL_10 is 0.0125 × 1920 = 24.
		STEP_VERTICAL_1             = 0.00125f * height;
		STEP_VERTICAL_2             = 0.0025f * height;
		STEP_VERTICAL_3             = (int) (0.00375f * height);
		STEP_VERTICAL_5             = (int) (height * 0.00625f);
		STEP_VERTICAL_10            = (int) (0.0125f * height);
		STEP_VERTICAL_15            = (int) (0.01875f * height);
		STEP_VERTICAL_20            = (int) (0.025f * height);
		STEP_VERTICAL_30            = (int) (0.0375f * height);
		STEP_VERTICAL_40            = (int) (0.05f * height);
		STEP_VERTICAL_50            = (int) (height * 0.0625f);
		STEP_VERTICAL_60            = (int) (0.075f * height);
		STEP_VERTICAL_70            = (int) (0.0875f * height);
		STEP_VERTICAL_80            = (int) (0.1f * height);
		STEP_VERTICAL_90            = (int) (0.1125f * height);
		STEP_VERTICAL_100           = (int) (height * 0.125f);
				
		/* 2. TextSize ratio -> WARNING: There is no DPI support here therefore you have to adjust this per application and screen resolution! */
		textSize2              = height/2f;
		textSize5              = height/5f;
		textSize10             = height/10f;
		textSize15             = height/15f;
		textSize20             = height/20f;
		textSize25             = height/25f;
		textSize30             = height/30f;
		textSize35             = height/35f;
		textSize40             = height/40f;
		textSize45             = height/45f;
		textSize50             = height/50f;
		textSize55             = height/55f;
		textSize60             = height/60f;
		textSize65             = height/65f;
		textSize70             = height/70f;
		textSize75             = height/75f;
		textSize80             = height/80f;
		textSize90             = height/90f;
	}
	
	private void reverseAxis() {
		/* 1. DPI ratios with width and height references swapped */
		xXDPI                     = width/heightXDPI;
		yXDPI                     = height/widthXDPI;
		xHDPI                     = width/heightHDPI;
		yHDPI                     = height/widthHDPI;
		xMDPI                     = width/heightMDPI;
		yMDPI                     = height/widthMDPI;
		xLDPI                     = width/heightLDPI;
		yLDPI                     = height/widthLDPI;
	}
	
	/**
	 * A zero or negative argument leaves that size unchanged, which avoids a float division by
	 * zero that would yield infinity. The sizes use the height from the last load, so before any
	 * load they come out as 0. A later load resets them using the default divisors.
	 */
	public void setTextSizes(float tiny,float small,float medium,float large) {
		if (tiny >0) { textSizeTiny   = height/tiny; }
		if (small >0) { textSizeSmall  = height/small; }
		if (medium>0) { textSizeMedium = height/medium; }
		if (large >0) { textSizeLarge  = height/large; }
	}
}
