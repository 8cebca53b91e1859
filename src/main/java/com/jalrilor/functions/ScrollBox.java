/*
 * Holds one goal box (title, texts, picture, goal type and target) and turns elapsed totals from a
 * StateManager into a completion percentage. initialize must run first, because it creates the
 * Calendar that month and year goals need. updateProgress chooses a counter by type and writes a
 * capped and an uncapped result.
 */
package com.jalrilor.functions;

import com.jalrilor.vaportrail.StateManager;

import java.util.Calendar;

public class ScrollBox {

	Calendar calendar;
	/**
	 * Scratch values for month and year goals: the start instant in milliseconds, then the span
	 * and elapsed lengths measured from it.
	 */
	long compareStart, compareEnd, compareCurrent;

	public final int TYPE_MINUTES=			0;
	public final int TYPE_HOURS=			1;
	public final int TYPE_DAYS=				2;
	public final int TYPE_WEEKS=			3;
	public final int TYPE_MONTHS=			4;
	public final int TYPE_YEARS=			5;
	public final int TYPE_CIGARETTES=		6;
	
	public String title=					"";
	public String description=				"";
	public String description_sharing= 		"";
	public int type=						0;
	public int target=						0;
	/**
	 * progress is capped at 100 after each update, while fullProgress keeps the raw percentage, so
	 * it can exceed 100 once the target is passed.
	 */
	public double progress=					0;
	public double fullProgress=				0;
	public int picture=						0;
	
	public void initialize(String boxTitle, String boxDescription, String boxSharingText, int boxType, int boxTarget, int boxProgress, int boxImage) {
		title = 				boxTitle;
		description = 			boxDescription;
		description_sharing = 	boxSharingText;
		type = 					boxType;
		target = 				boxTarget;
		progress = 				boxProgress;
		fullProgress = 			boxProgress;
		picture =				boxImage;		
		calendar=				Calendar.getInstance();
	}
	
	public void updateProgress(StateManager stateManager) {		
		
		stateManager.getSecondsTotal(stateManager.getMilliseconds());
		stateManager.getMinutesTotal(stateManager.getMilliseconds()); 
		stateManager.getHoursTotal(stateManager.getMilliseconds()); 
		stateManager.getDaysTotal(stateManager.getMilliseconds()); 
				
		// type chooses which total is divided by target; a type outside the seven constants leaves
		// both progress fields unchanged.
		switch(type) {
		case TYPE_MINUTES:
			progress = stateManager.getMinutesTotal(stateManager.getMilliseconds())/target * 100.0;
			fullProgress = progress;
			if(progress > 100) progress = 100;
			break;
		case TYPE_HOURS:
			progress = stateManager.getHoursTotal(stateManager.getMilliseconds())/target * 100.0;
			fullProgress = progress;
			if(progress > 100) progress = 100;
			break;
		case TYPE_DAYS:
			progress = stateManager.getDaysTotal(stateManager.getMilliseconds())/target * 100.0;
			fullProgress = progress;
			if(progress > 100) progress = 100;
			break;
		case TYPE_WEEKS:
			// Week targets are compared in days: a target of 2 divides the day total by 14.
			progress = stateManager.getDaysTotal(stateManager.getMilliseconds())/(target*7) * 100.0;
			fullProgress = progress;
			if(progress > 100) progress = 100;
			break;
		case TYPE_MONTHS:
			// Months differ in length, so the span end comes from Calendar.add on dateStop rather
			// than a fixed day count; being halfway through the span gives 50.
			calendar.setTime(stateManager.dateStop);
			compareStart = calendar.getTimeInMillis();
			calendar.add(Calendar.MONTH, target);
			compareEnd = calendar.getTimeInMillis() - compareStart;
			// calendar now holds the current moment; the next month or year update sets it back to
			// dateStop with setTime, so nothing carries over.
			calendar = Calendar.getInstance();
			compareCurrent = calendar.getTimeInMillis() - compareStart;
			progress = (float)compareCurrent/(float)compareEnd * 100;
			fullProgress = progress;
			if(progress > 100) progress = 100;
			break;
		case TYPE_YEARS:
			calendar.setTime(stateManager.dateStop);
			compareStart = calendar.getTimeInMillis();
			calendar.add(Calendar.YEAR, target);
			compareEnd = calendar.getTimeInMillis() - compareStart;
			calendar = Calendar.getInstance();
			compareCurrent = calendar.getTimeInMillis() - compareStart;
			progress = (float)compareCurrent/(float)compareEnd * 100;
			fullProgress = progress;
			if(progress > 100) progress = 100;
			break;
		case TYPE_CIGARETTES:
			progress = stateManager.getCigarettesCount(stateManager.getMilliseconds())/target * 100.0;
			fullProgress = progress;
			if(progress > 100) progress = 100;
			break;
		}
		
	}
	
	/**
	 * A fresh Calendar replaces the cleared one, so a later month or year update still has one to
	 * use.
	 */
	public void emptyVariables() {
		calendar.clear();
		calendar=null;
		title = "";
		description = "";
		description_sharing ="";
		calendar=				Calendar.getInstance();
	}
		
}
