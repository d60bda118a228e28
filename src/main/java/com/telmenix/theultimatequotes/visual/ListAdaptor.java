/*
 * Binds a list of posts to rows of item_post_list, where each row shows the post date and then
 * either a text block or a square picture. Tapping a row stores the whole list and the tapped
 * position in the shared Engineer, then asks the hosting context to open the detail view through
 * its FragmentListner. The list on screen is held in mPostsList, which getCount, getItem, getView
 * and onClick all read. setFavPostsArray or changePostsArrayAndRefresh can replace that list at
 * any time, followed by a refresh.
 */
package com.telmenix.theultimatequotes.visual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.OpnImageLoader;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;
import com.telmenix.theultimatequotes.UtilApp;

import java.util.ArrayList;

public class ListAdaptor extends ArrayAdapter<ObjectBeans.PostObject> implements View.OnClickListener{


	Context mContext = null;
	OpnImageLoader mOpnImageLoader = null;
	Engineer mEngineer = null;
	AllItemChildFragment.FragmentListner mFragListner = null;


	public static int mTextColor = 0;
	public static int mBackGroundColor = 0;
	private ArrayList<ObjectBeans.PostObject> mPostsList = null;

	// --------------------------------------------------------------------------------------
	// ---------------------------CONSTRUCTOR------------------------------------------------
	// --------------------------------------------------------------------------------------
	public ListAdaptor(Context context, int textviewid,
			ArrayList<ObjectBeans.PostObject> aPostArray,Engineer aEngineer) {

		super(context, textviewid, aPostArray);
		
		mEngineer = aEngineer;
		mContext = context;
		// The context must implement AllItemChildFragment.FragmentListner, or this cast throws
		// ClassCastException during construction.
		mFragListner = (AllItemChildFragment.FragmentListner) context;
		mPostsList = aPostArray;
		mOpnImageLoader = new OpnImageLoader(context);
	}

	// --------------------------------------------------------------------------------------
	// ---------------------------ADAPTER FUNCTIONS------------------------------------------
	// --------------------------------------------------------------------------------------
	// To dynamically change list items -
	public void setFavPostsArray(ArrayList<ObjectBeans.PostObject> aFavPosts) {
		// Only mPostsList is replaced, and that is enough because getCount, getItem and getView
		// read this field rather than the superclass's own list. notifyDataSetChanged then redraws
		// the rows.
		mPostsList = aFavPosts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return mPostsList != null ? mPostsList.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift whenever the list is replaced.
		return position;
	}

	@Override
	public ObjectBeans.PostObject getItem(int position) {
		return mPostsList != null ? mPostsList.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows come back with whatever state the previous post left. Each branch below
		// therefore sets the visibility of both the text holder and the picture layout explicitly.
		View view = convertView;

		if (view == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.item_post_list, null);
		}

		ObjectBeans.PostObject data = mPostsList.get(position);
		
		// The tag is rewritten on every bind so that a recycled row reports its current position
		// to onClick, not an old one.
		view.setTag(Integer.valueOf(position));
		view.setOnClickListener(this);
		
		if (data != null) {

			
			View fvLayout = view
					.findViewById(R.id.fv_postlist_pic_layout);
		
			TextView tv_date = (TextView) view
					.findViewById(R.id.tv_postlist_date);

			String date = UtilEngineer.getDate((long) data.mCreatedTime);
			tv_date.setText(date);

			// "status" must match exactly, while "tanuser" matches in any case. Both use the text
			// layout, and every other type takes the picture layout.
			if (data.mType.equals("status")
					|| data.mType
							.equalsIgnoreCase("tanuser")) {

				View txtViewHolder = view.findViewById(R.id.lv_post_list_txt_holder);
				txtViewHolder.setVisibility(View.VISIBLE);
				
				TextView tv_status = (TextView) view
						.findViewById(R.id.tv_postlist_message_check);
				tv_status.setVisibility(View.VISIBLE);
				
				// An empty message gets a fixed fallback line. Otherwise each "<br/>" becomes a
				// newline, so "a<br/>b" shows on two lines.
				if (UtilEngineer.isEmpty(data.mMessage)) {
					tv_status.setText("Some people are mothers");
				} else {
					String textToDisplay = data.mMessage.replace(
							"<br/>", "\n");
					tv_status.setText(textToDisplay);
				}

				// For this type the date slot shows mAction in place of the date set above.
				if (data.mType.equalsIgnoreCase("tanuser")) {
					tv_date.setText(data.mAction);
				}
				
				// Bit 0x100 of mSubType selects the lighter, normal-weight style. For example,
				// mSubType 0x105 has the bit set, while 0x005 does not and gets black bold text.
				boolean isImage = (data.mSubType & 0x100) > 0;
				if (isImage) {
					tv_status.setTextColor(mContext.getResources().getColor(R.color.MaterialBlack75));
					tv_status.setTypeface(null, Typeface.NORMAL);
					
				}else{
					tv_status.setTextColor(mContext.getResources().getColor(R.color.MaterialBlack));
					tv_status.setTypeface(null, Typeface.BOLD);
					
				}
				fvLayout.setVisibility(View.GONE);

			} else {

				View txtViewHolder = view.findViewById(R.id.lv_post_list_txt_holder);
				txtViewHolder.setVisibility(View.GONE);
				
				ImageView iv_picture = (ImageView) view
						.findViewById(R.id.iv_postlist_pic);
				float padding = mContext.getResources().getDimension(
						R.dimen.padding_large) * 2.0F;
				// The picture is a square at 85% of the screen width held by the Engineer. For
				// example, 1080 px gives (int)918.0 = 918 px per side.
				int width = (int) (mEngineer.mWidthInPixels * 0.85);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						width, width);

				iv_picture.setLayoutParams(lp);

				TextView tv_status = (TextView) view
						.findViewById(R.id.tv_postlist_iv_message);

				fvLayout.setVisibility(View.VISIBLE);

				if (data.mMessage == null) {
					tv_status.setText("");
					tv_status.setVisibility(View.GONE);
				} else {
					tv_status.setText(data.mMessage.replace(
							"<br/>", "\n"));
					tv_status.setVisibility(View.GONE);
				}

				// When DisplayImage returns false, the buffer drawable is decoded and shown in the
				// picture's place.
				if (!mOpnImageLoader.DisplayImage(data.mPhoto, iv_picture,
						mEngineer)) {
					Bitmap bMap = BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.buffer);
					iv_picture.setImageBitmap(bMap);
				}
			}
		}

		// The regular app font is applied to the whole row on each bind, including rows whose data
		// is null.
		UtilApp.setViewGroupFontRegular((ViewGroup)view);
		
		return view;
	}

	void setTextColor(int aColor) {

	}

	void setBackgroundColor(int aColor) {

	}

	public void changePostsArrayAndRefresh(ArrayList<ObjectBeans.PostObject> aFavPosts) {
		mPostsList = aFavPosts;
		notifyDataSetChanged();
	}

	// -------------------------------------------------------------------------------------
	// ------------------------EVENTS GENERATION--------------------------------------------
	// -------------------------------------------------------------------------------------

	void startDetailActivity()
	{
		mFragListner.onItemClick();
	}
	@Override
	public void onClick(View aView) {
		if(aView!=null)
		{
			// This reads the position that getView stored. The detail state receives the current
			// list and this index before the host listener is called, so the state is already set
			// when the listener runs.
			Integer position = (Integer)aView.getTag();
			mEngineer.SetDetailStateValues(mPostsList,position);
			startDetailActivity();
		}

	}
	

}
