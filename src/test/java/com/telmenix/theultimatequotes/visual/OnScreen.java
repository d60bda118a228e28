package com.telmenix.theultimatequotes.visual;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telmenix.page2appLib.ObjectBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * What an activity shows: views that are shown and lie inside its window (a pager's neighbouring pages, laid out beside the
 * window, and a closed menu are not).
 */
class OnScreen {

	/** The shown view with aId, or null. */
	static View view(Activity aActivity, int aId) {
		for (View view : all(aActivity)) {
			if (view.getId() == aId) {
				return view;
			}
		}
		return null;
	}

	/** The shown text view that reads aText, or null. */
	static View text(Activity aActivity, String aText) {
		for (View view : all(aActivity)) {
			if (view instanceof TextView && aText.equals(((TextView) view).getText().toString())) {
				return view;
			}
		}
		return null;
	}

	/** The messages of the posts in the shown list or grid, in order; null when none is shown. */
	static List<String> rows(Activity aActivity) {
		for (View view : all(aActivity)) {
			if (view instanceof AdapterView) {
				Adapter adapter = ((AdapterView<?>) view).getAdapter();
				List<String> rows = new ArrayList<String>();
				for (int i = 0; i < adapter.getCount(); i++) {
					Object item = adapter.getItem(i);
					if (item instanceof ObjectBeans.PostObject) {
						rows.add(((ObjectBeans.PostObject) item).mMessage);
					}
				}
				return rows;
			}
		}
		return null;
	}

	/** The shown row (or grid cell) view whose post has aMessage, or null. */
	static View row(Activity aActivity, String aMessage) {
		for (View view : all(aActivity)) {
			if (view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
				for (int i = 0; i < list.getChildCount(); i++) {
					Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
					if (item instanceof ObjectBeans.PostObject && aMessage.equals(((ObjectBeans.PostObject) item).mMessage)) {
						return list.getChildAt(i);
					}
				}
			}
		}
		return null;
	}

	private static List<View> all(Activity aActivity) {
		View root = aActivity.getWindow().getDecorView();
		List<View> views = new ArrayList<View>();
		collect(root, root.getWidth(), views);
		return views;
	}

	private static void collect(View aView, int aWidth, List<View> aViews) {
		int[] at = new int[2];
		aView.getLocationOnScreen(at);
		if (!aView.isShown() || at[0] < 0 || at[0] >= aWidth) {
			return;
		}
		aViews.add(aView);
		if (aView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++) {
				collect(((ViewGroup) aView).getChildAt(i), aWidth, aViews);
			}
		}
	}
}
