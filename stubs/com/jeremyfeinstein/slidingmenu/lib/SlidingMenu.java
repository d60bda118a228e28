/*
 * Replacement for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library cannot be
 * had here); a small working view, not the real library. attachToActivity puts the activity's content
 * inside it, setMenu inflates the menu layout into a hidden holder, and toggle shows or hides the menu
 * over the left of the content (as wide as the screen less the behind offset; the rest of the content
 * is dimmed by the fade degree and closes the menu when tapped). There is no dragging or sliding
 * animation. Only the members the project calls are here.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout mContentHolder;
	// Shown over the content: the menu, then the uncovered strip (shadow at its left edge).
	private LinearLayout mBehindHolder;
	private FrameLayout mMenuHolder;
	private FrameLayout mOffsetStrip;
	private View mShadow;

	public SlidingMenu(Context aContext) {
		super(aContext);
		mContentHolder = new FrameLayout(aContext);
		addView(mContentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mBehindHolder = new LinearLayout(aContext);
		mBehindHolder.setOrientation(LinearLayout.HORIZONTAL);
		mBehindHolder.setVisibility(View.GONE);
		addView(mBehindHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mMenuHolder = new FrameLayout(aContext);
		// The menu covers the content, so it gets the window's background behind it.
		TypedArray a = aContext.obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		mMenuHolder.setBackground(a.getDrawable(0));
		a.recycle();
		mBehindHolder.addView(mMenuHolder, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

		mOffsetStrip = new FrameLayout(aContext);
		mOffsetStrip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View aView) {
				toggle(false);
			}
		});
		mBehindHolder.addView(mOffsetStrip, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));

		mShadow = new View(aContext);
		mOffsetStrip.addView(mShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	/** Only LEFT is supported: the menu is always on the left. */
	public void setMode(int aMode) {
	}

	/** No dragging here; the menu opens and closes through toggle only. */
	public void setTouchModeAbove(int aTouchMode) {
	}

	public void setShadowWidthRes(int aResId) {
		mShadow.getLayoutParams().width = getResources().getDimensionPixelSize(aResId);
		mShadow.requestLayout();
	}

	public void setShadowDrawable(int aResId) {
		mShadow.setBackgroundResource(aResId);
	}

	/** The strip of content left uncovered beside the open menu. */
	public void setBehindOffsetRes(int aResId) {
		mOffsetStrip.getLayoutParams().width = getResources().getDimensionPixelSize(aResId);
		mOffsetStrip.requestLayout();
	}

	/** How much the uncovered content is dimmed while the menu is open (0 none, 1 black). */
	public void setFadeDegree(float aDegree) {
		mOffsetStrip.setBackgroundColor(Color.argb((int) (aDegree * 255), 0, 0, 0));
	}

	/** Moves the activity's content views inside this view and puts it in their place. */
	public void attachToActivity(Activity aActivity, int aSlideStyle) {
		ViewGroup content = (ViewGroup) aActivity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mContentHolder.addView(child, child.getLayoutParams());
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int aLayoutResId) {
		mMenuHolder.removeAllViews();
		View menu = LayoutInflater.from(getContext()).inflate(aLayoutResId, mMenuHolder, false);
		mMenuHolder.addView(menu);
	}

	/** Opens the menu when it is closed, closes it when it is open (at once; no animation). */
	public void toggle(boolean aAnimate) {
		mBehindHolder.setVisibility(mBehindHolder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
