/*
 * Callbacks for the touch point, scale and position of a gesture image view.
 */
package com.telmenix.visual.helper;

public interface GestureImageViewListener {

	void onTouch(float x, float y);

	void onScale(float scale);

	void onPosition(float x, float y);

}
