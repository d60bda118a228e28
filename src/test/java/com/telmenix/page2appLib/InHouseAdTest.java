package com.telmenix.page2appLib;

import android.app.Application;

import com.telmenix.engine.pojos.AdUnitPojo;
import com.telmenix.http.DownloadableData;
import com.telmenix.theultimatequotes.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 23: the in-house ad calls go to the ad server's address; no ad server exists here (the replacement server answers 404,
 * ads.example does not resolve), so each ends in the failure path its code defines.
 */
@RunWith(RobolectricTestRunner.class)
public class InHouseAdTest {

	@Before
	public void setUp() throws Exception {
		AppRun.fresh();
	}

	@After
	public void tearDown() {
		ReplacementServer.stop();
	}

	@Test
	public void adCallsEndInTheirFailurePaths() throws Exception {
		ReplacementServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Engineer.SetApplicationContext(app);
		Engineer engineer = Engineer.GetEngineer();
		final BlockingQueue<String> heard = new ArrayBlockingQueue<String>(10);
		AdChangeListner listener = new AdChangeListner() {
			public void adChanged(AdUnitPojo aAdUnit) {
				heard.add("adChanged");
			}

			public void adError() {
				heard.add("adError");
			}
		};

		// FetchAd: the 404 gives no answer.
		assertNull(engineer.getInHouseAd());
		assertTrue(requested("/service/FetchAd"));

		// The text ad tells its listeners of the error.
		engineer.setAdChangeListner(listener);
		engineer.getInHouseTextAd();
		assertEquals("adError", heard.poll(5, TimeUnit.SECONDS));
		assertTrue(requested("/ads/GetAd"));

		// The banner poller's first request fails (unknown host): its failure callback, no ad for the listeners.
		InHouseAdEngineer banner = new InHouseAdEngineer(app) {
			@Override
			public void onDataDownloadedFailure(int aErrCode, DownloadableData aDblData) {
				super.onDataDownloadedFailure(aErrCode, aDblData);
				heard.add("failure " + aDblData.mRequestApi);
			}
		};
		banner.setAdChangeListner(listener);
		assertEquals("failure REQUEST_GET_AD", heard.poll(5, TimeUnit.SECONDS));
		banner.mTimer.cancel();
		assertNull(banner.mAdUnitPojo);
		assertTrue(heard.isEmpty());
	}

	private static boolean requested(String aPath) {
		for (Map<String, String> request : ReplacementServer.received("request")) {
			if (request.get("uri").startsWith(aPath)) {
				return true;
			}
		}
		return false;
	}
}
