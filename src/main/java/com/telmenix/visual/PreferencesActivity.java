/*
 * Settings screen that shows two SessionStore flags, notifications and disabling location, as
 * checkboxes and writes them back on pause and on stop. It also handles Facebook sign-in and
 * sign-out. The activity registers itself as the FaceBookEngineer callback. Every login, logout,
 * error or cancel callback calls organizeProfileUI, which moves to the UI thread, closes the
 * progress dialog and switches between the sign-in row and the profile row. The sign-in and
 * sign-out clicks show a spinner that stays up until one of those callbacks arrives.
 */
package com.telmenix.visual;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.telmenix.page2appLib.R;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.visual.WrapperActivity;

public class PreferencesActivity extends WrapperActivity implements FaceBookEngineer.FaceBookInterfaceCB
{
	private CheckBox 		mNotification_cb;
	private CheckBox 		mLocation_cb;
    public FaceBookEngineer mFacebookEngineer;
	private ProgressDialog 	mProgressDialog;
    /**
     * These are the sign-in row and the signed-in profile row. organizeProfileOnUI keeps exactly
     * one of them visible.
     */
    View                    mSignInView = null;
    View                    mProfileView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
		setContentView(R.layout.activity_preferences);
		getLocalReferences();
        if(mEngineer == null) {
            mEngineer = Engineer.GetEngineer();
        }
		mEngineer.trackScreen(this);
	}

    private void getLocalReferences()
    {
        mEngineer = Engineer.GetEngineer();
        // This activity is passed as both the context and the callback receiver, and the resulting
        // engineer is then registered on the Engineer as well.
        mFacebookEngineer = FaceBookEngineer.GetFBInterface(this,this,this);
        mEngineer.setFaceBookEngineer(mFacebookEngineer);

		mNotification_cb = (CheckBox) findViewById(R.id.checkbox_pref_notification);
		mLocation_cb = (CheckBox) findViewById(R.id.checkbox_pref_disable_location);
		
		// The checkboxes start from the static SessionStore values, and fillMyObject copies them
		// back.
		mNotification_cb.setChecked(SessionStore.sSessionStoreNotificationStatus);
		mLocation_cb.setChecked(SessionStore.sSessionStoreDisableLocation);

        mSignInView = findViewById(R.id.lv_pref_signin);
        mProfileView = findViewById(R.id.lv_pref_profile_signin);

        ((TextView)findViewById(R.id.tv_title_header)).setText("SETTINGS");

        // This is called directly rather than through organizeProfileUI, because onCreate already
        // runs on the UI thread.
        organizeProfileOnUI();
    }

	private void organizeProfileUI()
	{
		// runOnUiThread runs at once on the main thread and posts the work otherwise, so the
		// Facebook callbacks can call this from any thread.
		runOnUiThread(new Runnable()
		{
            @Override
			public void run() 
			{
				organizeProfileOnUI();
			}
		});
	}
	
	private void organizeProfileOnUI()
    {
		// Every refresh closes the spinner, which is how the sign-in and sign-out waits end.
		dismissProgressDialog();

        if(mFacebookEngineer.isSessionValid()) {
            // A valid session alone is not enough: without a stored user name, the sign-in row
            // stays visible.
            if (UtilEngineer.isNotEmpty(SessionStore.sUserInfo.mUserName)) {
                mSignInView.setVisibility(View.GONE);
                mProfileView.setVisibility(View.VISIBLE);

                TextView name = (TextView) findViewById(R.id.tv_pref_profile_name);
                name.setText(SessionStore.sUserInfo.mUserName);

                ImageView pic = (ImageView) findViewById(R.id.tv_pref_profile_pic);
                // The picture is dimmed to 50 of 255 until a bitmap for the Facebook id is found
                // through the Engineer, then raised to 250. A null bitmap leaves the existing
                // image dimmed.
                pic.setAlpha(50);
                Bitmap bmp = mEngineer.getBitmapFromHeap(SessionStore.sUserInfo.mFaceBookId);

                if (bmp != null) {
                    pic.setImageBitmap(bmp);
                    pic.setAlpha(250);
                }
            } else {
                mSignInView.setVisibility(View.VISIBLE);
                mProfileView.setVisibility(View.GONE);
            }
        } else {
            mSignInView.setVisibility(View.VISIBLE);
            mProfileView.setVisibility(View.GONE);
        }
    }
	
	private void fillMyObject()
	{
		SessionStore.sSessionStoreNotificationStatus =  mNotification_cb.isChecked();
		SessionStore.sSessionStoreDisableLocation =  mLocation_cb.isChecked();
	}
	
	/**
	 * Copies the checkbox state into SessionStore and persists it. This runs on both pause and
	 * stop.
	 */
	public void save()
	{
		fillMyObject();
		SessionStore.saveSessionStore(this);
	}

    @Override
    public void onBackPressed() 
    {
    	super.onBackPressed();
    	overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
    }
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		save();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		save();
	}

    public void onSignInClicked(View aView){
        // Login starts, the UI is refreshed right away, and then the spinner shows. Because every
        // refresh dismisses the dialog, showing it last keeps it up until a callback refreshes
        // again.
        mFacebookEngineer.LoginToFaceBook(true);
        organizeProfileUI();
        showProgressDialog();
    }

    public void onSignOutClicked(View aView){
        mFacebookEngineer.LogOutOfFaceBook(this);
        showProgressDialog();
    }

	public void onContactEmailClicked(View aView)
	{
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@studio.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, "CONTACT JANE ROE");

            // The subject goes in the mailto query, and any failure to start the intent is
            // printed.
            Uri address =  Uri.parse("mailto:info@studio.example?subject="+"CONTACT JANE ROE");
            Intent i = new Intent(Intent.ACTION_VIEW,address);

            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

    public void onContactFaceBookClicked(View aView)
    {
        Intent pageIntent = getOpenFacebookIntent(this,SessionStore.sSessionStoreCurrentPageId);
        try {
            startActivity(pageIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public void onLocationClicked(View aView)
	{
		// A row click flips the checkbox. The value is stored only when save runs.
		mLocation_cb.setChecked(!mLocation_cb.isChecked());
	}
	
	public void onNotificationClicked(View aView)
	{
		mNotification_cb.setChecked(!mNotification_cb.isChecked());
	}

	public void onBack(View aView)
	{
		// Closes without the slide transition that onBackPressed sets.
		finish();
	}

    /**
     * getPackageInfo throws when the Facebook app is not installed, so the catch falls back to the
     * page's web address with the id appended. With the app present, an app URI built from the id
     * opens the page.
     */
    public static Intent getOpenFacebookIntent(Context context,String aId) {
        Intent intent;
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://pages/" + aId));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/" + aId));
        }

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to FaceBookEngineer's authorizeCallback.
        mFacebookEngineer.authorizeCallback(requestCode, resultCode, data);
    }

    @Override
    public void onLoginCompleteSucessFull() {
        // Metadata is requested again after login, before the profile rows are refreshed.
        mEngineer.getMetadataNow();
        organizeProfileUI();
        Toast.makeText(this, "Login Successful", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRequestSucessFull() {
        organizeProfileUI();
    }

    @Override
    public void onLogOutCompleteSucessFull() {
        organizeProfileUI();
        Toast.makeText(this, "LogOut Successful", Toast.LENGTH_SHORT).show();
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

    private void showProgressDialog(){
        // Skipped while finishing so that no dialog is attached to a closing window. Any open
        // spinner is dismissed first so that only one shows.
        if(!isFinishing()) {

            dismissProgressDialog();

            mProgressDialog = null;
            mProgressDialog = new ProgressDialog(this, R.style.StyleThemeWaitDialog);

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("Loading, Please wait..");
            mProgressDialog.show();
        }
    }
    private void dismissProgressDialog(){
        if (mProgressDialog!= null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
    public void onBackClicked(View aView) {
        onBackPressed();
    }
}
