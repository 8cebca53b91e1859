/*
 * Holds a share id, show flag, title and text; initialize and emptyVariables have empty bodies.
 */
package com.jalrilor.vaportrail;

import android.content.Context;

public class Share {
	   String shareID; 
	   boolean shareShow = false;
	   
	   String shareTitle = "";
	   String shareText = "";
	   
	   Context ctx;
	   
	   public void initialize(Context context){
	   }
	   
	   public void emptyVariables(){
	   }
}
