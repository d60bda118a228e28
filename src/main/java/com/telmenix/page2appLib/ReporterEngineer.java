package com.telmenix.page2appLib;

import android.content.Context;

/**
 * A stand-in for an analytics tracker, not one: no analytics service exists here, so the screens
 * and events the app reports are only recorded in the log through LogEngineer.
 */
public class ReporterEngineer {

	public ReporterEngineer(Context aContext) {
		LogEngineer.d("ReporterEngineer started");
	}

	public void reportScreen(String aScreenName) {
		LogEngineer.d("Report screen " + aScreenName);
	}

	public void reportEvent(String aCategory, String aAction, String aLabel) {
		LogEngineer.d("Report event " + aCategory + " / " + aAction + " / " + aLabel);
	}
}
