/*
 * Holds the name string of this app's custom permission.
 */
package com.telmenix.theultimatequotes;

public final class Manifest 
{

	public static final class permission 
	{

		public static final String C2D_MESSAGE="com.telmenix.theultimatequotes.permission.C2D_MESSAGE";

	}

}
