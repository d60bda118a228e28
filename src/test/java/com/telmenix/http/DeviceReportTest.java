/*
 * Drives ServerApiEngineer.reportDeviceStatus against ReplacementServer and checks both ends: that
 * the server records exactly one ReportDevice request carrying the device id, latitude and
 * appFlag, and which callback the listener gets. The listener's answers arrive on the request's
 * worker thread, so they are collected in a locked list that the test polls through answered().
 * One test runs with the server up and expects an "ok" answer; the other stops the server first
 * and expects "failed" with nothing recorded.
 */
package com.telmenix.http;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.theultimatequotes.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The device status report that Engineer's timer sends every two minutes, through a ServerApiEngineer built as Engineer builds
 * it, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {

	/**
	 * Written from the request's worker thread and read from the test thread, so every access goes
	 * through a lock on the list itself.
	 */
	private final List<String> mAnswers = new ArrayList<String>();
	private ServerApiEngineer mServerApiEngineer;

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start();
		AppRun.fresh();
		Engineer.SetApplicationContext(RuntimeEnvironment.getApplication());
		mServerApiEngineer = new ServerApiEngineer(new Engineer.ConnectionResponseListner() {
			public void onDataDownloaded(String aDownloadedString, DownloadableData aDblData) {
				answer("ok " + aDblData.mRequestApi + " " + aDownloadedString);
			}

			public void onDataDownloadedFailure(int aErrorCode, DownloadableData aDblData) {
				answer("failed " + aDblData.mRequestApi);
			}
		}, Engineer.GetEngineer());
		// Set after the engineer is built; reportReachesServer checks this exact value arrives as
		// deviceId.
		SessionStore.sSessionStoreDeviceID = "9774d56d682e549c"; // as the starter's setDeviceId leaves it
	}

	@After
	public void tearDown() {
		ReplacementServer.stop();
	}

	@Test
	public void reportReachesServer() throws Exception {
		mServerApiEngineer.reportDeviceStatus();
		assertTrue(answered());

		List<Map<String, String>> reports = ReplacementServer.received("ReportDevice");
		assertEquals(1, reports.size());
		assertEquals("9774d56d682e549c", reports.get(0).get("deviceId"));
		assertTrue(reports.get(0).containsKey("latitude") && reports.get(0).containsKey("appFlag"));
		assertTrue(answers().get(0).startsWith("ok " + InVariables.ApiRequests.REQUEST_REPORT_DEVICE));
	}

	@Test
	public void reportWithServerDownEndsInFailureCallback() throws Exception {
		ReplacementServer.stop();
		// With the server stopped the request cannot be made, so the answer must come from
		// onDataDownloadedFailure.
		mServerApiEngineer.reportDeviceStatus();
		assertTrue(answered());

		assertEquals("failed " + InVariables.ApiRequests.REQUEST_REPORT_DEVICE, answers().get(0));
		assertTrue(ReplacementServer.received("ReportDevice").isEmpty());
	}

	private void answer(String aAnswer) {
		synchronized (mAnswers) {
			mAnswers.add(aAnswer);
		}
	}

	private List<String> answers() {
		synchronized (mAnswers) {
			// A copy is returned so callers can read it without holding the lock while the worker
			// thread adds.
			return new ArrayList<String>(mAnswers);
		}
	}

	/** Lets the request's thread work until the listener hears back; whether it did. */
	private boolean answered() throws InterruptedException {
		// Waits at most 50 rounds of settle(100), stopping as soon as the first answer is in.
		for (int t = 0; t < 50 && answers().isEmpty(); t++) {
			AppRun.settle(100);
		}
		// Returns false when no answer came within those rounds, so the test fails on assertTrue
		// rather than waiting forever.
		return !answers().isEmpty();
	}
}
