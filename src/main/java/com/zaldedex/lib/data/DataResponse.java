/*
 * Holds one server reply: the raw body, its parsed typed forms, a state code and a message.
 */
package com.zaldedex.lib.data;

public class DataResponse {
		//Data Types
		
		public int dataInteger;
		public int[] dataIntegerArray;
		
		public String dataString;
		public String[] dataStringArray;
		
		public double dataDouble;
		public double[] dataDoubleArray;
		
		public boolean dataBoolean;
		
		//Miscellaneous
		
		public int state = 0;
		public String info = "";
}
