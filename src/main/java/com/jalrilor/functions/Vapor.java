/*
 * Animates a plume of white vapor particles. addVapor spawns drops near an origin, and a
 * background thread started by initialize moves, grows and ages them roughly every 33 ms.
 * drawVapor paints a snapshot of them onto a Canvas. The drop list, the wind values and runVapor
 * are shared between that thread and the callers. initialize must run before addVapor, and
 * emptyVariables stops the thread before nulling the shared state.
 */
package com.jalrilor.functions;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class Vapor {

	/**
	 * The background loop reads this each tick; volatile so that a false written by emptyVariables
	 * on another thread is seen. initialize never sets it back to true, so an instance stays
	 * stopped after emptyVariables.
	 */
	public volatile boolean runVapor = 			true;
	/**
	 * Set only after the thread has started; drawVapor draws nothing until then.
	 */
	public boolean initialized=					false;
	
	// Added to on the UI thread while the background thread removes drops and drawVapor copies it.
	private CopyOnWriteArrayList<Drop> drop;
	Functions functions;
	Measurements measurements;
	
	PixelPoint origin;
	private int canvasWidth=					0;
	private int canvasHeight=					0;
	/**
	 * Wind is added to every drop's position each tick; the inc values are its per-tick drift.
	 */
	private double windX=						0;
	private float windXinc=						0;
	private double windY=						0;
	private float windYinc=						0;
	
	/**
	 * Rectangle in which no vapor is drawn, built in initialize from fixed coordinates scaled by
	 * the measurements factors.
	 */
	RectF clipMouth;
	
	private class Drop {
		double x=				0;
		double y=				0;
		double xv=				0;
		double yv=				0;
		float speed=			0;
		double speedAdj=		0;
		double angle=			0;
		byte r=					(byte)255;
		byte g=					(byte)255;
		byte b=					(byte)255;
		float scale=			5;
		float opacity=			0.25f;
		int groupID=			0;
		/**
		 * Ticks survived; a drop is removed on the tick its age reaches 128, and age*2 also lowers
		 * its draw alpha.
		 */
		int age=				0;
	}
	
	public class PixelPoint {
		int x=									0;
		int y=									0;
		double angle=							0;
		double speed=							0;
		double xyRange=							0;
		double speedRange=						0;
		double angleRange=						0;
	}
	
	public void initialize(int xOrigin, int yOrigin, int angle, double speed, Measurements displayMeasurements, Functions initializedFunctions) {
		
		functions=						initializedFunctions;
		measurements=					displayMeasurements;
		drop=							new CopyOnWriteArrayList<Drop>();

		origin=							new PixelPoint();
		origin.x=						xOrigin;
		origin.y=						yOrigin;
		origin.speed=					speed;
		// Kept in radians; addVapor converts back to degrees to add the spread. Because the Canvas
		// y axis points down, 90 degrees moves drops downward.
		origin.angle=					Math.toRadians(angle);
		
		//Random spread of spawn positions around the origin
		origin.xyRange=					measurements.width * 0.03;
		
		// Spread examples: a width of 1080 gives an xyRange of 32.4, so drops start 0 to 32 pixels
		// right of and below the origin. Speed 10 gives drop speeds from 8.5 to 11.5, and
		// angleRange 30 gives plus or minus 15 degrees.
		origin.speedRange=				speed * 0.3;
		origin.angleRange=				30;
		
		clipMouth=						new RectF(37*measurements.xMDPI, 663*measurements.yMDPI, 121*measurements.xMDPI, 738*measurements.yMDPI);

		animateVapor();
		initialized=					true;
		
	}


	public void addVapor(int ID) {
		Drop tmpDrop = new Drop();
		tmpDrop.x=					origin.x+(int)(Math.random()*origin.xyRange);
		tmpDrop.y=					origin.y+(int)(Math.random()*origin.xyRange);
		tmpDrop.speed=				(float)(origin.speed+((Math.random()*origin.speedRange)-origin.speedRange/2));
		// Speed falls by 0.3% of its starting value each tick, a straight-line slowdown that
		// leaves about 61% after the 129-tick life.
		tmpDrop.speedAdj=			tmpDrop.speed * 0.003f;
		tmpDrop.angle=				Math.toRadians(Math.toDegrees(origin.angle)+((Math.random()*origin.angleRange)-origin.angleRange/2));
		// (int)(random*3) is 0, 1 or 2, so the starting radius is 5, 6 or 7 times xLDPI.
		tmpDrop.scale=				5 * measurements.xLDPI + (int)(Math.random()*3) * measurements.xLDPI;
		tmpDrop.opacity=			0.2f;
		// Drops added in a row with the same ID stay adjacent in the list, which drawVapor relies
		// on to fill them as one path.
		tmpDrop.groupID=			ID;
		drop.add(tmpDrop);
	}

	public void animateVapor() {
		//Move, grow and fade the particles on a background thread

		//TIMER
		new Thread(new Runnable() {
			public void run() {
				while(runVapor) {

					for(int i=0; i < drop.size(); i++) {
						try {
							
							drop.get(i).speed-=drop.get(i).speedAdj;
							drop.get(i).xv = drop.get(i).speed * Math.cos(drop.get(i).angle);
							drop.get(i).yv = drop.get(i).speed * Math.sin(drop.get(i).angle);
							drop.get(i).x += drop.get(i).xv + windX;
							drop.get(i).y += drop.get(i).yv + windY;

							//Reverse Bounds
							if(drop.get(i).y < 0) {drop.get(i).angle*=-1; drop.get(i).y=1;}
							// Hitting the top or bottom negates the angle, which flips the sine
							// and so the vertical direction, and moves the drop one pixel inside;
							// x has no bound.
							if(drop.get(i).y > measurements.height) {drop.get(i).angle*=-1; drop.get(i).y=measurements.height-1;}
							
							
							//Grow and fade the particle, removing it once faded or too old
							drop.get(i).scale*=1.01f;
							drop.get(i).opacity-=0.001f;
							
							// A removed drop's index now holds the next drop, which this step reaches next.
							if(drop.get(i).opacity <= 0.005) {drop.remove(i--); continue;}
							
							// Opacity starts at 0.2 and falls 0.001 per tick, so this age cutoff
							// at age 128 comes before the 0.005 opacity check, which would need
							// about 195 ticks.
							if(drop.get(i).age * 2 > 255) {drop.remove(i--); continue;}
							drop.get(i).age++;

						} catch(Exception e) {e.getMessage();}
					}

					//Calculate Wind
					if((int)(Math.random()*50) == 1) {
						// Roughly once in 50 ticks a new drift in [-0.01, 0.01) times xLDPI or
						// yLDPI is drawn; the wind accumulates it and is clamped per axis.
						windXinc = (float)((Math.random() * 2000 - 1000) / 100000) * measurements.xLDPI;
						windYinc = (float)((Math.random() * 2000 - 1000) / 100000) * measurements.yLDPI;
					}					
					windX += windXinc;
					windY += windYinc;					
					if(windX > 1 * measurements.xLDPI) windX = 1 * measurements.xLDPI;
					if(windX < -1 * measurements.xLDPI) windX = -1 * measurements.xLDPI;
					if(windY > 1 * measurements.yLDPI) windY = 1 * measurements.yLDPI;
					if(windY < -1 * measurements.yLDPI) windY = -1 * measurements.yLDPI;

		        // About 30 ticks a second, plus the time the update itself takes.
		        functions.sleep(33);
				}
			}
		}).start();

	}

	public void drawVapor(Canvas canvas, Paint paint) {
		if(runVapor && initialized) {
			paint.setColor(Color.WHITE);

			// Copies the list so drawing works on a fixed snapshot while the thread removes drops.
			ArrayList<Drop> tmpDrop=	new ArrayList<Drop>(drop);
			Path oPath =				new Path();
			Path clipPath=				new Path();
			clipPath.addRect(clipMouth, Path.Direction.CW);
			
			for(int i=0; i<tmpDrop.size(); i++) {
				try {
					oPath.addCircle((int)tmpDrop.get(i).x, (int)(tmpDrop.get(i).y), tmpDrop.get(i).scale, Path.Direction.CW);

				    // A group's path is drawn when the next drop has another groupID, or at the
				    // last drop. The DIFFERENCE clip keeps it out of clipMouth, and alpha comes
				    // from that drop's age: age 50 gives 155.
				    if (i < tmpDrop.size() - 1 && tmpDrop.get(i+1).groupID != tmpDrop.get(i).groupID) {
				    	canvas.save();
				        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
				        paint.setAlpha(255-Math.min(tmpDrop.get(i).age * 2, 255));
				        canvas.drawPath(oPath, paint);
				        canvas.restore();
				        oPath = new Path();
				    }
				    if (i == tmpDrop.size() - 1) {
				    	canvas.save();
				        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
				        paint.setAlpha(255-Math.min(tmpDrop.get(i).age * 2, 255));
				        canvas.drawPath(oPath, paint);
				        canvas.restore();
				        oPath = new Path();
				    }

				} catch(Exception e) {e.getMessage();}
			}
			// Restores full alpha so later drawing with the shared paint is unaffected.
			paint.setAlpha(255);
		}
	}
	
	public void emptyVariables() {
		runVapor = false;

		// The two-second wait gives the loop, which checks runVapor every 33 ms, time to exit
		// before the fields it reads are set to null.
		if(functions!=null) functions.sleep(2000);

		clipMouth=					null;
		origin=						null;
		drop=						null;
		measurements=				null;
		functions=					null;
	}

}
