package com.jalrilor.vaportrail;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zaldedex.lib.Functions;

/**
 * Provider for the savings widget; it fills both text views and wires the image button and the
 * load button.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	Functions f;
	StateManager sm;

	@Override
	public void onEnabled(Context context) {}
	
	  @Override
	  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		  
		  f = new Functions();
		  f.setupFunctions(context);
		  
		  sm = new StateManager();
		  sm.initialize(context, f);
		  
	    RemoteViews remoteViews= new RemoteViews(context.getPackageName(), R.layout.widget_demo);


	    remoteViews.setTextViewText(R.id.textView2, sm.getTotalSavings(2));
	    remoteViews.setTextViewText(R.id.textView3, "-" + sm.getCigarettesSaved(3) + " cigarettes");
	    
	    // The savings values passed here are ignored by buildButtonPendingIntent, so every update
	    // produces the same broadcast.
	    remoteViews.setOnClickPendingIntent(R.id.imageButton1, buildButtonPendingIntent(context, sm.getTotalSavings(2), sm.getCigarettesSaved(3)));
	    	    
	    // Clicking the load button opens the main activity. It is set on the same views as the
	    // text, since each update below replaces the whole widget.
		Intent i = new Intent(context, Main.class);
		i.setAction("LOAD_VAPOR_TRAIL");
		// Request code 0 and no flags; a second PendingIntent for the same action and target
		// reuses this one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);
		remoteViews.setOnClickPendingIntent(R.id.ButtonLoad, pendingIntent);
		
		// The StateManager is emptied before the pushes below, which is fine because all text was
		// already set into remoteViews.
		sm.emptyVariables();
	   sm = null;
	   
	   f.empty_variables();
	   f = null;
	   
	   // Both updates carry the text, the image button and the load button: the first reaches
	   // every widget of this provider, the second the ids this update was asked for.
	   pushWidgetUpdate(context, remoteViews);
	   appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	    
	  }

	  /**
	   * The val and vol parameters are not used; the intent carries only its action string.
	   */
	  public static PendingIntent buildButtonPendingIntent(Context context, String val, String vol) {
	    Intent intent = new Intent();

	    intent.setAction("pl.looksok.intent.action.CHANGE_PICTURE");

	    // Return the pending intent for use as an onClickListener
	    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	  }

	  /**
	   * Updates every instance of this provider at once: the ids of all its widgets, found through
	   * its ComponentName.
	   */
	  public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
	    ComponentName myWidget = new ComponentName(context, MyWidgetProvider.class);
	    AppWidgetManager manager = AppWidgetManager.getInstance(context);
	    manager.updateAppWidget(manager.getAppWidgetIds(myWidget), remoteViews);
	  }

	@Override
	public void onDisabled(Context context) {}
	}
