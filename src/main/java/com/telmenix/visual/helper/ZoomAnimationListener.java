/*
 * Receives the scale and focus point of each zoom step, then a completion signal.
 */
package com.telmenix.visual.helper;

public interface ZoomAnimationListener {

	public void onZoom(float scale, float x, float y);
	public void onComplete();
	
}
