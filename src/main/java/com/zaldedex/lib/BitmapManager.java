/*
 * Keeps drawable resources loaded as two parallel lists: the decoded bitmaps, and one BitmapHolder
 * per bitmap with its sizes, frame-strip data, source rectangle (boundsIn), destination rectangle
 * (boundsOut) and matrix. The same position addresses both lists, and it is the number the
 * addBitmap overloads return. setupBitmaps must run first; each addBitmap decodes with the shared
 * options, usually scales, appends a holder and calls its setupBitmap. animateFrames starts a
 * background thread that every 50 ms slides boundsIn along a horizontal strip for holders with
 * steps above 0, while slideObject moves boundsOut on the caller's thread. Both loops stop once
 * run_bitmap is false, which emptyVariables sets before removing the bitmaps and dropping both
 * lists.
 */
package com.zaldedex.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class BitmapManager 
{
	//POSITIONS
	public static final int POSITION_CENTER = 0;
	/**
	 * These position values match the holder's own constants and are the position argument of
	 * setBoundsOut.
	 */
	public static final int POSITION_LEFT = 1;
	public static final int POSITION_TOP = 2;
	public static final int POSITION_RIGHT = 3;
	public static final int POSITION_BOTTOM = 4;
	public static final int POSITION_TOP_LEFT = 5;
	public static final int POSITION_TOP_RIGHT = 6;
	public static final int POSITION_BOTTOM_LEFT = 7;
	public static final int POSITION_BOTTOM_RIGHT = 8;
	/**
	 * ANIMATE_LOOP and ANIMATE_REVERSE are values of animation_type, while ANIMATE_FORWARD and
	 * ANIMATE_BACKWARD are values of animation_dir, so the repeated numbers never meet in one
	 * field.
	 */
	public static final int ANIMATE_LOOP = 0;
	public static final int ANIMATE_REVERSE = 1;
	public static final int ANIMATE_FORWARD = 0;
	public static final int ANIMATE_BACKWARD = 1;
	//BITMAP COLLECTION TO MANAGE
	public ArrayList<Bitmap> bitmaps;
	/**
	 * Entry i here describes bitmap i; adds append to both lists and removeBitmap removes from
	 * both, keeping them aligned.
	 */
	public ArrayList<BitmapHolder> resource;
	/**
	 * Volatile so that a false written by emptyVariables on another thread is seen by the
	 * animation loop and by slideObject.
	 */
	public volatile boolean run_bitmap = true;
	/**
	 * Running byte total of row bytes times height, added to by some overloads; getMemorySize
	 * recomputes it from scratch.
	 */
	public long size = 0;
	/**
	 * Milliseconds counter of the animation thread, stepping by 50 through 0 to 950.
	 */
	private int iteration = 0;
	/**
	 * Holds the last bitmap decoded by the overloads that assign the field; emptyVariables
	 * recycles it if still set.
	 */
	Bitmap bmp;
	/**
	 * inMutable asks BitmapFactory for bitmaps whose pixels can be changed after decoding.
	 */
	BitmapFactory.Options opt;
	

	/**
	 * Must run before any add; overloads that check bitmaps for null return 0 until it has.
	 */
	public void setupBitmaps()
	{
		bitmaps = new ArrayList<Bitmap>();
		resource = new ArrayList<BitmapHolder>();
		opt = new BitmapFactory.Options();
		opt.inMutable = true;
	}


	//ADD BITMAP
	public int addBitmap(Context context, int ID)
	{
		// Stays 0 when decoding returns null, so 0 means both failure and the first bitmap.
		int id = 0;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), ID, opt);
		if(bmp != null)
		{
			int height = bmp.getHeight();
			int width = bmp.getWidth();
			// For example, a bitmap with 400 bytes per row and 50 rows adds 20000 to size.
			size+=bmp.getRowBytes() * height;
			bitmaps.add(bmp);
			BitmapHolder info = new BitmapHolder();
			info.index = bitmaps.size()-1;
			info.resID = ID;
			info.width = width;
			info.height = height;
			info.x = 0;
			info.y = 0;
			info.steps = 0;
			info.scale = 1f;
			// steps is 0 here, so the strip is one frame: both rectangles cover the whole image
			// and the delay is 0.
			info.setupBitmap(0, 1f);
			resource.add(info);
			id = bitmaps.size()-1;
		}
		return id;
	}

	//ADD BITMAP
	public int addBitmap(Context context, int ID, boolean fullscreen, int width, int height, float scale)
	{
		int id = 0;
		Bitmap bmp = null;
		try
		{
			//OPTIMISE BITMAP
			bmp = BitmapFactory.decodeResource(context.getResources(), ID, opt);
			bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
		}
		catch(OutOfMemoryError e)
		{
			//KEEP WHATEVER WAS DECODED BEFORE RUNNING OUT OF MEMORY
		}
		// If nothing was decoded, no entries are added and 0 is returned.
		if(bmp != null)
		{
			size +=bmp.getRowBytes() * height;
			bitmaps.add(bmp);
			BitmapHolder info = new BitmapHolder();
			info.index = bitmaps.size()-1;
			info.resID = ID;
			info.width = width;
			info.height = height;
			info.x = 0;
			info.y = 0;
			info.steps = 0;
			info.scale = scale;
			info.setupBitmap(0, scale);
			resource.add(info);
			id = bitmaps.size()-1;
		}
		return id;
	}

	//ADD BITMAP
	public int addBitmap(Context context, int ID, float scaleX, float scaleY, float scale, int centerX, int centerY)
	{
		// Scales by separate factors, truncating: a 200 by 100 image with scaleX 0.5 and scaleY
		// 1.5 becomes 100 by 150.
		bmp = BitmapFactory.decodeResource(context.getResources(), ID, opt);
		//OPTIMISE BITMAP
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int widthTmp = (int)(width * scaleX);
		int heightTmp = (int)(height * scaleY);
		bmp = Bitmap.createScaledBitmap(bmp, widthTmp, heightTmp, true);
		size += bmp.getRowBytes() * bmp.getHeight();
		bitmaps.add(bmp);
		BitmapHolder info = new BitmapHolder();
		info.index = bitmaps.size()-1;
		info.resID = ID;
		info.width = bitmaps.get(info.index).getWidth();
		info.height = bitmaps.get(info.index).getHeight();
		//MATRIX SPACING
		centerX = (int)(centerX * scaleX);
		centerY = (int)(centerY * scaleY);
		info.x = centerX;
		info.y = centerY;
		info.steps = 0;
		info.scale = scale;
		// setupBitmap translates the matrix by x minus half the width, centering the image on x,
		// y; with x 20 and width 100 the shift is -30.
		info.setupBitmap(0, scale);
		resource.add(info);
		return bitmaps.size()-1;
	}

	//ADD BITMAP
	public int addBitmap(Context context, int ID, float scaleX, float scaleY, float scale, int centerX, int centerY, boolean matrix)
	{

		// Same as the previous overload, except centerX and centerY are stored as given rather
		// than multiplied by the factors.
		bmp = BitmapFactory.decodeResource(context.getResources(), ID, opt);
		//OPTIMISE BITMAP
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int widthTmp = (int)(width * scaleX);
		int heightTmp = (int)(height * scaleY);
		bmp = Bitmap.createScaledBitmap(bmp, widthTmp, heightTmp, true);
		size+=bmp.getRowBytes() * bmp.getHeight();
		bitmaps.add(bmp);
		BitmapHolder info = new BitmapHolder();
		info.index = bitmaps.size()-1;
		info.resID = ID;
		info.width = bitmaps.get(info.index).getWidth();
		info.height = bitmaps.get(info.index).getHeight();
		info.x = centerX;
		info.y = centerY;
		info.steps = 0;
		info.scale = scale;
		info.setupBitmap(0, scale);
		resource.add(info);
		return bitmaps.size()-1;
	}

	public int addBitmap(Context context, int ID, int left, int top, int right, int bottom)
	{
		bmp = BitmapFactory.decodeResource(context.getResources(), ID, opt);
		//OPTIMISE BITMAP
		// The image is stretched to fill exactly the given rectangle, and that rectangle becomes
		// its draw bounds.
		bmp = Bitmap.createScaledBitmap(bmp, right-left, bottom-top, true);
		bitmaps.add(bmp);
		BitmapHolder info = new BitmapHolder();
		info.index = bitmaps.size()-1;
		info.resID = ID;
		info.width = bitmaps.get(info.index).getWidth();
		info.height = bitmaps.get(info.index).getHeight();
		info.x = 0;
		info.y = 0;
		// steps stays 0, so setupBitmap below treats the image as a single frame.
		info.scale = 1f;
		resource.add(info);
		// The six-argument setupBitmap uses the given rectangle for boundsOut instead of starting
		// at 0, 0.
		resource.get(resource.size()-1).setupBitmap(0, 1f, left, top, right, bottom);

		return bitmaps.size()-1;
	}

	//ADD BITMAP
	public int addBitmap(Context context, int ID, float scaleX, float scaleY, float scale)
	{
		// Returns 0 before setupBitmaps or after emptyVariables, the same number as the first
		// bitmap's index.
		if(bitmaps == null)
		{
			return 0;
		}

		bmp = BitmapFactory.decodeResource(context.getResources(), ID, opt);
		//OPTIMISE BITMAP
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int widthTmp = (int)(width * scaleX);
		int heightTmp = (int)(height * scaleY);
		bmp = Bitmap.createScaledBitmap(bmp, widthTmp, heightTmp, true);
		bitmaps.add(bmp);
		BitmapHolder info = new BitmapHolder();
		info.index = bitmaps.size()-1;
		info.resID = ID;
		info.width = bitmaps.get(info.index).getWidth();
		info.height = bitmaps.get(info.index).getHeight();
		info.x = 0;
		info.y = 0;
		info.scale = scale;
		// isAnimated is set, but steps stays 0, so animateFrames never advances this one.
		info.isAnimated = true;
		resource.add(info);
		resource.get(resource.size()-1).setupBitmap(0, scale);

		return bitmaps.size()-1;
	}

	//ADD BITMAP
	public int addBitmap(Context context, int ID, int width, int height, float scale, int steps, int delay, boolean passable, boolean overlay)
	{
		if(bitmaps == null)
		{
			return 0;
		}

		bmp = BitmapFactory.decodeResource(context.getResources(), ID, opt);
		//OPTIMISE BITMAP
		bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
		bitmaps.add(bmp);
		BitmapHolder info = new BitmapHolder();
		info.index = bitmaps.size()-1;
		info.resID = ID;
		info.width = width;
		info.height = height;
		info.x = 0;
		info.y = 0;
		info.passable = passable;
		info.inFront = overlay;
		info.steps = steps;
		info.scale = scale;
		info.isAnimated = true;
		resource.add(info);
		// delay becomes animation_delay, the milliseconds between frame steps counted by the
		// animation thread.
		resource.get(resource.size()-1).setupBitmap(delay, scale);

		return bitmaps.size()-1;
	}

	//ADD BITMAP
	public int addBitmap(Context context, int ID, float scaleX, float scaleY, float scale, int steps, int delay, boolean passable, boolean overlay)
	{
		if(bitmaps == null)
		{
			return 0;
		}

		bmp = BitmapFactory.decodeResource(context.getResources(), ID, opt);
		//OPTIMISE BITMAP
		int widthTmp = bmp.getWidth();
		int heightTmp = bmp.getHeight();
		widthTmp = (int)(widthTmp * scaleX);
		heightTmp = (int)(heightTmp * scaleY);
		// Same strip setup as the overload above, but the size comes from scaling the decoded
		// image by the two factors.
		bmp = Bitmap.createScaledBitmap(bmp, widthTmp, heightTmp, true);
		bitmaps.add(bmp);
		BitmapHolder info = new BitmapHolder();
		info.index = bitmaps.size()-1;
		info.resID = ID;
		info.width = bitmaps.get(info.index).getWidth();
		info.height = bitmaps.get(info.index).getHeight();
		info.x = 0;
		info.y = 0;
		info.passable = passable;
		info.inFront = overlay;
		info.steps = steps;
		info.scale = scale;
		info.isAnimated = true;
		resource.add(info);
		resource.get(resource.size()-1).setupBitmap(delay, scale);

		return bitmaps.size()-1;
	}


	//REMOVE BITMAP
	public int removeBitmap(int ID)
	{
		// Returns -1 when nothing is removed, also for a bitmap whose holder another thread has not
		// added yet. After a removal, every index above ID refers to the next bitmap along.
		if(bitmaps == null || ID >= bitmaps.size() || ID >= resource.size())
		{
			return -1;
		}
		else
		{
			// Recycled before removal so its pixel memory is released; the holder's matrix is
			// dropped and its own flag cleared before it leaves the list.
			bitmaps.get(ID).recycle();
			bitmaps.remove(ID);
			resource.get(ID).matrix = null;
			resource.get(ID).run_bitmap = false;
			resource.remove(ID);
			System.gc();
		}
		return 0;
	}

	/**
	 * Unlike removeBitmap, both list entries stay, so no later index shifts. ID must be a valid
	 * index, getBitmap still returns the recycled bitmap, and matrix methods must not be used for
	 * this index afterwards because the matrix is null.
	 */
	public int removeBitmapOnly(int ID)
	{
		if(bitmaps == null)
		{
			return -1;
		}
		else
		{
			bitmaps.get(ID).recycle();
			resource.get(ID).matrix = null;
			resource.get(ID).run_bitmap = false;
			System.gc();
		}
		return 0;
	}

	public void animateFrames()
	{
		// Each call starts a new thread that runs until run_bitmap becomes false.
		Thread thread = new Thread(new Runnable() 
		{
			@Override
			public void run()
			{

				while(run_bitmap)
				{

					// Bitmaps may be removed, or all released, on another thread meanwhile; the
					// catch below leaves the rest of that tick out.
					try
					{
					// The list size is read on every pass, so holders added meanwhile join on the
					// next tick.
					for(int i=0;i<=resource.size()-1;++i)
					{
						// A frame advances when the 50 ms counter is a multiple of
						// animation_delay. For example, a delay of 200 gives a step every 200 ms,
						// and a delay of 0 a step every tick.
						// The counter wraps at 1000, so a delay that does not divide 1000 gives
						// uneven gaps. A delay of 5000 or more never animates.
						if(resource.get(i).steps > 0 && (resource.get(i).animation_delay == 0 || iteration % resource.get(i).animation_delay == 0) && resource.get(i).animation_delay < 5000)
						{
							incrementStep(i);
							// boundsIn moves to the current frame's column: step 2 with stepWidth
							// 100 gives left 200, right 300 and the full height.
							resource.get(i).boundsIn.set(resource.get(i).stepWidth * resource.get(i).step, 0, resource.get(i).stepWidth * (resource.get(i).step+1), resource.get(i).height);
						}
					}
					}
					catch(IndexOutOfBoundsException | NullPointerException e)
					{
					}
					// 950 plus 50 wraps to 0, so the counter never reaches 1000.
					if(iteration+50 == 1000)
					{
						iteration = 0;
					}
					else
					{
						iteration+=50;
					}
					// A tick is therefore 50 ms plus the time the loop itself took.
					sleep(50);
				}
			}
		});
		thread.start();
	}

	/**
	 * Sets the frame directly; a frame above steps is stored in step but leaves boundsIn on the
	 * previous frame.
	 */
	public void getFrame(int index, int frame)
	{
		if(resource.get(index).steps > 0)
		{
			resource.get(index).step = frame;
			if(resource.get(index).step <= resource.get(index).steps)
			{
				resource.get(index).boundsIn.set(resource.get(index).stepWidth * resource.get(index).step, 0, resource.get(index).stepWidth * (resource.get(index).step+1), resource.get(index).height);
			}
		}
	}
	
	/**
	 * Loop mode with steps 3 gives 0 1 2 3 0 1; reverse mode gives 0 1 2 3 2 1 0 1, turning at
	 * each end without showing the end frame twice. Any other animation_type leaves step
	 * unchanged.
	 */
	public void incrementStep(int i)
	{
		if(resource.get(i).steps != 0)
		{
			if(resource.get(i).animation_type == ANIMATE_LOOP)
			{
				if(resource.get(i).step == resource.get(i).steps)
				{
					resource.get(i).step = 0;
				}
				else
				{
					resource.get(i).step++;
				}
			}
			if(resource.get(i).animation_type == ANIMATE_REVERSE)
			{
				switch(resource.get(i).animation_dir)
				{
				case ANIMATE_FORWARD:
					if(resource.get(i).step == resource.get(i).steps)
					{
						resource.get(i).animation_dir = ANIMATE_BACKWARD;
						resource.get(i).step--;
					}
					else
					{
						resource.get(i).step++;
					}
					break;
				case ANIMATE_BACKWARD:
					if(resource.get(i).step == 0)
					{
						resource.get(i).animation_dir = ANIMATE_FORWARD;
						resource.get(i).step++;
					}
					else
					{
						resource.get(i).step--;
					}
					break;
					
				}
					
			}

		}
	}

	/**
	 * Runs on the calling thread and blocks for about time milliseconds, moving boundsOut in
	 * time/5 equal steps with a 5 ms sleep after each. For example, time 100 and a left edge going
	 * from 0 to 100 moves 5 pixels per step.
	 */
	public void slideObject(SlideObjectHolder slideObj)
	{
		BitmapHolder bh = resource.get(slideObj.ID);
		double xSpeed = (double)(slideObj.xEnd-bh.boundsOut.left)/(double)(slideObj.time / 5);
		double ySpeed = (double)(slideObj.yEnd-bh.boundsOut.top)/(double)(slideObj.time / 5);
		double xStart = bh.boundsOut.left;
		double yStart = bh.boundsOut.top;
		// These hold the right and bottom edges, moved by the same speeds so the rectangle keeps
		// its size.
		double width = bh.boundsOut.right;
		double height = bh.boundsOut.bottom;
		int xEnd = slideObj.xEnd;
		int yEnd = slideObj.yEnd;
		// The final right edge is xEnd plus the rectangle's current width.
		int newWidth = xEnd + bh.boundsOut.width();
		int newHeight = yEnd + bh.boundsOut.height();
		for(int i=0;i<=slideObj.time / 5;++i)
		{
			//PRESET START AND MOVE FORWARD
			xStart+=xSpeed;
			yStart+=ySpeed;
			width+=xSpeed;
			height+=ySpeed;
			bh.boundsOut.set((int)xStart, (int)yStart, (int)width, (int)height);
			sleep(5);
			// Checked after every step; once cleared, the slide stops where it is and the end snap
			// below is skipped.
			if(run_bitmap == false)
			{
				bh = null;
				break;
			}
		}
		//SNAP TO THE EXACT END BOUNDS - THE ITERATIVE STEPS LOSE PRECISION
		if(bh != null)
		{
			bh.boundsOut.set(xEnd, yEnd, newWidth, newHeight);
		}
	}

	/**
	 * An interruption is printed and swallowed, so the calling loop goes on; catching it clears
	 * the thread's interrupt status.
	 */
	private void sleep(int milli)
	{
		try 
		{
			Thread.sleep(milli);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The bitmap is replaced by a scaled copy; stepWidth and height follow the new size, while the
	 * holder's width, boundsIn and boundsOut keep their earlier values.
	 */
	public void resizeBitmap(int index, int width, int height)
	{
		Bitmap b = Bitmap.createScaledBitmap(bitmaps.get(index), width, height, true);
		bitmaps.set(index, b);
		if(resource.get(index).steps > 0)
		{
			resource.get(index).stepWidth = width/(resource.get(index).steps+1);
		}
		if(resource.get(index).steps == 0)
		{
			resource.get(index).stepWidth = width;
		}
		resource.get(index).height = bitmaps.get(index).getHeight();

	}

	public void resizeBitmap(int index, float scale)
	{
		// getWidth is the frame width, not the strip width: a 400-pixel strip of four frames
		// (stepWidth 100) scaled by 2 gives a 200-pixel bitmap and stepWidth 50.
		int width = (int)(getWidth(index) * scale);
		int height = (int)(getHeight(index) * scale);
		Bitmap b = Bitmap.createScaledBitmap(bitmaps.get(index), width, height, true);
		bitmaps.set(index, b);
		if(resource.get(index).steps > 0)
		{
			resource.get(index).stepWidth = width/(resource.get(index).steps+1);
		}
		if(resource.get(index).steps == 0)
		{
			resource.get(index).stepWidth = width;
		}
		resource.get(index).height = bitmaps.get(index).getHeight();

	}

	public Bitmap getBitmap(int index)
	{
		return bitmaps.get(index);
	}

	public void setBitmap(int index, Bitmap bmp)
	{
		// Stores whatever Bitmap.createBitmap returns for the given bitmap; the holder's sizes are
		// not updated.
		bitmaps.set(index, Bitmap.createBitmap(bmp));
	}

	public int getWidth(int index)
	{
		// Frame width for strips, or the full width when steps is 0.
		return resource.get(index).stepWidth;
	}

	public int getWidthHalf(int index)
	{
		return resource.get(index).stepWidth/2;
	}


	public int getHeight(int index)
	{
		return resource.get(index).height;
	}

	public int getHeightHalf(int index)
	{
		return resource.get(index).height/2;
	}

	public int getLeft(int index)
	{
		return resource.get(index).boundsOut.left;
	}

	public int getRight(int index)
	{
		return resource.get(index).boundsOut.right;
	}

	public int getTop(int index)
	{
		return resource.get(index).boundsOut.top;
	}

	public int getBottom(int index)
	{
		return resource.get(index).boundsOut.bottom;
	}

	public int getCenterX(int index)
	{
		return resource.get(index).boundsOut.centerX();
	}

	public int getCenterY(int index)
	{
		return resource.get(index).boundsOut.centerY();
	}

	public void setBoundsOut(int index, int position, Measurements m, boolean advert_adjust)
	{
		resource.get(index).setBoundsOut(position, m, advert_adjust);
	}

	public void setBoundsOut(int index, int left, int top, int right, int bottom)
	{
		resource.get(index).setBoundsOut(left, top, right, bottom);
	}

	public void setBoundsOut(int index, Rect rect)
	{
		resource.get(index).setBoundsOut(rect);
	}

	public void setBoundsOut(int index, RectF rect)
	{
		resource.get(index).setBoundsOut(new Rect((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom));
	}

	public void setBoundsOut(int index, float x, float y, float scale)
	{
		// Centers a rectangle of the scaled frame size on x, y: width 100, height 60, scale 2 at
		// 200, 150 gives left 100, top 90, right 300, bottom 210.
		resource.get(index).setBoundsOut((int)(x-(getWidth(index)*scale/2)),(int)(y-(getHeight(index)*scale/2)),(int)((getWidth(index)*scale/2)+x),(int)((getHeight(index)*scale/2)+y));
		resource.get(index).scale = scale;
	}

	public void setBoundsOffset(int index, int x, int y)
	{
		resource.get(index).boundsOut.offset(x, y);
	}

	public Rect getBoundsIn(int index)
	{
		// Returns the live rectangle, which the animation thread writes into, not a copy.
		return resource.get(index).boundsIn;
	}

	public Rect getBoundsOut(int index)
	{
		return resource.get(index).boundsOut;
	}

	public void setTranslateMatrix(int index, float x, float y)
	{
		// Places the image's center at x, y; the truncated x and y are kept for rotateMatrix and
		// resetMatrix.
		resource.get(index).matrix.setTranslate(x-getWidthHalf(index), y-getHeightHalf(index));
		resource.get(index).x = (int)x;
		resource.get(index).y = (int)y;
	}

	public void setMatrixDimensions(int index, float width, float height, float x, float y)
	{
		// setScale replaces the whole matrix, so any earlier translation or rotation is lost.
		resource.get(index).matrix.setScale(x, y);
	}

	public void rotateMatrix(int index, float degrees, float scale)
	{
		Matrix item = resource.get(index).matrix;
		item.reset();
		// Rotates about the frame's center, scales, then moves that center to the stored x, y.
		// With width 100, height 60, scale 2 and x, y of 200, 150 the final translation is 100,
		// 90.
		item.setRotate(degrees, getWidth(index)/2, getHeight(index)/2);
		item.postScale(scale, scale);
		item.postTranslate(resource.get(index).x-((getWidth(index)/2)*scale), resource.get(index).y-((getHeight(index)/2)*scale));
	}

	public void resetMatrix(int index)
	{
		resource.get(index).matrix.reset();
		// Back to an unrotated, unscaled image centered on the stored x, y.
		resource.get(index).matrix.setTranslate(resource.get(index).x-getWidth(index)/2, resource.get(index).y-getHeight(index)/2);
	}

	public Matrix getMatrix(int index)
	{
		return resource.get(index).matrix;
	}

	public float getScale(int index)
	{
		return resource.get(index).scale;
	}

	public void setScale(int index, float scale)
	{
		resource.get(index).scale = scale;
	}

	public void setAnimationStyle(int index, int type)
	{
		resource.get(index).animation_type = type;
	}

	public boolean contains(int index, int x, int y)
	{
		return resource.get(index).boundsOut.contains(x, y);
	}

	public boolean isRecycled(int index)
	{
		return bitmaps.get(index).isRecycled();
	}

	public long getMemorySize()
	{
		long tmpSize = 0;
		// Recycled bitmaps are skipped, and the result replaces the running total in size.
		for(Bitmap item : bitmaps)
		{
			if(! item.isRecycled())
			{
				tmpSize+=item.getRowBytes() * item.getHeight();
			}
		}
		size = tmpSize;
		return size;
	}

	public void emptyVariables()
	{
		// Cleared first so the animation thread and any slide stop on their next check.
		run_bitmap = false;
		// Needs bitmaps to be non-null, that is setupBitmaps run since the last emptyVariables;
		// removing from the end keeps each remaining index valid while the loop runs.
		for(int i=bitmaps.size()-1;i>=0;--i)
		{
			removeBitmap(i);
		}
		if(bmp != null)
		{
			bmp.recycle();
			bmp = null;

		}
		if(bitmaps != null)
		{
			bitmaps.clear();
			bitmaps = null;
		}
		if(resource != null)
		{
			resource.clear();
			resource = null;
		}
	}


	//BITMAP HOLDER CLASS - DECLARES ALL BITMAP INFO
	public class BitmapHolder
	{
		//THREAD RUNNING TRUE
		public boolean run_bitmap = true;
		//RESOURCE ID
		public int resID = 0;
		//BITMAP INDEX
		public int index = 0;
		//BASIC MEASUREMENTS
		public int width = 0;
		public int height = 0;
		/**
		 * The center used to position the matrix; setupBitmap and the matrix methods subtract half
		 * the size from it.
		 */
		public int x = 0;
		public int y = 0;
		public float scale = 1f;
		//PASSABLE MODE
		public boolean passable = false;
		//TOTAL STEPS
		public int steps = 0;
		//IN FRONT MODE
		public boolean inFront = false;
		//CURRENT BITMAP STEP OUT OF - x CLIPPING
		public int step = 0;
		//BITMAP STEP WIDTH TO CLIP SECTION OUT
		public int stepWidth = 0;
		//BITMAP IS ANIMATED REQUIRING CONSTRUCTION TO CLIP INDIVIDUAL STEPS
		public boolean isAnimated = false;
		//ANIMATION TYPE
		public int animation_type = 0;
		//ANIMATION DIRECTION
		public int animation_dir = 0;
		//ANIMATION DELAY IN CYCLE
		public int animation_delay = 0;
		//CLIPPING SECTIONS - IN IS THE SECTION OF THE ORIGINAL BITMAP, OUT IS WHERE IT IS DRAWN
		public Rect boundsIn;
		/**
		 * Destination rectangle the frame is drawn into; boundsIn is the source section of the
		 * bitmap.
		 */
		public Rect boundsOut;
		public Matrix matrix;
		/**
		 * Same values as the outer class constants, so either set can be passed to setBoundsOut.
		 */
		public final int POSITION_CENTER = 0;
		public final int POSITION_LEFT = 1;
		public final int POSITION_TOP = 2;
		public final int POSITION_RIGHT = 3;
		public final int POSITION_BOTTOM = 4;
		public final int POSITION_TOP_LEFT = 5;
		public final int POSITION_TOP_RIGHT = 6;
		public final int POSITION_BOTTOM_LEFT = 7;
		public final int POSITION_BOTTOM_RIGHT = 8;
		
		/**
		 * width, height, steps, x and y must be set before this call. A negative steps matches
		 * neither branch, leaving stepWidth at 0.
		 */
		public void setupBitmap(int delay, float scale)
		{
			if(steps > 0)
			{
				stepWidth = width/(steps+1);
			}
			if(steps == 0)
			{
				stepWidth = width;
			}
			boundsIn = new Rect();
			boundsIn.set(0, 0, stepWidth, height);
			boundsOut = new Rect();
			boundsOut.set(0, 0, stepWidth, height);
			animation_delay = delay;
			matrix = new Matrix();
			// Uses the full width, so for a strip the matrix centers the whole strip on x: width
			// 400 with x 0 shifts by -200.
			matrix.setTranslate(x-(width/2), y-(height/2));
		}
		public void setupBitmap(int delay, float scale, int left, int top, int right, int bottom)
		{
			if(steps > 0)
			{
				stepWidth = width/(steps+1);
			}
			if(steps == 0)
			{
				stepWidth = width;
			}
			boundsIn = new Rect();
			boundsIn.set(0, 0, stepWidth, height);
			boundsOut = new Rect();
			boundsOut.set(left, top, right, bottom);
			animation_delay = delay;
			matrix = new Matrix();
			matrix.setTranslate(x-(width/2), y-(height/2));
		}
		
		public void setBoundsOut(int left, int top, int right, int bottom)
		{
			boundsOut.set(left, top, right, bottom);
		}
		
		public void setBoundsOut(Rect rect)
		{
			boundsOut.set(rect);
		}
		public void setBoundsOut(int position, Measurements m, boolean advert_adjust)
		{
			// With advert_adjust, adHeight is taken off the screen height, so bottom positions sit
			// above it and vertically centered ones are centered in the space left.
			int adJust = m.adHeight;
			if(! advert_adjust)
			{
				adJust = 0;
			}
			// Strips are placed by one frame's width rather than the whole strip.
			int posWidth = width;
			if(steps > 0)
			{
				posWidth = stepWidth;
			}
			switch(position)
			{
			case POSITION_CENTER:
				// With a 1080 by 1920 screen, a 100 by 60 frame and adJust 100, this gives left
				// 490, top 880, right 590, bottom 940.
				boundsOut.set((m.width-posWidth)/2, (m.height-height-adJust)/2, ((m.width-posWidth)/2)+posWidth, ((m.height-height-adJust)/2)+height);
				break;
			case POSITION_LEFT:
		    	 boundsOut.set(0, (m.height-height-adJust)/2, posWidth, ((m.height-height-adJust)/2)+height);
				break;
			case POSITION_TOP:
		    	 boundsOut.set((m.width-posWidth)/2, 0, ((m.width-posWidth)/2)+posWidth, height);
				break;
			case POSITION_RIGHT:
		    	 boundsOut.set(m.width-posWidth, (m.height-height-adJust)/2, m.width, ((m.height-height-adJust)/2)+height);
				break;
			case POSITION_BOTTOM:
		    	 boundsOut.set((m.width-posWidth)/2, m.height-adJust-height, ((m.width-posWidth)/2)+posWidth, m.height-adJust);
				break;
			case POSITION_TOP_LEFT:
		    	 boundsOut.set(0, 0, posWidth, height);
				break;
			case POSITION_TOP_RIGHT:
		    	 boundsOut.set(m.width-posWidth, 0, m.width, height);
				break;
			case POSITION_BOTTOM_LEFT:
		    	 boundsOut.set(0, m.height-adJust-height, posWidth, m.height-adJust);
				break;
			case POSITION_BOTTOM_RIGHT:
		    	 boundsOut.set(m.width-posWidth, m.height-adJust-height, m.width, m.height-adJust);
				// A position not listed here leaves boundsOut unchanged.
				break;
	    	 }
		}
	}
	//SLIDE OBJECT HOLDER CLASS - DECLARES A SLIDE OF ONE BITMAP
	public class SlideObjectHolder
	{
        /**
         * Index into resource of the holder to move.
         */
        public int ID = 0;
        
        //START POSITION
        public int xStart = 0;
        public int yStart = 0;

        /**
         * The target top-left corner; slideObject starts from the holder's current boundsOut, not
         * from xStart and yStart.
         */
        public int xEnd = 0;
        public int yEnd = 0;
        
        /**
         * Duration in milliseconds, split into steps of 5 ms.
         */
        public int time = 0;
	}
}
