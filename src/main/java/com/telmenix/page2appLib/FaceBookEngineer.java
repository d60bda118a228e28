/*
 * Wraps a Facebook SDK session in one shared instance that the app uses to log in and out, read
 * Graph API data, and like, comment on, share or upload to posts. GetFBInterface creates the
 * instance once. Every later call replaces the static callback, activity and context, then
 * restores the saved session into the shared Facebook object. Login, logout and dialog results
 * come back through the inner listener classes, which save or clear SessionStore and report to the
 * registered FaceBookInterfaceCB. Like, comment and share requests run on their own threads and
 * only log their responses, while getInfo blocks and returns the raw body for
 * parseGetInfoResponse.
 */
package com.telmenix.page2appLib;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookEngineer {

	/**
	 * Null until the first GetFBInterface call; after that the same instance is returned to every
	 * caller.
	 */
	private static FaceBookEngineer mFBInterface = null;
	public static final String TOKEN_EN = "access_token";
	/**
	 * Replaced by each GetFBInterface or SetFbCB call, so only the most recent caller hears
	 * results; the listeners and LoginToFaceBook call it without a null check.
	 */
	private static FaceBookInterfaceCB mFBListner = null;
	private static Activity mCurrentActivity = null;
	private static Context mContext = null;

	// instances
	private static Facebook mFacebook = null;
	/**
	 * Bound to mFacebook in the private constructor and used only for logout and photo upload,
	 * whose results arrive on the SDK's listener callbacks.
	 */
	private static AsyncFacebookRunner mAsyncRunner = null;
	private static myProcessDialog mMyprocessDialog = null;
	private Engineer mEngineer = null;

	// Permission required
	private static final String[] PERMISSIONS = new String[] { "publish_actions", "read_stream",
	"user_about_me" };

	// contants
	private static final String USER_ID = "id";
	
	/**
	 * Prefix of every Graph request URL built here, followed by an id or path and an API suffix
	 * from InVariables.
	 */
	protected static String GRAPH_BASE_URL = "https://graph.facebook.com/";

	/**
	 * Runs once, from GetFBInterface, so every caller shares one Facebook object built from the
	 * configured app id, plus the runner bound to it.
	 */
	private FaceBookEngineer() {
		// instances
		mFacebook = new Facebook(InVariables.sFB_APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		mEngineer = Engineer.GetEngineer();
	}

	private FaceBookEngineer(Context aContext) {
		mContext = aContext;
	}

	/**
	 * The callback, activity and context are static, so the values passed here replace those from
	 * any earlier caller. The activity is the one authorize uses to show the login flow. Restoring
	 * on each call picks up a token saved since the last one.
	 */
	public static FaceBookEngineer GetFBInterface(Context aContext,
			FaceBookInterfaceCB aCB, Activity aCurrentActivity) {

		if (mFBInterface == null) {
			mFBInterface = new FaceBookEngineer();
		}
		mFBListner = aCB;
		mCurrentActivity = aCurrentActivity;
		mContext = aContext;

		SessionStore.restore(mFacebook, mContext);
		return mFBInterface;
	}

	/**
	 * Replaces mContext with the application context from Engineer and restores the session with
	 * it. LoginToFaceBook treats a null mMyprocessDialog as the sign that this has not yet run.
	 */
	void initiate() {
		LogEngineer.fb("initiate");
		mContext = mEngineer.GetApplicationContext();
		SessionStore.restore(mFacebook, mContext);
		mMyprocessDialog = new myProcessDialog(mContext);
	}

	public void SetFbCB(FaceBookInterfaceCB cb) {
		mFBListner = cb;
	}

	public boolean isSessionValid() {
		return mFacebook.isSessionValid();
	}

	/**
	 * With no valid session, the login UI opens only when aButtonClick is true, so calls with
	 * false do nothing and report nothing. With a valid session, it restores the session, asks
	 * Engineer for metadata and reports success at once.
	 */
	public void LoginToFaceBook(boolean aButtonClick) {
		LogEngineer.fb("LoginToFaceBook");
		if (mMyprocessDialog == null) {
			initiate();
		}

		if (!mFacebook.isSessionValid()) {
			LogEngineer.fb("Login Under Progress");
			if(aButtonClick) {
				// Request code 1; the login result reaches the SDK through authorizeCallback, and
				// then LoginDialogListener.
				mFacebook.authorize(mCurrentActivity, PERMISSIONS,
						1, new LoginDialogListener());
			}
		} else {
			SessionStore.restore(mFacebook, mContext);
			mEngineer.getMetadataNow();
			mFBListner.onLoginCompleteSucessFull();
		}
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		LogEngineer.fb(" FbEngineer authorizeCallback " + resultCode);
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Blocking Graph call on the caller's thread; the response text overwrites FriendsList.txt in
	 * app-private storage, and any failure is only logged.
	 */
	public void GetFriendsList() {
		try (OutputStreamWriter out = new OutputStreamWriter(
					mContext.openFileOutput("FriendsList.txt", Context.MODE_PRIVATE))) {
			// Store the friends API response in a local file
			out.write(mFacebook.request("me/friends")); 

		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}

	}

	/**
	 * Requests the Graph object at the id's own path and writes the response to a private file
	 * named after the id, e.g. "123.txt", replacing earlier content.
	 */
	public void GetUserInfo(final String UserId) {

		try (OutputStreamWriter out = new OutputStreamWriter(
					mContext.openFileOutput(UserId + ".txt", Context.MODE_PRIVATE))) {
			Bundle params = new Bundle();
			params.putString(USER_ID, UserId);
			out.write(mFacebook.request(UserId));

		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}

	}

	/**
	 * The stored session is cleared first, so local state is logged out even when no remote logout
	 * starts. The async logout runs only once an activity has been registered, and LogoutListner
	 * then clears again and notifies the listener.
	 */
	public void LogOutOfFaceBook(Context aContext) {
		try {
			clearCache(aContext);
			if (mCurrentActivity != null)
				mAsyncRunner.logout(mContext, new LogoutListner());
		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}

	}

	private void clearCache(Context aContext) {
		SessionStore.clear(aContext);
		// Restoring right after clearing reloads mFacebook from the just-cleared store, so the
		// in-memory session matches what is saved.
		SessionStore.restore(mFacebook, mContext);
	}

	/**
	 * With a valid session, the request runs on a new thread and the method returns before it
	 * finishes. aLike picks POST to add and DELETE to remove, on the same URL. Without a session
	 * it starts the interactive login instead. The result is always false, whatever the outcome.
	 */
	public boolean likePost(final String aPostIdentifier,final boolean aLike){
		if(isSessionValid()) {
			LogEngineer.fb("like for "+aPostIdentifier);
			new Thread(new Runnable() {
				public void run() {
					try
					{
						Bundle params = new Bundle();
						params.putString("format", "json");
						params.putString("access_token",mFacebook.getAccessToken());
						String tempResponse = "";
						// This flag lives on the shared SDK class, so it affects other requests
						// too; only getInfo sets it back to false.
						Facebook.sENABLE_NEW_LINE = true;
						String url = GRAPH_BASE_URL+"/"+aPostIdentifier+InVariables.sLikeAPI;
						LogEngineer.fb("url "+url);
						String method = aLike?"POST":"DELETE";
						tempResponse = Util.openUrl(url, method, params);
						LogEngineer.fb("response "+tempResponse);
					}
					catch (MalformedURLException e) {
						LogEngineer.printStackTrace(e);
					} catch (IOException e) {
						LogEngineer.printStackTrace(e);
					} 
				}
			}).start();
		}
		else {
			LoginToFaceBook(true);
		}
		return false;
	}
	
	/**
	 * Unlike likePost, this sends without checking the session. A null or empty message is sent as
	 * "". Returning true means only that the thread was started, not that the comment was posted.
	 */
	public boolean commentPost(final String aPostIdentifier,String aMessage){
		LogEngineer.fb("Comment for "+aPostIdentifier+" msg "+aMessage);
		final String msg = UtilEngineer.isEmpty(aMessage) ? "" : aMessage;
		new Thread(new Runnable() {
			public void run() {
				try
				{
					Bundle params = new Bundle();
					params.putString("format", "json");
					params.putString("message", msg);
					params.putString("access_token",mFacebook.getAccessToken());
					String tempResponse = "";
					Facebook.sENABLE_NEW_LINE = true;
					String url = GRAPH_BASE_URL+"/"+aPostIdentifier+InVariables.sCommentAPI;
					LogEngineer.fb("url "+url);
					tempResponse = Util.openUrl(url, "POST", params);
					LogEngineer.fb("response "+tempResponse);
				}
				catch (MalformedURLException e) {
					LogEngineer.printStackTrace(e);
				} catch (IOException e) {
					LogEngineer.printStackTrace(e);
				} 
			}
		}).start();
		return true;
	}
	
	/**
	 * Posts to the user's own feed. A post with a link is shared as that link plus the user's
	 * message. Otherwise status and tanuser posts send text built from the user's message, the
	 * post body and the current page link. Any other type without a link sends no message. Returns
	 * true once the thread starts.
	 */
	public boolean sharePost(final ObjectBeans.PostObject aPostObject,String aMessage) {
		LogEngineer.fb("Share for "+aPostObject.mId+" msg "+aMessage);
		final String msg = UtilEngineer.isEmpty(aMessage) ? "" : aMessage;
		new Thread(new Runnable() {
			public void run() {
				try
				{
					Bundle params = new Bundle();
					params.putString("format", "json");
					params.putString("access_token",mFacebook.getAccessToken());
					if(UtilEngineer.isNotEmpty(aPostObject.mLink)) {
						params.putString("message", msg);
						params.putString("link", aPostObject.mLink);
					}else if(aPostObject.mType.equalsIgnoreCase("status") || aPostObject.mType.equalsIgnoreCase("tanuser")){
						// Example: msg "Hi", body "a<br/>b", page link L gives "Hi\na\nb\n\nL".
						String messg = msg+"\n"+aPostObject.mMessage.replace("<br/>", "\n")+"\n\n"+StaticGlobals.sCurrentPage.mPageLink;
						params.putString("message",messg);
					}
					if(UtilEngineer.isNotEmpty(aPostObject.mPhoto)) {
						params.putString("picture",aPostObject.mPhoto);
						// A photo is always requested at a fixed 120 by 100 size, whatever the
						// source image.
						params.putString("width","120");
						params.putString("height","100");
					}				
					String tempResponse = "";
					Facebook.sENABLE_NEW_LINE = true;
					String url = GRAPH_BASE_URL+"/me"+InVariables.sShareAPI;
					LogEngineer.fb("url "+url);
					tempResponse = Util.openUrl(url, "POST", params);
					LogEngineer.fb("response "+tempResponse);
				}
				catch (MalformedURLException e) {
					LogEngineer.printStackTrace(e);
				} catch (IOException e) {
					LogEngineer.printStackTrace(e);
				} 
			}
		}).start();

		return true;
	}
	
	/**
	 * Only builds the string; no request is made here.
	 */
	public String getProfilePicUrl(String aFacebookId) {
		return GRAPH_BASE_URL+"/"+aFacebookId+InVariables.sProfilePicAPI;
	}

	/**
	 * Blocking GET on the caller's thread, so it must not run on the UI thread. Returns the raw
	 * response body, or null after a URL or I/O error.
	 */
	public String getInfo(String aApi) {
		LogEngineer.fb("fbEngineer getInfo "+aApi);
		String tempResponse = null;
		try {
			Bundle params = new Bundle();
			params.putString("format", "json");
			params.putString("access_token",mFacebook.getAccessToken());
			Facebook.sENABLE_NEW_LINE = true;
			String url = GRAPH_BASE_URL+"/"+aApi;
			LogEngineer.fb("url "+url);
			tempResponse = Util.openUrl(url, "GET", params);
			LogEngineer.fb("response "+tempResponse);
			Facebook.sENABLE_NEW_LINE = false;
		}catch (MalformedURLException e) {
			LogEngineer.printStackTrace(e);
		} catch (IOException e) {
			LogEngineer.printStackTrace(e);
		} 
		return tempResponse;

	}

	/**
	 * Own-user fields are parsed only when aPageInfo is false, yet the listener is told of success
	 * for any valid JSON, page info included. Malformed JSON is logged and no callback fires. The
	 * return value is always false.
	 */
	public boolean parseGetInfoResponse(String aData,boolean aPageInfo) {
		LogEngineer.fb("fbEngineer parseGetInfoResponse");
		boolean retVal = false;

		JSONObject jsonArrObj;
		try {
			jsonArrObj = new JSONObject(aData);
			if (!aPageInfo) {
				parseOwnInfo(jsonArrObj);
			}
			mFBListner.onRequestSucessFull();
		} catch (JSONException e) {
			LogEngineer.printStackTrace(e);
		}
		return retVal;
	}

	/**
	 * Each field is read with getString, so one missing key throws, leaves earlier fields already
	 * set and skips the save. The photo stored here is a URL, not a download.
	 */
	private void parseOwnInfo(JSONObject aSingleJson) {
		try {
			LogEngineer.fb("fbEngineer parseOwnInfo");
			SessionStore.sUserInfo.mFaceBookId = aSingleJson.getString("id");
			SessionStore.sUserInfo.mLink = aSingleJson.getString("link");
			SessionStore.sUserInfo.mUserName = aSingleJson.getString("username");
			SessionStore.sUserInfo.mFirstName = aSingleJson.getString("first_name");
			SessionStore.sUserInfo.mLastName = aSingleJson.getString("last_name");
			SessionStore.sUserInfo.mPhoto = getProfilePicUrl(SessionStore.sUserInfo.mFaceBookId);
			SessionStore.saveSessionStore(mEngineer.GetApplicationContext());
		} catch (Exception e) {

		}
	}

	/**
	 * Unlike parseOwnInfo, this downloads the picture through getProfilePic and stores its local
	 * path, then saves the info under the page id.
	 */
	private void parsePageInfo(JSONObject aSingleJson) {
		try {
			LogEngineer.fb("fbEngineer parsePageInfo");
			SessionStore.sPageInfo.mFaceBookId = aSingleJson.getString("id");
			SessionStore.sPageInfo.mLink = aSingleJson.getString("link");
			SessionStore.sPageInfo.mName = aSingleJson.getString("name");
			SessionStore.sPageInfo.mAbout  = aSingleJson.getString("about");
			SessionStore.sPageInfo.mLikesCount = aSingleJson.getString("likes");
			SessionStore.sPageInfo.mTalkingAboutCount = aSingleJson.getString("talking_about_count");
			SessionStore.sPageInfo.mPhoto = getProfilePic(SessionStore.sPageInfo.mFaceBookId);
			SessionStore.savePageInfoFor(SessionStore.sPageInfo.mFaceBookId,mEngineer.GetApplicationContext());
		}
		catch(Exception e) {
			
		}
	}
	
	/**
	 * Saves the picture's bytes to a file named after the id in the Safe folder, replacing any
	 * earlier one. Returns that path, or null on an I/O failure.
	 */
	public String getProfilePic(String aFaceBookID) {
		LogEngineer.fb("fbEngineer getProfilePic");
		String downloadedPath = null;
		try {
			InputStream in = new URL(getProfilePicUrl(aFaceBookID)).openStream();
			BufferedInputStream bis = new BufferedInputStream(in);
			// 5000 is only the starting capacity; the buffer grows as bytes are appended one at a
			// time until read returns -1.
			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			while(true) {
				int current = bis.read();
				if (current != -1)  {
					baf.append((byte) current);
				}else {
					break;
				}
			}
			// The raw id is used as the file name, so each id keeps one file that a later download
			// overwrites.
			String fileName = InVariables.sAbsoluteSafeFolderPath+"/"+aFaceBookID;
			FileOutputStream fos = new FileOutputStream(fileName);
			fos.write(baf.toByteArray());
			fos.flush();
			fos.close();
			in.close();
			bis.close();
			downloadedPath = fileName;
		} catch (IOException e) {
			LogEngineer.printStackTrace(e);
		}
		LogEngineer.fb("fbEngineer getProfilePic downloadepath "+downloadedPath);
		return downloadedPath;
	}

	/**
	 * A null bitmap is ignored without any callback. The image is compressed to JPEG at quality
	 * 100 in memory and sent with no Graph path, with the call named in the method parameter.
	 * Results go to localRequestLisnter, which only logs them.
	 */
	public void postImageonWall(Bitmap aBitmap, String aMessage) {
		if (aBitmap != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				aBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] data = baos.toByteArray();
				Bundle params = new Bundle();
				params.putString("access_token",
						mFacebook.getAccessToken());
				params.putString("method", "photos.upload");
				aMessage = UtilEngineer.isEmpty(aMessage) ? "" : aMessage;
				params.putString("message", aMessage);
				params.putByteArray("picture", data);
				mAsyncRunner.request(null, params, "POST",
						new localRequestLisnter(), null);
			} catch (Exception e) {
				LogEngineer.printStackTrace(e);
			}
		}
	}

	// Listners
	private final class LoginDialogListener implements Facebook.DialogListener {
		/**
		 * Saves the new token before restoring, so both the stored and in-memory sessions hold it
		 * before metadata is fetched and the listener is told. Unlike myDialogListner, a cancel
		 * here is not passed to the listener.
		 */
		public void onComplete(Bundle values) {
			SessionStore.save(mFacebook, mContext);
			SessionStore.restore(mFacebook, mContext);
			mEngineer.getMetadataNow();
			mFBListner.onLoginCompleteSucessFull();
			LogEngineer.fb("onComplete");
		}

		public void onFacebookError(FacebookError e) {
			mFBListner.onFacebookError(e);
			LogEngineer.fb("onFacebookError");
		}

		public void onError(DialogError e) {
			mFBListner.onError(e);
			LogEngineer.fb("onError");
		}

		public void onCancel() {
			LogEngineer.fb("onCancel");
		}
	}

	public class LogoutListner implements AsyncFacebookRunner.RequestListener {
		/**
		 * Any exception is swallowed, and the failure callbacks below are empty, so the listener
		 * hears about logout only when it succeeds.
		 */
		public void onComplete(String response, Object state) {
			try {
				SessionStore.clear(mContext);
				SessionStore.restore(mFacebook, mContext);
				mFBListner.onLogOutCompleteSucessFull();
			} catch (Exception ex) {

			}
		}

		public void onIOException(IOException e, Object state) {
		}

		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
		}

		public void onMalformedURLException(MalformedURLException e,
				Object state) {
		}

		public void onFacebookError(FacebookError e, Object state) {
		}

	}

	/**
	 * Dialog callback that forwards the results to the registered listener.
	 */
	public class myDialogListner implements Facebook.DialogListener {

		public void onComplete(Bundle values) {
			mFBListner.onRequestSucessFull();
			LogEngineer.fb("onComplete");
		}

		public void onFacebookError(FacebookError e) {
			mFBListner.onFacebookError(e);
			LogEngineer.fb("onFacebookError");
		}

		public void onError(DialogError e) {
			mFBListner.onError(e);
			LogEngineer.fb("onError");
		}

		/**
		 * Unlike LoginDialogListener, a cancel is passed on to the listener.
		 */
		public void onCancel() {
			mFBListner.onCancel();
			LogEngineer.fb("onCancel");
		}

	}

	/**
	 * Receives the photo upload result; every outcome is only logged and nothing reaches the
	 * listener.
	 */
	class localRequestLisnter implements AsyncFacebookRunner.RequestListener {

		public void onComplete(String response, Object state) {
			LogEngineer.fb("PhotoUpload :: onComplete");

		}

		public void onIOException(IOException e, Object state) {
			LogEngineer.fb("PhotoUpload :: onIOException");
			LogEngineer.printStackTrace(e);
		}

		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			LogEngineer.fb("PhotoUpload :: onFileNotFoundException");
			LogEngineer.printStackTrace(e);
		}

		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			LogEngineer.fb("PhotoUpload :: onMalformedURLException");
			LogEngineer.printStackTrace(e);
		}

		public void onFacebookError(FacebookError e, Object state) {
			LogEngineer.fb("PhotoUpload :: onFacebookError");
			LogEngineer.printStackTrace(e);
		}
	}

	/**
	 * Implemented by callers and invoked from LoginToFaceBook, parseGetInfoResponse and the
	 * listener classes, on whatever thread the SDK delivers on.
	 */
	public interface FaceBookInterfaceCB {
		void onLoginCompleteSucessFull();

		void onRequestSucessFull();

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();

		void onLogOutCompleteSucessFull();
	};

	/**
	 * Created in initiate with the application context and used by LoginToFaceBook only to tell
	 * whether initiate has run.
	 */
	private class myProcessDialog extends Dialog {

		final float DIMENSIONS_LANDSCAPE[] = { 460, 260 };
		final float DIMENSIONS_PORTRAIT[] = { 280, 420 };
		final int MARGIN = 4;
		final int PADDING = 2;

		private ProgressDialog mSpinner;
		private LinearLayout mContent;
		private TextView mTitle;
		final int FB_BLUE = 0xff6D84B4;

		public myProcessDialog(Context aContext) {
			super(aContext);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			mSpinner = new ProgressDialog(getContext());
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage("Loading...");
			mContent = new LinearLayout(getContext());
			mContent.setOrientation(LinearLayout.VERTICAL);
			setUpTitle();

			Display display = getWindow().getWindowManager()
					.getDefaultDisplay();
			final float scale = getContext().getResources()
					.getDisplayMetrics().density;
			// Portrait sizes apply when the display is narrower than it is tall. The dp values
			// become pixels rounded to nearest: at density 2, 280 gives 560.5 and then 560 px, and
			// 420 gives 840.
			float[] dimensions = display.getWidth() < display.getHeight() ? DIMENSIONS_PORTRAIT
					: DIMENSIONS_LANDSCAPE;
			addContentView(mContent, new FrameLayout.LayoutParams(
					(int) (dimensions[0] * scale + 0.5f),
					(int) (dimensions[1] * scale + 0.5f)));

		}

		/**
		 * Creates the title row by creating a TextView instance and adding it
		 * to our mContent layout.
		 */
		private void setUpTitle() {
			LogEngineer.fb("onCreate");
			// Android requires window features to be requested before content is added; this runs
			// before addContentView in onCreate.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			mTitle = new TextView(getContext());
			mTitle.setText("Facebook");
			mTitle.setTextColor(Color.WHITE);
			mTitle.setTypeface(Typeface.DEFAULT_BOLD);
			mTitle.setBackgroundColor(FB_BLUE);
			// The left inset is MARGIN + PADDING = 6 px, and the other three sides are 4 px.
			mTitle.setPadding(MARGIN + PADDING, MARGIN, MARGIN, MARGIN);
			mTitle.setCompoundDrawablePadding(MARGIN + PADDING);
			mContent.addView(mTitle);
		}
	}
}
