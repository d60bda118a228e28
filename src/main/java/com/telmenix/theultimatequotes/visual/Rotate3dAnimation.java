package com.telmenix.theultimatequotes.visual;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its Y axis from fromDegrees to toDegrees around (centerX, centerY). The view
 * also moves away by depthZ: growing over the animation when reverse is true (turning out of
 * sight), shrinking from depthZ to 0 otherwise (turning into sight).
 */
public class Rotate3dAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	public Rotate3dAnimation(float aFromDegrees, float aToDegrees, float aCenterX,
			float aCenterY, float aDepthZ, boolean aReverse) {
		mFromDegrees = aFromDegrees;
		mToDegrees = aToDegrees;
		mCenterX = aCenterX;
		mCenterY = aCenterY;
		mDepthZ = aDepthZ;
		mReverse = aReverse;
	}

	@Override
	public void initialize(int aWidth, int aHeight, int aParentWidth, int aParentHeight) {
		super.initialize(aWidth, aHeight, aParentWidth, aParentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float aInterpolatedTime, Transformation aTransformation) {
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * aInterpolatedTime);
		Matrix matrix = aTransformation.getMatrix();

		mCamera.save();
		if (mReverse) {
			mCamera.translate(0.0f, 0.0f, mDepthZ * aInterpolatedTime);
		} else {
			mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - aInterpolatedTime));
		}
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// Turn about the centre rather than the view's top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
