/*
 * Manages the About panel's background image, which slides across the screen. initialize stores
 * the shared bitmap, texture, measurement and view helpers that every other method uses, so it has
 * to run first. Draw paints the background while run is true. show and hide place the image at one
 * edge and start a thread that slides it to the other edge over a time of 220 through
 * bitmapManager.slideObject. emptyVariables drops the helper references afterwards.
 */
package com.jalrilor.vaportrail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.jalrilor.functions.Buttons;
import com.jalrilor.functions.TextureManager;

public class Menu_About {
	public boolean run = true;
	/**
	 * Set while a slide is in progress; hide clears it after its slide and show leaves it true.
	 */
	public boolean draw = false;
	private Buttons btn;
	private BitmapManager bitmapManager;
	private TextureManager textureManager;
	private Context ctx;
	private Functions functions;
	private Measurements measurements;
	private View view;

	
	public void initialize(BitmapManager bitmapManager, Buttons buttons, 
			Context context, Functions functions, 
			Measurements measurements, TextureManager textureManager, 
			View view)
	{
		this.bitmapManager = bitmapManager;
		this.btn = buttons;
		this.ctx = context;
		this.functions = functions;
		this.measurements = measurements;
		this.textureManager = textureManager;        		
		this.view = view;
		
		addButtons();
	}
	
	private void addButtons() {

	}
	
	/**
	 * Draws only when run is true; the draw flag does not affect drawing.
	 */
	public void Draw(Canvas canvas, Paint paint)
	{
		if (run) {
			paint.setAlpha(255);
			canvas.drawBitmap(bitmapManager.bitmaps.get(textureManager.menu_ach_back_ID), bitmapManager.resource.get(textureManager.menu_ach_back_ID).boundsIn, bitmapManager.resource.get(textureManager.menu_ach_back_ID).boundsOut, paint);
			
		}
	}
	
	/**
	 * Snaps the image to x=0, then slides it to measurements.width, off the right edge, and clears
	 * draw once slideObject returns.
	 */
	void hide() {
		 bitmapManager.resource.get(textureManager.menu_ach_back_ID).boundsOut.offsetTo(0, 0);
		 draw = true;
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
	            BitmapManager.SlideObjectHolder slide = bitmapManager.new SlideObjectHolder();
	            slide.ID = textureManager.menu_ach_back_ID;
	            slide.xEnd = measurements.width;
	            slide.time = 220;
	            bitmapManager.slideObject(slide);
	            draw = false;
			}
		}).start();
	}

	/**
	 * Starts the image off-screen at measurements.width and slides it to x=0.
	 */
	void show() {
		 bitmapManager.resource.get(textureManager.menu_ach_back_ID).boundsOut.offsetTo(measurements.width, 0);
		 draw = true;
		 new Thread(new Runnable() {
			
			@Override
			public void run() {

				BitmapManager.SlideObjectHolder slide = bitmapManager.new SlideObjectHolder();
	            slide.ID = textureManager.menu_ach_back_ID;
	            slide.xEnd = 0;
	            slide.time = 220;
	            bitmapManager.slideObject(slide);
	            draw = true;
			}
		}).start();
	}


	/**
	 * After this, Draw, show and hide would dereference null helpers, so they must not be called
	 * again without another initialize.
	 */
	public void emptyVariables()
	{
		draw = false;
		btn = null;
		bitmapManager = null;
		textureManager = null;
		ctx = null;
		functions = null;
		measurements = null;
		view = null;

	}
}
