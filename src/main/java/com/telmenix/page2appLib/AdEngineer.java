/*
 * Chooses an ad type from the session's ad info and builds a banner View for an Activity.
 * getAd(Activity) asks getAdType, which may also set the global ad unit id. It then hands the
 * Activity to the private getAd, which dispatches to a loader. destroyAds releases the AdView kept
 * from loading.
 */
package com.telmenix.page2appLib;

import android.app.Activity;
import android.content.Context;
import android.view.InflateException;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdEngineer {

	private final int AD_TYPE_ADMOB = 0;
	private final int AD_TYPE_INMOBI = 1;
	private final int AD_TYPE_AIR_PUSH = 2;

	boolean mShowIntAd;
	boolean mGetIntAd;

	private View mInMobiAdLayout;
	private AdView mAdMobAdView;
	private Activity mActivityContext;

	public void getActivityContext(Context aContext) {

	}

	private View getAd(int aAdType, Activity aActivity) {

		if (aActivity == null) {
			return null;
		}

		// Stored in a field because the loaders take no arguments and build their views from it.
		mActivityContext = aActivity;

		View aAdView = null;
		switch (aAdType) {

		case AD_TYPE_INMOBI:

			break;
		case AD_TYPE_ADMOB:

			aAdView = loadAdMobAd();

			break;

		case AD_TYPE_AIR_PUSH:

			aAdView = loadAirPushAd();
			break;

		default:
			break;
		}

		return aAdView;

	}

	public View getAd(Activity aActivity) {
		int aAdType = getAdType();
		return getAd(aAdType, aActivity);
	}

	public AdEngineer(Context context) {

	}

	int getAdType() {
		// Stays 0, the AD_TYPE_ADMOB value, when there is no ad info, when mAdId is empty, or when
		// parsing throws; in that last case the catch also skips the publisher-id step. For
		// example, "2" yields 2.
		int adType = 0;
		try {
			if (SessionStore.sAdInfo != null) {
				if (UtilEngineer.isNotEmpty(SessionStore.sAdInfo.mAdId)) {
					adType = Integer.parseInt(SessionStore.sAdInfo.mAdId);
				}
				// Only the type-0 path copies the publisher id into InVariables.sADMOB_ID, which
				// loadAdMobAd then uses as the ad unit id.
				if (adType == 0) {
					if (UtilEngineer.isNotEmpty(SessionStore.sAdInfo.mPublisherId)) {
						InVariables.sADMOB_ID = SessionStore.sAdInfo.mPublisherId;
					}
				}
			}
		} catch (Exception aException) {

		}

		return adType;
	}

	View loadAirPushAd() {

		return new View(mActivityContext);
	}

	View loadAdMobAd() {

		// An InflateException, IllegalArgumentException or NullPointerException is logged only
		// when logging is on. The method still returns mAdMobAdView, which may then be null or not
		// loaded.
		try {
			mAdMobAdView = new AdView(mActivityContext);
			mAdMobAdView.setAdSize(AdSize.BANNER);
			mAdMobAdView.setAdUnitId(InVariables.sADMOB_ID);
			AdRequest adRequest;
			// With the test flag set, the request registers the emulator and one fixed device id
			// as test devices.
			if (InVariables.sIsTestAd) {
				adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("14038C98D30B260A11F9B76D0EBF6E2D").build();
			} else {
				adRequest = new AdRequest.Builder().build();
			}

			mAdMobAdView.loadAd(adRequest);
			mAdMobAdView.setAdListener(new AdListener() {

				public void onAdOpened() {
					super.onAdOpened();
				}

				public void onAdFailedToLoad(int errorCode) {

					super.onAdFailedToLoad(errorCode);
				}

				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}

				public void onAdLoaded() {
					super.onAdLoaded();
				}

				public void onAdClosed() {
					super.onAdClosed();
				}
			});
		} catch (InflateException aException) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(aException);
			}
		} catch (IllegalArgumentException aException) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(aException);
			}
		} catch (NullPointerException aException) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(aException);
			}
		}
		return mAdMobAdView;

	}

	public void destroyAds() {

		if (mAdMobAdView != null) {
			mAdMobAdView.destroy();
		}

	}

}
