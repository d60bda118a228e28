/*
 * Shows a form for submitting a quote under a name and keeps it in step with Facebook login.
 * fillUI gets the shared Engineer and a FaceBookEngineer that calls this activity back, and
 * registers that engineer with the Engineer. Each login, logout, request, error or cancel callback
 * goes through organizeProfileUI, which closes any progress dialog on the UI thread and shows the
 * form with the stored user name.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class SubmitMessageActivity extends WrapperActivity implements
		FaceBookEngineer.FaceBookInterfaceCB {

	public FaceBookEngineer mFacebookEngineer;
	OpnImageLoader mOpnImageLoader;
	private ProgressDialog mProgressDialog;
	LinearLayout mSubmitQuoteLayout, mSignInLayout;
	TextView mAboutVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_message);
		// mEngineer is already set by WrapperActivity.onCreate, so trackScreen can run before
		// fillUI.
		mEngineer.trackScreen(this);
		fillUI();
	}

	private void fillUI() {
		// Any failure while setting up is logged, and the screen stays open.
		try {
			mEngineer = Engineer.GetEngineer();
			mOpnImageLoader = new OpnImageLoader(this);
			mFacebookEngineer = FaceBookEngineer.GetFBInterface(this,
					this, this);
			mEngineer.setFaceBookEngineer(mFacebookEngineer);
			organizeProfileUI();
		} catch (Exception ae) {
			LogEngineer.printStackTrace(ae);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilEngineer.setAppBackgroundColor(R.id.lv_your_quotes_activity,
				null, this);
	}

	public void onSubmitClicked(View aView) {
		EditText name = (EditText) findViewById(R.id.et_submit_name);
		EditText msg = (EditText) findViewById(R.id.et_submit_message);

		String messageField = msg.getText().toString();
		String nameField = name.getText().toString();

		// An empty message is refused with a toast. An empty name becomes the fixed "Annonymous"
		// label, and the screen closes once the message has been handed to the Engineer.
		if (UtilEngineer.isEmpty(messageField)) {
			Toast.makeText(this, "Invalid Quote", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (UtilEngineer.isEmpty(nameField)) {
				nameField = "Annonymous";
			}
			mEngineer.submitCustomMessage(nameField, messageField,
					"YOUR_FACEBOOK_PAGE_ID", this);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result of the login activity to the FaceBookEngineer so it can complete the
		// login it started.
		mFacebookEngineer.authorizeCallback(requestCode, resultCode, data);
	}

	public void onLoginCompleteSucessFull() {
		mEngineer.getMetadataNow();
		organizeProfileUI();
		Toast.makeText(this, "Login Successful", Toast.LENGTH_SHORT).show();
	}

	public void onRequestSucessFull() {
		organizeProfileUI();
	}

	public void onLogOutCompleteSucessFull() {
		organizeProfileUI();
		Toast.makeText(this, "LogOut Successful", Toast.LENGTH_SHORT).show();
	}

	public void onFacebookError(FacebookError aError) {
		organizeProfileUI();
	}

	public void onError(DialogError aError) {
		organizeProfileUI();
	}

	public void onCancel() {
		organizeProfileUI();
	}

	private void showProgressDialog() {
		// A dialog on a finishing activity has no window to attach to, so none is shown then. Any
		// older dialog is closed first so that only one shows; style 0 is the spinner.
		if (!isFinishing()) {
			dismissProgressDialog();
			mProgressDialog = null;
			mProgressDialog = new ProgressDialog(this,
					R.style.StyleThemeWaitDialog);
			mProgressDialog.setProgressStyle(0);
			mProgressDialog.setMessage("Loading, Please wait..");
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void organizeProfileUI() {
		// runOnUiThread lets callbacks refresh the views whatever thread they arrive on; on the UI
		// thread it runs the refresh at once.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				organizeProfileOnUI();
			}
		});
	}

	private void organizeProfileOnUI() {
		dismissProgressDialog();
		mSignInLayout = (LinearLayout) findViewById(R.id.lv_signin_layout);
		mSubmitQuoteLayout = (LinearLayout) findViewById(R.id.lv_submit_layout);

		if (mFacebookEngineer.isSessionValid()) {
			mSignInLayout.setVisibility(View.GONE);
			mSubmitQuoteLayout.setVisibility(View.VISIBLE);
			EditText name = (EditText) findViewById(R.id.et_submit_name);
			name.setText(SessionStore.sUserInfo.mUserName);
		} else {
			mSignInLayout.setVisibility(View.GONE);
			mSubmitQuoteLayout.setVisibility(View.VISIBLE);
			EditText name = (EditText) findViewById(R.id.et_submit_name);
			name.setText(SessionStore.sUserInfo.mUserName);
		}
	}

	public void onSignInClicked(View aView) {
		// This refresh runs before the dialog opens, so it cannot dismiss it. The refresh from the
		// next Facebook callback closes it.
		mFacebookEngineer.LoginToFaceBook(true);
		organizeProfileUI();
		showProgressDialog();
	}
}
