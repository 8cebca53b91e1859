/*
 * Holds shared colours as packed ARGB ints; InfoBox draws its text in ForeColor and its box in
 * BGColor.
 */
package com.jalrilor.functions;

import android.graphics.Color;

public class ColorSettings{
    
    //Primary Colors
    public static final int ForeColor       = Color.WHITE;
    public static final int BGColor         = Color.rgb(0, 49, 85);
    public static final int BGColorLight    = Color.rgb(0, 112, 195);
    
    //Secondary Colors
    public static final int LIGHTGREY       = Color.rgb(230, 230, 230);
    
}
