/*
 * Central singleton that ties together the app's page and post storage, network refresh, image
 * caching, ad delivery, search callbacks and analytics reporting. GetEngineer builds one Engineer,
 * and its constructor wires the helper engineers in a fixed order. Content reads try the database
 * first, then fall back to JSON bundled in the app assets, and then ask ContentFetchEngineer to
 * refresh from the server. The class keeps shared state in StaticGlobals and SessionStore, mainly
 * the current post array and the position kept by MasterDataAlgorithm. It notifies registered
 * listener lists for data, image, ad and search events. Blocking work such as folder cleanup,
 * metadata fetches and server reports runs on short-lived background threads.
 */
package com.telmenix.page2appLib;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.facebook.android.Util;
import com.telmenix.engine.pojos.AdUnitPojo;
import com.telmenix.engine.pojos.SearchResponse;
import com.telmenix.http.DownloadableData;
import com.telmenix.http.ServerApiEngineer;
import com.telmenix.page2appLib.ObjectBeans.PageListObject;
import com.telmenix.page2appLib.ObjectBeans.PostObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;

public class Engineer
{
	/**
	 * Must be set through SetApplicationContext before the first GetEngineer call, because the
	 * constructor reads resources and builds the database and cache helpers from it.
	 */
	public static Context	sApplicationContext			= null;
	/**
	 * Selects which query SetDetailStateAndFillPostsArray uses to fill
	 * StaticGlobals.sCurrentPostArray.
	 */
	public DetailStates		mDetailStates				= DetailStates.POSTS;
	private static Engineer	sEngineer					= null;
	private MasterDataAlgorithm	mMDAEngineer			= null;
	private ObjectBeans.PostObject	mAdCompleteObject	= null;
	private DbEngineer mDbEngineer= null;
	private ArrayList<AdChangeListner> mAdChangeListnersStack;
	private Bitmap mDefaultImage							= null;
	public OpnAppCacheEngineer	mAppCacheEngineer			= null;
	/**
	 * Stays -1 until SetDisplayMetrics stores the screen size.
	 */
	public int mWidthInPixels = -1;
	public int mHeightInPixels= -1;
	/**
	 * Filter passed to MasterDataAlgorithm by getCompleteObject. It is separate from mFilterUsed,
	 * which drives the filter-based detail lists.
	 */
	private FilterType mFilterType= FilterType.FILTER_NONE;
	/**
	 * Filter applied by the FILTER_NEW_ITEMS and FILTER_ALL branches of
	 * SetDetailStateAndFillPostsArray.
	 */
	private FilterType mFilterUsed= FilterType.FILTER_NONE;
	/**
	 * Holds the last non-empty page id given to setLastHitPageId, or the empty string before any
	 * such call.
	 */
	public String mLastHitPageId= "";
	private ReporterEngineer	mReporterEngineer			= null;

	
	/**
	 * getFilterEquiType maps four of these values to post type strings; FILTER_NONE and
	 * FILTER_APP_USER map to null.
	 */
	public enum FilterType
	{
		FILTER_NONE,
		FILTER_STATUS,
		FILTER_PHOTO,
		FILTER_LINK,
		FILTER_VIDEO,  
		FILTER_APP_USER
		
	}
	public enum DetailStates
	{
		POSTS,
		FAVOURITES,
		FILTER_NEW_ITEMS,
		VIEWED,
		UNVIEWED,
		LIKES,
		FILTER_ALL,
		FILTER_OLD_ITEMS,
		NONE
	}

	enum Stages
	{
		STARTER,
		PRELOAD,
		METADATA_FETCH,
		PARSE_METADATA,
		DOWNLOAD_STARTED,
		DOWNLOAD_COMPLETE
	}
	
	/**
	 * Detail state and filter kept apart from mDetailStates and mFilterType, set only through the
	 * setCurrentTemp methods and read back by their getters.
	 */
	DetailStates mDetailStateDetail= DetailStates.NONE;
	FilterType mFilterStateDetail= FilterType.FILTER_NONE;

	public interface ConnectionResponseListner{

		void onDataDownloaded(String downloadedString,DownloadableData aDblData);
		
		void onDataDownloadedFailure(int errorCode,DownloadableData aDblData);
		
	}	

	/**
	 * Both callbacks are empty, so ServerApiEngineer results delivered through this listener are
	 * dropped here.
	 */
	ConnectionResponseListner mConnectionResponseListner;

	ServerApiEngineer mServerApiEngineer;
	
	
	// here we are creating our Engineers
	private Engineer()
	{
		// Field initializers such as mRefreshTimerTask and mEngineerHandler run before this body,
		// so both exist by the time the timer is scheduled. The body creates folders first,
		// because later helpers and CleanOldContent read the paths that prepareFolder stores in
		// InVariables.
		sEngineer = null;
		LogEngineer.f("Engineer Constructor");
		prepareFolder();
		LogEngineer.f("Engineer PathCreated " + InVariables.sIsSD_DirectoryCreated);
		InVariables.sIsSDCardAvailable = isSdPresent();

		mMDAEngineer = new MasterDataAlgorithm(this);

		// The cache, fetch and database helpers are built from sApplicationContext, so that
		// context must already be set.
		mAppCacheEngineer= new OpnAppCacheEngineer(sApplicationContext);
		
		mContentFetchEngineer = new ContentFetchEngineer(this);
		
		mServerEngineer = ServerEngineer.GetServerEngineer();
		
		mConnectionResponseListner= new ConnectionResponseListner() {
			
			@Override
			public void onDataDownloaded(String downloadedString,
					DownloadableData aDblData) {
				
			}
			
			@Override
			public void onDataDownloadedFailure(int errorCode, DownloadableData aDblData) {
				
			}
		};
		
		mServerApiEngineer = new ServerApiEngineer(
				mConnectionResponseListner,
				this);

		
		mRefreshTimer = new Timer();
		// The first run comes after 60000 ms, which is one minute. Later runs repeat every
		// InVariables.sGarbageCollectionTime ms on the Timer's own background thread.
		mRefreshTimer.scheduleAtFixedRate(mRefreshTimerTask, 60000, InVariables.sGarbageCollectionTime);

		
		// The database helper is created after the timer is scheduled. The first timer run waits
		// one minute, so it starts long after this assignment.
		mDbEngineer = new DbEngineer(sApplicationContext);
		SetColorSet();
		// The listener lists are created here. Until then, setDataListner and
		// setImageDownloadedListner skip adding because of their null checks.
		mDataListnerStack= new ArrayList<Engineer.DataListner>();
		mImageDownloadListnerStack= new ArrayList<Engineer.ImageDownloadListner>();
		SessionStore.restoreSessionStore(sApplicationContext);
		mAdEngineer = new AdEngineer(sApplicationContext);
		mReporterEngineer = new ReporterEngineer(sApplicationContext);
		// CleanOldContent and getBaseUrlServer each start a thread and return at once, so
		// construction does not wait for disk cleanup or for the base URL to arrive.
		CleanOldContent(); 
		getBaseUrlServer();
		UtilEngineer.CheckCheck(sApplicationContext);
		SessionStore.restoreAdInfo(sApplicationContext);
	}
	
	private void SetColorSet()
	{
		// Copies the color resources into SessionStore statics so other code can read them without
		// a Context. The 26 fields are filled from the 20-percent color resources.
		SessionStore.sMaterial500 = sApplicationContext.getResources().getColor(R.color.MaterialBlue500);
		SessionStore.sMaterial100 = sApplicationContext.getResources().getColor(R.color.MaterialBlue100);
		SessionStore.sMaterial700 = sApplicationContext.getResources().getColor(R.color.MaterialBlue700);
		SessionStore.sMaterialTile87= sApplicationContext.getResources().getColor(R.color.MaterialWhite87);
		SessionStore.sMaterialTile54= sApplicationContext.getResources().getColor(R.color.MaterialWhite54); 
		SessionStore.sMaterialTile26= sApplicationContext.getResources().getColor(R.color.MaterialWhite20); 
		SessionStore.sMaterialBody87= sApplicationContext.getResources().getColor(R.color.MaterialBlack87); 
		SessionStore.sMaterialBody54= sApplicationContext.getResources().getColor(R.color.MaterialBlack54);
		SessionStore.sMaterialBody26= sApplicationContext.getResources().getColor(R.color.MaterialBlack20); 
		SessionStore.sMaterialAccent500 = sApplicationContext.getResources().getColor(R.color.MaterialPink500);
		SessionStore.sMaterialBackground= sApplicationContext.getResources().getColor(R.color.MaterialWhite);
	}
	
