/*
 * Adapts a list of posts to rows showing an optional message and a square photo, with copy, share,
 * save and wallpaper buttons. The list is held in mPostsList; setPostListAndRefresh and
 * changePostsArrayAndRefresh both swap that reference and notify the view. Each button carries its
 * row position as a tag. On click, the listener looks up that post, stores it in
 * mCurrentPostObject and calls the matching handler, which reads only that field. Saving,
 * wallpaper and cached-file lookup go through the shared Engineer, and messages go through one
 * reused Toast.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.OpnImageLoader;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;
import com.telmenix.theultimatequotes.UtilApp;

import java.io.File;
import java.util.ArrayList;

public class SearchListAdaptor extends ArrayAdapter<ObjectBeans.PostObject> 
{
	
  /**
   * getCount, getItem and getView read this field instead of the superclass's storage, so the swap
   * methods replace the displayed list by reassigning it.
   */
  private ArrayList<ObjectBeans.PostObject> mPostsList = null;
  OpnImageLoader mOpnImageLoader;
  Engineer mEngineer;
  Context mContext;
  /**
   * A single Toast is created here and its text is changed per message. A new message therefore
   * reuses this one object instead of creating another.
   */
  Toast mToast;

  public SearchListAdaptor(Context context, int textviewid,ArrayList<ObjectBeans.PostObject> aPostArray,Engineer aEngineer) 
  {
      super(context, textviewid, aPostArray);
      mEngineer = aEngineer;
      mContext = context;
      mPostsList = aPostArray;
      mOpnImageLoader = new OpnImageLoader(context);
      mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
  }
  
  public void setPostListAndRefresh(ArrayList<ObjectBeans.PostObject> aFavPosts)
	{
		mPostsList = aFavPosts;
		notifyDataSetChanged();
	}
  @Override
  public int getCount() 
  {
     // A null list gives zero rows, so an adaptor created before any search shows nothing.
     return mPostsList!=null?mPostsList.size():0;
  }
  
  @Override
  public long getItemId(int position) 
  {
     // The row position is used as the id, so ids refer to positions in whichever list is current.
     return position;
  }
  
  @Override
  public ObjectBeans.PostObject getItem(int position) 
  {
     return mPostsList!=null?mPostsList.get(position):null;
  }
  
  ObjectBeans.PostObject mCurrentPostObject;
  @Override
  public View getView(int position, View convertView, ViewGroup parent) 
  {
     // Rows are recycled, so visibility and text are set on both branches below. Without this, a
     // reused row would keep the previous post's state.
     View view = convertView;
     if (view == null) 
     {
        view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_search_post_list, null);
     }
     ObjectBeans.PostObject data = mPostsList.get(position);
     if (data != null)
     {
		 ImageView iv_picture = (ImageView) view.findViewById(R.id.iv_postlist_pic);
		 TextView  tv_status = (TextView)view.findViewById(R.id.tv_postlist_iv_message);
		 // The photo is a square whose side is 85% of the screen width held by the engine. For
		 // example, 1080 px gives (int)918.0 = 918 px.
		 int width = (int)(mEngineer.mWidthInPixels*0.85);
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,width);
		 iv_picture.setLayoutParams(lp);
		 
		 if(UtilEngineer.isEmpty(data.mMessage))
		 {
			 tv_status.setText("");
			 tv_status.setVisibility(View.GONE);
		 }
		 else
		 {
			 // Messages mark line breaks with <br/>, and each one becomes a newline before
			 // display. The copy and share handlers convert them the same way.
			 tv_status.setText(data.mMessage.replace("<br/>", "\n"));
			 tv_status.setVisibility(View.VISIBLE);
		 }
	 	 if(UtilEngineer.isNotEmpty(data.mPhoto))
	 	 {
	 		 	iv_picture.setVisibility(View.VISIBLE);
	 		 	// When DisplayImage returns false, the stub drawable is shown instead.
	 		 	if(!mOpnImageLoader.DisplayImage(data.mPhoto,iv_picture,mEngineer))
	 		 		iv_picture.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.stub));
	 	 }
	 	 else
	 	 {
	 		iv_picture.setVisibility(View.GONE);
	 	 }
     }
     ImageView copy= (ImageView)view.findViewById(R.id.btn_detail_copy);
     ImageView share=(ImageView)view.findViewById(R.id.btn_detail_share);
     ImageView wp= (ImageView)view.findViewById(R.id.btn_detail_setwallpaper);
     ImageView save=(ImageView)view.findViewById(R.id.btn_detail_save);
     // The three optional buttons are hidden first and re-shown only when their condition holds,
     // which resets recycled rows.
     save.setVisibility(View.GONE);
     wp.setVisibility(View.GONE);
     copy.setVisibility(View.GONE);
     
     // Save and wallpaper appear only when the engine reports the bitmap for this photo URL on the
     // heap.
     if(mEngineer.isBitmapAvailableOnHeap(data.mPhoto))
     {
    	 save.setVisibility(View.VISIBLE);
    	 wp.setVisibility(View.VISIBLE);
     }
     if(UtilEngineer.isNotEmpty(data.mMessage))
    	 copy.setVisibility(View.VISIBLE);
     // Click listeners find their post through this position tag. The listeners are reattached on
     // every bind, so the tag always matches the post shown.
     save.setTag(position);
     wp.setTag(position);
     copy.setTag(position);
     share.setTag(position);
     
     copy.setOnClickListener(new View.OnClickListener() 
     {
         @Override
         public void onClick(View aView) 
         {
             try
             {
             	Integer pos= (Integer)aView.getTag();
             	 // The post goes into a field rather than a parameter; the handler called next,
             	 // and any share-dialog choice, read it from there.
             	 mCurrentPostObject=mPostsList.get(pos);
             	 onCopyButtonClicked();
         	 } 
			 catch (Exception e) 
			 {
				 e.printStackTrace();
			 }
       }
     });
     wp.setOnClickListener(new View.OnClickListener() 
     {
         @Override
         public void onClick(View aView) 
         {
             try
             {
             	Integer pos= (Integer)aView.getTag();
        		 mCurrentPostObject=mPostsList.get(pos);
        		 onSetWallPaperButtonClicked();
         	 } 
			 catch (Exception e) 
			 {
				 e.printStackTrace();
			 }
       }
     });
     
     save.setOnClickListener(new View.OnClickListener() 
     {
         @Override
         public void onClick(View aView) 
         {
             try
             {
             	Integer pos= (Integer)aView.getTag();
        		 mCurrentPostObject=mPostsList.get(pos);
     		   onSaveButtonClicked();
         	 } 
			 catch (Exception e) 
			 {
				 e.printStackTrace();
			 }
       }
     });
     
     share.setOnClickListener(new View.OnClickListener() 
     {
         @Override
         public void onClick(View aView) 
         {
             try
             {
             	Integer pos= (Integer)aView.getTag();
        		 mCurrentPostObject=mPostsList.get(pos);
        		 onShareButtonClick();
         	 } 
			 catch (Exception e) 
			 {
				 e.printStackTrace();
			 }
        }
      }); 
     
     UtilApp.setViewGroupFontRegular((ViewGroup)view);
     return view;
  }
  private void onCopyButtonClicked()
  {
  	try
  	{
  		// A post with no message throws here and is only logged, so no toast appears.
  		String messageToCopy = mCurrentPostObject.mMessage.replace("<br/>", "\n");
  		UtilEngineer.copyToClipBoard(mContext, messageToCopy);
  		mToast.setText("Copied to clipboard");
  		mToast.show();
  	}
  	catch(Exception e)
  	{
  		LogEngineer.printStackTrace(e);
  	}
  }
  
  
  public void onShareButtonClick() 
  {
	  try 
	  {
		  // Choosing index 0 calls onClickWhatsApp. Any other choice opens the general share
		  // chooser.
		  final CharSequence[] items = { "WhatsApp", "Others Apps" };
		  AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		  builder.setTitle("Share");
		  builder.setItems(items, new DialogInterface.OnClickListener() 
		  {
			 public void onClick(DialogInterface dialog, int item)
			 {
				if (item == 0)
				{
					onClickWhatsApp();
				} 
				else
				{
					shareWithChooser();
				}
			 }
		 });
		 AlertDialog alert = builder.create();
		 alert.show();
	 } 
	 catch (Exception e) 
	 {
		e.printStackTrace();
	}
  }
  private void onSaveButtonClicked()
  {
	  try 
	  {
		  if(mCurrentPostObject!=null)
		 {
			 // Only a true result shows a toast. A false result gives no feedback.
			 boolean statuss = mEngineer.saveBitmapOfImageUrl(mCurrentPostObject.mPhoto);
			 if(statuss==true)
			 {
				 mToast.setText("File saved successfully ");
				 mToast.show();
			 }
		 }
	  } 
	  catch (Exception e) 
	  {
		 LogEngineer.printStackTrace(e);
	  }
  }
  private void onSetWallPaperButtonClicked()
  {
	  try 
	  {
		 if(mCurrentPostObject!=null)
		 {
			 boolean statuss = mEngineer.setWallpaperImageUrl(mCurrentPostObject.mPhoto);
			 if(statuss==true)
			 {
				 mToast.setText("Wallpaper set successfully ");
				 mToast.show();
			 }
		 }
	  } 
	  catch (Exception e) 
	  {
		 LogEngineer.printStackTrace(e);
	  }
  }
	public void onClickWhatsApp()
	{
		try 
		{
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			// The intent is limited to one package. Any exception below, including a null message
			// or type, is reported with the same not-installed toast.
			sharingIntent.setPackage("com.whatsapp");
			String fileName = mCurrentPostObject.mMessage.replace("<br/>", "\n");
			// Photo posts share the cached image file, and only if that file exists; otherwise
			// nothing is sent. Every other type shares the converted message text.
			if(mCurrentPostObject.mType.equalsIgnoreCase("photo"))
		    {
				File pngFiletoUpload = mEngineer.getFileCache(mCurrentPostObject.mPhoto);
				if (pngFiletoUpload != null && pngFiletoUpload.exists()) 
				{
					sharingIntent.setType("image/jpeg");
		            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pngFiletoUpload));
		            mContext.startActivity(Intent.createChooser(sharingIntent, "Share Photo"));
				}
		    }
		    else
		    { 	
		    	sharingIntent.putExtra(Intent.EXTRA_TEXT, fileName);
				sharingIntent.setType("text/plain");
		    	mContext.startActivity(Intent.createChooser(sharingIntent, "Share Using"));
		    }
		}
		catch(Exception e)
		{
			mToast.setText("WhatsApp not Installed");
			mToast.show();
		}
	}
	 public void shareWithChooser()
	  {
		  try
		  {
			  // Types match ignoring case. Photo shares the cached file if it exists, status
			  // shares the converted message, and video or link share the link field. Any other
			  // type shares nothing.
			  if(mCurrentPostObject.mType.equalsIgnoreCase("photo"))
			  {
				   File pngFiletoUpload = mEngineer.getFileCache(mCurrentPostObject.mPhoto);
				   if (pngFiletoUpload != null && pngFiletoUpload.exists()) 
				   {
			            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			            sharingIntent.setType("image/jpeg");
			            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pngFiletoUpload));
			            mContext.startActivity(Intent.createChooser(sharingIntent, "Share Photo"));
				   }
			  }
			  else if(mCurrentPostObject.mType.equalsIgnoreCase("status"))
			  {
				  String fileName = mCurrentPostObject.mMessage.replace("<br/>", "\n");
				  Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
					sendMailIntent.putExtra(Intent.EXTRA_TEXT, fileName);
					sendMailIntent.setType("text/plain");
					mContext.startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
			  }
			  else if(mCurrentPostObject.mType.equalsIgnoreCase("video")|| mCurrentPostObject.mType.equalsIgnoreCase("link"))
			  {
				  String fileName =mCurrentPostObject.mLink;
				  Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
					sendMailIntent.putExtra(Intent.EXTRA_TEXT, fileName);
					sendMailIntent.setType("text/plain");
					mContext.startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
			  }
		  }
		  catch(Exception e)
		  {
			  LogEngineer.printStackTrace(e);
		  }
		}
	/**
	 * Swaps the list reference and refreshes, exactly like setPostListAndRefresh.
	 */
	public void changePostsArrayAndRefresh(ArrayList<ObjectBeans.PostObject> aFavPosts)
	{
		mPostsList = aFavPosts;
		notifyDataSetChanged();
	}
}
