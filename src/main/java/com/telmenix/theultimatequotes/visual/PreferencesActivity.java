/*
 * Shows the preferences screen: two checkboxes for notifications and disabling location, plus a
 * Facebook area that shows either a sign-in view or a profile with name and picture. Checkbox
 * states are loaded from SessionStore when the screen is built, and they are copied back and
 * persisted on every pause and stop. Sign-in and sign-out go through FaceBookEngineer, which
 * answers through the FaceBookInterfaceCB callbacks. Each callback re-runs organizeProfileOnUI on
 * the UI thread, which also dismisses the progress dialog shown while waiting.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.FaceBookEngineer;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.OpnImageLoader;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;
import com.telmenix.theultimatequotes.UtilApp;

public class PreferencesActivity extends WrapperActivity implements FaceBookEngineer.FaceBookInterfaceCB
{
    OpnImageLoader mOpnImageLoader = null;
	private ProgressDialog mProgressDialog;

    public FaceBookEngineer mFacebookEngineer = null;
    
	private CheckBox mNotification_cb,mLocation_cb;
	
	View mSignInView = null,mProfileView = null;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.activity_push_left_in,
				R.anim.activity_push_left_out);
		setContentView(R.layout.activity_preferences);
		
		getLocalReferences();
		
		mEngineer.trackScreen(this);
        
    }
    private void getLocalReferences()
	{
    	mEngineer = Engineer.GetEngineer();
    	mOpnImageLoader = new OpnImageLoader(this);
    	
		// This activity is passed both as context and as the callback receiver. The same
		// FaceBookEngineer is then handed to the shared Engineer.
		mFacebookEngineer = FaceBookEngineer.GetFBInterface(this, this,this);
		
		mEngineer.setFaceBookEngineer(mFacebookEngineer);
		
		mNotification_cb = (CheckBox)findViewById(R.id.checkbox_pref_notification);
		mLocation_cb = (CheckBox)findViewById(R.id.checkbox_pref_disable_location);
		
		// The checkboxes start from the stored session values, and fillMyObject later copies them
		// back.
		mNotification_cb.setChecked(SessionStore.sSessionStoreNotificationStatus);	
		mLocation_cb.setChecked(SessionStore.sSessionStoreDisableLocation);

		mSignInView = findViewById(R.id.lv_pref_signin);
		mProfileView = findViewById(R.id.lv_pref_profile_signin);
		
		organizeProfileOnUI();

		setTitle();
	}
    
    void setTitle()
	{
		TextView aTitleTV = (TextView) findViewById(R.id.tv_title);
		aTitleTV.setText("Preferences");
		
		UtilEngineer.setAppBackgroundColor(R.id.lv_title_holder,null, this);
		
		UtilApp.setViewGroupFontRegular(R.id.lv_preferences_activity,null, PreferencesActivity.this);
		
	}
	
	public void onTitleBackClicked(View aView) {
		onBackPressed();
	}

    
	private void organizeProfileUI()
	{
		// runOnUiThread runs the update immediately when already on the UI thread and otherwise
		// posts it there. This lets the callbacks below refresh views from any thread.
		runOnUiThread(new Runnable(){
			public void run() {
				organizeProfileOnUI();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	
		
	}
	private void organizeProfileOnUI()
	{
		// Dismissing the dialog first means any profile refresh ends a pending sign-in or sign-out
		// wait.
		dismissProgressDialog();
		if(mFacebookEngineer.isSessionValid())
		{
			// The profile view needs both a valid session and a non-empty user name; a valid
			// session without a name still shows sign-in. SessionStore.sUserInfo must be non-null
			// whenever the session is valid.
			if(UtilEngineer.isNotEmpty(SessionStore.sUserInfo.mUserName))
			{
				mSignInView.setVisibility(View.GONE);
				mProfileView.setVisibility(View.VISIBLE);
				
				TextView name = (TextView)findViewById(R.id.tv_pref_profile_name);
				name.setText(SessionStore.sUserInfo.mUserName);

				
				ImageView pic = (ImageView)findViewById(R.id.tv_pref_profile_pic);
				mOpnImageLoader.DisplayImage(SessionStore.sUserInfo.mPhoto, pic, mEngineer);

			}
			else
			{
				mSignInView.setVisibility(View.VISIBLE);
				mProfileView.setVisibility(View.GONE);
			}
		}
		else
		{
			mSignInView.setVisibility(View.VISIBLE);
			mProfileView.setVisibility(View.GONE);
		}
	}
	private void fillMyObject() {
		SessionStore.sSessionStoreNotificationStatus = mNotification_cb.isChecked();
		SessionStore.sSessionStoreDisableLocation = mLocation_cb.isChecked();
	}

	/**
	 * Called from both onPause and onStop, and each call copies the checkboxes into SessionStore
	 * and persists them.
	 */
	public void save() {
			fillMyObject();
			SessionStore.saveSessionStore(PreferencesActivity.this);
	}

	public void onBackPressed() {
		super.onBackPressed();

		overridePendingTransition(R.anim.activity_push_right_in,
				R.anim.activity_push_right_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		save();
	}

	@Override
	protected void onStop() {
		super.onStop();
		save();
	}

	public void onSignInClicked(View aView)
	{
		mFacebookEngineer.LoginToFaceBook(true);
		// organizeProfileUI runs before showProgressDialog. Because this click arrives on the UI
		// thread, the refresh runs at once and dismisses any old dialog, and the new spinner then
		// stays up until a callback refreshes the profile again.
		organizeProfileUI();
		showProgressDialog();
	}

	public void onSignOutClicked(View aView)
	{
		mFacebookEngineer.LogOutOfFaceBook(PreferencesActivity.this);
		showProgressDialog();
	}
	
	public void onContactEmailClicked(View aView)
	{
		try {

			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@studio.example" });
			email.putExtra(Intent.EXTRA_SUBJECT, "CONTACT "+getResources().getString(R.string.app_name));

			Uri address = Uri.parse("mailto:contact@studio.example?subject="+"CONTACT "+getResources().getString(R.string.app_name));
			Intent i = new Intent(Intent.ACTION_VIEW, address);
			startActivity(i);

		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}
	}
	
	public void onContactFaceBookClicked(View aView)
	{
		Intent pageIntent =   getOpenFacebookIntent(this,"YOUR_FACEBOOK_PAGE_ID");
		
		try {
			startActivity(pageIntent);
		}catch(Exception e)
		{
			LogEngineer.printStackTrace(e);
		}
	}

	public void onLocationClicked(View aView)
	{
		// Only the checkbox is toggled here; the stored value changes on the next save.
		mLocation_cb.setChecked(!mLocation_cb.isChecked());
	}

	public void onNotificationClicked(View aView)
	{
		mNotification_cb.setChecked(!mNotification_cb.isChecked());
	}
	

	public void onBack(View aView)
	{
		this.finish();
	}
	
	public static Intent getOpenFacebookIntent(Context context,String aId) {
		
	    try {
	        context.getPackageManager()
	            .getPackageInfo("com.facebook.katana", 0);
	        return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://pages/"+aId));
	    } catch (Exception e) {
	        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+aId));
	    }
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login results arrive as an activity result and are forwarded here so that
		// FaceBookEngineer can finish authorization.
		mFacebookEngineer.authorizeCallback(requestCode, resultCode, data);
	}
	
	// -----------------------------FACEBOOK Callbacks----------------------------
	@Override
	public void onLoginCompleteSucessFull() {
		// After login, metadata is requested from the Engineer before the profile area is
		// refreshed and the toast shown.
		mEngineer.getMetadataNow();
		organizeProfileUI();
		Toast.makeText(PreferencesActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();	
	}
	@Override
	public void onRequestSucessFull() {
		organizeProfileUI();
	}
	@Override
	public void onLogOutCompleteSucessFull() {
		organizeProfileUI();
		Toast.makeText(PreferencesActivity.this, "LogOut Successful", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onFacebookError(FacebookError e) {
		organizeProfileUI();
	}
	@Override
	public void onError(DialogError e) {
		organizeProfileUI();
	}
	@Override
	public void onCancel() {
		organizeProfileUI();	
	}
	
	private void showProgressDialog() {
		// No dialog is created while the activity is finishing. Any earlier dialog is dismissed
		// first, so at most one is showing.
		if(!this.isFinishing())
		{
			dismissProgressDialog();
		    this.mProgressDialog = null;
		    this.mProgressDialog = new ProgressDialog(this,R.style.StyleThemeWaitDialog);
		    this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    this.mProgressDialog.setMessage("Loading, Please wait..");
		    this.mProgressDialog.show();
		}
}
	
	private void dismissProgressDialog() {
	    // Does nothing when no dialog was created or it is already hidden.
	    if ((this.mProgressDialog != null) && (this.mProgressDialog.isShowing())) {
	    	this.mProgressDialog.dismiss();
	    }
	}
}
