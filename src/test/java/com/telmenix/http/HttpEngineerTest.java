package com.telmenix.http;

import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.ServerEngineer;
import com.telmenix.theultimatequotes.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The app's HTTP client: HttpEngineer's background requests and their callbacks, and ServerEngineer's requests, status and
 * body rules, against a small HTTP server of the test's own on 127.0.0.1 (the replacement server's paths are covered by
 * DeviceReportTest and ContentFetchEngineerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineerTest {

	private HttpServer mServer;
	private String mBase;
	private final List<String> mReceived = new ArrayList<String>();
	private final BlockingQueue<String> mAnswers = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception {
		AppRun.fresh();
		Engineer.SetApplicationContext(RuntimeEnvironment.getApplication());
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange aExchange) throws IOException {
				InputStream in = aExchange.getRequestBody();
				int length = 0;
				while (in.read() != -1) {
					length++;
				}
				String path = aExchange.getRequestURI().getPath();
				synchronized (mReceived) {
					mReceived.add(aExchange.getRequestMethod() + " " + aExchange.getRequestURI().getRawPath() + "?"
							+ aExchange.getRequestURI().getRawQuery() + " body=" + length);
				}
				byte[] body = path.endsWith("empty") ? new byte[0] : "Well begun\nis half done".getBytes("UTF-8");
				aExchange.sendResponseHeaders(path.contains("busy") ? 500 : path.contains("gone") ? 404 : 200,
						body.length == 0 ? -1 : body.length);
				OutputStream out = aExchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	/**
	 * A request as ContentFetchEngineer builds it (each Bundle key is a URL piece, its value is encoded after it): the answer text
	 * reaches the success callback on the worker thread, with the request's DownloadableData.
	 */
	@Test
	public void answerReachesSuccessCallbackWithItsRequest() throws Exception {
		Bundle params = new Bundle();
		params.putString(InVariables.sServerGetPagesOwnerIdParam, "owner 7&co");
		String url = mBase + "/App//AppController?" + InVariables.sServerPagesApi;
		final List<DownloadableData> requests = new ArrayList<DownloadableData>();
		HttpEngineer.GetHttpEngineer(Engineer.GetEngineer()).openUrlConnection(url, "GET", params,
				InVariables.ApiRequests.REQUEST_GET_AD, listener(requests));

		assertEquals("ok Well begun\nis half done\n", answer());
		assertEquals("GET /App//AppController?action=getpages&ownerid=owner+7%26co body=0", received().get(0));
		DownloadableData request = requests.get(0);
		assertSame(InVariables.ApiRequests.REQUEST_GET_AD, request.mRequestApi);
		assertEquals(url, request.mUrl);
		assertSame(params, request.mParams);
	}

	/** An error status reaches the failure callback with code -1 and the request; an empty 200 answer is a success with no text. */
	@Test
	public void errorStatusFailsAndEmptyAnswerSucceeds() throws Exception {
		List<DownloadableData> requests = new ArrayList<DownloadableData>();
		HttpEngineer engineer = HttpEngineer.GetHttpEngineer(Engineer.GetEngineer());
		engineer.openUrlConnection(mBase + "/service/busy", "GET", new Bundle(),
				InVariables.ApiRequests.REQUEST_REPORT_DEVICE, listener(requests));
		assertEquals("failed -1", answer());
		assertSame(InVariables.ApiRequests.REQUEST_REPORT_DEVICE, requests.get(0).mRequestApi);

		engineer.openUrlConnection(mBase + "/adserver/empty", "GET", new Bundle(), InVariables.ApiRequests.REQUEST_GET_AD,
				listener(requests));
		assertEquals("ok ", answer());
		assertEquals(2, received().size());
	}

	/**
	 * ServerEngineer as Engineer's submit calls it: a POST carries its values in the URL and sends an empty body; no method
	 * means GET; a non-2xx status throws IOException naming the code and URL.
	 */
	@Test
	public void serverEngineerPostsInTheUrlAndThrowsOnErrorStatus() throws Exception {
		ServerEngineer server = Engineer.GetEngineer().getServerEngineer();
		String url = Engineer.GetEngineer().getUrlWithBundleEncoded(mBase + "/service/Submit", submit());
		assertEquals("Well begun\nis half done\n", server.openUrl(url, "POST", new Bundle()));
		assertEquals("POST /service/Submit?name=Ann&message=Be+kind body=0", received().get(0));

		assertEquals("Well begun\nis half done\n", server.openUrl(mBase + "/service/FetchAd", null, null));
		assertEquals("GET /service/FetchAd?null body=0", received().get(1));

		try {
			server.openUrl(mBase + "/service/gone", "GET", new Bundle());
			fail("a 404 answer is not a reply");
		} catch (IOException e) {
			assertEquals("HTTP 404 for " + mBase + "/service/gone", e.getMessage());
		}
		assertEquals(3, received().size());
	}

	/** The submit form's values, as Engineer puts them in its Bundle. */
	private static Bundle submit() {
		Bundle params = new Bundle();
		params.putString("name", "Ann");
		params.putString("message", "Be kind");
		return params;
	}

	/** A listener that keeps each request it hears of and queues "ok TEXT" or "failed CODE"; it must not run on the main thread. */
	private Engineer.ConnectionResponseListner listener(final List<DownloadableData> aRequests) {
		return new Engineer.ConnectionResponseListner() {
			public void onDataDownloaded(String aDownloadedString, DownloadableData aDblData) {
				heard(aDblData, "ok " + aDownloadedString);
			}

			public void onDataDownloadedFailure(int aErrorCode, DownloadableData aDblData) {
				heard(aDblData, "failed " + aErrorCode);
			}

			private void heard(DownloadableData aDblData, String aAnswer) {
				aRequests.add(aDblData);
				mAnswers.add(Looper.getMainLooper().getThread() == Thread.currentThread() ? "on main thread" : aAnswer);
			}
		};
	}

	/** The next answer the listener heard, waiting up to ten seconds. */
	private String answer() throws InterruptedException {
		String answer = mAnswers.poll(10, TimeUnit.SECONDS);
		assertTrue("no answer", answer != null);
		return answer;
	}

	private List<String> received() {
		synchronized (mReceived) {
			return new ArrayList<String>(mReceived);
		}
	}
}
