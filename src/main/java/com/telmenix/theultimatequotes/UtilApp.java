/*
 * Applies one condensed font to text views, either one at a time or across a view tree walked
 * recursively. The font is loaded once from the assets and cached for all later calls.
 */
package com.telmenix.theultimatequotes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class UtilApp 
{
	/**
	 * Loaded on the first call that has a non-null context, then shared by all later calls,
	 * including those without a context.
	 */
	static Typeface sFontToApply;
	
	public static void applyFont(Context aContext,TextView aTextView)
	{
		
		// Without a context before the first load, nothing is loaded and the view keeps its
		// current font.
		if(sFontToApply == null && aContext != null)
			sFontToApply = Typeface.createFromAsset(aContext.getAssets(), "RobotoCondensed-Regular.ttf");
		
		if(aTextView != null && sFontToApply != null)
			aTextView.setTypeface(sFontToApply);
	}
	
	/**
	 * Loads and applies the same asset as applyFont and shares its cache.
	 */
	public static void applyBoldFont(Context aContext,TextView aTextView)
	{
		
		if(sFontToApply == null && aContext != null)
			sFontToApply = Typeface.createFromAsset(aContext.getAssets(), 
					"RobotoCondensed-Regular.ttf");
		
		if(aTextView != null && sFontToApply != null)
			aTextView.setTypeface(sFontToApply);
	}
	
	/**
	 * Applies the regular font to the text views inside the view group with the given id,
	 * looked up in aView if given, otherwise in aActivity.
	 */
	public static void setViewGroupFontRegular(int aResourceId, ViewGroup aView, Activity aActivity)
	{
		// A null activity when aView is null, or a found view that is not a ViewGroup, throws; the
		// exception is swallowed and fonts stay unchanged.
		try
		{
			View childView;
			
			if(aView != null)
				childView = aView.findViewById(aResourceId);
			else
				childView = aActivity.findViewById(aResourceId);
			
			setViewGroupFontRegular((ViewGroup) childView);
		}
		catch (Exception e) {
			
		}
		
	}
	
	public static void setViewGroupFontRegular(ViewGroup aViewGroup)
	{
		// Walks the tree depth first: text children get the font, and other view groups are
		// entered.
		if(aViewGroup!=null)
		{
			int count = aViewGroup.getChildCount();
			for(int i=0;i<count;i++)
			{
				View v = aViewGroup.getChildAt(i);
				// EditText and Button are TextView subclasses, so the first test alone already
				// matches them.
				if ( (v instanceof TextView) || (v instanceof EditText) || (v instanceof Button))
				{
					// The font is loaded with the group's context if it is not cached yet.
					UtilApp.applyFont(aViewGroup.getContext(),(TextView)v);
				}
				else if(v instanceof ViewGroup)
				{
					setViewGroupFontRegular((ViewGroup)v);
				}
			}
		}
		
	}
}
