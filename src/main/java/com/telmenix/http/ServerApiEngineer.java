package com.telmenix.http;

import com.telmenix.page2appLib.Engineer;

public class ServerApiEngineer {

	private static ServerApiEngineer sServerEngineer = new ServerApiEngineer();

	private Engineer.ConnectionResponseListner mConnectionResponseListner;
	private Engineer mEngineer;
	HttpEngineer mHttpEngineer;

	private ServerApiEngineer() {

	}

	/**
	 * The shared instance comes from the private constructor, so it has no listener, Engineer or
	 * HttpEngineer set.
	 */
	public static ServerApiEngineer GetServerEngineer() {

		if (sServerEngineer == null) {
			sServerEngineer = new ServerApiEngineer();
		}
		return sServerEngineer;
	}

	/**
	 * Builds a separate instance; GetServerEngineer never returns one made here.
	 */
	public ServerApiEngineer(Engineer.ConnectionResponseListner aConnectionResponseListner, Engineer aEngineer) {

		mConnectionResponseListner = aConnectionResponseListner;

		mEngineer = aEngineer;

		mHttpEngineer = HttpEngineer.GetHttpEngineer(mEngineer);
	}

	public void reportDeviceStatus() {

	}

}
