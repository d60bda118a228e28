/*
 * Shows one post at a time from a shared post list in full detail, and moves between posts with
 * horizontal flings or key presses, each move played as a two-part 3D flip. Engineer supplies the
 * post for a direction code and refills StaticGlobals.sCurrentPostArray one window at a time.
 * AdaptNewItem binds the current post to the message, image, link or video views and to the
 * favourite and like buttons. Flag bits in each post's mSubType record viewed, liked and favourite
 * states and are written back through Engineer's database calls. mAnimationState is shared by the
 * flip methods and the fling handler, so no new swipe starts until the current flip finishes.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;
import com.telmenix.page2appLib.ContentFetchEngineer;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.FaceBookEngineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.OpnImageLoader;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;
import com.telmenix.theultimatequotes.UtilApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Registers itself as gesture and double-tap listener, Facebook callback, data listener and image
 * download listener, so Engineer and FaceBookEngineer report back into this instance.
 */
public class DetailPostActivity extends WrapperActivity implements GestureDetector.OnGestureListener,FaceBookEngineer.FaceBookInterfaceCB,Engineer.DataListner,GestureDetector.OnDoubleTapListener,Engineer.ImageDownloadListner
{
	
	
	/**
	 * Fling thresholds read by onFling. A fling counts only when horizontal travel exceeds 40
	 * pixels, vertical drift stays within 250 and horizontal speed exceeds 200 pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 40;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private LinearLayout mContentLayout;
	private TextView mUpdatesText;
	private ObjectBeans.PostObject mCurrentPostObject = null;
	/**
	 * Built with the activity as listener. Because the activity also implements
	 * OnDoubleTapListener, GestureDetector sends it the single-tap-confirmed and double-tap
	 * callbacks too.
	 */
	private GestureDetector mGestureDetector = new GestureDetector( this);
	private Engineer mEngineer = null;
	private enum AnimationState { STARTED, STOPPED };
	/**
	 * STARTED from the first half of a flip until the second half ends; onFling starts no new flip
	 * while it is STARTED.
	 */
	private AnimationState mAnimationState = AnimationState.STOPPED; 
	private ViewGroup mContainer = null;
	private ImageView mAnimationImage;
	private TextView mAnimationMessage;
	private ScrollView mDetail_sv_Container;
	private LinearLayout mAD_View;
	OpnImageLoader mOpnImageLoader;
	private boolean mIsStartedFromHomeScreen=true;
	public FaceBookEngineer mFacebookEngineer;
	/**
	 * Pending Facebook action chosen before the comment or share dialog opens. commentOrShare
	 * reads it and sets it back to INVALID, and onResume resets it as well.
	 */
	FbAction mFbAction = FbAction.INVALID;
	private ClickEventListners mClickEventListner = new ClickEventListners();
	/**
	 * Duration in milliseconds of each half of a flip, so a full page turn takes 1000.
	 */
	int mSwipeDuration = 500;
	int mAttempts = -1;
	/**
	 * Text typed in the comment or share dialog, cleared after each post attempt.
	 */
	String mUserText = "";

	private Button mFavButton;

	private Button mLikeButton;
	private Button mModeButton;
	private TelmeNixTouchLisnter mTelmeNixListner = new TelmeNixTouchLisnter();
	private ImageView mSmartImageView;
	private View mSocialContentBar;

	private Button mSaveButton;
	private Button mSetWallPaperButton;
	private TextView mDateField;
	private Button mCopyButton;
	TextView mAdsMessage;
	Dialog mDialog,mChooserDialog;
	Toast mToast;
	private PopupWindow mPopupWindow;
	private ProgressDialog mProgressDialog;
	TextView mAuthor;
	ImageView mActionView;
	ImageView mActionBGView;
	private View mActionLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LogEngineer.f("Detail onCreate");
		super.onCreate(savedInstanceState);
		// An empty page id means the static session was lost, so it is reloaded from storage
		// before anything reads it.
		if(UtilEngineer.isEmpty( SessionStore.sSessionStoreCurrentPageId))
		{
			LogEngineer.e("Bug Identified with empty pageId");
			SessionStore.restoreSessionStore( this);
		}
		Bundle extras = getIntent().getExtras();
		mOpnImageLoader = new OpnImageLoader( this);
		boolean isFromSubType = false;
		if (extras != null)
		{
			// Bundle.getBoolean returns false for a missing key. Extras without DetailHome
			// therefore turn this flag off, while no extras at all keep its default of true.
			mIsStartedFromHomeScreen = extras.getBoolean("DetailHome");
			isFromSubType = extras.getBoolean( "FromSubType" ,false);
		} 

		setContentView( R.layout.activity_detail);

		// Fetched before GetReferencesToLocal, which reads mEngineer.mAdEngineer, and after
		// setContentView, so the views it looks up exist.
		mEngineer = Engineer.GetEngineer();
		GetReferencesToLocal();

		// DETAILED_VIEW_PRE selects the plain entry animation from 90 degrees. When the screen is
		// opened from a sub type, the post index is kept rather than reset.
		startAFresh( isFromSubType,InVariables.DETAILED_VIEW_PRE);
		mEngineer.setDataListner( this);
		
