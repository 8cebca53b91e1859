/*
 * Draws a full-screen menu background bitmap and slides it horizontally on or off screen.
 * initialize stores the shared managers and must run before Draw, show or hide. Draw paints the
 * bitmap into whatever destination rectangle the slides have moved it to. show and hide each
 * reposition that rectangle, then animate it on a new thread. emptyVariables drops every stored
 * reference.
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

public class Menu_Facts {

    public boolean run = true;
    /**
     * Volatile because the slide threads started by show and hide write it while other threads may
     * read it.
     */
    public volatile boolean draw = false;
	
	private 	Buttons 		buttons;
	private 	BitmapManager 		bitmapManager;
	private 	Context 			context;
	private 	Functions 			functions;
	private 	Measurements 		measurements;
	private 	TextureManager 		textureManager;
	private 	View 				view;
	
	public void initialize(BitmapManager mBitmapManager, Buttons mButtons, Context mContext, Functions mFunctions,
			Measurements mMeasurements, TextureManager mTextureManager, View mView){
		
		bitmapManager 	=	mBitmapManager;
		buttons 		=	mButtons;
		context			=	mContext;
		functions		=	mFunctions;
		measurements	=	mMeasurements;
		textureManager	=	mTextureManager;
		view			=	mView;
		
		addButtons();
		
	}
	
	private void addButtons(){
		
		
	}
	
	public void Draw(Canvas canvas,Paint mPaint){
				
		if(run){
			
			mPaint.setAlpha(255);
			// boundsIn picks the source area and boundsOut the screen area, so moving boundsOut
			// shifts the image on screen.
			canvas.drawBitmap(bitmapManager.bitmaps.get(textureManager.menu_ach_back_ID) , bitmapManager.resource.get(textureManager.menu_ach_back_ID).boundsIn ,
					bitmapManager.resource.get(textureManager.menu_ach_back_ID).boundsOut, mPaint);
			
		}
		
	}
	
	void hide(){
		// Jumps to x 0 first, then slides right to x = measurements.width, off screen; draw turns
		// false once slideObject returns.
		bitmapManager.resource.get(textureManager.menu_ach_back_ID).boundsOut.offsetTo(0, 0);
		draw = true;
		new Thread(new Runnable(){

			@Override
			public void run() {
				BitmapManager.SlideObjectHolder slide = bitmapManager.new SlideObjectHolder();
				slide.ID 		= 	textureManager.menu_ach_back_ID;
				slide.xEnd 		= 	measurements.width;
				slide.time 		= 	220;
				bitmapManager.slideObject(slide);
				draw = false;
			}})
		.start();
	}
	
	void show(){
		// Starts off the right edge and slides to x 0; draw stays true after the slide.
		bitmapManager.resource.get(textureManager.menu_ach_back_ID).boundsOut.offsetTo(measurements.width, 0);
		draw = true;
		new Thread(new Runnable(){
			@Override
			public void run() {
				BitmapManager.SlideObjectHolder slide = bitmapManager.new SlideObjectHolder();
				slide.ID 		= 	textureManager.menu_ach_back_ID;
				slide.xEnd 		= 	0;
				slide.time 		= 	220;
				bitmapManager.slideObject(slide);
				draw = true;
			}})
		.start();
	}
	
	/**
	 * After this, Draw (while run is true), show and hide would throw NullPointerException until
	 * initialize runs again.
	 */
	public void emptyVariables(){
		draw 			=	false;
		buttons			=	null;
		bitmapManager 	=	null;
		textureManager	=	null;
		context 		=	null;
		functions 		=	null;
		measurements 	=	null;
		view 			=	null;
	}

}
