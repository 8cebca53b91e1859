/*
 * Shows a message box that grows from the screen centre, holds a title and wrapped body, and
 * shrinks away on a tap. initialize must run first to build the text paints. loadText then picks
 * the text for a box type, builds the layouts and starts a thread that raises canvasScale from 0
 * to 1. draw renders only while drawInfoBox is set and scales the whole box by canvasScale, so the
 * slide threads animate it just by changing that field. The volatile sliding flag keeps a new
 * slide from starting while one runs.
 */
package com.jalrilor.functions;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;

public class InfoBox{
    
    Functions f;
    
    TextPaint titlePaint;
    TextPaint descPaint;
    
    DynamicLayout titleLayout;
    DynamicLayout descLayout;
    
    RectF tmpRectF;
    
    /**
     * Both slide loops stop once this is false; emptyVariables clears it and nothing in this class
     * sets it back.
     */
    boolean runInfoBox  = true;
    boolean drawInfoBox = false;
    volatile boolean sliding = false;
    
    /*Varieties of infobox displays, @box_type
     *-----------------------------------------------------------------------------------------
     * 0    - Introduction information
     * 1    - app installation/useful widget
     * 2    - Health disclaimer
     * 3    - Shop/sponsor opportunities
     */
    public int box_type = -1;
    public final int BOX_INTRO = 0;
    public final int BOX_INTRO2 = 1;
    public final int BOX_HEALTH = 2;
    public final int BOX_SPONSOR = 3;
    
    String boxTitle;
    String boxBody;
    
    /**
     * 0 hides the box and 1 is full size; only the slide threads change it.
     */
    float canvasScale = 0f;
 
    public void initialize(Measurements m, Functions functions){
        
        titlePaint = new TextPaint();
    	// Title size follows the height: at 720 px it is 720/30*1.1 = 26.4 px, and the body gets
    	// 720/30*0.85 = 20.4 px.
    	titlePaint.setTextSize(m.height / 30.0f * 1.1f);
        titlePaint.setFakeBoldText(true);
        titlePaint.setColor(ColorSettings.ForeColor);
        titlePaint.setAntiAlias(true);
        
        descPaint = new TextPaint();
        descPaint.setTextSize(m.height / 30.0f * 0.85f);
        descPaint.setFakeBoldText(false);
        descPaint.setColor(ColorSettings.ForeColor);
        descPaint.setAntiAlias(true);

        f = functions;
    }
    
