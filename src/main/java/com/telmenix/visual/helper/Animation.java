/*
 * Contract for a step-wise animation on a GestureImageView. FlingAnimation treats elapsedTime as
 * milliseconds.
 */
package com.telmenix.visual.helper;

public interface Animation {
	
	boolean update (GestureImageView view, long elapsedTime);

}
