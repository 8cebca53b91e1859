package com.zaldedex.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;

/**
 * Small helpers shared by the views and worker threads: sleeping, null checks, logging, vibration,
 * paints, unique keys and the angle maths of the particle effects.
 */
public class Functions
{
	/**
	 * Null until setupFunctions and again after empty_variables; vibrate checks it before each
	 * use.
	 */
	private Vibrator vibrator;
	private boolean debug = false;
	/**
	 * On unless setVibrate(false), so a fresh instance vibrates after setupFunctions.
	 */
	private boolean vibrate = true;
	public static final int VIBRATE_DEFAULT = 30;

	public void setupFunctions(Context context)
	{
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Drops the vibrator; sleep, isLoaded and the maths keep working for threads
	 * that still hold this instance.
	 */
	public void empty_variables()
	{
		vibrator = null;
	}

	public void setDebug(boolean state)
	{
		debug = state;
	}

	public boolean getDebug()
	{
		return debug;
	}

	public void logCat(String tag, String message)
	{
		Log.i(tag, message);
	}

	public void setVibrate(boolean state)
	{
		vibrate = state;
	}

	public void vibrate()
	{
		vibrate(VIBRATE_DEFAULT);
	}

	public void vibrate(int ms)
	{
		// Does nothing when vibration is off or no vibrator is held, so it is harmless before
		// setupFunctions and after empty_variables.
		if(vibrate && isLoaded(vibrator))
		{
			vibrator.vibrate(ms);
		}
	}

	/**
	 * Blocks the calling thread, so it is for worker threads only.
	 */
	public void sleep(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag that Thread.sleep cleared, so a worker loop can still
			// see it and stop; the sleep ends early.
			Thread.currentThread().interrupt();
		}
	}

	public boolean isLoaded(Object object)
	{
		return object != null;
	}

	/**
	 * keyLength random letters or digits followed by the decimal sum of their character codes,
	 * so "aB" gives "aB163".
	 */
	public String createUniqueKey(int keyLength)
	{
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder uniqueKey = new StringBuilder();
		long chkSum = 0;
		for(int i = 0; i < keyLength; i++)
		{
			// Math.random() is below 1, so the index runs 0 to 61 and never reaches
			// chars.length().
			char c = chars.charAt((int) (Math.random() * chars.length()));
			uniqueKey.append(c);
			// Adds the character's code: 'a' is 97 and 'B' is 66, giving 163. A keyLength of 0 or
			// less gives just "0".
			chkSum += c;
		}
		return uniqueKey.append(chkSum).toString();
	}

	public Paint setupPaint(float textSize, int color, boolean antiAlias, boolean fakeBold, boolean underline)
	{
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setAntiAlias(antiAlias);
		paint.setFakeBoldText(fakeBold);
		paint.setUnderlineText(underline);
		return paint;
	}

	/**
	 * Horizontal part of a velocity along an angle in degrees; 0 degrees points along +x.
	 */
	public static double angleVelocityToXVelocity(float angle, float velocity)
	{
		// Doubles are inexact, so 90 degrees gives about 6e-17 times the velocity rather than
		// exactly 0.
		return velocity * Math.cos(Math.toRadians(angle));
	}

	/**
	 * Vertical part of a velocity along an angle in degrees, positive upwards; callers negate it
	 * for screen y, which grows downwards.
	 */
	public static double angleVelocityToYVelocity(float angle, float velocity)
	{
		// 30 degrees at velocity 10 gives about 5.0.
		return velocity * Math.sin(Math.toRadians(angle));
	}

	//COORDINATE CLASS - A POINT ON THE SCREEN
	public class Coordinate
	{
		public float x = 0;
		public float y = 0;

		public Coordinate()
		{
		}

		public Coordinate(float x, float y)
		{
			this.x = x;
			this.y = y;
		}

		public double getDistance(float x, float y)
		{
			return Math.hypot(x - this.x, y - this.y);
		}
	}

	//ALERT BOX PACKAGE CLASS - ONE TEXT DIALOG'S QUESTION AND ANSWER
	public class AlertBoxPackage
	{
		public String title = "";
		public String description = "";
		public String currentText = "";
		public String returnValue = "";
		public int inputType = 0;
		public int maxLength = -1;
		public int editReference = 0;
		public boolean updated = false;
		public boolean waiting = false;
	}

	//FRAMES PER SECOND CLASS - COUNTS DRAWN FRAMES AND SHOWS THE RATE
	public class FramesPerSecond
	{
		private int frames = 0;
		private int fps = 0;
		private long secondStart = 0;

		public void initialize()
		{
			frames = 0;
			fps = 0;
			secondStart = SystemClock.uptimeMillis();
		}

		/**
		 * Counts this frame; once a second has passed the count becomes the rate shown.
		 */
		public void draw(Canvas canvas, Paint paint, Measurements m)
		{
			frames++;
			long now = SystemClock.uptimeMillis();
			if(now - secondStart >= 1000)
			{
				// The count includes this frame and divides by the real span. For example, 61
				// frames over 1017 ms gives 59. The shown rate is 0 until the first full second
				// has passed.
				fps = (int) (frames * 1000 / (now - secondStart));
				frames = 0;
				secondStart = now;
			}
			// The caller's Paint is shared, so its colour and size are saved here and restored
			// after the text is drawn.
			int color = paint.getColor();
			float textSize = paint.getTextSize();
			paint.setColor(Color.YELLOW);
			paint.setTextSize(m.textSize30);
			// The baseline sits at one text height, so the text stays inside the top edge.
			canvas.drawText("FPS: " + fps, m.STEP_HORIZONTAL_5, m.textSize30, paint);
			paint.setColor(color);
			paint.setTextSize(textSize);
		}
	}
}
