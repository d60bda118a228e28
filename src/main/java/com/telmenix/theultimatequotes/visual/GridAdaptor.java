/*
 * Turns a list of posts into grid tiles, each a square image about half the screen wide, and turns
 * a tap on a tile into opening that post's detail. The constructor casts the context to
 * AllItemChildFragment.FragmentListner, so the host must implement it. A tap stores the list and
 * position in Engineer and then calls the listener's onItemClick. The backing list can be swapped
 * without building a new adapter.
 */
package com.telmenix.theultimatequotes.visual;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.OpnImageLoader;
import com.telmenix.theultimatequotes.R;

import java.util.ArrayList;

public class GridAdaptor extends ArrayAdapter<ObjectBeans.PostObject> implements View.OnClickListener
{

	OpnImageLoader									mOpnImageLoader;
	Context											mContext;
	Engineer										mEngineer;
	public static int								mBackGroundColor;
	public static int								mTextColor;
	/**
	 * The list the overridden count and item methods read; after a swap it replaces the list
	 * handed to the superclass.
	 */
	private ArrayList<ObjectBeans.PostObject>		mPostsList			= null;
	AllItemChildFragment.FragmentListner			mFragListner;
	
	public GridAdaptor(Context context, int textviewid, ArrayList<ObjectBeans.PostObject> aPostArray, Engineer aEngineer)
	{
		super(context, textviewid, aPostArray);
		mEngineer = aEngineer;
		mContext = context;
		mFragListner= (AllItemChildFragment.FragmentListner)context;
		mPostsList = aPostArray;
		mOpnImageLoader = new OpnImageLoader(context);

	}
	
	public void setFavPostsArray(ArrayList<ObjectBeans.PostObject> aFavPosts)
	{
		mPostsList = aFavPosts;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// A null list shows as an empty grid instead of failing.
		return (mPostsList != null ? mPostsList.size() : 0);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public ObjectBeans.PostObject getItem(int position)
	{
		return (mPostsList != null ? mPostsList.get(position) : null);
	}

	@Override
	public 	View getView(int position, View convertView, ViewGroup parent)
	{
		View view;

		ObjectBeans.PostObject data = mPostsList.get(position);

		// A new view is inflated only when none is offered for reuse; both branches then load the
		// image, size it and set its tag.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_photo, null);
			ImageView iv_post_pic = (ImageView) view.findViewById(R.id.iv_post_pic);
			mOpnImageLoader.DisplayImage(data.mPhoto, iv_post_pic, mEngineer);

			// Example: with mWidthInPixels 1080 and padding_medium 8 px, padding is 16 and each
			// tile is 540 − 16 = 524 px square.
			float padding = mContext.getResources().getDimension(R.dimen.padding_medium) * 2;

			int width = (int) ((mEngineer.mWidthInPixels / 2) - padding);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
			iv_post_pic.setLayoutParams(lp);
			// The position is stored on the image so onClick can recover which post was tapped; it
			// is reset on each bind because a reused view may now show another position.
			iv_post_pic.setTag(position);
			iv_post_pic.setOnClickListener(this);
		}
		else
		{
			view = convertView;
			ImageView iv_post_pic = (ImageView) view.findViewById(R.id.iv_post_pic);
			mOpnImageLoader.DisplayImage(data.mPhoto, iv_post_pic, mEngineer);

			float padding = mContext.getResources().getDimension(R.dimen.padding_medium) * 2;

			int width = (int) ((mEngineer.mWidthInPixels / 2) - padding);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
			iv_post_pic.setLayoutParams(lp);
			iv_post_pic.setTag(position);
			iv_post_pic.setOnClickListener(this);
		}

		return view;
	}

	void setTextColor(int aColor)
	{
	}

	void setBackgroundColor(int aColor)
	{
	}

	public void changePostsArrayAndRefresh(ArrayList<ObjectBeans.PostObject> aFavPosts)
	{
		mPostsList = aFavPosts;
		notifyDataSetChanged();
	}

	void startDetailActivity()
	{
		mFragListner.onItemClick();
	}

	
	@Override
	public void onClick(View aView)
	{
		if (aView != null)
		{
			// The tag is the Integer set in getView, and it indexes the current mPostsList.
			Integer position = (Integer) aView.getTag();
			mEngineer.SetDetailStateValues(mPostsList, position);
			startDetailActivity();
		}
	}

	
}
