/*
 * Splash screen that sets up shared app state and then hands over to the next screen. Each
 * onResume runs initialize, which sets the logo, display size, first-run colours and page state,
 * then calls init. With a connection, init queues MSG_START_GETTING_STUFF and starts GCM
 * registration; without one, it shows the button layout so the user can choose offline mode. Both
 * paths reach ShowHimWhatYouHave through mHandler, which fades the screen and posts
 * MSG_START_ACTIVITY one second later to open BaseActivity, or the memory dialog when the storage
 * directory is missing.
 */
package com.telmenix.theultimatequotes.visual;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.google.android.gcm.GCMRegistrar;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.Engineer.DetailStates;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.GCMIntentService;
import com.telmenix.theultimatequotes.R;

public class StarterActivity extends WrapperActivity {

	/**
	 * mHandler's switch also handles InVariables.DEFAULT_MESSAGE, and Java rejects duplicate case
	 * labels, so all four values must differ.
	 */
	private static final int MSG_START_GETTING_STUFF = 5;
	private static final int MSG_START_ACTIVITY = 6;
	private static final int MSG_SHOW_OFFLINE = 14;

	View imgLogo;
	View txtLogo;
	private ViewFlipper mFlipper;
	/**
	 * No code in this class assigns it, so every resume reruns initialize.
	 */
	boolean mIsVisible = false;
	Dialog mDialog;
	public Button mLoginButton;
	public Button mofflineButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Customize();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starter);

		getkeyHash();
	}

	void startGcmIntentService() {
		Intent serviceInt = new Intent(this, GCMIntentService.class);
		startService(serviceInt);
	}

	void initialize() {

		// Registers the application context, not this activity, so the stored context outlives the
		// splash screen.
		Engineer.SetApplicationContext(getApplicationContext());

		imgLogo = findViewById(R.id.imgLogo);
		txtLogo = findViewById(R.id.Logo);
		// Exactly one of the image logo and the text logo is shown; the other is GONE so it takes
		// no layout space.
		if (InVariables.sShowAppLogo) {
			imgLogo.setVisibility(View.VISIBLE);
			txtLogo.setVisibility(View.GONE);
		}
		else {
			imgLogo.setVisibility(View.GONE);
			txtLogo.setVisibility(View.VISIBLE);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mEngineer.SetDisplayMetrics(dm.heightPixels, dm.widthPixels);

		mLoginButton = (Button) findViewById(R.id.btn_starter_sign_in);
		mofflineButton = (Button) findViewById(R.id.btn_starter_offline);

		// On the first run, while the session is not marked authentic, the theme colours are
		// copied from resources into SessionStore and saved for later screens to read.
		if (!SessionStore.sSessionStoreIsAuthentic) {
			int appColor = getResources().getColor(R.color.AppColor1);
			int pressedColor = getResources().getColor(R.color.AppPressedColor1);

			SessionStore.sSessionStoreAppPressedBackgroundColor = pressedColor;
			SessionStore.sSessionStoreAppBackgroundColor = appColor;
			SessionStore.saveSessionStore(this);
		}

		// engineer inits
		init();
		
		// With a remembered page, the detail state is reset and the shared paging window starts at
		// the first buffer, 0 to sPAGE_BUFFERING_LIMIT, before that page's posts are refilled.
		if (UtilEngineer.isNotEmpty(SessionStore.sSessionStoreCurrentPageId)) {
			mEngineer.mDetailStates = DetailStates.UNVIEWED;
			StaticGlobals.sLimitStart = 0;
			StaticGlobals.sLimitEnd = InVariables.sPAGE_BUFFERING_LIMIT;
			mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId, true);
		}

		mEngineer.trackScreen(this);
	}


	/**
	 * sendEmptyMessage only queues the message, so StartGettingContent and ShowHimWhatYouHave run
	 * after initialize returns, once the main thread is free. When offline nothing is queued, and
	 * the flow continues only when the offline button sends MSG_SHOW_OFFLINE.
	 */
	void init () {
		if(mEngineer.checkConnection ()) {
            mHandler.sendEmptyMessage(MSG_START_GETTING_STUFF);
            initiateGCM();
            StaticGlobals.sPageListArray = mEngineer.getPages();
        } else {
            organizeButtonLayout(true);
        }
	}
	
	void organizeButtonLayout(boolean aShowLayout) {
		View btn_layout = findViewById (R.id.buttonLayout);
		if (aShowLayout) {
			btn_layout.setVisibility (View.VISIBLE);
		} else {
			btn_layout.setVisibility (View.GONE);
		}
	}

	/**
	 * checkDevice and checkManifest throw when the device or manifest cannot support GCM; the
	 * catch logs the error and startup goes on without registration.
	 */
	private void initiateGCM() {
		LogEngineer.g (" initiateGCM ");
		try {
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);
			
			String regId = GCMRegistrar.getRegistrationId(this);
			// An empty id means the device is not registered yet, so registration is requested;
			// otherwise the user details go straight to the server.
			if (regId.equals("")) {
				LogEngineer.g (" GCMRegistrar.register ");
				GCMRegistrar.register(this, InVariables.sGCM_SENDER_ID);
			}
			else {
				LogEngineer.g (" Send to server ");
				// Already registered: send the user details to the server
				mEngineer.sendUserDetailsToServer();
			}
		} catch (Exception aEx) {
			LogEngineer.printStackTrace(aEx);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressLint("NewApi")
	void getkeyHash() {
	}

	/**
	 * Runs on the main thread from mHandler. MSG_START_ACTIVITY is posted after 1000 ms in both
	 * branches, so with the 3000 ms fade the next screen opens while the fade is still running.
	 */
	public void ShowHimWhatYouHave() {
		mFlipper = ((ViewFlipper) this.findViewById(R.id.flipper));
		mFlipper.startFlipping();
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));

		View viewContainer = findViewById(R.id.container);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		// When not authentic, the fade is short and the posts for the fixed page id are fetched on
		// a background thread below. When authentic, the flag is saved again and the same fetch
		// runs here on the main thread.
		if (!SessionStore.sSessionStoreIsAuthentic) {
			fadeOut.setDuration(1000);
		} else {
			SessionStore.sSessionStoreIsAuthentic = true;
			SessionStore.saveSessionStore(getApplicationContext());
			mEngineer.getPostsForPage("131560990190681");
			fadeOut.setDuration(3000);
		}

		// Keeps the container at alpha 0 after the fade instead of snapping it back to visible.
		fadeOut.setFillAfter(true);

		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		viewContainer.startAnimation(fadeOut);

		if (!SessionStore.sSessionStoreIsAuthentic) {
			mHandler.sendEmptyMessageDelayed(MSG_START_ACTIVITY, 1000);
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_START_ACTIVITY, 1000);
		}

		// The thread marks the session authentic only after its fetch returns, and it does not
		// save the store.
		if (!SessionStore.sSessionStoreIsAuthentic) {
			new Thread() {
				public void run() {
					mEngineer.getPostsForPage("131560990190681");
					SessionStore.sSessionStoreIsAuthentic = true;
				}
			}.start();
		}
	}

	/**
	 * Only the offline button id is handled; any other id falls through with no action.
	 */
	public void onStarterButtonClick (View v) {
		switch (v.getId ()) {
		case R.id.btn_starter_offline:
			mHandler.sendEmptyMessage (MSG_SHOW_OFFLINE);
			break;
		}
	}

	void showInfoDialog() {
		mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_info);
		mDialog.setTitle(R.string.app_name);
		mDialog.setCancelable(true);
		// The getAttributes object is edited in place to pin the dialog top-left at offset
		// 100,100, full width, content height and no dimming.
		LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.x = 100;
		lp.y = 100;
		lp.width = LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.dimAmount = 0.f;

		Button button = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {

						try {
							// DEFAULT_MESSAGE re-runs init() on the handler, after the flag below has
							// been set and saved.
							mHandler.sendEmptyMessage(InVariables.DEFAULT_MESSAGE);
							SessionStore.sSessionStoreIsAuthentic = true;
							SessionStore
									.saveSessionStore(getApplicationContext());
							mDialog.dismiss();
						} catch (Exception ex) {

						}
					}
				});
			}
		});

		Button button1 = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, the main
	 * thread, so every case may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_ACTIVITY:
				if (!InVariables.sIsSD_DirectoryCreated) {
					showMemInfoDialog();
				} else {
					Intent intent = new Intent(StarterActivity.this, BaseActivity.class);
					startActivity(intent);

					killActivity();
				}
				
				break;

			case MSG_START_GETTING_STUFF:
				mEngineer.StartGettingContent(true);
				ShowHimWhatYouHave();
				break;
			
			case MSG_SHOW_OFFLINE:
				ShowHimWhatYouHave();
				organizeButtonLayout (false);
				mEngineer.StartGettingContent(false);
				break;

			case InVariables.DEFAULT_MESSAGE:
				init ();
				break;
			}
		}
	};

	/**
	 * Uses the same placement as showInfoDialog. The single button opens PagesGallery and ends
	 * this activity; because the dialog is cancelable, back dismisses it without leaving.
	 */
	void showMemInfoDialog() {
		mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_memory);
		mDialog.setCancelable(true);
		LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.x = 100;
		lp.y = 100;
		lp.width = LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.dimAmount = 0.f;

		Button button = (Button) mDialog
				.findViewById(R.id.btn_mem_dialog_ok);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {

						try {
							Intent intent = new Intent(
									StarterActivity.this,
									PagesGallery.class);
							startActivity(intent);

							killActivity();
						} catch (Exception ex) {

						}
					}
				});
			}
		});

		mDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the GCM library release what it holds for this context.
		GCMRegistrar.onDestroy(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!mIsVisible) {
			initialize();
		}
	}
}