	public static Engineer GetEngineer()
	{
		// Creates the single instance on the first call and returns the same object on later
		// calls. The field Handler binds to the calling thread's Looper, so the first call must
		// come from a thread that has one, such as the main thread.
		LogEngineer.h("Engineer GetEngineer");
		if (sEngineer == null)
		{
			sEngineer = new Engineer();
		}
		return sEngineer;
	}


	
	public void StartGettingContent(boolean aOverNetwork)	
	{
		// With aOverNetwork false, posts already in the database are passed through addPostsObj
		// again. Only when at least one post exists is FETCH_GCM_POST_NOW posted 100 ms later,
		// which runs getMetadataNow through mEngineerHandler. With true, only the network page
		// list fetch is started.
		LogEngineer.f("Engineer StartGettingContent");
		if(!aOverNetwork)
		{
			boolean foundSomeThing = false;
			for (PostObject co : mDbEngineer.GetPostItems())
			{
				foundSomeThing = true;
				addPostsObj(co);
			}
			if (foundSomeThing)
			{
				mEngineerHandler.sendEmptyMessageDelayed(FETCH_GCM_POST_NOW,100);
			}
			return;
		}
		
		mContentFetchEngineer.getPageList();
	}
	
	public static void SetApplicationContext(final Context aAppContext)
	{
		sApplicationContext = aAppContext;
	}
	
