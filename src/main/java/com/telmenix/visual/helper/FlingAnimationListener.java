/*
 * Receives the offset of each fling step and the completion signal from FlingAnimation.
 */
package com.telmenix.visual.helper;

public interface FlingAnimationListener {

	public void onMove(float dx, float dy);
	public void onComplete();
	
}
