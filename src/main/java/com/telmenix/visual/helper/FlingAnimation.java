/*
 * Decaying fling: each update moves by velocity times elapsed seconds, then shrinks both
 * velocities by a factor.
 */
package com.telmenix.visual.helper;

public class FlingAnimation implements Animation {
	
	/**
	 * Decay happens per update call, not per second. At 0.95, a velocity of 100 drops to 10 or
	 * below after 45 calls.
	 */
	private float factor = 0.95f;
	private float threshold = 10.0f;
	
	private float velocityX;
	private float velocityY;
	
	private FlingAnimationListener listener;
	
	@Override
	public boolean update(GestureImageView view, long elapsedTime) {		
		
		float seconds = elapsedTime / 1000f;
		
		float dx = velocityX * seconds;
		float dy = velocityY * seconds;
		
		velocityX *= factor;
		velocityY *= factor;
		
		// This is true only while both components stay above the threshold. Once either falls to
		// it, onComplete fires on that call.
		boolean isComplete = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
		
		if(listener != null) {
			listener.onMove(dx, dy);
			if(!isComplete) {
				listener.onComplete();
			}
		}
		
		return isComplete;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