    public void loadText(Measurements m, int boxType)  {
        
    	box_type = boxType;
    	
    	// An unknown type still updates box_type but keeps the title and body of the previous
    	// call.
    	switch (boxType){
    		case BOX_INTRO:
                boxTitle = "Welcome to " + AppSettings.GAME_NAME;
                boxBody = "We hope you find this app useful in recording your electronic cigarette usage.\n\nIf you are trying to quit traditional cigarettes you can record both your health and financial savings.\n\nTo get started please click the 'Setup' gear icon to enter your smoking and vaping details.\n\nAlex @ Studio\ninfo@studio.example";
    			break;
    		case BOX_INTRO2:
                boxTitle = "Welcome to " + AppSettings.GAME_NAME;
                boxBody = "P.S., Don't forget to try the widget!\n\nIt should already be installed on your phone and available from the home screen or widget option in your apps.";
    			break;
    		case BOX_HEALTH:
    			boxTitle = "Health Disclaimer:";
	    		boxBody = "Although we believe in the benefits of electronic cigarettes in comparison to regular tobacco products, research is still on-going.\n\nThe health guidlines on this page refer to approximate physiological benefits from stopping traditional cigarettes only. Not for vaping.\n\nPlease use caution when using these figures as a guideline for your own health. If in doubt ask a doctor.";
    			break;
    		case BOX_SPONSOR:
    			boxTitle = "Shop/Sponsor Opportunities:";
                boxBody = "Vapor Trail is a new app aimed at providing information and support for electronic cigarette usage. We are currently looking for companies, institutions, individuals or regional product suppliers to sponsor our app.\n\nWe have branding and in-app shopping opportunities. If you would like to know more please contact us at info@studio.example.";
				break;
			default:
				break;
    	}
    	
        // Both layouts wrap at 70% of m.width and centre each line; the body adds 0.5 px between
        // lines.
        titleLayout  = new DynamicLayout(boxTitle, titlePaint, (int)(m.width * 0.7f), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        descLayout = new DynamicLayout(boxBody, descPaint, (int)(m.width * 0.7f), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.5f, false);
        drawInfoBox = true;
        slideBoxIn();
    }
    
    /**
     * Returns true while a slide runs or when a shown box starts to close, so the tap goes no
     * further. Only with no box and no slide does it return false.
     */
    public boolean onTouchEvent() {
        boolean consumed = true;
        
        if(!sliding){
            
            
            if(drawInfoBox){
                slideBoxOut();
            }else{
                consumed = false;
            }
        }
        
        return consumed;
    }
 
    public void draw(Canvas canvas, Paint paint){
        
        if(drawInfoBox){
            float cornerRadius = canvas.getWidth()*0.1f;
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            
            
            paint.setColor(ColorSettings.BGColor);
            paint.setAlpha(255);
            
            //Setup the scale here
            canvas.save();
            // Translating by centre*(1-s) before scaling by s keeps the canvas centre fixed: with
            // width 1000 and s 0.5 the shift is 250, so x 500 maps to 250+0.5*500 = 500.
            canvas.translate(((canvas.getWidth() / 2)*(1-canvasScale)), ((canvas.getHeight() / 2)*(1-canvasScale)));
            canvas.scale(canvasScale, canvasScale);
            
            canvas.save();
            tmpRectF = new RectF(canvasWidth*0.1f, canvasHeight*0.1f, canvasWidth*0.9f, canvasHeight*0.9f);
            // Blur is 5% of the width, offset 2.5% right and down. It is cleared after this shape
            // so the later fills carry no shadow.
            paint.setShadowLayer((canvasWidth*0.05f), (canvasWidth*0.025f),  (canvasWidth*0.025f), Color.argb(170, 0, 0, 0));
            
            canvas.drawRoundRect(tmpRectF, cornerRadius, cornerRadius, paint);
            paint.setShadowLayer(0, 0, 0, 0);
            
            // A white rounded band over 60-90% of the height, then a straight BGColor block over
            // 50-80% hides its top. This leaves a white strip from 80% to 90% with only its lower
            // corners rounded. The prompt at 85% sits in that strip, drawn in BGColor, the paint's
            // last colour.
            tmpRectF = new RectF(canvasWidth*0.1f, canvasHeight*0.6f, canvasWidth*0.9f, canvasHeight*0.9f);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(tmpRectF, cornerRadius, cornerRadius, paint);
            
            tmpRectF = new RectF(canvasWidth*0.1f, canvasHeight*0.5f, canvasWidth*0.9f, canvasHeight*0.8f);
            paint.setColor(ColorSettings.BGColor);
            //Draw bottom straight edge rect
            canvas.drawRect(tmpRectF, paint);
            canvas.restore();
            //title text
            canvas.save();
            //Draw title text
            canvas.translate(((canvasWidth / 2) - (descLayout.getWidth() / 2)), (canvasHeight*0.125f));
            titleLayout.draw(canvas);
            canvas.restore();
            //Description text
            canvas.save();
            // Body starts 15% down plus the title's height, so a taller title pushes it down.
            canvas.translate(((canvasWidth / 2) - (descLayout.getWidth() / 2)), (canvasHeight*0.15f)+titleLayout.getHeight());
            descLayout.draw(canvas);
            canvas.restore();
            canvas.save();
            // The paint belongs to the caller, so its text size is saved and restored after the
            // prompt is drawn 25% larger.
            float tmpTextSize = paint.getTextSize();
            
            //Text to click to continue
            paint.setTextSize(tmpTextSize * 1.25f);
            // Centres the prompt by its measured width, and moves the baseline a third of the text
            // size below 85%.
            canvas.drawText("Tap to continue...", (canvasWidth/2) - (paint.measureText("Tap to continue...")/2), (canvasHeight*0.85f) + (paint.getTextSize() / 3), paint);
            paint.setTextSize(tmpTextSize);
            canvas.restore();
            
            canvas.restore();
        }
        
    }
    
    /**
     * Waits in 33 ms steps while another slide runs, then grows the scale by 0.02 every 5 ms,
     * about 50 steps, and finally sets it to exactly 1.
     */
    private void slideBoxIn(){
        (new Thread(new Runnable(){
            public void run(){
                // Kept here, since emptyVariables may null the field while this loop runs.
                Functions f = InfoBox.this.f;
                //TODO: fix slide timing and speed
                while(sliding && runInfoBox){
                    f.sleep(33);
                }
                
                sliding = true;
                
                canvasScale = 0f;
                drawInfoBox = true;
                
                while(runInfoBox && canvasScale < 1f){
                    canvasScale += 0.02f;
                    f.sleep(5);
                }
                canvasScale = 1f;
                
                sliding = false;
            }
        })).start();	
    }
    
    private void slideBoxOut(){
        // Marked before the thread starts (onTouchEvent only calls this while not sliding), so a
        // box loaded right after the tap waits for this slide to end.
        sliding = true;
        (new Thread(new Runnable(){
            public void run(){
                // Kept here, since emptyVariables may null the field while this loop runs.
                Functions f = InfoBox.this.f;
                canvasScale = 1f;
                
                // Shrinks in 0.02 steps; float drift can leave it just below 0, which is then
                // clamped to 0.
                while(runInfoBox && canvasScale > 0f){
                    canvasScale -= 0.02f;
                    f.sleep(5);
                }
                
                canvasScale = 0f;
                // Cleared only after the shrink, so draw keeps rendering the box as it gets
                // smaller.
                drawInfoBox = false;
                
                sliding = false;
            }
        })).start();	
    }
    
    /**
     * Afterwards draw shows nothing, and loadText needs initialize again for the paints.
     */
    public void emptyVariables(){
        
        // Set before nulling f so running slide loops stop; each keeps its own reference to f.
        runInfoBox = false;
        drawInfoBox = false;
        
        f           = null;
        titleLayout = null;
        descLayout  = null;
        titlePaint  = null;
        descPaint   = null;
    }
}
