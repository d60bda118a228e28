/*
 * Receives the offset of each step of a move animation.
 */
package com.telmenix.visual.helper;

public interface MoveAnimationListener {

	public void onMove(float dx, float dy);
	
}
