/*
 * On each broadcast it receives, builds a short-lived Functions and StateManager from the stored
 * settings, vibrates for 40, and redraws every MyWidgetProvider widget with the current total
 * savings and cigarettes saved. It then empties and drops both helpers.
 */
package com.jalrilor.vaportrail;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zaldedex.lib.Functions;

public class MyWidgetIntentReceiver extends BroadcastReceiver {
	  /**
	   * Set at the start of each onReceive and set back to null at its end, so nothing is kept
	   * between broadcasts.
	   */
	  Functions f;
	   StateManager sm;

	  @Override
	  public void onReceive(Context context, Intent intent) {
	    
		  // Functions must be set up first, because StateManager.initialize takes it.
		  f = new Functions();
		  f.setupFunctions(context);
		  
		  sm = new StateManager();
		  sm.initialize(context, f);
		  
	    f.vibrate(40);
	    
	    updateWidgetPictureAndButtonListener(context, sm.getTotalSavings(2));
	    
	    // Must come after the widget update, which still reads sm.
	    sm.emptyVariables();
		   sm = null;
		   
		   f.empty_variables();
		   f = null;
		   
	  }
	  

	  private void updateWidgetPictureAndButtonListener(Context context, String val) {
	    RemoteViews remoteViews= new RemoteViews(context.getPackageName(), R.layout.widget_demo);
	    remoteViews.setTextViewText(R.id.textView2, sm.getTotalSavings(2));
	    remoteViews.setTextViewText(R.id.textView3, "-" + sm.getCigarettesSaved(3) + " cigarettes");
	    // buildButtonPendingIntent ignores its two strings, so the empty values give the same
	    // intent as MyWidgetProvider's.
	    remoteViews.setOnClickPendingIntent(R.id.imageButton1, MyWidgetProvider.buildButtonPendingIntent(context, "", ""));
	    // The update replaces the whole widget, so the load button gets its intent again, the
	    // same one that MyWidgetProvider sets.
	    remoteViews.setOnClickPendingIntent(R.id.ButtonLoad, PendingIntent.getActivity(context, 0, new Intent(context, Main.class).setAction("LOAD_VAPOR_TRAIL"), 0));

	    MyWidgetProvider.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
	  }


}