		// The Facebook interface is created here and again in onResume, and handed to Engineer
		// each time so its like, comment and share calls use this activity's instance.
		mFacebookEngineer = FaceBookEngineer.GetFBInterface(this, this, this);
		mEngineer.setFaceBookEngineer(mFacebookEngineer);
		mEngineer.trackScreen( this);
		mEngineer.GetPageInfo(SessionStore.sSessionStoreCurrentPageId);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results of the Facebook authorization flow come back here and are forwarded to
		// FaceBookEngineer.
		mFacebookEngineer.authorizeCallback(requestCode, resultCode, data);
	}
	/**
	 * Caches view references, attaches the ad view and routes touches from the content views to
	 * the gesture detector, so swipes work wherever the finger lands.
	 */
	private void GetReferencesToLocal()
	{
		
		mAnimationImage = (ImageView) findViewById( R.id.AnimationImageView);
		mAnimationMessage = (TextView) findViewById( R.id.AnimationMessage);
		mAD_View = (LinearLayout) findViewById( R.id.AD_View);
		
		mContentLayout = (LinearLayout) findViewById( R.id.ContentLayout);
		mUpdatesText = (TextView) findViewById( R.id.text_updates);
		// The updates counter starts hidden; onUpdatesClicked hides it again after use.
		mUpdatesText.setVisibility( View.GONE);
		mContainer = (ViewGroup) findViewById( R.id.linear_detail_container);
		// Keeps the child drawing cache for animations, so the repeated flips on the content do
		// not rebuild it.
		mContainer.setPersistentDrawingCache( ViewGroup.PERSISTENT_ANIMATION_CACHE);
		// Touches on the scroll container are handed to the gesture detector for swiping.
		mDetail_sv_Container = (ScrollView) findViewById( R.id.detail_ScrollView);
		mDetail_sv_Container.setOnTouchListener(  new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return mGestureDetector.onTouchEvent( event);
			}			
		});
		
		View adView = mEngineer.mAdEngineer.getAd(this);
		SessionStore.sSessionStoreShowAdMobAd = true;
		if(SessionStore.sSessionStoreShowAdMobAd)
		{			
			// Weight 1 lets the ad container take the remaining space in its parent, placed at the
			// left and centred vertically.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
			lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;

			mAD_View.setLayoutParams(lp);

		}

		mAD_View.addView(adView);
		// The banner is made visible only when the ad state disables neither all ads nor the
		// banner; otherwise it keeps its layout visibility.
		if (InVariables.AdStates.AD_DISABLED != InVariables.sAdState && InVariables.AdStates.AD_BANNER_DISABLED != InVariables.sAdState )
		{
			mAD_View.setVisibility(View.VISIBLE);
		}
			
		mFavButton =  (Button) findViewById( R.id.btn_detail_fav);
		mCopyButton =  (Button) findViewById( R.id.btn_detail_copy);
		
		mLikeButton = (Button) findViewById( R.id.btn_detail_like);
		mModeButton = (Button) findViewById( R.id.btn_detail_mode);
		mSocialContentBar = findViewById( R.id.socialBarContent);
		mSaveButton = (Button) findViewById( R.id.btn_detail_save);
		mSetWallPaperButton = (Button) findViewById( R.id.btn_detail_setwallpaper);
		mAdsMessage = (TextView) findViewById(R.id.AdsMessage);
		mActionView = (ImageView) findViewById(R.id.btn_detail_action_view);
		mAuthor = ( TextView) findViewById(R.id.tv_author_name);
		mActionBGView = ( ImageView) findViewById(R.id.iv_detail_action_BG_view);
		mActionLayout = findViewById(R.id.lv_detail_action_view);
		// The link and video action panel stays hidden until AdaptNewItem shows it for those post
		// types.
		mActionLayout.setVisibility( View.GONE);

		// Each of these views forwards its touches to the gesture detector, so flings and taps
		// over the action panel, image or message still reach onFling and the tap handlers.
		mActionLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return mGestureDetector.onTouchEvent( event );
			}
		});
		mActionBGView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return mGestureDetector.onTouchEvent( event );
			}
		});
		mAnimationImage.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return mGestureDetector.onTouchEvent( event );
			}
		});
		mAnimationMessage.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return mGestureDetector.onTouchEvent( event );
			}
		});
		
		mSocialContentBar.setVisibility( View.VISIBLE);
		mDateField = (TextView) findViewById( R.id.tv_posted_Date);
		mDateField.setVisibility( View.VISIBLE);
		// Resolves the current page object on a background thread; the view setup here does not
		// wait for it.
		setCurrentPageListItem(SessionStore.sSessionStoreCurrentPageId );
		
	}
	/**
	 * Sets StaticGlobals.sCurrentPage to the page-list entry whose id matches, ignoring case, and
	 * loads the page list from Engineer first when none is cached. Nothing changes when the
	 * current page already matches or no entry matches. Any exception is logged and dropped.
	 */
	private void setCurrentPageListItem( final String aSessionStoreCurrentPageId)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{				
				try
				{
					LogEngineer.d("setCurrentPageListItem "+aSessionStoreCurrentPageId);
					if ( null != StaticGlobals.sCurrentPage && StaticGlobals.sCurrentPage.mId.equalsIgnoreCase(aSessionStoreCurrentPageId ))
					{
						LogEngineer.d("Same Page ");
						
					}
					else
					{
						if(null == StaticGlobals.sPageListArray)	
						{
							LogEngineer.d(" No  pageList ");
							StaticGlobals.sPageListArray = mEngineer.getPages();
						}
						if(null != StaticGlobals.sPageListArray)
						{
							for (ObjectBeans.PageListObject pgObj : StaticGlobals.sPageListArray)
							{
								if (pgObj.mId.equalsIgnoreCase( aSessionStoreCurrentPageId ))
								{
									LogEngineer.d("Found  pageList ");
									StaticGlobals.sCurrentPage = pgObj;
									break;
								}
							}
						}
					}
				}
				catch ( Exception e)
				{
					LogEngineer.printStackTrace(e);
				}
				
			}
		}).start();
	}
	

	/**
	 * First half of a flip, pivoting on the right edge (x equals the container width) at
	 * mid-height. SwapViews continues it with code DETAILED_VIEW_NEX.
	 */
	private void applyRightRotation()
	{
		// Find the center of the container
		final float centerX = mContainer.getWidth();
		final float centerY = mContainer.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		mAnimationState = AnimationState.STARTED;
		// State goes to STARTED before the animation, so a fling arriving mid-flip is ignored.
		// setFillAfter keeps the turned-away pose until SwapViews starts the second half.
		final Rotate3dAnimation rotation =  new Rotate3dAnimation(
				0, -80, centerX, centerY, 310.0f, true);
		
		rotation.setDuration( mSwipeDuration);
		rotation.setFillAfter( true);
		rotation.setInterpolator( new AccelerateInterpolator());
		rotation.setAnimationListener( new DisplayNextView( InVariables.DETAILED_VIEW_NEX));
		
		mContentLayout.startAnimation( rotation);
		
	}

	/**
	 * Mirror of applyRightRotation, pivoting on the left edge. SwapViews continues it with code
	 * DETAILED_VIEW_PRE.
	 */
	private void applyLeftRotation()
	{
		// Find the center of the container
		final float centerY = mContainer.getHeight() / 2.0f;
		final float centerX = 0;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		mAnimationState = AnimationState.STARTED;
		// Rotates the other way, from 0 to 80, and keeps the end pose like the right-hand version.
		final Rotate3dAnimation rotation = new Rotate3dAnimation(
				0, 80, centerX, centerY, 310.0f, true);
		rotation.setDuration( mSwipeDuration);
		rotation.setFillAfter( true);
		rotation.setInterpolator( new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(InVariables.DETAILED_VIEW_PRE));
		
		mContentLayout.startAnimation( rotation);

		
	}
	
	
	/**
	 * Plays only an entry rotation from 90 back to 0 about the left edge, with no view swap, for a
	 * post already bound by AdaptNewItem. Its end listener clears mAnimationState.
	 */
	void StartOnlyRightAnimation()
	{
		mAnimationState = AnimationState.STARTED;
		final float centerX = 0;
		mContentLayout.requestFocus();
		final float centerY = mContainer.getHeight() / 2.0f;
		final Rotate3dAnimation rotation = new Rotate3dAnimation(
				90, 0,centerX, centerY, 310.0f, false);
		rotation.setDuration( mSwipeDuration);
		rotation.setFillAfter( true);
		rotation.setInterpolator( new DecelerateInterpolator());
		rotation.setAnimationListener( new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				mAnimationState = AnimationState.STOPPED;
			}
		});
		mContentLayout.startAnimation( rotation);		
	}
	
	
	/**
	 * Entry-only counterpart that rotates from -80 to 0 about the right edge. startAFresh uses it
	 * when the direction code is DETAILED_VIEW_NEX.
	 */
	void StartOnlyLeftAnimation()
	{
		mAnimationState = AnimationState.STARTED;

		mContentLayout.requestFocus();
		final float centerX = mContainer.getWidth();
		final float centerY = mContainer.getHeight() / 2.0f;
		final Rotate3dAnimation rotation = new Rotate3dAnimation(
				-80, 0,centerX, centerY, 310.0f, false);
		rotation.setDuration( mSwipeDuration);
		rotation.setFillAfter( true);
		rotation.setInterpolator( new DecelerateInterpolator());
		rotation.setAnimationListener( new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				mAnimationState = AnimationState.STOPPED;
			}
		});
		mContentLayout.startAnimation( rotation);		
	}	

	/**
	 * These gesture callbacks do nothing and return false, so only flings and taps are consumed.
	 */
	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Touches that reach the activity outside the forwarding views also go to the gesture
	 * detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mGestureDetector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}
	/**
	 * A double tap opens the zoom dialog only when it lands inside the post image. Raw screen
	 * coordinates are passed because isPointInsideView compares against the view's on-screen
	 * location.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		boolean consumedInt = false;
		if ( isPointInsideView(e.getRawX(), e.getRawY(),mAnimationImage ))
		{
			onImageClicked(mAnimationImage);
			consumedInt = true;
		}
		return consumedInt;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}
	/**
	 * A confirmed single tap on the image also opens the zoom dialog; a tap anywhere else closes
	 * any open chooser dialog or popup.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		boolean consumedInt = false;
		LogEngineer.d("onSingleTapConfirmed");
		if ( isPointInsideView(e.getRawX(), e.getRawY(),mAnimationImage )  )
		{
			onImageClicked(mAnimationImage);
			consumedInt = true;
		}
		else
		{			
			DismissChooser();
		}
		return consumedInt;
	}
	/**
	 * Turns a mostly horizontal, fast fling into a move to the next or previous post. Example:
	 * start x 300, end x 100, vertical drift 20, velocityX -800, velocityY -50. The drift is
	 * within 250, and the vertical-dominance test does not reject it because 20 - 200 is not above
	 * 40. The fling moves 200 left at a speed above 200, and -800 is negative and below -50, so
	 * ShowNextImage runs if no flip is in progress.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY)
	{
		boolean consumedInt = false;
		try
		{
			LogEngineer.d("OnFling 1.0"+" e1.x "+e1.getX()+" e1.y "+e1.getY());
			LogEngineer.d("OnFling 1.0"+" e2.x "+e2.getX()+" e2.y "+e2.getY());
			// Ignore flings whose vertical travel is too large.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			{
				return consumedInt;
			}
            
			LogEngineer.d("OnFling 2.0");
			// Rejects flings whose vertical travel exceeds their horizontal travel by more than 40
			// pixels.
			if( (Math.abs(e1.getY() - e2.getY()) - Math.abs(e1.getX() - e2.getX())) > SWIPE_MIN_DISTANCE )
			{ 
				LogEngineer.d("OnFling 3.0");
				return consumedInt;
				
			} 
			LogEngineer.d("OnFling 4.0");
			if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// A leftward fling also needs velocityX below velocityY; with velocityX -800 and
				// velocityY -900 it is only logged.
				if (velocityX < 0 && velocityX < velocityY) 
				{
					
					if ( AnimationState.STOPPED == mAnimationState)
					{
						consumedInt = true;						
						ShowNextImage();
					} 
					else
					{
						// DO NOTHING AS LAST ANIMATION ONGOING .
					}
										
				}
				else
					
				{
					LogEngineer.e("OnFling Saved next" );
				}
			}
			else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// Rightward mirror: velocityX must be positive and larger than velocityY.
				if (velocityX > 0 && velocityX > velocityY)
				{
					
					if (AnimationState.STOPPED == mAnimationState)
					{
						
						consumedInt = true;
						ShowPreviousImage();
					} 
					else
					{
						// DO NOTHING AS LAST ANIMATION ONGOING.
					}
					
				} 
				else
				{
					LogEngineer.e("OnFling Saved previous" );
				}
			}
		}
		catch (Exception e)
		{
			// Any exception is logged and the fling reported unconsumed. An empty shared post list
			// then triggers a refill, so later flings have posts to move through.
			consumedInt = false;			
			LogEngineer.printStackTrace( e);
			if ( null == StaticGlobals.sCurrentPostArray || StaticGlobals.sCurrentPostArray.size() <= 0)
			{
				mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId,true);	
			}
			
		}
		return consumedInt;
	}

	/**
	 * Asks Engineer for the post in the next direction and, if there is one, stores it and starts
	 * the flip. AdaptNewItem binds it only in SwapViews, halfway through the flip. With no next
	 * post nothing happens.
	 */
	private void ShowNextImage()
	{
		LogEngineer.d("ShowNextImage");
		ObjectBeans.PostObject nextPostObject = mEngineer.getCompleteObject( InVariables.DETAILED_VIEW_NEX);
		if(null != nextPostObject)
		{
			mCurrentPostObject = nextPostObject;
			applyLeftRotation();
		}
	}
	

	/**
	 * Same pattern for the previous post, using the right-edge flip.
	 */
	private void ShowPreviousImage()
	{
		LogEngineer.d("ShowPreviousImage");
		ObjectBeans.PostObject previousPostObject = mEngineer.getCompleteObject( InVariables.DETAILED_VIEW_PRE);
		if( null != previousPostObject)
		{
			mCurrentPostObject = previousPostObject;
			applyRightRotation();
		}
	}
	@Override
	public void closeOptionsMenu()
	{
		
		super.closeOptionsMenu();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Theme colours and font size are reapplied on every resume, so changes made on other
		// screens show here.
		UtilEngineer.setAppBackgroundColor(R.id.lv_detail_activity ,null,this);
		UtilEngineer.setAppPressedBackgroundColor(R.id.lv_detail_options ,null,this);
		UtilEngineer.setAppPressedBackgroundColor(R.id.btn_detail_mode ,null,this);
		mFbAction = FbAction.INVALID;
		mAnimationMessage.setTextSize( TypedValue.COMPLEX_UNIT_SP, SessionStore.sSessionStoreFontSize);
		// One toast is created and then reused through setText and show, so rapid actions replace
		// its text instead of queueing more toasts.
		if ( null ==mToast)
		{
			mToast = Toast.makeText(this, "" , Toast.LENGTH_SHORT);
			
		}
		// An emptied shared list is refilled for the current page before the user can swipe.
		if ( null == StaticGlobals.sCurrentPostArray || StaticGlobals.sCurrentPostArray.size() <= 0)
		{
			mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId,true);	
		}
		// Image download callbacks are pointed back at this activity on each resume.
		mEngineer.setImageDownloadedListner( this);
		mFacebookEngineer = FaceBookEngineer.GetFBInterface(this, this, this);
		mEngineer.setFaceBookEngineer(mFacebookEngineer);
		
	}
	@Override
	protected void onDestroy()
	{
		// Ads are torn down before the activity itself is destroyed.
		mEngineer.mAdEngineer.destroyAds();
		super.onDestroy();
	}

	/**
	 * Binds mCurrentPostObject to the screen, or finishes the activity when there is none. It
	 * marks the post viewed, stores it, sets the favourite and like icons from its flags, resets
	 * scroll and image state, then shows message, photo, link or video content by mType. It runs
	 * once per navigation and again from onImageDownloaded when the current post's image arrives.
	 */
	private void AdaptNewItem()
	{

		if (null == mCurrentPostObject)
		{			
			finish();
		}
		else
		{

			mAttempts = -1;
			// Posts whose action is Custom-Ads get the ads background and the ads notice, and are
			// tracked under a separate usage event.
			if( null != mCurrentPostObject.mAction && mCurrentPostObject.mAction.equalsIgnoreCase("Custom-Ads"))
			{
				mContentLayout.setBackgroundColor(getResources().getColor(R.color.AppAdsBG));
				mAdsMessage.setVisibility(View.VISIBLE);
				reportUsage("detailPostFreshPageAds");
			}else{
				mContentLayout.setBackgroundColor(Color.TRANSPARENT);
				mAdsMessage.setVisibility(View.GONE);
				reportUsage("PostView");
			}			
			// Mark the post as viewed
			mCurrentPostObject.mSubType = mCurrentPostObject.mSubType | 0x100;
			// The post is stored asynchronously each time it is bound, with the viewed flag set.
			// For example, 0x1001 becomes 0x1101, and binding the same post again stores the same
			// value.
			mEngineer.getDbEngineer().insertAsyncPost(mCurrentPostObject);
			int subType = mCurrentPostObject.mSubType;
			// 0x1000 is the favourite flag
			if ( (subType & 0x1000) == 4096 )
			{
				mFavButton.setBackgroundResource( R.drawable.ic_menu_unfav);
			}
			else
			{
				mFavButton.setBackgroundResource( R.drawable.ic_menu_fav);
			}
			
			// 1 is the like flag
			if ( (subType & 1) == 1 )
			{
				mLikeButton.setBackgroundResource( R.drawable.ic_menu_unlike);
				
			}
			else
			{
				mLikeButton.setBackgroundResource( R.drawable.ic_menu_like);
			}
			
			// Each binding starts from a clean state: action panel hidden, scroll at the top,
			// image opaque and visible, and the save and wallpaper buttons hidden until a photo
			// actually displays.
			mActionLayout.setVisibility( View.GONE );
			mDetail_sv_Container.scrollTo(0, 0);
			mAnimationImage.setAlpha(255);
			mAnimationMessage.setVisibility( View.VISIBLE);
			mAnimationImage.setVisibility( View.VISIBLE);
			mAnimationImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mSaveButton.setVisibility( View.GONE);
			mSetWallPaperButton.setVisibility( View.GONE);
			if ( UtilEngineer.isEmpty( mCurrentPostObject.mMessage))
			{
				mAnimationMessage.setText("");
				mAnimationMessage.setVisibility( View.GONE);
				mCopyButton.setVisibility( View.GONE);
			}
			else
			{
				// Newlines become <br/> because the message is rendered through
				// getSpannedFromText. The change is stored back on the post, so a rerun finds no
				// newline left. Copy and share turn <br/> back into newlines.
				mCurrentPostObject.mMessage = mCurrentPostObject.mMessage.replace("\n","<br/>");
				Spanned spnd = UtilEngineer.getSpannedFromText(mCurrentPostObject.mMessage);
				// Links in the rendered HTML stay clickable, and Linkify also turns bare web
				// addresses in the text into links.
				mAnimationMessage.setLinksClickable(true);
				mAnimationMessage.setMovementMethod( LinkMovementMethod.getInstance());
				mAnimationMessage.setText(spnd );
				Linkify.addLinks( mAnimationMessage, Linkify.WEB_URLS);
				
				mAnimationMessage.setVisibility( View.VISIBLE);
				mCopyButton.setVisibility( View.VISIBLE);
				
			}
			
			// Text-only types, status and tanuser, hide the image and the action panel and apply
			// the app font. A null mMessage is replaced by a fixed placeholder text.
			if (mCurrentPostObject.mType.equalsIgnoreCase( "status") || mCurrentPostObject.mType.equalsIgnoreCase("tanuser"))
			{
				mAnimationMessage.setVisibility( View.VISIBLE);
				mCopyButton.setVisibility( View.VISIBLE);
				if (mCurrentPostObject.mMessage == null)
				{
					mAnimationMessage.setText("Some people are mothers");
				}
				else
				{
					mCurrentPostObject.mMessage = mCurrentPostObject.mMessage.replace("\n","<br/>");					
					Spanned spnd = UtilEngineer.getSpannedFromText(mCurrentPostObject.mMessage);
					mAnimationMessage.setLinksClickable(true);
					mAnimationMessage.setMovementMethod( LinkMovementMethod.getInstance());
					mAnimationMessage.setText(spnd );
					Linkify.addLinks( mAnimationMessage, Linkify.WEB_URLS);
					
				}
				UtilApp.applyFont(this, mAnimationMessage);
				mAnimationImage.setVisibility( View.GONE);
				mActionLayout.setVisibility(View.GONE);
				
			}
			else
			{
				
				
				if (mCurrentPostObject.mType.equalsIgnoreCase( "photo"))
				{
					// For photos, the save and wallpaper buttons appear only when DisplayImage
					// reports true. Otherwise a placeholder drawable stands in at alpha 250, and
					// onImageDownloaded rebinds the post once its image arrives.
					if (mOpnImageLoader.DisplayImage( mCurrentPostObject.mPhoto, mAnimationImage, mEngineer) )
					{
						mSaveButton.setVisibility( View.VISIBLE);
						mSetWallPaperButton.setVisibility( View.VISIBLE);
					}
					else
					{
						mAnimationImage.setImageResource( R.drawable.buffer);
						mAnimationImage.setAlpha( 250);
					}

				}
				else if( mCurrentPostObject.mType.equalsIgnoreCase( "link") )
				{				
					// Link and video posts show their picture faintly, at alpha 50, behind an open
					// or play icon. The main image view is hidden, and onPlayButtonClicked handles
					// the tap.
					if (mOpnImageLoader.DisplayImage( mCurrentPostObject.mPhoto, mActionBGView, mEngineer) )
					{
						mActionBGView.setAlpha( 50);
					}
					else
					{						
						mActionBGView.setBackgroundResource( R.drawable.action_plain);
						mActionBGView.setAlpha( 50);
					}
					mActionView.setImageResource( R.drawable.ic_action_open);
					mActionLayout.setVisibility(View.VISIBLE);	
					mAnimationImage.setVisibility( View.GONE);
				}
				else if( mCurrentPostObject.mType.equalsIgnoreCase( "video") )
				{				
					if (mOpnImageLoader.DisplayImage( mCurrentPostObject.mPhoto, mActionBGView, mEngineer) )
					{
						mActionBGView.setAlpha( 50);
					}
					else
					{						
						mActionBGView.setBackgroundResource( R.drawable.action_plain);
						mActionBGView.setAlpha( 50);
					}
					mActionView.setImageResource( R.drawable.ic_action_play);
					mActionLayout.setVisibility(View.VISIBLE);	
					mAnimationImage.setVisibility( View.GONE);
				}
				else
				{
					// Any other post type gets the placeholder image.
					mAnimationImage.setImageResource( R.drawable.buffer);
					mAnimationImage.setAlpha( 250);
				}
			}
			
			// Viewing any post of the page resets that page's notification state to NOT_SHOWN.
			clearPendingIntents(SessionStore.sSessionStoreCurrentPageId);
			
			organizeSocialUi();
			
			
		}
		

	}


	/**
	 * Login and logout show a toast. Facebook errors, cancels and request results are ignored.
	 */
	@Override
	public void onLoginCompleteSucessFull()
	{
		Toast.makeText(this, "Login Successful", Toast.LENGTH_SHORT).show();
		
	}
	@Override
	public void onRequestSucessFull()
	{
		
		
	}

	@Override
	public void onLogOutCompleteSucessFull()
	{
		Toast.makeText(this, "LogOut Successful", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onFacebookError(FacebookError e)
	{
		
	}

	@Override
	public void onError(DialogError e)
	{
		
	}
	@Override
	public void onCancel()
	{
		
		
	}

	/**
	 * Volume down and D-pad right go to the next post, volume up and D-pad left to the previous
	 * one, and the menu key opens the home screen. These keys return true, so the volume keys do
	 * not change volume here. Unlike onFling, this path does not check mAnimationState.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retValue = true;
		if ( KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode )
		{
			ShowNextImage();
		}
		
		else if( KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode)
		{
			ShowPreviousImage();
		}
		else if( KeyEvent.KEYCODE_MENU == keyCode)
		{
			onHomeButtonClicked();
		}
		else
		{
			retValue = super.onKeyDown( keyCode, event);
		}
		
		return retValue;
	}
	
	/**
	 * Handles only the updates counter. The counter is reset and hidden; if the engine has new
	 * items, the screen switches to new-items mode and reloads from the first window, otherwise a
	 * toast says there are none.
	 */
	public void onUpdatesClicked(View v)
	{
		switch(v.getId())
		{
			case R.id.text_updates:
				LogEngineer.d("text_updates onUpdatesClicked");
				runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							mUpdatesText.setText("+0");
							mUpdatesText.setVisibility( View.GONE);
							ArrayList<ObjectBeans.PostObject> tempPostArray = mEngineer.GetPostsArrayForDetail( SessionStore.sSessionStoreCurrentPageId,true,Engineer.DetailStates.FILTER_NEW_ITEMS,Engineer.FilterType.FILTER_NONE);
							if(null != tempPostArray && tempPostArray.size() >0)
							{
								mEngineer.mDetailStates = Engineer.DetailStates.FILTER_NEW_ITEMS;
								RefillPostsArray( InVariables.DETAILED_VIEW_CUR);
							}
							else
							{
								Toast.makeText(DetailPostActivity.this, "No New Items", Toast.LENGTH_SHORT).show();
								
							}		
						}
						catch(Exception e)
						{
							LogEngineer.printStackTrace(e);
						}
					
					}
				});
				break;
			default:
				break;
		}

	}
	
	/**
	 * Handles the three popup chooser entries. Each closes the chooser and, only when the chosen
	 * mode differs from mEngineer.mDetailStates, switches to it and reloads from the first window;
	 * choosing the active mode just closes the popup.
	 */
	private class ClickEventListners implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch ( v.getId())
			{
				case R.id.btn_chooser_page:
					
					runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							DismissChooser();
							if(Engineer.DetailStates.FILTER_ALL != mEngineer.mDetailStates)
							{
								mEngineer.mDetailStates = Engineer.DetailStates.FILTER_ALL;
								RefillPostsArray( InVariables.DETAILED_VIEW_CUR);
							}
						}
					});
				break;
				
				case R.id.btn_chooser_all_fav:
					
					runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							DismissChooser();
							if(Engineer.DetailStates.FAVOURITES != mEngineer.mDetailStates)
							{
								mEngineer.mDetailStates = Engineer.DetailStates.FAVOURITES;
								RefillPostsArray( InVariables.DETAILED_VIEW_CUR);
							}
						}
					});
				break;
				
				case R.id.btn_chooser_all_likes:
					
					runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							DismissChooser();
							if(Engineer.DetailStates.LIKES != mEngineer.mDetailStates)
							{
								mEngineer.mDetailStates = Engineer.DetailStates.LIKES;
								RefillPostsArray( InVariables.DETAILED_VIEW_CUR);
							}
						}
					});
				break;
				
				default:
				break;
			}
		}
		
	}

	/**
	 * Dispatches social bar buttons by view id. Any exception from a handler is logged here
	 * instead of reaching the framework.
	 */
	public void onSocialBarButtonClick(View v)
	{
		
		try
		{
			switch ( v.getId())
			{
				
				case R.id.btn_detail_fav:
					onFavoriteButtonClicked();
					
					break;
				case R.id.btn_detail_copy:
					onCopyButtonClicked();
					
					break;
				case R.id.btn_detail_like:
					onLikeButtonClicked();
					
					break;
	
				case R.id.btn_detail_comment:
					onCommentButtonClicked();
					break;
	
				case R.id.btn_detail_share:
					onShareButtonClicked();
					break;
	
				case R.id.btn_detail_home:
					onHomeButtonClicked();
					break;
				case R.id.btn_detail_save:
					onSaveButtonClicked();
					break;
				case R.id.btn_detail_setwallpaper:
					showSetWallPaperDialog();
					break;
	
					
				default:
					break;
			}
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace( e);
		}
	}
		
	
	public void onPostCompleteSucessFull()
	{
		
		
	}

	
	/**
	 * Needs a valid Facebook session; without one it starts login and changes nothing. With a
	 * session it flips the like bit, updates the icon, sends the like or unlike and stores the
	 * post.
	 */
	void onLikeButtonClicked()
	{
		try
		{


			int subType = mCurrentPostObject.mSubType;
			if( mFacebookEngineer.isSessionValid() )
			{
				if (  ( subType & 1 ) == 1 )
				{
					// AND with 0x1110 clears the like bit 1 and keeps the 0x1000, 0x100 and 0x10
					// bits; for example, 0x1101 becomes 0x1100.
					mCurrentPostObject.mSubType = mCurrentPostObject.mSubType & 0x1110;
					mLikeButton.setBackgroundResource( R.drawable.ic_menu_like);
					mEngineer.getFaceBookEngineer().likePost(mCurrentPostObject.mId, false);
					reportUsage("UnLike");
					mToast.setText("UnLiked");
					mToast.show();
				}
				else
				{
					// OR with 1 sets the like bit, so 0x1100 becomes 0x1101.
					mCurrentPostObject.mSubType = mCurrentPostObject.mSubType | 1;
					mLikeButton.setBackgroundResource( R.drawable.ic_menu_unlike);
					mEngineer.getFaceBookEngineer().likePost(mCurrentPostObject.mId, true);
					reportUsage("Like");
					mToast.setText("Liked");
					mToast.show();
				}
				mEngineer.addPostToDB( mCurrentPostObject);
				
				
			}
			else
			{
				mFacebookEngineer.LoginToFaceBook(true);
			}
			
			
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace( e);
		}
		
	}
	
	/**
	 * Commenting also needs a session. With one, COMMENT is recorded as the pending action before
	 * the dialog opens, and the dialog reads mFbAction to label its button.
	 */
	private void onCommentButtonClicked()
	{
		
		try
		{
			
			if( mFacebookEngineer.isSessionValid() )
			{
				mFbAction =  FbAction.COMMENT;
				showCommentShareDialog();
					
			}
			else
			{
				
				mFacebookEngineer.LoginToFaceBook(true);
			}
			
			
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace( e);
		}
		
	}


	private void onShareButtonClicked()
	{
		try
		{
			onShareButtonClick();
			
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace( e);
		}
		
		
	}
	
	/**
	 * Copies the message with the <br/> markers added by AdaptNewItem turned back into newlines. A
	 * null message throws inside the try and is only logged.
	 */
	private void onCopyButtonClicked()
	{
		try
		{
			reportUsage("copy");
			String messageToCopy = mCurrentPostObject.mMessage.replace("<br/>", "\n");
			UtilEngineer.copyToClipBoard(this, messageToCopy );
			mToast.setText("Copied to clipboard" );
			mToast.show();
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace( e);
		}
		
	}

	/**
	 * Offers sharing through Facebook or through the system share sheet; no dialog appears while
	 * the activity is finishing. Item 0 needs a valid session: with one it sets SHARE and opens
	 * the text dialog, otherwise it starts login.
	 */
	public void onShareButtonClick()
	{
		if(!isFinishing())
		{
			
		
		final CharSequence[] items = { "Share With Facebook" , "Others Apps" };
		AlertDialog.Builder builder = new AlertDialog.Builder( this);
		builder.setTitle( "Share");
		builder.setItems( items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, final int item)
			{
				DetailPostActivity.this.runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{
						if ( 0 == item)
						{
							
							if( mFacebookEngineer.isSessionValid() )
							{
							
								mFbAction =  FbAction.SHARE;
								
								showCommentShareDialog();
									
							}
							else
							{
								mFacebookEngineer.LoginToFaceBook(true);
							}
							
							
						}
						else
						{
							shareWithChooser();
						}
					}
				});
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		}
	}

	/**
	 * Sends the current post to another app, choosing the content by mType. Photos send a local
	 * image file, status and tanuser send the message text, and video and link send the link. Any
	 * other type sends a Facebook post link built from the post id.
	 */
	public void shareWithChooser()
	{
		try
		{
			if(mCurrentPostObject.mType.equalsIgnoreCase( "photo" ) )
			{
				reportUsage("shareOtherPhoto");	
				// A saved copy is looked up as id.png or id.jpg in the safe folder. If neither
				// exists, the image is saved now with the photo URL's extension; if only the jpg
				// exists, that file is sent.
				String pngFileName = InVariables.sAbsoluteSafeFolderPath+"/" + mCurrentPostObject.mId + ".png";			
				String jpgFileName = InVariables.sAbsoluteSafeFolderPath+"/" + mCurrentPostObject.mId + ".jpg";
				// The extension is everything after the last dot of the photo URL, so pic.jpg
				// gives jpg. With no dot, lastIndexOf returns -1 and the whole URL becomes the
				// extension.
				String ext = mCurrentPostObject.mPhoto.substring(mCurrentPostObject.mPhoto.lastIndexOf(".") +1);
				
				File pngFiletoUpload = new File( pngFileName);
				File jpgFiletoUpload = new File( jpgFileName);
				if( !pngFiletoUpload.exists() && !jpgFiletoUpload.exists() )
				{
					
					pngFileName =  mEngineer.saveImageReturnPath( mCurrentPostObject.mId,"."+ext);
					pngFiletoUpload = new File( pngFileName);
				}
				else if( !pngFiletoUpload.exists() )
				{
					pngFiletoUpload =   jpgFiletoUpload;
				}
				
				String type = null;  			
				MimeTypeMap mime = MimeTypeMap.getSingleton(); 
				// The MIME type comes from that extension, so jpg maps to image/jpeg; an unknown
				// extension gives null.
				type = mime.getMimeTypeFromExtension(ext);  
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);  
				sharingIntent.setType(type);  
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pngFiletoUpload));  
				startActivity(Intent.createChooser(sharingIntent, "Share Photo"));  
				
			}
			else if( mCurrentPostObject.mType.equalsIgnoreCase( "status" ))
			{
				reportUsage("shareOtherStatus");	
				String fileName = mCurrentPostObject.mMessage.replace("<br/>", "\n");
				Intent sendMailIntent = new Intent(Intent.ACTION_SEND);		
				sendMailIntent.putExtra (Intent.EXTRA_TEXT, fileName);
				sendMailIntent.setType( "text/plain");
				startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
			}
			else if( mCurrentPostObject.mType.equalsIgnoreCase( "video") )
			{
				reportUsage("shareOtherVideo");	
				String fileName = mCurrentPostObject.mLink;
				Intent sendMailIntent = new Intent(Intent.ACTION_SEND);		
				sendMailIntent.putExtra (Intent.EXTRA_TEXT, fileName);
				sendMailIntent.setType( "text/plain");
				startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
			}
			else if( mCurrentPostObject.mType.equalsIgnoreCase("link") )
			{
				reportUsage("shareOtherLink");	
				String fileName = mCurrentPostObject.mLink;
				Intent sendMailIntent = new Intent(Intent.ACTION_SEND);		
				sendMailIntent.putExtra (Intent.EXTRA_TEXT, fileName);
				sendMailIntent.setType( "text/plain");
				startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
			}
			else if(  mCurrentPostObject.mType.equalsIgnoreCase( "tanuser"))
			{
				reportUsage("shareOtherStatus");	
				String fileName = mCurrentPostObject.mMessage.replace("<br/>", "\n");
				Intent sendMailIntent = new Intent(Intent.ACTION_SEND);		
				sendMailIntent.putExtra (Intent.EXTRA_TEXT, fileName);
				sendMailIntent.setType( "text/plain");
				startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
			}
			else
			{
				String link = "";
				String[] ids = new String[2];
				if( null != mCurrentPostObject )
				{
					// Ids shaped pageId_postId split into two parts, so 123_456 yields a link to
					// post 456 of page 123. Any other shape falls back to a link to the current
					// page.
					ids = mCurrentPostObject.mId.split("_");
				}
				if( ids.length == 2 && UtilEngineer.isNotEmpty(ids[0])  )
				{
					link = "http://www.facebook.com/"+ids[0] + "/posts/"+ids[1];					
				}
				else 
				{
						link = "http://www.facebook.com/"+StaticGlobals.sCurrentPage.mId;
				}
				
				
				Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
				sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, "Link Sharer");
				sendMailIntent.putExtra(Intent.EXTRA_TEXT,link);
				sendMailIntent.setType( "text/plain");		
				startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
			}
		
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace( e);
		}
		
		
	
	}
	
	/**
	 * Opens HomeActivity on top of this screen; this activity is not finished.
	 */
	private void onHomeButtonClicked()
	{
		try
		{
			reportUsage("home");
			Intent homeIntent = new Intent( this, HomeActivity.class);
			startActivity( homeIntent);
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace( e);
		}
		
	}
	/**
	 * Toggles the favourite bit 0x1000 and stores the post; unlike liking, it needs no Facebook
	 * session. Clearing uses AND with 0x111, so 0x1101 becomes 0x101.
	 */
	private void onFavoriteButtonClicked()
	{
		try
		{
			int subTypes = mCurrentPostObject.mSubType;
			if ( (subTypes & 0x1000) == 4096 )
			{
				reportUsage("UnFav");				
				mCurrentPostObject.mSubType = mCurrentPostObject.mSubType & 0x111 ;
				mFavButton.setBackgroundResource( R.drawable.ic_menu_fav);
				
			}
			else
			{
				reportUsage("Fav");				
				mCurrentPostObject.mSubType = mCurrentPostObject.mSubType | 0x1000;
				mFavButton.setBackgroundResource( R.drawable.ic_menu_unfav);
			}
			mEngineer.addPostToDB( mCurrentPostObject);
			
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace( e);
		}
		
	}
	/**
	 * Toggles the mode chooser popup: dismisses it when showing, otherwise builds a fresh one.
	 */
	private void onChooserClicked()
	{
		if( null != mPopupWindow && mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
		}
		else
		{
			showPopUpChooser();
		}
	}

	/**
	 * Back first closes an open chooser popup; only the next press leaves the screen.
	 */
	@Override
	public void onBackPressed()
	{
		if ( null != mPopupWindow && mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
		}
		else
		{
			super.onBackPressed();
		}
	}
	/**
	 * Bounces the content to show there is nothing further. True plays the left bounce, used when
	 * no previous window loaded; false plays the right one, used for next.
	 */
	private void applyBounceBackAnimation( boolean aIsLeft)
	{
		if( aIsLeft)
		{
			mContentLayout.startAnimation( AnimationUtils.loadAnimation( this,R.anim.activity_left_bounce ) );
		}
		else {
			mContentLayout.startAnimation( AnimationUtils.loadAnimation( this,R.anim.activity_right_bounce ) );
		}
		
	}
	/**
	 * These data listener callbacks do nothing on this screen.
	 */
	@Override
	public void postsUpdated(int aNewCount,String aPageId)
	{
	}
	
	@Override
	public void pageListUpdated()
	{
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Picks the post at the current index and plays an entry animation for aAnimationDirection;
	 * the index is reset unless the caller came from a sub type. With no posts loaded and the
	 * engine still UNVIEWED, it switches to POSTS and hands off to RefillPostsArray, which calls
	 * back here once posts load. Returning right after keeps the post from being bound twice. With
	 * no posts in any other state, mCurrentPostObject is left as is, and a null post makes
	 * AdaptNewItem finish the activity.
	 */
	private void startAFresh(boolean aIsFromSubType,final int aAnimationDirection)
	{
		if( !aIsFromSubType)
		{
			mEngineer.resetPostsIndex();
		}
		
		checkOnModeButton();
		
		if ( null != StaticGlobals.sCurrentPostArray && StaticGlobals.sCurrentPostArray.size() > 0  )
		{
			mCurrentPostObject = mEngineer.getCompleteObject(InVariables.DETAILED_VIEW_CUR);
		}
		else
		{
			if( mEngineer.mDetailStates == Engineer.DetailStates.UNVIEWED)
			{
				mEngineer.mDetailStates = Engineer.DetailStates.POSTS;
				RefillPostsArray( InVariables.DETAILED_VIEW_CUR);
				return;
				
				
			}
		}
		AdaptNewItem();
		// NEX enters about the right edge; PRE and CUR both use the left-edge entry.
		if (InVariables.DETAILED_VIEW_NEX == aAnimationDirection)
		{
			StartOnlyLeftAnimation();
		}
		else if (InVariables.DETAILED_VIEW_PRE == aAnimationDirection)
		{
		
			StartOnlyRightAnimation();
		}
		else if(InVariables.DETAILED_VIEW_CUR == aAnimationDirection)
		{
			StartOnlyRightAnimation();
		}
		
	}


	/**
	 * Opens a link or video post; a null link does nothing. For videos,
	 * ContentFetchEngineer.getImageLink with true is asked for an id. A non-empty result opens
	 * through the vnd.youtube scheme, otherwise the link opens in any app that handles it.
	 */
	public void onPlayButtonClicked(View v)
	{
		if ( null != mCurrentPostObject )
		{
			if (null == mCurrentPostObject.mLink)
			{
				
			}
			else
			{
				if (mCurrentPostObject.mType.equalsIgnoreCase("video"))
				{
					String videoId = ContentFetchEngineer.getImageLink(mCurrentPostObject.mLink, true);
					if (UtilEngineer.isNotEmpty(videoId))
					{
						LogEngineer.d("Opening youtube");
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId));
						startActivity(intent);
					}
					else
					{
						LogEngineer.d("Opening browser");
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( mCurrentPostObject.mLink));
						startActivity(intent);
					}
					
				}
				else
				{
					LogEngineer.d("Opening browser");
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mCurrentPostObject.mLink));
					startActivity(intent);
				}
			}
		}
	}


	
	/**
	 * Loads a window of posts for a direction code: DETAILED_VIEW_NEX moves to the next window,
	 * DETAILED_VIEW_PRE to the previous one, and DETAILED_VIEW_CUR starts over at the first.
	 * sLimitStart is the offset and sLimitEnd the count, always set to sPAGE_BUFFERING_LIMIT.
	 * With a limit of 20 and a start of 40, next asks for 20 posts from 60 and previous asks for
	 * 20 posts from 20.
	 */
	void RefillPostsArray(final int aDirection)
	{		
		// The progress dialog stays up for the whole reload, which runs on the calling thread.
		showProgressDialog();
		// The current window is saved so it can be put back if the new one comes back empty.
		int start = StaticGlobals.sLimitStart;
		int end = StaticGlobals.sLimitEnd;
		// A lost page id is recovered from the current page object and persisted; without a page
		// id the screen backs out.
		if(UtilEngineer.isEmpty(SessionStore.sSessionStoreCurrentPageId))
		{
			if(UtilEngineer.isNotEmpty(StaticGlobals.sCurrentPage.mId))
			{
				SessionStore.sSessionStoreCurrentPageId = StaticGlobals.sCurrentPage.mId;
				SessionStore.saveSessionStore( this);
			}
			else
			{
				onBackPressed();
				
			}
		}
		if(InVariables.DETAILED_VIEW_NEX == aDirection )
		{
			StaticGlobals.sLimitStart = StaticGlobals.sLimitStart + InVariables.sPAGE_BUFFERING_LIMIT;
			StaticGlobals.sLimitEnd = InVariables.sPAGE_BUFFERING_LIMIT;
			mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId,true);
		}
		else if(InVariables.DETAILED_VIEW_PRE == aDirection && 0 != StaticGlobals.sLimitStart )
		{
			// Stepping back is skipped when the offset is already 0. The offset is clamped to 0
			// after the fill, so 10 minus a limit of 20 is stored as 0.
			StaticGlobals.sLimitStart = StaticGlobals.sLimitStart - InVariables.sPAGE_BUFFERING_LIMIT;
			StaticGlobals.sLimitEnd = InVariables.sPAGE_BUFFERING_LIMIT;
			
			mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId,false);
			if ( StaticGlobals.sLimitStart < 0 )
			{
				StaticGlobals.sLimitStart = 0;
			}
		}
		else if(InVariables.DETAILED_VIEW_CUR == aDirection)
		{
			StaticGlobals.sLimitStart = 0;
			StaticGlobals.sLimitEnd = InVariables.sPAGE_BUFFERING_LIMIT;
			mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId,false);
		}
		// With posts loaded the screen restarts on them. PRE keeps the engine index, while the
		// other directions reset it.
		if ( null != StaticGlobals.sCurrentPostArray && StaticGlobals.sCurrentPostArray.size() > 0)
		{
			if(InVariables.DETAILED_VIEW_NEX == aDirection)
			{		
				startAFresh(false ,aDirection);
			}
			else if(InVariables.DETAILED_VIEW_PRE == aDirection)
			{
		
				startAFresh(true, aDirection);
			}
			else if(InVariables.DETAILED_VIEW_CUR == aDirection)
			{
				startAFresh(false, aDirection);
			}
		
		}
		else if(InVariables.DETAILED_VIEW_CUR == aDirection)
		{
			// A fresh load that comes back empty leaves no post, so AdaptNewItem finishes the
			// activity.
			mCurrentPostObject = null;
			AdaptNewItem();
		}
		else
		{
			// Nothing loaded: restore the previous window and bounce back
			StaticGlobals.sLimitStart = start;
			StaticGlobals.sLimitEnd = end;
			// The saved offset and count are refilled, so the list holds the old posts again
			// before the bounce plays.
			mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId,true);
			if(InVariables.DETAILED_VIEW_NEX == aDirection)
			{		
				applyBounceBackAnimation( false);
			}
			else if(InVariables.DETAILED_VIEW_PRE == aDirection)
			{
		
				applyBounceBackAnimation( true);
			}
		}
		DismissProgressDialog();
		
	}
	/**
	 * Replaces any progress dialog still showing with a new spinner; nothing is shown while the
	 * activity is finishing.
	 */
	private void showProgressDialog()
	{

		if(!isFinishing())
		{
			DismissProgressDialog();
			mProgressDialog = null;
			mProgressDialog = new ProgressDialog( this);
			
			mProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage( "Loading, Please wait..");
			mProgressDialog.show();
		}
	}
	private void DismissProgressDialog() {
		if( null != mProgressDialog && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
		
	}
	
	/**
	 * Closes both chooser forms, dialog and popup, whichever is showing; does nothing when neither
	 * exists.
	 */
	private void DismissChooser() {
		if( null != mChooserDialog && mChooserDialog.isShowing())
		{
			mChooserDialog.dismiss();
		}
		if( null != mPopupWindow && mPopupWindow.isShowing() )
		{
			mPopupWindow.dismiss();
		}
		
	}
	
	/**
	 * Builds the mode chooser popup from dialog_chooser, wires its three buttons to
	 * mClickEventListner and anchors it at the bottom-left of the container.
	 */
	void showPopUpChooser()
	{
		View button ;
		
		// Icons start at alpha 0x4C, which is 76 of 255 or about 30% opacity. The entry for the
		// active mode is raised to 255, with its text set bold in the app text colour.
		int transparency = 0x4C;
		LayoutInflater layoutInflater 
	     = (LayoutInflater)getBaseContext()
	      .getSystemService(LAYOUT_INFLATER_SERVICE);  
		     View popupView = layoutInflater.inflate(R.layout.dialog_chooser, null);
        mPopupWindow = new PopupWindow(
        	  popupView, 
          ViewGroup.LayoutParams.WRAP_CONTENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT);  
        
        button = popupView.findViewById( R.id.btn_chooser_page);
        button.setOnClickListener( mClickEventListner);
        button = popupView.findViewById( R.id.btn_chooser_all_fav);
        button.setOnClickListener( mClickEventListner);
        button = popupView.findViewById( R.id.btn_chooser_all_likes);
        button.setOnClickListener(mClickEventListner);
        
       
        ImageView ivPage = (ImageView) popupView.findViewById(R.id.iv_chooser_page);
        ivPage.setAlpha(transparency);
        
        ImageView ivAllFav = (ImageView) popupView.findViewById(R.id.iv_chooser_all_fav);
        ivAllFav.setAlpha(transparency);
        
        
        ImageView ivAllLikes = (ImageView) popupView.findViewById(R.id.iv_chooser_all_likes);
        ivAllLikes.setAlpha(transparency);
        
        
        TextView tvPage = (TextView)popupView.findViewById( R.id.tv_chooser_page);
        // The page entry is labelled with the current page name, which setCurrentPageListItem
        // fills in from a background thread.
        tvPage.setText( StaticGlobals.sCurrentPage.mName);
        
        // Highlight the entry for the current state
        if(  Engineer.DetailStates.POSTS == mEngineer.mDetailStates)
        {
        	 TextView tv = (TextView)popupView.findViewById( R.id.tv_chooser_page);
        	 tv.setTextColor(getResources().getColor(R.color.AppTxtColor));
        	 tv.setTypeface( null,Typeface.BOLD );
             
        	 ImageView iv = (ImageView) popupView.findViewById(R.id.iv_chooser_page);	 
        	iv.setAlpha(255);
                
        }
        else if(  Engineer.DetailStates.FAVOURITES == mEngineer.mDetailStates)
        {
        	 TextView tv = (TextView)popupView.findViewById( R.id.tv_chooser_all_fav);
        	 tv.setTextColor(getResources().getColor(R.color.AppTxtColor));
        	 tv.setTypeface( null,Typeface.BOLD );             
        	
        	 ImageView iv = (ImageView) popupView.findViewById(R.id.iv_chooser_all_fav);	 
        	iv.setAlpha(255);
        }
        else if(  Engineer.DetailStates.LIKES == mEngineer.mDetailStates)
        {
        	 TextView tv = (TextView)popupView.findViewById( R.id.tv_chooser_all_likes);
        	 tv.setTextColor(getResources().getColor(R.color.AppTxtColor));
        	 tv.setTypeface( null,Typeface.BOLD );             
        	
        	 ImageView iv = (ImageView) popupView.findViewById(R.id.iv_chooser_all_likes);	 
        	iv.setAlpha(255);
        }
        
        mPopupWindow.showAtLocation(mContainer, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        
	}	

	@Override
	public void gcmPostsUpdates(final int aUpdateCount,String aPageId)
	{
	}
	@Override
	public void onImageDownloaded( final String aIdentifier)
	{
		// The check and the rebinding are posted to the UI thread. Only the post currently shown
		// is rebound, so downloads for other posts change nothing on screen.
		LogEngineer.dwd("onImageDownloaded " + aIdentifier + " curId "+(null != mCurrentPostObject ? mCurrentPostObject.mId : null));
		runOnUiThread( new Runnable()
		{
			
			@Override
			public void run()
			{
				if(null != mCurrentPostObject && mCurrentPostObject.mId.equalsIgnoreCase(aIdentifier))
				{
					LogEngineer.dwd("AdaptNewItem ");
					AdaptNewItem();
				}
			}
		});
		
	}
	/**
	 * Marks the page's notification as not shown; an empty page id is skipped.
	 */
	void clearPendingIntents(String aPageId)
	{
		if( UtilEngineer.isNotEmpty( aPageId ))
			SessionStore.setNotificationShownStatusForPage( aPageId , getApplicationContext() , InVariables.NotificationStates.NOT_SHOWN);
	}
	/**
	 * Sets the mode button's label for the new-items and all modes; the button is hidden in every
	 * state.
	 */
	void checkOnModeButton()
	{
		if( mEngineer.mDetailStates == Engineer.DetailStates.FILTER_NEW_ITEMS)
		{
			mModeButton.setVisibility( View.GONE );
			mModeButton.setText( R.string.ButtonTextAllItems);
			
			
		}
		else if( mEngineer.mDetailStates == Engineer.DetailStates.FILTER_ALL)
		{
			mModeButton.setVisibility( View.GONE );
			mModeButton.setText( R.string.ButtonTextNewItems);
			
			
		}
		else
		{
			mModeButton.setVisibility( View.GONE );
		}
	}
	/**
	 * Toggles between new-items and all modes. Switching to all always reloads. Switching to new
	 * items first asks the engine for new items under the current filter, and stays put with a
	 * toast when there are none.
	 */
	public void onNewItemsClicked(View v)
	{
		
		if( mEngineer.mDetailStates == Engineer.DetailStates.FILTER_NEW_ITEMS)
		{
			reportUsage("Mode_All");
			mEngineer.mDetailStates = Engineer.DetailStates.FILTER_ALL;
			RefillPostsArray( InVariables.DETAILED_VIEW_CUR);
			
			
		}
		else if( mEngineer.mDetailStates == Engineer.DetailStates.FILTER_ALL)
		{
			reportUsage("Mode_New");
			ArrayList<ObjectBeans.PostObject> tempPostArray = mEngineer.GetPostsArrayForDetail( SessionStore.sSessionStoreCurrentPageId,true,Engineer.DetailStates.FILTER_NEW_ITEMS,mEngineer.getUsedFilter() );
			if(null != tempPostArray && tempPostArray.size() >0)
			{
				mEngineer.mDetailStates = Engineer.DetailStates.FILTER_NEW_ITEMS;
				RefillPostsArray( InVariables.DETAILED_VIEW_CUR);
			}
			else
			{
				Toast.makeText(this, "No New Items", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	public void onImageClicked(View v)
	{
		LogEngineer.d("DoubleCLick confirmed");
		showImageDialog();
	}
	/**
	 * Listener for the first half of a flip that queues a SwapViews for its direction code.
	 * Posting to the container runs the swap on the UI thread after this callback returns, not
	 * inside the animation's end dispatch.
	 */
	private final class DisplayNextView implements Animation.AnimationListener 
	{
		final private int mPosition;
		private DisplayNextView( int position)
		{
			mPosition = position;
		}
		
		@Override
		public void onAnimationStart(Animation animation)
		{
			
		}
	
		@Override
		public void onAnimationEnd(Animation animation)
		{
			mContainer.post( new SwapViews( mPosition) );
		}
	
		@Override
		public void onAnimationRepeat(Animation animation)
		{
			
			
		}
	}
	
	 /**
     * This class is responsible for swapping the views and start the second
     * half of the animation.
     */
	private final class SwapViews implements Runnable 
    {
        private final int mPosition;

		public SwapViews(int position)
		{
			mPosition = position;
		}

        @Override
        public void run() 
        {
           
            Rotate3dAnimation rotation;

            // Second half for the code passed by applyRightRotation: the new post enters from 90
            // degrees about the left edge. The DETAILED_VIEW_PRE branch enters from -80 about the
            // right edge. AdaptNewItem runs before the rotation starts, so the new post is what
            // turns into view.
            if ( mPosition  == InVariables.DETAILED_VIEW_NEX) 
            {
            	AdaptNewItem();
            	mContentLayout.requestFocus();
            	 final float centerY = mContainer.getHeight() / 2.0f;
            	 final float centerX = 0;
            	rotation = new Rotate3dAnimation(
            			90, 0, centerX, centerY, 310.0f, false);
            	rotation.setDuration( mSwipeDuration);
            }
            else if ( mPosition == InVariables.DETAILED_VIEW_PRE)
            {
            	float centerX = mContainer.getWidth();
            	final float centerY = mContainer.getHeight() / 2.0f;
            	AdaptNewItem();
            	mContentLayout.requestFocus();
            	rotation = new Rotate3dAnimation(-80, 0, centerX, centerY,
            			310.0f, false);
            	
            	rotation.setDuration( mSwipeDuration);
            }
            else
            {
            	rotation = null;
            }
            rotation.setFillAfter( true);
            rotation.setInterpolator( new DecelerateInterpolator());        

            Animation.AnimationListener aListener = new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
					
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The flip counts as finished only when this second half ends, so swiping is
					// allowed again from here.
					mAnimationState = AnimationState.STOPPED;				
					
				}
			}; 
           
			 rotation.setAnimationListener( aListener);
	         mContentLayout.startAnimation( rotation);
        }
    }

	
	/**
	 * Tanuser posts hide like and comment and show mAction as the author line; every other type
	 * shows both buttons and a fixed author name.
	 */
	void organizeSocialUi()
	{
		View likeBtn = findViewById( R.id.btn_detail_like);
		View commentBtn = findViewById( R.id.btn_detail_comment);
		if(  mCurrentPostObject.mType.equalsIgnoreCase( "tanuser"))
		{
			likeBtn.setVisibility( View.GONE);
			commentBtn.setVisibility( View.GONE);
			mAuthor.setText(mCurrentPostObject.mAction);
		}
		else 
		{
			likeBtn.setVisibility( View.VISIBLE);
			commentBtn.setVisibility( View.VISIBLE);
			mAuthor.setText("Jordan Ellis");
		}
		
	}
	/**
	 * Runs the pending Facebook action with the typed text, shows the result in the shared toast,
	 * then clears the text and the action. A photo share posts the cached bitmap for the photo
	 * URL, and success then only means a bitmap was found. Other posts go through sharePost.
	 */
	void commentOrShare()
	{
		boolean status;
		if( FbAction.COMMENT == mFbAction )
		{
			LogEngineer.d("Commenting onFB Post clicked");
			reportUsage("Comment");
			status = mEngineer.getFaceBookEngineer().commentPost(mCurrentPostObject.mId, mUserText);
			mUserText = "";
			if(status){
				mToast.setText( "Commented on the post") ;
				
			}
			else
			{
				
				mToast.setText( "Commenting UnSuccesfull");
				
			}
		
			mToast.show();
		}
		else if( FbAction.SHARE == mFbAction)
		{
			reportUsage("Share");
			
			if(mCurrentPostObject.mType.equalsIgnoreCase( "photo") )
			{
				Bitmap photo = mEngineer.getBitmapFromHeap(mCurrentPostObject.mPhoto);
				mEngineer.getFaceBookEngineer().postImageonWall( photo, mUserText);
				status = null != photo;
			}
			else
			{
				status = mEngineer.getFaceBookEngineer().sharePost(mCurrentPostObject, mUserText);
			}
			
			mUserText = "";
			if(status){
				mToast.setText( "Shared the post") ;
				
			}
			else
			{
				
				mToast.setText( "Sharing UnSuccesfull");
				
			}
			mToast.show();
			
		}
		mFbAction =FbAction.INVALID;
		
		
	}
	
	/**
	 * Closes the current dialog and forgets the zoom image view, so resetMatrix no longer touches
	 * a view from a closed dialog.
	 */
	void dismissDialog()
	{
		if( null != mDialog && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		mDialog = null;
		mSmartImageView = null;
	}
	/**
	 * Like dismissDialog, but keeps mSmartImageView.
	 */
	void dismissOnlyDialog()
	{
		if( null != mDialog && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		mDialog = null;
	}
	/**
	 * Sets the given bitmap directly as the system wallpaper; I/O failures are only logged.
	 */
	void setWallPaper(Bitmap aBitmap)
	{
		try
		{
			WallpaperManager wallpaperManager = WallpaperManager.getInstance( this);
			wallpaperManager.setBitmap( aBitmap);
		}
		catch(IOException e)
		{
			LogEngineer.printStackTrace( e);
		}
	}
	/**
	 * Pan and pinch-zoom for the zoom dialog's image: one finger drags, two fingers scale about
	 * their midpoint. Each gesture works from mSavedMatrix, a copy taken at touch-down, so moves
	 * within a gesture do not compound.
	 */
	public class TelmeNixTouchLisnter implements View.OnTouchListener
    {
    	Matrix mUsedMatrix = new Matrix();
    	Matrix	mSavedMatrix = new Matrix();
    	PointF start = new PointF();
        PointF mid = new PointF();
        
    	final int NONE = 0;
        final int DRAG = 1;
        final int ZOOM = 2;
        
        /**
         * Gesture mode: DRAG after the first finger goes down, ZOOM after a second, NONE once any
         * finger lifts.
         */
        int mode = NONE;
       
    	float oldDist = 1f;
    	
        
        
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			ImageView view = (ImageView) v;
	        // Matrix scale type lets setImageMatrix control how the image is drawn.
	        view.setScaleType( ImageView.ScaleType.MATRIX);
		      switch (event.getAction() & MotionEvent.ACTION_MASK)
		      {
		         case MotionEvent.ACTION_DOWN:
	             mSavedMatrix.set(mUsedMatrix);
	             start.set(event.getX(), event.getY());
	             mode = DRAG;
	             break;
	             
	             
		         case MotionEvent.ACTION_POINTER_DOWN:
		            oldDist = spacing(event);
		            mode = ZOOM;
		            // Fingers closer than 10 pixels are too near to measure a scale from, so no
		            // base matrix is taken.
		            if (oldDist > 10f)
		            {
		            	mSavedMatrix.set(mUsedMatrix);
		               midPoint(mid, event);
		               
		            }
		            break;
		         case MotionEvent.ACTION_UP:           
		         // Lifting any finger ends the gesture, and later moves are ignored until a new
		         // touch-down.
		         case MotionEvent.ACTION_POINTER_UP:
		            mode = NONE;
		            break;
		         case MotionEvent.ACTION_MOVE:
		            if (mode == DRAG)
		            { 
		            	mUsedMatrix.set(mSavedMatrix);
		                // The drag offset is measured from the touch-down point, so down at
		                // (50,50) and a move to (80,40) translate by (30,-10).
		                float dx = event.getX() - start.x;
		                float dy = event.getY() - start.y;
		                mUsedMatrix.postTranslate(dx, dy);
		            }
		            else if (mode == ZOOM)
		            { 
		               float newDist = spacing(event);
		              
		               if (newDist > 10f)
		               {
		            	   mUsedMatrix.set(mSavedMatrix);
		                  // Scale is the finger spacing now over the spacing at the second
		                  // touch-down, so 100 pixels growing to 150 gives 1.5.
		                  float scale = (newDist / oldDist);
		                  mUsedMatrix.postScale(scale, scale, mid.x, mid.y);    
		               }
		              
		            }
		            break;
		     }
		      // The matrix is applied after every event, and the touch is always consumed.
		      view.setImageMatrix(mUsedMatrix);
			return true;
			
		 
		}
	   /**
	    * Resets the transform to a plain 100-pixel shift in each direction and applies it to the
	    * zoom view when one exists.
	    */
	   public void resetMatrix()
	   {
		   mUsedMatrix.reset();
		   mUsedMatrix.postScale(1,1 );
		 
		   mUsedMatrix.postTranslate(100, 100);
		   if(null != mSmartImageView)
		   {
			   
			   mSmartImageView.setImageMatrix(mUsedMatrix);
		   }
	   }
	   /**
	    * Distance between the first two pointers, so the event must carry at least two.
	    */
	   private float spacing(MotionEvent event) {
		      float x = event.getX(0) - event.getX(1);
		      float y = event.getY(0) - event.getY(1);
		      return FloatMath.sqrt(x * x + y * y);
		   }
		   /**
		    * Midpoint of the first two pointers, written into the given point.
		    */
		   private void midPoint(PointF point, MotionEvent event) {
			      float x = event.getX(0) + event.getX(1);
			      float y = event.getY(0) + event.getY(1);
			      point.set(x / 2, y / 2);
			   }
	}
	/**
	 * Opens the wallpaper confirmation dialog. Its set button runs onSetWallPaperButtonClicked and
	 * then closes the dialog, logging any failure.
	 */
	void showSetWallPaperDialog()
	{
		if(!isFinishing())
		{
	         mDialog = new Dialog( this , R.style.StyleApplicationDialog );
			mDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			mDialog.setContentView( R.layout.dialog_setwallpaper);
	         mDialog.setCancelable(true);
				 
	         WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.x = 100;
			lp.y = 100;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;			
			lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
	         
			 Button button = (Button)mDialog.findViewById( R.id.btn_setwallpaper_dialog_set);
		  
	         button.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
					DetailPostActivity.this.runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								onSetWallPaperButtonClicked();
								dismissDialog();
							} 
							catch ( Exception e)
							{
								LogEngineer.printStackTrace(e);
							}
						}
					});
				}
			});
	         
	         mDialog.show();
	         
		}
		
	}
	
	/**
	 * Opens the zoom dialog for the current post's photo. The dialog is shown, with the matrix
	 * reset, only when DisplayImage reports true; otherwise it is discarded without being shown.
	 */
	void showImageDialog()
	{
		try
		{
			if(!isFinishing())
			{
				mDialog = null;
				mDialog = new Dialog( this , R.style.StyleApplicationDialog );
				mDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
				mDialog.setContentView( R.layout.activity_album);
				mDialog.setCancelable(true);
				 
				WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
				 lp.x = 100;
				 lp.y = 100;
				 lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				 lp.height = ViewGroup.LayoutParams.MATCH_PARENT;			
				 lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		         mSmartImageView =  (ImageView)mDialog.findViewById( R.id.iv_album_imageView);
		        
		         mSmartImageView.setScaleType( ImageView.ScaleType.MATRIX);
		         mSmartImageView.setOnTouchListener( mTelmeNixListner);
		      
		         if(mOpnImageLoader.DisplayImage( mCurrentPostObject.mPhoto, mSmartImageView, mEngineer))
		         {
		        	 
		        	 mTelmeNixListner.resetMatrix();
		        	 mDialog.show();
		         }
		         else 
		         {
		        	 
					dismissDialog();
		         }
		         
			}
			
			
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace( e);
			
		}
		
		
	}

	
	/**
	 * Saves the current post's image through Engineer under the post id; a toast appears only on
	 * success.
	 */
	private void onSaveButtonClicked()
	{
		try
		{
			if ( null != mCurrentPostObject )
			{
				boolean statuss = mEngineer.savePng(mCurrentPostObject.mId);
				if(statuss)
				{
					mToast.setText( "File saved successfully " );
					mToast.show();
				}
			}
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace( e);
		}
	}
	/**
	 * Sets the wallpaper through Engineer from the image stored under the post id; as with saving,
	 * a failure shows nothing.
	 */
	private void onSetWallPaperButtonClicked()
	{
		try
		{
			if ( null != mCurrentPostObject )
			{
				boolean statuss = mEngineer.setWallpaper(mCurrentPostObject.mId);
				if(statuss)
				{
					mToast.setText( "Wallpaper set successfully " );
					mToast.show();
				}
			}
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace( e);
		}
	}
	/**
	 * Opens the text dialog for the pending comment or share, labelling its button from mFbAction;
	 * with no pending action no dialog is built. A comment needs non-empty text, while a share may
	 * be empty. The dialog closes after a post attempt and after any error.
	 */
	void showCommentShareDialog()
	{
		if(!isFinishing())
		{
	         mDialog = null;
	         mDialog = new Dialog( this , R.style.StyleApplicationDialog );
	         mDialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
	         mDialog.setContentView( R.layout.dialog_comment_share);
	         mDialog.setCancelable(true);
	         final EditText commentRegion = (EditText) mDialog.findViewById( R.id.et_comment_share_dialog);
	         WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			 lp.x = 100;
			 lp.y = 100;
			 lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			 lp.height = ViewGroup.LayoutParams.MATCH_PARENT;			
			 lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
	         
			 Button button = (Button)mDialog.findViewById( R.id.btn_comment_share_dialog);
			 if ( mFbAction == FbAction.SHARE)
			 {
				 button.setText( getResources().getString( R.string.ButtonTextshare ));
			 }
			 else if(mFbAction == FbAction.COMMENT)
			 {
				 button.setText( getResources().getString( R.string.ButtonTextcomment));
			 }
			 else
			 {
				 mDialog = null;
				 return ;
			 }
	         button.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
					DetailPostActivity.this.runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								mUserText = commentRegion.getText().toString();
								if( FbAction.COMMENT == mFbAction && UtilEngineer.isEmpty(mUserText))
								{
									Toast.makeText(DetailPostActivity.this, "You need to type something to comment", Toast.LENGTH_LONG).show();
								}
								else
								{
									commentOrShare();
									dismissDialog();
								}
							} 
							catch ( Exception e)
							{
								LogEngineer.printStackTrace(e);
								dismissDialog();
							}
						}
					});
				}
			});
	         
	         mDialog.show();
		}
	}
	/**
	 * Sends a usage event named Detail_ plus the message, tagged with the current post id. Any
	 * exception is swallowed, including one from a null current post.
	 */
	void reportUsage(String aMessage)
	{
		try
		{
			String appName = getResources().getString(R.string.app_name);
			if(mCurrentPostObject.mType.equalsIgnoreCase( "tanuser"))
			{
				appName = appName + "_UserQuote";
			}
			mEngineer.trackEvent(this,"Detail_"+ aMessage, mCurrentPostObject.mId );
		} 
		catch ( Exception e)
		{}
		
	}
	/**
	 * Checks a screen-coordinate point against the view's on-screen rectangle with strict bounds,
	 * so a point exactly on an edge counts as outside. For a view at x 0 with width 100, x from 1
	 * to 99 is inside. Any exception gives false.
	 */
	private boolean isPointInsideView(float x, float y, View view){
		boolean isInView = false;
		try
		{
		  int[] location = new int[2];
		  view.getLocationOnScreen(location);
		  int viewX = location[0];
		  int viewY = location[1];
		 
		  //point is inside view bounds
		  if(( x > viewX && x < (viewX + view.getWidth())) &&
		     ( y > viewY && y < (viewY + view.getHeight()))){
		          isInView = true;
		  } else {
		          isInView = false;
		  }
		}
		catch(Exception e)
		{}
		return isInView;
	}
	/**
	 * Pending Facebook action; INVALID is the resting state between dialogs.
	 */
	private enum FbAction
	{
		COMMENT,SHARE,INVALID;
	}
}
