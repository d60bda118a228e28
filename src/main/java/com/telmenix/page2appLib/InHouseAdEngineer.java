package com.telmenix.page2appLib;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.telmenix.engine.pojos.AdUnitPojo;
import com.telmenix.http.DownloadableData;
import com.telmenix.http.HttpEngineer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to handle inhouse banner ad 
 * 
 *
 */

public class InHouseAdEngineer implements Engineer.ConnectionResponseListner{
	
	private Context mActivityContext;
	
	private ArrayList<AdChangeListner> mAdChangeListnersStack;
	
	/*
	 * Ad Holder
	 */
	LinearLayout	mAdHolder = null;
	
	/*
	 * Posters A and B
	 */
	AdUnitPojo		mAdProxyUnitPojo;
	AdUnitPojo		mAdUnitPojo;
	
	/*
	 * Parser
	 */
	Engineer			mEngineer;
	HttpEngineer		mHttpEngineer;
	
	WebView			mAdWebView;
	
	/*
	 * Timer to update ad
	 */
	Timer			mTimer;
	TimerTask		mTimerTask;
	boolean 		mEnableAdPoller = true;
	boolean 		mPoller = true;
	boolean 		mLockFlag = false;
	
	
	public InHouseAdEngineer(Context aActivityContext){
		
		mActivityContext = aActivityContext;
		mEngineer = Engineer.GetEngineer();
		mHttpEngineer = HttpEngineer.GetHttpEngineer(mEngineer);
		
		startAdPoller();
		
	}
	
	/**
	 * starts ad poller, will fetch ad from premium ad server after specified time delay
	 */
	private void startAdPoller(){
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				requestAdChange();
			}
		};
		mTimer.schedule(mTimerTask, 1000,30000);
	}
	
	/**
	 * method fetches ad from premium Ad server, 
	 * HTML response string is received in ConnectionResponseListner callback
	 */
	private void requestAdChange() {
		mLockFlag = true;
		mHttpEngineer.openUrlConnection("http://ads.example:8080/adserver/GetAd?", "GET", new Bundle(),
	    		InVariables.ApiRequests.REQUEST_GET_AD, this);
	  }
	
	/**
	 * method to attach callbacks for ad updates
	 * @param aAdChangeListner listner for ad update
	 */
	public synchronized void setAdChangeListner(AdChangeListner aAdChangeListner){
		if(mAdChangeListnersStack==null)
			mAdChangeListnersStack = new ArrayList<AdChangeListner>();
		mAdChangeListnersStack.add(aAdChangeListner);
	}
	
	/**
	 * intimate all listeners when ad changed or ad failed
	 * @param aMsg	message
	 * @param aAdUnitPojo ad data
	 * @param aExtraData any additional data
	 * 
	 */
	public synchronized void intimateAdListeners(int aMsg, AdUnitPojo aAdUnitPojo, Bundle aExtraData){
		
		try{
			if(mAdChangeListnersStack!= null){
				Iterator<AdChangeListner> iterator = mAdChangeListnersStack.iterator();
				while(iterator.hasNext()){
					AdChangeListner listner = iterator.next();
					switch (aMsg) {
					case InVariables.INTIMATE_AD_FETCHED:
						listner.adChanged(aAdUnitPojo);
						break;
					case InVariables.INTIMATE_AD_FAILURE:
						listner.adError();
						break;
					default:
						break;
					}
				}
			}
		}catch(Exception e){
			LogEngineer.printStackTrace(e);
		}
	}
	
	@Override
	public void onDataDownloaded(String aData, DownloadableData aDblData) {
		String lPlaceholderFilePath = null;
		if(aDblData ==null)
			return;
		switch (aDblData.mRequestApi) {
		case REQUEST_GET_AD:
			/*
			 * Read response html
			 */
			mAdProxyUnitPojo = new ContentFetchEngineer().readAdsResponse(aData, false);
			String lHtmlContentUrl = mAdProxyUnitPojo.mAdPayloadUrl;

			lPlaceholderFilePath = lHtmlContentUrl.substring(lHtmlContentUrl.lastIndexOf("/")+1, lHtmlContentUrl.length());
			String lFolderPath = lPlaceholderFilePath.substring(0, lPlaceholderFilePath.lastIndexOf("."));

			if(mEngineer == null){
				mEngineer = Engineer.GetEngineer();
			}

			File lPlaceholderFile = new File(mEngineer.getCacheDirectory(),  lPlaceholderFilePath);

			UtilEngineer.downloadImage(lHtmlContentUrl,lPlaceholderFile, null);

			String lExtractedPath = mEngineer.getCacheDirectory().getAbsolutePath()+"/"+lFolderPath;

			try {
				UtilEngineer.unzipp(lPlaceholderFile.getAbsolutePath(), lExtractedPath);
			} catch (Exception e1) {
				e1.printStackTrace();
				intimateAdListeners(InVariables.INTIMATE_AD_FAILURE, mAdProxyUnitPojo, null);
				break;
			}

			mAdProxyUnitPojo.mAdExtractedPath = lExtractedPath;
			
			/*
			 * INTIMATE LISTENERS FOR AN AD CHANGE
			 */
			intimateAdListeners(InVariables.INTIMATE_AD_FETCHED, mAdProxyUnitPojo, null);

			break;
		case REQUEST_GET_AD_BUNDLE:
			mLockFlag = false;
			mAdUnitPojo = mAdProxyUnitPojo;
			mAdProxyUnitPojo = null;
			break;
		default:
			break;
		}
	}

	
	/*
	 * This method will not display any failure, next poster display will take place automatically
	 * 
	 * (non-Javadoc)
	 * @see com.telmenix.page2appLib.Engineer.ConnectionResponseListner#onDataDownloadedFailure(int, com.telmenix.http.DownloadableData)
	 */
	@Override
	public void onDataDownloadedFailure(int aErrCode, DownloadableData aDblData) {
	}

}
