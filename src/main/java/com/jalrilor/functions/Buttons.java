/*
 * Keeps a growable list of rectangular touch areas, each with a mode tag, label and enabled flag,
 * and addresses each one by its list index. setupButtons creates the list and must run before any
 * addButton. Each addButton overload fixes a Rect from its coordinates and returns the new index,
 * which callers keep in fields such as the MENU_ ones. Hit tests, getters and adjusters all take
 * that index, and emptyVariables drops the list, so setupButtons is needed again.
 */
package com.jalrilor.functions;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class Buttons{

    /**
     * Screen modes 0 to 9. mode starts on the menu, and mode_next copies its value when the object
     * is built, not later.
     */
    public final int MODE_MENU              = 0;
    public final int MODE_STATS             = 1;
    public final int MODE_SETUP             = 2;
    public final int MODE_ACHIEVEMENTS      = 3;
    public final int MODE_HEALTH            = 4;
    public final int MODE_FACTS             = 5;
    public final int MODE_ABOUT             = 6;
    public final int MODE_EXIT              = 7;
    public final int MODE_SHARE             = 8;
    public final int MODE_SPONSOR           = 9;
    public int       mode                   = MODE_MENU;
    public int       mode_next    = mode;
    
    //Default Button type messages for message boxes
    public int           BTN_MSG_OK         = 0;
    public int           BTN_MSG_CANCEL     = BTN_MSG_OK + 1;
    
    //Button arrayList indexed ids
    //Menu
    public int MENU_STATS	   = 0;
	/**
	 * These index holders all start at 0, so until a caller stores an addButton result in them
	 * they all name the first button.
	 */
	public int MENU_SETUP      = 0;
	public int MENU_ACHIEVEMENTS = 0;
    public int MENU_HEALTH     = 0;
	public int MENU_PRIVACY    = 0;
    public int MENU_ABOUT      = 0;
    public int MENU_EXIT       = 0;
    public int MENU_SHARE	   = 0;
    public int MENU_SPONSOR	   = 0;
    public int MENU_INFO       = 0;
    public int MENU_ZALDEDEX    = 0;
    public int MENU_RATEAPP    = 0;

    //Stats
    public int STATS_SETUP      = 0;
    public int STATS_BACK       = 0;

    //Setup
    public int SETUP_DATE       = 0;
	public int SETUP_TIME       = 0;
	public int SETUP_CAD        = 0;
	public int SETUP_CAP        = 0;
	public int SETUP_CPP        = 0;
	public int SETUP_MV         = 0;
	public int SETUP_CPM        = 0;//volume
	public int SETUP_CURRENCY   = 0;

    //Health
    public int HEALTH_DISCLAIMER = 0;

    //General
    public int GENERAL_BACK	    = 0;

    /**
     * Non-static inner class, so each Button belongs to a Buttons instance. x1..y2 are the
     * build-time coordinates, and bounds is the Rect that hit tests and getters read.
     */
    public class Button{
      int     x1         = 0;
      int     x2         = 0;
      int     y1         = 0;
      int     y2         = 0;
      public Rect bounds;
      int     mode       = 0;
      String  label      = "";
      boolean enabled    = true;

      /**
       * Later adjustButton or offsetButton calls move bounds only and leave x1..y2 as built.
       */
      public void setupButton(){
          bounds = new Rect();
          bounds.set(x1, y1, x2, y2);
      }

	  boolean isEnabled(){
	  	return enabled;
	  }

	  void setEnabled(boolean state){
	  	enabled = state;
	  }

	  String getLabel(){
		  return label;
	  }

	  void setLabel(String lbl){
		  label = lbl;
	  }
    }

    public ArrayList<Button> button;

    /**
     * Replaces any existing list, so indices handed out earlier no longer refer to anything.
     */
    public void setupButtons(){
        button = new ArrayList<Button>();
    }

    /**
     * Builds a 0,0,0,0 button. Android's Rect.contains is false for an empty rect, so this button
     * takes no touches until adjustButton gives it a size.
     */
    public int addButton(int modeRef){
        Button tmpButton = new Button();
        tmpButton.mode = modeRef;
        tmpButton.setupButton();
        button.add(tmpButton);
        return (button.size()-1);
    }

    public int addButton(int x1, int y1, int x2, int y2, int modeRef){
        Button tmpButton = new Button();
        tmpButton.x1 = x1;
        tmpButton.y1 = y1;
        tmpButton.x2 = x2;
        tmpButton.y2 = y2;
        tmpButton.mode = modeRef;
        tmpButton.setupButton();
        button.add(tmpButton);
        return (button.size()-1);
    }

    /**
     * Float casts truncate toward zero, e.g. 10.7 becomes 10 and -0.5 becomes 0.
     */
    public int addButton(float x1, float y1, float x2, float y2, int modeRef){
        Button tmpButton = new Button();
        tmpButton.x1 = (int)x1;
        tmpButton.y1 = (int)y1;
        tmpButton.x2 = (int)x2;
        tmpButton.y2 = (int)y2;
        tmpButton.mode = modeRef;
        tmpButton.setupButton();
        button.add(tmpButton);
        return (button.size()-1);
    }

    public int addButton(float x, float y, int width, int height, int modeRef){
        Button tmpButton = new Button();
        // width/2 and height/2 are integer divisions, so an odd size loses a pixel: x 200 with
        // width 101 gives 150 to 250, a Rect 100 wide.
        tmpButton.x1 = (int)(x - width/2);
        tmpButton.y1 = (int)(y - height/2);
        tmpButton.x2 = (int)(width/2 + x);
        tmpButton.y2 = (int)(height/2 + y);
        tmpButton.mode = modeRef;
        tmpButton.setupButton();
        button.add(tmpButton);
        return (button.size()-1);
    }

    /**
     * Scales design coordinates to screen ones before truncating, e.g. x1 100 with scaleX 1.5
     * gives 150.
     */
    public int addButton(int x1, int y1, int x2,	int y2, int modeRef, float scaleX, float scaleY){
        Button tmpButton = new Button();
        tmpButton.x1 = (int)(x1 * scaleX);
        tmpButton.y1 = (int)(y1 * scaleY);
        tmpButton.x2 = (int)(x2 * scaleX);
        tmpButton.y2 = (int)(y2 * scaleY);
        tmpButton.mode = modeRef;
        tmpButton.setupButton();
        button.add(tmpButton);
        return (button.size()-1);
    }

    public int addButton(float x1, float y1, float x2,	float y2, int modeRef, float scaleX, float scaleY){
        Button tmpButton = new Button();
        tmpButton.x1 = (int)(x1 * scaleX);
        tmpButton.y1 = (int)(y1 * scaleY);
        tmpButton.x2 = (int)(x2 * scaleX);
        tmpButton.y2 = (int)(y2 * scaleY);
        tmpButton.mode = modeRef;
        tmpButton.setupButton();
        button.add(tmpButton);
        return (button.size()-1);
    }

    /**
     * Scale first, then offset, then truncation: x1 10, scaleX 2, offsetX 5.9 gives (int)25.9 =
     * 25.
     */
    public int addButton(float x1, float y1, float x2, float y2, int modeRef, float scaleX, float scaleY, float offsetX, float offsetY){
        Button tmpButton = new Button();
        tmpButton.x1 = (int)(x1 * scaleX + offsetX);
        tmpButton.y1 = (int)(y1 * scaleY + offsetY);
        tmpButton.x2 = (int)(x2 * scaleX + offsetX);
        tmpButton.y2 = (int)(y2 * scaleY + offsetY);
        tmpButton.mode = modeRef;
        tmpButton.setupButton();
        button.add(tmpButton);
        return (button.size()-1);
    }

    /**
     * Later buttons shift down one place, so any stored index above idx then points at the
     * following button.
     */
    public void removeButton(int idx){
        button.remove(idx);
    }

    /**
     * Moves the hit area only. The mode, label and x1..y2 stay as they were.
     */
    public void adjustButton(int idx, Rect rect){
        button.get(idx).bounds.set(rect);
    }

    public void adjustButton(int idx, RectF rectf){
        button.get(idx).bounds.set((int)rectf.left, (int)rectf.top, (int)rectf.right, (int)rectf.bottom);
    }

    public void adjustButton(int idx, int x1, int y1, int x2, int y2, float scaleX, float scaleY){
        button.get(idx).bounds.set((int)(x1*scaleX), (int)(y1*scaleY), (int)(x2*scaleX), (int)(y2*scaleY));
    }

    public void offsetButton(int idx, int xPlus, int yPlus){
        button.get(idx).bounds.offset(xPlus, yPlus);
    }

    /**
     * Coordinates are truncated, and Rect.contains includes left and top but excludes right and
     * bottom. Only a NullPointerException, as after emptyVariables, becomes false; an index out of
     * range still throws.
     */
    public boolean contains(int idx, float x, float y){
    	boolean inside = false;
    	try{
    		inside = button.get(idx).bounds.contains((int)x, (int)y);
    	}catch (NullPointerException e){
    	}
        return inside;
    }

    public int getLeft(int idx){
        return button.get(idx).bounds.left;
    }

    public int getTop(int idx){
        return button.get(idx).bounds.top;
    }

    public int getRight(int idx){
        return button.get(idx).bounds.right;
    }

    public int getBottom(int idx){
        return button.get(idx).bounds.bottom;
    }

    public int getCenterX(int idx){
        return button.get(idx).bounds.centerX();
    }

    public int getCenterY(int idx){
        return button.get(idx).bounds.centerY();
    }

    /**
     * Returns the button's own Rect, so changes to it move the hit area; getBoundsF gives a
     * separate copy.
     */
    public Rect getBounds(int idx){
        return button.get(idx).bounds;
    }

    public RectF getBoundsF(int idx){
        return new RectF(button.get(idx).bounds);
    }

    public boolean isEnabled(int idx){
    	return button.get(idx).isEnabled();
    }

    public void setEnabled(int idx, boolean state){
    	button.get(idx).setEnabled(state);
    }

    public void setLabel(int idx, String label){
    	button.get(idx).setLabel(label);
    }

    public String getLabel(int idx){
    	return button.get(idx).getLabel();
    }

    /**
     * Calling this again while the list is already null throws.
     */
    public void emptyVariables(){
    	button.clear();
        button = null;
    }
}