	public Context GetApplicationContext()
	{
		return sApplicationContext;
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED; read-only media gives false.
	 */
	public boolean isSdPresent()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private static final int	FETCH_GCM_POST_NOW= 7;

	private ContentFetchEngineer	mContentFetchEngineer;

	/**
	 * Runs on the Timer thread. It requests a garbage collection and then has ServerApiEngineer
	 * report device status.
	 */
	private TimerTask	mRefreshTimerTask	= new TimerTask()
	{

		public void run()
		{
			System.gc();
			mServerApiEngineer.reportDeviceStatus();
		}
	};

	/**
	 * Handles only FETCH_GCM_POST_NOW; any other message is ignored.
	 */
	public Handler	mEngineerHandler	= new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case FETCH_GCM_POST_NOW:
					getMetadataNow();
					break;
			}
		}
	};

	private Timer	mRefreshTimer;

	public boolean prepareFolder()
	{
		// Creates the app folder, then the data and safe subfolders under external storage, and
		// publishes their absolute paths in InVariables. If the data folder has to be created,
		// sIsSD_DirectoryCreated takes the result of that mkdirs. The safe folder path is set only
		// when that folder exists or is created. The method returns false on every path, so
		// callers learn the outcome from sIsSD_DirectoryCreated.
		boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		File file = new File(root.getAbsolutePath() + InVariables.sFileDirectoryPath);
		InVariables.sIsSD_DirectoryCreated = file.exists();
		if (!InVariables.sIsSD_DirectoryCreated)
		{
			InVariables.sIsSD_DirectoryCreated = file.mkdirs();
		}
		if (InVariables.sIsSD_DirectoryCreated)
		{
			File dataFile = new File(root.getAbsolutePath() + InVariables.sDataDirectoryPath);
		
			if (!dataFile.exists())
			{
				InVariables.sIsSD_DirectoryCreated = dataFile.mkdirs();
			}
			InVariables.sAbsoluteDataFilePath = dataFile.getAbsolutePath();
			
			
			File safeDir = new File(root.getAbsolutePath() + InVariables.sSafeDirectoryPath);
			boolean isSafeDirectoryCreated = true;
			if (!safeDir.exists())
			{
				isSafeDirectoryCreated = safeDir.mkdirs();
			}
			if (isSafeDirectoryCreated)
			{
				InVariables.sAbsoluteSafeFolderPath = safeDir.getAbsolutePath();
			}
		}
		else
		{
			InVariables.sIsSD_DirectoryCreated = false;
		}
		LogEngineer.d("PrepareFolder sDataDirectoryPath " + InVariables.sDataDirectoryPath);
		LogEngineer.d("PrepareFolder sAbsoluteDataFilePath " + InVariables.sAbsoluteDataFilePath);
		LogEngineer.d("PrepareFolder sSafeDirectoryPath " + InVariables.sSafeDirectoryPath);
		LogEngineer.d("PrepareFolder sAbsoluteSafeFolderPath " + InVariables.sAbsoluteSafeFolderPath);

		return false;
	}

	public String downloadImage(String aUrlStr, String aIdentifier,String aFolderToSave)
	{
		// The target is aFolderToSave + "/" + aIdentifier; for example "dir" and "abc" give
		// "dir/abc". If that file already exists, nothing is fetched and null is returned. A path
		// is returned only after a fresh download is written.
		String fileName = aFolderToSave+"/"+aIdentifier;
		String downloadedImagePath = null;
		File filetoDownload = new File(fileName);
		LogEngineer.h("downloadImage FilePath " + filetoDownload.getAbsolutePath());
		if (!filetoDownload.exists())
		{
			try (InputStream in = openHttpConnection(aUrlStr);
					BufferedInputStream bis = new BufferedInputStream(in))
			{
				// Bytes are read one at a time into a growable buffer that starts at 5000 bytes.
				// The whole image is therefore held in memory before the file is opened for
				// writing.
				ByteArrayBuffer baf = new ByteArrayBuffer(5000);
				int current = 0;
				while ((current = bis.read()) != -1)
				{
					baf.append((byte) current);
				}
				try (FileOutputStream fos = new FileOutputStream(fileName))
				{
					fos.write(baf.toByteArray());
					fos.flush();
				}
				downloadedImagePath = fileName;
			}
			catch (IOException e1)
			{
				LogEngineer.printStackTrace(e1);
			}
		}
		return downloadedImagePath;
	}

	public InputStream openHttpConnection(final String urlStr)
	{
		// Returns the response stream only for HTTP 200. Any other status, a non-HTTP URL, a
		// malformed URL or an I/O error is logged and yields null. Redirects are followed, and the
		// caller owns and must close the returned stream.
		InputStream in = null;
		int resCode = -1;
		try
		{
			URL url = new URL(urlStr);
			URLConnection urlConn = url.openConnection();

			if (!(urlConn instanceof HttpURLConnection))
			{
				throw new IOException("URL is not an Http URL");
			}
			HttpURLConnection httpConn = (HttpURLConnection) urlConn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			resCode = httpConn.getResponseCode();
			if (resCode == HttpURLConnection.HTTP_OK)
			{
				in = httpConn.getInputStream();
			}
		}
		catch (MalformedURLException mue)
		{
			LogEngineer.printStackTrace(mue);
		}
		catch (IOException ioe)
		{
			LogEngineer.printStackTrace(ioe);
		}

		return in;
	}

	public Bitmap getDefaultImage()
	{
		// The decoded bitmap is cached after the first success. While the file named after
		// sDefaultPageId is missing from the safe folder, every call checks again and returns
		// null.
		if (null == mDefaultImage)
		{
			try
			{
				String fileName = InVariables.sAbsoluteSafeFolderPath + "/" + InVariables.sDefaultPageId;
				File filetoDownload = new File(fileName);
				if (filetoDownload.exists())
				{
					mDefaultImage = BitmapFactory.decodeFile(fileName);

				}

			}
			catch (Exception e)
			{
				LogEngineer.printStackTrace(e);
			}
		}

		return mDefaultImage;
	}

	public void SetDisplayMetrics(int aHeightInPixels, int aWidthInPixels)
	{
		mHeightInPixels = aHeightInPixels;
		mWidthInPixels = aWidthInPixels;
	}

	public ObjectBeans.PostObject getCompleteObject(int aDirection)
	{

		// Premium ads take priority when the ad state is AD_PREMIUM_ENABLED and StaticGlobals
		// holds at least one. If none is returned, the next post comes from MasterDataAlgorithm in
		// aDirection, filtered by mFilterType.
		LogEngineer.f("getCompleteObject" + aDirection);
		ObjectBeans.PostObject retObj = null;
		if(InVariables.AdStates.AD_PREMIUM_ENABLED == InVariables.sAdState && null != StaticGlobals.sPremiumAdsArray && StaticGlobals.sPremiumAdsArray.size() > 0)
		{
			retObj = mMDAEngineer.getPremiumAds();
		}
		if(null == retObj)
		{
			retObj = mMDAEngineer.getPostDisplayObject(aDirection, mFilterType);
			if(retObj != null)
			{
				retObj.mType.equals("photo");
			}
		}	
		

		return retObj;
	}

	public ArrayList<PostObject> getPremiumAdsArray()
	{
		// Reads the premium ads stored for the page in SessionStore.sSessionStoreCurrentPageId.
		return mDbEngineer.getPremiumAdsForPage(SessionStore.sSessionStoreCurrentPageId);
	}

	public void SetAdCompleteObject(PostObject aAdCompleteObject)
	{
		mAdCompleteObject = aAdCompleteObject;
	}

	public MasterDataAlgorithm getMDAEngineer()
	{
		return mMDAEngineer;
	}

	public synchronized void addPostsObj(PostObject aPostsObj)
	{
		// Objects that are null or have an empty id are skipped without notice. The method is
		// synchronized on this Engineer, so inserts from the worker threads of addPostsArrayToDb
		// do not overlap with one another.
		if (aPostsObj != null && UtilEngineer.isNotEmpty(aPostsObj.mId))
		{
			LogEngineer.f("addPostsObj " + aPostsObj.mId);
			mDbEngineer.insertPost(aPostsObj);
			LogEngineer.f("Engineer addCompleteObj ");

		}
	}

	public synchronized void addPremiumAds(PostObject aPostsObj)
	{
		// Same null and empty-id guard as addPostsObj, but the row goes to the premium-ad store.
		if (aPostsObj != null && UtilEngineer.isNotEmpty(aPostsObj.mId))
		{
			LogEngineer.f("addPostsObj " + aPostsObj.mId);
			mDbEngineer.insertPremiumAd(aPostsObj);
			LogEngineer.f("Engineer addCompleteObj ");

		}
	}
	
	public String getFilterEquiType(FilterType aFilter)
	{
		// FILTER_NONE and FILTER_APP_USER fall through the switch and return null, so callers must
		// treat null as no type restriction.
		String retType= null;
		switch(aFilter)
		{
			case FILTER_STATUS:
			retType= "status";
			break;
			case FILTER_PHOTO:
			retType= "photo";
			break;
			case FILTER_LINK:
			retType= "link";
			break;
			case FILTER_VIDEO:
			retType= "video";
			break;
		}
		
		
		return retType;
	}
	
	public void setFilter(FilterType aFilter)
	{
		mFilterType= aFilter;
	}

	public void setUsedFilter(FilterType aFilter)
	{
		mFilterUsed= aFilter;
	}

	public FilterType getUsedFilter()
	{
		return mFilterUsed;
	}
	

	public void writeToFile(InputStream is,File file)
	{
		// Both streams are closed on exit, including the caller's input stream. Bytes are copied
		// one at a time, and an I/O error only prints a message to standard error.
		try (InputStream in = is;
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
		      
		      int c;
		      while ((c = in.read()) != -1) {
		        out.writeByte(c);
		      }
		    } catch (IOException e) {
		      System.err.println("Error Writing/Reading Streams.");
		    }
	}
	
	private FaceBookEngineer mFaceBookEngineer;	
	
	public void setFaceBookEngineer(FaceBookEngineer aFacebookEngineer)
	{
		mFaceBookEngineer= aFacebookEngineer;
	}
	
	public FaceBookEngineer getFaceBookEngineer()
	{
		return mFaceBookEngineer;
	}

	private ServerEngineer mServerEngineer;

	public ServerEngineer getServerEngineer()
	{
		return mServerEngineer;
	}
	
	public void TestFacebook(Activity aDetailQuoteActivity)
	{
	}

	private static void CleanOldContent()
	{
		// Runs on a new thread so directory listing and deletion stay off the caller's thread.
		// Only top-level entries of the data folder are checked.
		new Thread()
		{
			public void run()
			{
				if (InVariables.sIsSD_DirectoryCreated)
				{
					File appFileDirectory = new File(InVariables.sAbsoluteDataFilePath);
					long timeMilliSec = System.currentTimeMillis();
					// files older than three days are removed
					long timeInterval= InVariables.MILLI_SECONDS_FOR_DAY*InVariables.sDeleteOldFilesAfterDays;
					if (null != appFileDirectory)
					{
						File[] allFiles = appFileDirectory.listFiles();
						if (null != allFiles)
						{
							File curFile = null;
							for (int i = 0; i < allFiles.length; i++)
							{
								curFile = allFiles[i];
								LogEngineer.i("CleanOldContent " + curFile.getAbsolutePath());
								if ((timeMilliSec -curFile.lastModified())>timeInterval)
								{
									// File.delete removes a subdirectory only when it is empty, so
									// folders that still hold files stay in place.
									LogEngineer.i("Deleteing File " + curFile.delete());
								}
							}
						}
					}
				}
			}
		}.start();
	}	
	
	@SuppressWarnings("unused")
	private static void CleanAppFolder()
	{
		// Deletes every top-level entry in the data folder regardless of age, on a background
		// thread.
		new Thread()
		{
			public void run()
			{
				if (InVariables.sIsSD_DirectoryCreated)
				{
					File appFileDirectory = new File(InVariables.sAbsoluteDataFilePath);
					if (null != appFileDirectory)
					{
						File[] allFiles = appFileDirectory.listFiles();
						if (null != allFiles)
						{
							File curFile = null;
							for (int i = 0; i < allFiles.length; i++)
							{
								curFile = allFiles[i];
								LogEngineer.i("Deleteing File " + curFile.delete());
							}
						}
					}
				}
			}
		}.start();
	}
	

	public static void CleanSafeContent()
	{
		// Same whole-folder deletion as CleanAppFolder, applied to the safe folder. It is gated on
		// sIsSD_DirectoryCreated as well.
		new Thread()
		{
			public void run()
			{
				if (InVariables.sIsSD_DirectoryCreated)
				{
					File appFileDirectory = new File(InVariables.sAbsoluteSafeFolderPath);
					if (null != appFileDirectory)
					{
						File[] allFiles = appFileDirectory.listFiles();
						if (null != allFiles)
						{
							File curFile = null;
							for (int i = 0; i < allFiles.length; i++)
							{
								curFile = allFiles[i];
								LogEngineer.i("Deleteing File " + curFile.delete());
							}
						}
					}
				}
			}
		}.start();
	}
	
	
	public void deleteAfile(String aFilePath)
	{
		try
		{
			// Empty paths and missing files are skipped, and any exception, including a failed
			// delete, is swallowed.
			if (UtilEngineer.isNotEmpty(aFilePath)) 
			{
				File fileToDelete = new File(aFilePath);
				if (fileToDelete.exists()) {
					fileToDelete.delete();
				}
			}

		} catch (Exception e) {}		
	}
	
	public String readInputStream(InputStream in) throws IOException {
		// Each line gets a trailing '\n', so input "a\r\nb" becomes "a\nb\n". The stream is
		// decoded with the platform default charset and is not closed here.
		LogEngineer.h("Engineer readInputStream");
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(in));
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			sb.append(line + '\n');
		}
		return sb.toString();
	}

	
	public boolean addPostToDB(PostObject aFavObj) {
		// Returns DbEngineer's insert result. It returns false without touching the database for a
		// null object, a null or empty id, or a missing DbEngineer.
		boolean isSucess= false;
		if(null != aFavObj && null != aFavObj.mId && !aFavObj.mId.equals("") && null != mDbEngineer)
		{
			isSucess= mDbEngineer.insertPost(aFavObj);
		}
		return isSucess;
	}
	
	public boolean remFav(PostObject aFavObj)
	{
		// Same guards as addPostToDB; returns whether DbEngineer deleted the row.
		boolean isSucess= false;
		if(null != aFavObj && null != aFavObj.mId && !aFavObj.mId.equals("") && null != mDbEngineer)
		{
			isSucess= mDbEngineer.deletePostItem(aFavObj);
		}
		return isSucess;
	}
	
	public void getMetadataNow()
	{
		
		try
		{
			// The Facebook call runs on a new thread. The outer try only protects starting that
			// thread.
			new Thread()
			{
				public void run()
				{
					if (Engineer.this.mFaceBookEngineer != null)
					{
						try
						{
							LogEngineer.d("getMetadataNow ");
							// Asks for the "me" profile only while the session is valid and no
							// Facebook id is stored for the user yet, so once an id is stored
							// later calls make no request.
							if (mFaceBookEngineer.isSessionValid() && UtilEngineer.isEmpty(SessionStore.sUserInfo.mFaceBookId))
							{
								
								String response= mFaceBookEngineer.getInfo("me");
								mFaceBookEngineer.parseGetInfoResponse(response, false);
							}
						}
						catch (Exception e) 
						{
							LogEngineer.printStackTrace(e);
						}
					}
				}
			}.start();
		} 
		catch (Exception e) 
		{
			LogEngineer.printStackTrace(e);
		}
	}
	
	public void getPageInformation(final String aPageId)
	{
		// Fetches page details on a background thread. Non-empty responses are parsed with true,
		// the page flag, unlike the user lookup in getMetadataNow.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String response= mFaceBookEngineer.getInfo(aPageId);
				if(UtilEngineer.isNotEmpty(response))
				{
					mFaceBookEngineer.parseGetInfoResponse(response, true);
				}
			}
		}).start();
	}

	
	void backupDBFile()
	{
	
		try {
			// Copies the app database file, found under the data directory by package name and
			// sAPP_Name + DATABASE_NAME, to a file in the app folder on external storage. It acts
			// only if external storage is writable and the database file exists, and all errors
			// are ignored.
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "/data/" + sApplicationContext.getPackageName() + "/databases/" + InVariables.sAPP_Name+DbEngineer.DATABASE_NAME;
				String backupDBPath = InVariables.sFileDirectoryPath+"/"+"allposts111";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					try (FileChannel src = new FileInputStream(currentDB).getChannel();
							FileChannel dst = new FileOutputStream(backupDB).getChannel())
					{
						dst.transferFrom(src, 0, src.size());
					}
				}
			}
		} catch (Exception e) {

		}
	
	}

	public ArrayList<PostObject> changeDisplayState(int aDisplayState)
	{
		// Turns a display constant into the comparison text given to GetSubTypePostItems. For
		// example, DISPLAY_EDITORS_CHOICE_POSTS gives ">=2". Unknown constants keep the default
		// "<=1", the same as DISPLAY_NORMAL_POSTS.
		String cmd = "<=1";
		switch (aDisplayState)
		{
			case InVariables.DISPLAY_NORMAL_POSTS:
				cmd ="<=1";
				break;
				
		case InVariables.DISPLAY_NORMAL_FAVOURITES_POSTS:
			cmd ="=1";
			break;

		case InVariables.DISPLAY_EDITORS_CHOICE_POSTS:
			cmd =">=2";
			break;
			
		case InVariables.DISPLAY_EDITORS_CHOICE_FAVOURTE_POSTS:
			cmd ="=3";
			break;
		}

		return mDbEngineer.GetSubTypePostItems(cmd);
	}

	public boolean checkConnection() {
		// True only when an active network exists and reports itself connected.
		NetworkInfo info = ((ConnectivityManager) sApplicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	public interface ImageDownloadListner
	{
		public void onImageDownloaded(String aIdentifier);
		
	}
	
	public interface SearchListner
	{
		public void onSearchResult(SearchResponse aSearchResponse, int aRequestApi);
		
		public void searchRequestFailure();
		
	}
	
	public interface DataListner
	{
		public void postsUpdated(int aPostsCount,String aPageId);
		public void gcmPostsUpdates(int aPostsCount,String aPageId);
		public void pageListUpdated();
	}


	ArrayList<DataListner> mDataListnerStack;
	ArrayList<ImageDownloadListner> mImageDownloadListnerStack;
	SearchListner	mSearchListner;

	/**
	 * Listeners are appended without a duplicate check, so one added twice is notified twice.
	 */
	public void setDataListner(DataListner aDataListner)
	{
		if(null != mDataListnerStack)
		{
			mDataListnerStack.add(aDataListner);
		}
	}
	
	public void setImageDownloadedListner(ImageDownloadListner aDownloadListner)
	{
		if(null != mImageDownloadListnerStack)
		{
			mImageDownloadListnerStack.add(aDownloadListner);
		}
	}

	

	public synchronized void addPageList(ObjectBeans.PageListObject aPagelistObj)
	{
		// A null page object is ignored. The method shares the Engineer lock with the other
		// synchronized insert and notify methods.
		if (null != aPagelistObj)
		{
			mDbEngineer.insertPageList(aPagelistObj);
			LogEngineer.f("Engineer addPageList ");
		}
	}

	
	public synchronized void intimateListeners(int aMsg,int aPostsCount,Bundle aExtraData)
	{ 
		try
		{
			if(null != mDataListnerStack)
			{
				// The page id comes from the "PAGE_ID" extra and stays "" when no Bundle is given.
				// The try surrounds the loop, so an exception in one listener stops the remaining
				// listeners from being called for this message.
				String pageId= "";
				if(null != aExtraData)
				{
					pageId= aExtraData.getString("PAGE_ID");
				}
				for(DataListner listener: mDataListnerStack)
				{
					switch(aMsg)
					{
						case InVariables.INTIMATE_PAGES_LIST_UPDATE:
							listener.pageListUpdated();
							break;
	
						case InVariables.INTIMATE_POSTS_UPDATE:
							listener.postsUpdated(aPostsCount,pageId);
							break;
							
						case InVariables.INTIMATE_GCM_POSTS_UPDATE:
							listener.gcmPostsUpdates(aPostsCount, pageId);
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace(e);
		}
	}
	
	/**Informs the download listeners about the callback
	 * @param aIdentifier Name of the bitmap file for which file was downloaded
	 * @param aMsg Message Type
	 */
	protected void intimateImageDownloadListeners(String aIdentifier,int aMsg) 
	{ 
		// Messages 0 and 13 both call onImageDownloaded, and other values are ignored. An empty
		// identifier notifies nobody.
		try
		{
			if(null != mImageDownloadListnerStack && UtilEngineer.isNotEmpty(aIdentifier))
			{
				for(ImageDownloadListner listener: mImageDownloadListnerStack)
				{
					switch(aMsg)
					{
					case 0:
					case 13:
						LogEngineer.dwd("InformDownloadListner ");
						listener.onImageDownloaded(aIdentifier);
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace(e);
		}
	}
	

	public synchronized ArrayList<PageListObject> getPages() {
		try 
		{
			// Pages found in the database are published to StaticGlobals and a network refresh is
			// started. With an empty database, the bundled "getpages.png" asset is read as text
			// and parsed as JSON. The parsed pages are saved on a background thread, and in this
			// path no network refresh is started. Null is returned when there is no DbEngineer or
			// the asset cannot be read.
			if(null != mDbEngineer)
			{
				ArrayList<PageListObject> pageList= mDbEngineer.getPageList();
				if(null != pageList && pageList.size() > 0)
				{
					StaticGlobals.sPageListArray= pageList;
					SynchronisePageList();
					return pageList;
				}
				else
				{
					String resp= getServerEngineer().read(sApplicationContext.getAssets().open("getpages.png"));
					pageList= mContentFetchEngineer.readJsonForPages(resp, true);
					if(null != pageList && pageList.size() > 0)
					{
						addPageListArrayToDb(pageList);
						StaticGlobals.sPageListArray= pageList;
					}
					return pageList;
				}
			}
		} 
		catch (IOException e) 
		{
			LogEngineer.printStackTrace(e);
		}
		return null;
	}
	
	private void downloadPageImages() {
		// Reads StaticGlobals.sPageListArray, so it needs that list to be filled first, for
		// example by getPages.
		for(PageListObject pageObject : StaticGlobals.sPageListArray)
		{
			if(UtilEngineer.isNotEmpty(pageObject.mImageLink))
			{
				UtilEngineer.downloadImage(pageObject.mImageLink,null,GetApplicationContext());
			}
		}
	}

	void addPageListArrayToDb(final ArrayList<PageListObject> aPageListArray)
	{
		// Inserts happen on a new thread and the method returns at once. Each insert goes through
		// the synchronized addPageList.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				for(PageListObject po : aPageListArray)
				{
					addPageList(po);	
				}
			}
		}).start();
	}

	public void SetDetailStateAndFillPostsArray(String aPageId,boolean aResetIndex)
	{
		// Only the branch matching mDetailStates replaces StaticGlobals.sCurrentPostArray. For
		// NONE or OLD-items states the previous array is kept. The favourites query does not use
		// aPageId.
		if(DetailStates.POSTS == mDetailStates)
		{
			StaticGlobals.sCurrentPostArray = getPostsForPage(aPageId);
		}
		else if(DetailStates.FAVOURITES == mDetailStates)
		{
			StaticGlobals.sCurrentPostArray= getAllFavorites(aPageId);
		}
		else if(DetailStates.FILTER_NEW_ITEMS == mDetailStates)
		{
			StaticGlobals.sCurrentPostArray= FilterRequested(mFilterUsed,true);
		}
		else if(DetailStates.LIKES == mDetailStates)
		{
			StaticGlobals.sCurrentPostArray= getAllLikes(aPageId);
		}
		else if(DetailStates.UNVIEWED == mDetailStates)
		{
			StaticGlobals.sCurrentPostArray= getAllNotViewed(aPageId);
		}
		else if(DetailStates.VIEWED == mDetailStates)
		{
			StaticGlobals.sCurrentPostArray= getAllViewed(aPageId);
		}
		else if(DetailStates.FILTER_ALL == mDetailStates)
		{
			StaticGlobals.sCurrentPostArray= FilterRequested(mFilterUsed,false);
		}
		
		
		// With aResetIndex false, the position moves to the last item; for example, 12 posts put
		// the index at 11. A null or empty array resets it instead. The image prefetch afterwards
		// always covers the global array.
		if(aResetIndex)
		{
			mMDAEngineer.resetQuoteIndex();
		}
		else
		{
			if(null!= StaticGlobals.sCurrentPostArray && StaticGlobals.sCurrentPostArray.size() > 0)
			{
				mMDAEngineer.SetQuoteIndex(StaticGlobals.sCurrentPostArray.size()-1);
			}
			else
			{
				mMDAEngineer.resetQuoteIndex();
			}
		}
		GetImageCacheReFilled(StaticGlobals.sCurrentPostArray);
	}
	
	
	public ArrayList<PostObject> GetPostsArrayForDetail(String aPageId,boolean aResetIndex,DetailStates aDetailState,FilterType aFilterUsed)
	{
		// Works like SetDetailStateAndFillPostsArray but uses the given state and filter, leaves
		// StaticGlobals untouched and starts no image prefetch. It still moves the shared
		// MasterDataAlgorithm index.
		ArrayList<PostObject> tmpPostArray= null;
	
		if(DetailStates.POSTS == aDetailState)
		{
			tmpPostArray = getPostsForPage(aPageId);
		}
		else if(DetailStates.FAVOURITES == aDetailState)
		{
			tmpPostArray= getAllFavorites(aPageId);
		}
		else if(DetailStates.FILTER_NEW_ITEMS == aDetailState)
		{
			tmpPostArray= FilterRequested(aFilterUsed,true);
		}
		else if(DetailStates.LIKES == aDetailState)
		{
			tmpPostArray= getAllLikes(aPageId);
		}
		else if(DetailStates.UNVIEWED == aDetailState)
		{
			tmpPostArray= getAllNotViewed(aPageId);
		}
		else if(DetailStates.VIEWED == aDetailState)
		{
			tmpPostArray= getAllViewed(aPageId);
		}
		else if(DetailStates.FILTER_ALL == aDetailState)
		{
			tmpPostArray= FilterRequested(aFilterUsed,false);
		}
		else if(DetailStates.NONE == aDetailState)
		{
			// For NONE, the state saved in SessionStore is used only when it is FILTER_ALL or
			// FILTER_NEW_ITEMS. Otherwise null is returned.
			if(DetailStates.FILTER_ALL == SessionStore.sSessionStoreAppDetailState)
			{
				tmpPostArray= FilterRequested(aFilterUsed,false);
			}
			else if(DetailStates.FILTER_NEW_ITEMS == SessionStore.sSessionStoreAppDetailState)
			{
				tmpPostArray= FilterRequested(aFilterUsed,true);
			}
		}
		
		if(aResetIndex)
		{
			mMDAEngineer.resetQuoteIndex();
		}
		else
		{
			if(null!= tmpPostArray && tmpPostArray.size() > 0)
			{
				mMDAEngineer.SetQuoteIndex(tmpPostArray.size()-1);
			}
			else
			{
				mMDAEngineer.resetQuoteIndex();
			}
		}
		return tmpPostArray;
	}
	
	public void SetDetailStateValues(ArrayList<PostObject> aPostArray,int aIndex)
	{
		// A null array changes nothing. The index is applied only when it is below the array size,
		// while the array and image prefetch are updated anyway.
		if(null != aPostArray)
		{
			StaticGlobals.sCurrentPostArray = aPostArray;
			if(aIndex < aPostArray.size())
			{
				mMDAEngineer.SetQuoteIndex(aIndex);
			}
			GetImageCacheReFilled(StaticGlobals.sCurrentPostArray);
		}
	}
	
	
	
	
	public ArrayList<PostObject> FilterRequested(FilterType aFilter,boolean aNewItems)
	{
		// aNewItems picks the new-items query for FILTER_NEW_ITEMS (true) or the all-items query
		// for FILTER_ALL (false). Returns null when no DbEngineer exists.
		return (null != mDbEngineer) ? mDbEngineer.getPostsForFilter(aFilter, aNewItems): null;
	}


	
	public ArrayList<PostObject> getPostsForPage(String aPageId) {
		try 
		{
			// When the database has no posts for the page, the bundled asset "<pageId>.png" is
			// parsed as local JSON, inserted, and read back from the database. The caller
			// therefore gets the stored rows, not the parsed objects. A missing asset raises
			// IOException, which is logged and yields null.
			if(null != mDbEngineer)
			{
				ArrayList<PostObject> postsForPage= mDbEngineer.getPostsForPage(aPageId);
				if(null != postsForPage && postsForPage.size() > 0)
				return postsForPage;
				else
				{
					//since no post means its first time
					//we check one preloaded json data
					String resp= getServerEngineer().read(sApplicationContext.getAssets().open(aPageId+".png"));
					postsForPage= mContentFetchEngineer.readJsonForPostList(resp, InVariables.ParseType.PARSE_LOCAL,aPageId);
					if(null != postsForPage && postsForPage.size() > 0)
					{
						for(PostObject po : postsForPage)
						{
							addPostsObj(po);
						}
						postsForPage= mDbEngineer.getPostsForPage(aPageId);
					}
					return postsForPage;	
				}
			}
		} 
		catch (IOException e) 
		{
			LogEngineer.printStackTrace(e);
		}
		return null;
	}
	
	public ArrayList<PostObject> getAllFavorites(String aPageId) {
		ArrayList<PostObject> tmpPostsList= null;
		try 
		{
			// aPageId is not passed on; favourites come from all pages.
			if(null != mDbEngineer)
				tmpPostsList= mDbEngineer.getallFavorites();
		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}
		return tmpPostsList;
	}
	
	public ArrayList<PostObject> getAllLikes(String aPageId) {
		ArrayList<PostObject> tmpPostsList= null;
		try 
		{
			// Returns posts of this page with the LIKE subtype. The false flag selects a match
			// rather than an exclusion.
			if(null != mDbEngineer)
				tmpPostsList= mDbEngineer.getPostsForSubType(InVariables.LIKE, false, aPageId);
		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}
		return tmpPostsList;
	}
	
	public ArrayList<PostObject> getAllViewed(String aPageId) {
		ArrayList<PostObject> tmpPostsList= null;
		try 
		{
			// Same subtype query with VIEW, returning posts already viewed on this page.
			if(null != mDbEngineer)
				tmpPostsList= mDbEngineer.getPostsForSubType(InVariables.VIEW, false, aPageId);
		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}
		return tmpPostsList;
	}
	
	public ArrayList<PostObject> getAllNotViewed(String aPageId) {
		ArrayList<PostObject> tmpPostsList= null;
		try 
		{
			if(null != mDbEngineer)
			{
				// true inverts the VIEW match, so this returns the page's posts not yet viewed.
				tmpPostsList= mDbEngineer.getPostsForSubType(InVariables.VIEW, true, aPageId);
				
			}
		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}
		return tmpPostsList;
	}
	
	public int getAllNotViewedCount(String aPageId) {
		// -1 means no DbEngineer, an empty page id or a failed query. Callers must not treat it as
		// a count.
		int tmpPostsList= -1;
		try 
		{
			if(null != mDbEngineer && UtilEngineer.isNotEmpty(aPageId))
				tmpPostsList= mDbEngineer.getCountForSubType(InVariables.VIEW, true, aPageId);
		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}
		return tmpPostsList;
	}

	public int getAllCountForFilter(String aPageId,FilterType aFilterType) {
		// Returns -1 on the same conditions as getAllNotViewedCount; otherwise the database count
		// for the page and filter type.
		int countForFilter= -1;
		try 
		{
			if(null != mDbEngineer && UtilEngineer.isNotEmpty(aPageId))
				countForFilter= mDbEngineer.getCountFilterType(aPageId,aFilterType);
		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}
		return countForFilter;
	}

	
	void addPostsArrayToDb(final ArrayList<PostObject> aPostsList)
	{
		// Inserts run on a new thread through the synchronized addPostsObj, so the method returns
		// before any post is stored.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				for(PostObject po : aPostsList)
				{
					addPostsObj(po);	
				}
			}
		}).start();
	}
		
	
	public void SynchronisePageList()
	{
		mContentFetchEngineer.getPageList();
	}
	
	public void SynchronisePostList(String aPageId)
	{
		try
		{
			// Builds both the previous and the next URL for the page and hands them to the fetch
			// engineer in that order, prev first.
			if(null != mDbEngineer && UtilEngineer.isNotEmpty(aPageId))
			{
				PageListObject plObj = mDbEngineer.CheckIfPageListExists(aPageId);
				String[] urls= {getPrevUrlToHitForPage(plObj, aPageId),getNextUrlToHitForPage(plObj, aPageId)};
				mContentFetchEngineer.getPostsContentForUrls(urls,aPageId);
			}
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace(e);
		}
	}
	
	public void search(String aTag)
	{
		try
		{
			Bundle params= new Bundle();
			// The request uses the default page id from InVariables, not the current page, along
			// with the tag.
			String url= "http://api.vendor.example:8080/service/"+InVariables.sServerSearchApi; 
			params.putString("pageid", InVariables.sDefaultPageId);
			params.putString("SearchTag", aTag);
			url= getUrlWithBundleEncoded(url, params);
			mContentFetchEngineer.getSearchResults(url);
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace(e);
		}
	}
	
	public void SynchroniseGcmPostList(String aPageId)
	{
		try
		{
			if(null != mDbEngineer)
			{
				// Only urls[0], the previous-posts URL, is filled; urls[1] stays null when passed
				// to the GCM fetch. There is no empty-id check here, unlike SynchronisePostList.
				PageListObject plObj = mDbEngineer.CheckIfPageListExists(aPageId);
				LogEngineer.g("SynchroniseGcmPostList :: "+aPageId);
				String[] urls= new String[2];
				urls[0]= getPrevUrlToHitForPage(plObj, aPageId);
				mContentFetchEngineer.getPostsContentPageGcmCall(urls,aPageId);
			}
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace(e);
		}
	}
	
	private String getPrevUrlToHitForPage(PageListObject aPage, String aPageId)
	{
		String url= null;
		Bundle params= new Bundle();
		// A stored previous URL is reused with its limit rewritten to 20. Without one, a first
		// request is built from the base URL with postdirection "prev", an empty postidtime and
		// limit 20.
		if(null != aPage && UtilEngineer.isNotEmpty(aPage.mPagePrevUrl)){
			url= aPage.mPagePrevUrl;
			url= reformUrlWithNewLimit(url);
		}
		else {
			
			url= SessionStore.getBaseUrl(sApplicationContext)+InVariables.sServerPostsApi;
			params.putString("pageid", aPageId);
			params.putString("postdirection", "prev");
			params.putString("postidtime", "");
			params.putString("limit", "20");
			url= getUrlWithBundleEncoded(url, params);
		}
		return url;
	}
	private String reformUrlWithNewLimit(String aUrl) 
	{
		// Splits on '&' and takes the first piece containing "limit", then replaces that text with
		// "limit=20". For example, "x?pageid=5&limit=50&y=1" becomes "x?pageid=5&limit=20&y=1". A
		// URL without such a piece, or any exception, returns the input unchanged.
		String retVal= aUrl;
		try
		{
			String[] params= aUrl.split("&");
			String limitParam= "";
			for(String param: params){
				LogEngineer.d("Param :: "+param);
				if(param.contains("limit"))
				{
					limitParam= param;
					break;
				}
			}
			if(UtilEngineer.isNotEmpty(limitParam))
			{
				retVal= retVal.replace(limitParam, "limit=20");
			}
		}
		catch(Exception e)
		{
			
		}
		return retVal;
	}
	
	private String getNextUrlToHitForPage(PageListObject aPage, String aPageId)
	{
		String url= null;
		Bundle params= new Bundle();
		// Mirror of getPrevUrlToHitForPage for the forward direction; its fallback request sends
		// postdirection "nex".
		if(null != aPage && UtilEngineer.isNotEmpty(aPage.mPageNextUrl)){
			url= aPage.mPageNextUrl;
			url= reformUrlWithNewLimit(url);
		}
		else {
			url= SessionStore.getBaseUrl(sApplicationContext)+InVariables.sServerPostsApi;
			params.putString("pageid", aPageId);
			params.putString("postdirection", "nex");
			params.putString("postidtime", "");
			params.putString("limit", "20");
			url= getUrlWithBundleEncoded(url, params);
		}
		return url;
	}
	
	public String getUrlWithBundleEncoded(String aUrl, Bundle aBundle)
	{
		String url= aUrl;
		// Adds the encoded Bundle with '&' when the URL already has a query, otherwise with '?'.
		// For example, "base/api" with k=v gives "base/api?k=v", and "base/api?x=1" gives
		// "base/api?x=1&k=v".
		if(url.contains("?"))
		{
			url+="&"+Util.encodeUrl(aBundle);
		}
		else
		{
			url+="?"+Util.encodeUrl(aBundle);
		}
		return url;
	}
	
	private void GetImageCacheReFilled(ArrayList<PostObject> aPostsArray)
	{
		// The argument is not read; the prefetch always uses StaticGlobals.sCurrentPostArray,
		// which is what both callers pass.
		mMDAEngineer.downloadImagesFromArray(StaticGlobals.sCurrentPostArray);
	}
	
	public DbEngineer getDbEngineer()
	{
		return mDbEngineer;
	}

	
	
	public void clearCache()
	{
		// Clears the same OpnAppCacheEngineer cache as clearAppCache and clearHeapCache.
		clearHeapCache();
				
	}
	
	
	public void resetPostsIndex()
	{
		mMDAEngineer.resetQuoteIndex();
	}

	
	public void GetPageInfo(String aPageId)
	{
		// Saves the page info first. A fetch runs only with a valid session, and only when the
		// stored Facebook id is empty or differs from aPageId; the comparison ignores case.
		SessionStore.savePageInfoFor(aPageId,sApplicationContext);
		if(mFaceBookEngineer.isSessionValid()) 
		{
			if(UtilEngineer.isNotEmpty(SessionStore.sPageInfo.mFaceBookId))
			{
				if(!SessionStore.sPageInfo.mFaceBookId.equalsIgnoreCase(aPageId))
				{
					getPageInformation(aPageId);
				}
			}
			else
			{
				getPageInformation(aPageId);
			}
		}
		
	}
	
	public void KillMySelf()
	{
		LogEngineer.e("KillMySelf "+android.os.Process.myPid());
		// Ends the app's own process at once, with no cleanup of timers, threads or state.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
	public int GetQuoteIndex()
	{
		return this.mMDAEngineer.GetQuoteIndex();
	}
	
	public void SetQuoteIndex(int aIndex)
	{
		// Negative indexes are ignored, so the previous position stays.
		if(aIndex >= 0)
		this.mMDAEngineer.SetQuoteIndex(aIndex);
	}

	public void clearPremiumAds()
	{
		mDbEngineer.deleteAllPremiumAdsItems();
	}

	public PageListObject CheckIfPageListExists(String aPageId)
	{
		PageListObject retObj= null;
		if(null != mDbEngineer)
		{
			retObj= mDbEngineer.CheckIfPageListExists(aPageId);
		}
		return retObj;
	}

	
	public void sendUserDetailsToServer() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sends nothing unless both the device id and the GCM registration id are known.
				// The location text is appended after encoding, and the POST carries an empty
				// parameter Bundle.
				if(UtilEngineer.isNotEmpty(SessionStore.sSessionStoreDeviceID) && UtilEngineer.isNotEmpty(SessionStore.sSessionStoreGcmRegID))
				{
					try
					{
						Bundle params= new Bundle();
						String url= SessionStore.getBaseUrl(sApplicationContext)+InVariables.sServerSetUserGcmApi;
						params.putString("deviceId", SessionStore.sSessionStoreDeviceID);
						params.putString("registrationid", SessionStore.sSessionStoreGcmRegID);
						params.putString("ownerid", InVariables.sAPP_ID);
						params.putString("emailId", UtilEngineer.getEmailId(sApplicationContext));
						params.putString("appVersion", UtilEngineer.getVersion(sApplicationContext));
						url= getUrlWithBundleEncoded(url, params);
						url+=UtilEngineer.GetLocation(GetApplicationContext());
						LogEngineer.g("sendUserDetailsToServer :: "+url);
						getServerEngineer().openUrl(url, "POST",
								new Bundle());
					}
					catch(MalformedURLException e)
					{
						LogEngineer.printStackTrace(e);
					}
					catch(IOException e)
					{
						LogEngineer.printStackTrace(e);
					}
				}
			}
		}).start();
	}
	
	public void getBaseUrlServer()
	{
		// Runs on its own thread, started from the constructor. URLs built right after
		// construction use whatever SessionStore.getBaseUrl returns at that moment.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					String url= InVariables.sWebsiteLink;
					String jsonData= mServerEngineer.openPriorityUrl(url, "GET", new Bundle());
					url= mContentFetchEngineer.parseBaseUrl(jsonData);
					LogEngineer.srv("KIROTEMPCHECK 3.0 :: "+url);
					SessionStore.setBaseUrl(url, sApplicationContext);
				}
				catch(Exception e)
				{
					LogEngineer.printStackTrace(e);
				}
			}
		}).start();
		
	}
	
	public synchronized ArrayList<PageListObject> getLocalPages() 
	{
		// Calls getPages only while the global page list is null. After that the cached list is
		// returned, even if it is empty.
		if(null == StaticGlobals.sPageListArray)
		{
			LogEngineer.d(" No  pageList ");
			StaticGlobals.sPageListArray= getPages();
		}
		return StaticGlobals.sPageListArray;
	}

	public void setLastHitPageId(String aPageId)
	{
		// Empty ids are ignored, so the previous value is kept.
		if(UtilEngineer.isNotEmpty(aPageId))
		{
			mLastHitPageId= aPageId;
		}
	}
	
	public String getLastHitPageId()
	{
		return mLastHitPageId;
	}

	public boolean savePng(String aImageId) {
		
		boolean status= false;
		
		if(UtilEngineer.isNotEmpty(aImageId))
		{
			try
			{
				// Copies the data-folder file "<id>" to "<id>.png" in the safe folder; for
				// example, id "42" is copied to safe/42.png. It returns true only when a copy is
				// made. It returns false when the id is empty, the safe copy already exists, the
				// source is missing, or an I/O error occurs.
				String fileName= InVariables.sAbsoluteDataFilePath + "/" + aImageId;
				String safeFileName= InVariables.sAbsoluteSafeFolderPath + "/" + aImageId+".png";
				File filetoSave= new File(safeFileName);
				File file= new File(fileName);
				if(null != filetoSave && null != file && !filetoSave.exists() && file.exists())
				{
					try (FileInputStream fis = new FileInputStream(fileName);
							FileOutputStream fos = new FileOutputStream(safeFileName))
					{
						UtilEngineer.CopyStream(fis, fos);
					}
					return true;
				}
			}
			catch(FileNotFoundException e)
			{
				LogEngineer.printStackTrace(e);
			}
			catch(IOException e)
			{
				LogEngineer.printStackTrace(e);
			}
		}
		
		return status;
	}


	public boolean saveBitmapOfImageUrl(final String aImageUrl) {

		boolean status= false;

		if(UtilEngineer.isNotEmpty(aImageUrl))
		{
			try
			{
				try
				{
					// The file name is the URL's String.hashCode, which may be negative, for
					// example "-1234.png". Two URLs with the same hash share one file.
					String fileHashCode= aImageUrl.hashCode()+ "";
					String safeFileName= InVariables.sAbsoluteSafeFolderPath + "/" + fileHashCode+".png";
					// Uses only the in-memory cache. If the bitmap is not on the heap, nothing is
					// saved and false is returned.
					Bitmap filetoSave= getBitmapFromHeap(aImageUrl);
					if(null != filetoSave )
					{
						File newFile= new File(safeFileName);
						if(null != newFile && !newFile.exists())
						{
							newFile.createNewFile();
						}
						// The file is truncated and rewritten even if it already exists. PNG
						// output is lossless, so the quality value 85 has no effect.
						try (FileOutputStream fOut = new FileOutputStream(newFile))
						{
							filetoSave.compress(Bitmap.CompressFormat.PNG, 85, fOut);
							fOut.flush();
						}
						addImageToGallery(safeFileName, sApplicationContext);
						return true;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			catch(Throwable e)
			{

			}
		}

		return status;
	}

	public String saveImageReturnPath(String aImageId, String aExt) {

		String safeFileName= null;
		if(UtilEngineer.isNotEmpty(aImageId))
		{
			try
			{
				String fileName= InVariables.sAbsoluteDataFilePath + "/" + aImageId;
				// Only ".jpg" or ".png", matched without regard to case, are kept; any other
				// extension becomes ".png". For example ".JPG" stays and ".gif" becomes ".png".
				aExt= (aExt.equalsIgnoreCase(".jpg") || aExt.equalsIgnoreCase(".png"))? aExt:".png";
				// The path is set before the existence checks, so a non-empty id returns it
				// whether or not a copy was made on this call.
				safeFileName= InVariables.sAbsoluteSafeFolderPath + "/" + aImageId+aExt;
				File filetoSave= new File(safeFileName);
				File file= new File(fileName);
				if(null != filetoSave && null != file && !filetoSave.exists() && file.exists())
				{
					try (FileInputStream fis = new FileInputStream(fileName);
							FileOutputStream fos = new FileOutputStream(safeFileName))
					{
						UtilEngineer.CopyStream(fis, fos);
					}
					return safeFileName;
				}
			}
			catch(FileNotFoundException e)
			{
				LogEngineer.printStackTrace(e);
			}
			catch(IOException e)
			{
				LogEngineer.printStackTrace(e);
			}
		}

		return safeFileName;
	}

	public boolean setWallpaper(String aImageId) {

		boolean status= false;
		if(UtilEngineer.isNotEmpty(aImageId))
		{
			try
			{
				// Decodes the image from the data folder and hands it to WallpaperManager. It
				// returns true only if setBitmap succeeds.
				String fileName= InVariables.sAbsoluteDataFilePath + "/" + aImageId;
				File file= new File(fileName);
				if(null != file && file.exists())
				{
					Bitmap bmp = BitmapFactory.decodeFile(fileName);
					WallpaperManager m = WallpaperManager.getInstance(sApplicationContext);
					try {
						m.setBitmap(bmp);
						status= true;
					} catch (IOException e) {
						LogEngineer.printStackTrace(e);
					} 
				}
			}
			catch(Exception e)
			{
				status= false;
				LogEngineer.printStackTrace(e);
			}
		}

		return status;
	}

	public boolean setWallpaperImageUrl(String aImageUrl) {

		boolean status= false;
		if(UtilEngineer.isNotEmpty(aImageUrl))
		{
			try
			{
				
				// Takes the bitmap from the heap cache only. It returns false when the bitmap is
				// not cached or any Throwable occurs.
				Bitmap bmp = getBitmapFromHeap(aImageUrl);
				if(null != bmp)
				{
					WallpaperManager m = WallpaperManager.getInstance(sApplicationContext);
					try {
						m.setBitmap(bmp);
						status= true;
					} catch (IOException e) {
						LogEngineer.printStackTrace(e);
					} 
				}
			}
			catch(Throwable e)
			{
				status= false;
			}
		}

		return status;
	}

	public void submitCustomMessage(String nameField, String messageField, String defaultFbPageId, Context aContext) {
		
		boolean submtSuccessFull= false;
		// The POST runs on the calling thread. Success means openUrl finished without a
		// MalformedURLException or IOException, whatever the response says.
		try
		{
			String url= SessionStore.getBaseUrl(sApplicationContext)+InVariables.sServerSubmitApi; 
			Bundle params= new Bundle();
			params.putString("pageid", defaultFbPageId);
			params.putString("appid", InVariables.sAPP_ID);
			params.putString("name", nameField);
			params.putString("message", messageField);
			url= getUrlWithBundleEncoded(url, params);
			getServerEngineer().openUrl(url, "POST", new Bundle()); 
			submtSuccessFull=true;
		}
		catch(MalformedURLException e)
		{
			LogEngineer.printStackTrace(e);
		}
		catch(IOException e)
		{
			LogEngineer.printStackTrace(e);
		}
		
		try
		{
			if(submtSuccessFull)
			{
				// The toast uses the application context, not aContext. A failure to show it is
				// only logged.
				Toast.makeText(sApplicationContext, "Submitted Successfully", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(sApplicationContext, "Failed to Submit, Please check your network connectivity and try again", Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace(e);
		}
		
	}
	
	
	//Cache Related
	public Bitmap getBitmapFromHeap(String aUrl)
	{
		// The cache methods below only delegate to OpnAppCacheEngineer, keyed by image URL.
		return mAppCacheEngineer.getBitmapFromHeap(aUrl);
	}

	public boolean isBitmapAvailableOnHeap(String aUrl) {
		return mAppCacheEngineer.isBitmapAvailableOnHeap(aUrl);
	}
	
	public boolean isBitmapAvailableOnFile(String aUrl) {
		return mAppCacheEngineer.isFileDownloaded(aUrl);
	}
	
	public void putBitmapToHeap(String aUrl,Bitmap aBitmp)
	{
		mAppCacheEngineer.putBitmapToHeap(aUrl, aBitmp);
	}
	
	public File getCacheDirectory()
	{
		return  mAppCacheEngineer.getCacheDirectory();
	}
	
	public  File getFileCache(String aUrl)
	{
		return mAppCacheEngineer.getFileFC(aUrl);
	}
	
	public void clearAppCache()
	{
		mAppCacheEngineer.clearCache();
	}
	
	public void clearHeapCache()
	{
		mAppCacheEngineer.clearCache();
	}
	
	/*---Analytics Call----*/
	
	public void trackScreen(Activity aActivity)
	{
		if(null != aActivity)
		{
			// Reports the activity's local class name. The variants below add a suffix or the
			// color text to the same name.
			mReporterEngineer.reportScreen(aActivity.getLocalClassName());
		}
	}
	
	public void trackSubScreen(Activity aActivity)
	{
		if(null != aActivity)
		{
			mReporterEngineer.reportScreen(aActivity.getLocalClassName()+"SubScreen");
		}
	}
	
	public void trackWhatsappScreen(Activity aActivity)
	{
		if(null != aActivity)
		{
			mReporterEngineer.reportScreen(aActivity.getLocalClassName()+"WhatsApp");
		}
	}
	
	public void trackColorScreen(Activity aActivity,String aColor)
	{
		if(null != aActivity)
		{
			mReporterEngineer.reportScreen(aActivity.getLocalClassName()+aColor);
		}
	}
	
	
	public void trackEvent(Context aActivityContextName,String aAction,String alabel)
	{
		// The screen name sent is the simple class name of the given Context.
		mReporterEngineer.reportEvent(aActivityContextName.getClass().getSimpleName(), aAction, alabel);
	}

	/**
	 * @return the mDetailStateDetail
	 */
	public DetailStates getDetailStateDetail() {
		return mDetailStateDetail;
	}

	/**
	 * @return the mFilterStateDetail
	 */
	public FilterType getFilterStateDetail() {
		return mFilterStateDetail;
	}

	/**
	 * @param aDetailState the mDetailStateDetail to set
	 */
	public void setCurrentTempDetailState(DetailStates aDetailState) {
		this.mDetailStateDetail = aDetailState;
	}

	/**
	 * @param aFilterType the mFilterStateDetail to set
	 */
	public void setCurrentTempFilterState(FilterType aFilterType) {
		this.mFilterStateDetail = aFilterType;
	}

	public AdEngineer	mAdEngineer;

	public static void addImageToGallery(final String filePath, final Context context) {
		 
	    // Registers an existing file with the MediaStore as a PNG taken now. The file stays where
	    // it is, and the path is stored in the DATA column.
	    ContentValues values = new ContentValues();
	 
	    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
	    values.put(MediaStore.MediaColumns.DATA, filePath);
	 
	    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * @param aUrl identifier of the downloaded image
	 */
	public void imageDownloaded(String aUrl) 
	{
		// Message 0 is one of the two values that intimateImageDownloadListeners forwards to
		// onImageDownloaded.
		intimateImageDownloadListeners(aUrl, 0);
	}

	public String getInHouseAd()
	{
		// Blocking GET on the caller's thread. It returns the raw response text, or null when
		// there is no ServerEngineer or an error occurs.
		String resp= null;
		try
		{
			if(null != getServerEngineer())
			{
				 String url= "http://api.vendor.example:8080/service/FetchAd";
				if(UtilEngineer.isNotEmpty(url))
				{
					resp= getServerEngineer().openUrl(url, "GET", new Bundle());
				}
			}
		}
		catch(Exception e)
		{
			if(InVariables.sIS_LOG_ENABLED)
			{
				LogEngineer.printStackTrace(e);
			}
		}
		return resp;
	}

	public void getInHouseTextAd()
	{
		// Runs on a new thread. A non-null response becomes the ad payload and is sent as
		// INTIMATE_AD_FETCHED. Failure is reported only when an exception occurs; a null response
		// sends nothing.
		new Thread()
		{
			public void run()
			{
				try
				{
					if(null != getServerEngineer())
					{
						String url= "http://api.vendor.example:8080/ads/GetAd?";
						if(UtilEngineer.isNotEmpty(url))
						{
							String resp= getServerEngineer().openUrl(url, "GET", new Bundle());
							if(null != resp)
							{
								AdUnitPojo adPojo= new AdUnitPojo();
								adPojo.mAdPayloadUrl= resp;
								intimateAdListeners(InVariables.INTIMATE_AD_FETCHED, adPojo, new Bundle());
							}
						}
					}
				}
				catch(Exception e)
				{
					if(InVariables.sIS_LOG_ENABLED)
					{
						LogEngineer.printStackTrace(e);
					}
					intimateAdListeners(InVariables.INTIMATE_AD_FAILURE, null, new Bundle());
				}
			}
		}.start();
	}

	public synchronized void setAdChangeListner(AdChangeListner aAdChangeListner)
	{
		// The listener list is created on the first registration, so intimateAdListeners does
		// nothing until then.
		if(null == mAdChangeListnersStack)
		{
			mAdChangeListnersStack= new ArrayList<AdChangeListner>();
		}
		mAdChangeListnersStack.add(aAdChangeListner);
	}
	
	public synchronized void intimateAdListeners(int aMsg,AdUnitPojo aAdUnitPojo,Bundle aExtraData)
	{ 
		try
		{
			// Unknown messages are ignored. As with intimateListeners, an exception in one
			// listener skips the ones after it.
			if(null != mAdChangeListnersStack)
			{
				for(AdChangeListner listener: mAdChangeListnersStack)
				{
					switch(aMsg)
					{
						case InVariables.INTIMATE_AD_FETCHED:
							listener.adChanged(aAdUnitPojo);
						break;
						
						case InVariables.INTIMATE_AD_FAILURE:
							listener.adError();
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace(e);
		}
	}

	public void setSearchListner(SearchListner aSearchListner)
	{
		mSearchListner= aSearchListner;
	}
	
	/**
	 * Intimates listener about the response
	 * @param aRequestApi
	 * @param aSearchReponse
	 */
	public void intimateSearchListner(int aRequestApi,SearchResponse aSearchReponse)
	{
		// Nothing happens when no search listener is set, and exceptions thrown by the listener
		// are swallowed.
		try{
		switch(aRequestApi)
		{
			case InVariables.SEARCH_SUCCESS:
				if(null != mSearchListner)
				{
					mSearchListner.onSearchResult(aSearchReponse,aRequestApi);
				}
			break;
			case InVariables.SEARCH_FAILURE:
				if(null != mSearchListner)
				{
					mSearchListner.searchRequestFailure();
				}
			break;	
		}
		}
		catch(Exception e)
		{
		}
	}
	
}
