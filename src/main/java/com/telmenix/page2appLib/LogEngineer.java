/*
 * Wraps android.util.Log in static methods that each log one message under a fixed tag, or print
 * an exception's stack trace, but only when InVariables.sIS_LOG_ENABLED is true. With that flag
 * false, every method does nothing.
 */
package com.telmenix.page2appLib;

import android.util.Log;

/**
 * Class For Log Debugging
 * 
 *
 */

public class LogEngineer {
	
	/**
	 * Only d uses the shared InVariables.TAG; the other methods each log under their own tag.
	 */
	public static void d(String aD) {
		if (InVariables.sIS_LOG_ENABLED) {
			Log.d(InVariables.TAG, aD);
		}
	}
	
	/**
	 * h ignores its argument and never logs, whatever the flag's value.
	 */
	public static void h(String aD) {
	}
	
	public static void i(String aD) {
		if (InVariables.sIS_LOG_ENABLED) {
			Log.d("Loop", aD);
		}
	}
	
	public static void f(String aD) {
		if (InVariables.sIS_LOG_ENABLED) {
			Log.d("FULL", aD);
		}
	}
	
	public static void fr(String aD) {
		if (InVariables.sIS_LOG_ENABLED) {
			Log.d("RFAG", aD);
		}
	}
	
	/**
	 * e is the only method that logs at error level; the rest log at debug level.
	 */
	public static void e(String aE) {
		if (InVariables.sIS_LOG_ENABLED) {
			Log.e("Error", aE);
		}
	}
	
	public static void db(String aDB) {
		if (InVariables.sIS_LOG_ENABLED) {
			Log.d("DB", aDB);
		}
	}
	
	public static void fb(String aDB) {
		if (InVariables.sIS_LOG_ENABLED) {
			Log.d("FB", aDB);
		}
	}
	
	public static void ic(String aD) {
		if (InVariables.sIS_LOG_ENABLED) {
			Log.d("ImageCache", aD);
		}
	}
	
	public static void ma(String aD) {
		if (InVariables.sIS_LOG_ENABLED) {
			Log.d("MasterData", aD);
		}
	}
	
	
	public static void dwd(String aD) {
		if (InVariables.sIS_LOG_ENABLED) {
			Log.d("Dwld", aD);
		}
	}
	
	public static void srv(String aD) {
		if (InVariables.sIS_LOG_ENABLED) {
			Log.d("Server", aD);
		}
	}
	
	
	/**
	 * A null exception is skipped. The trace goes to the standard error stream rather than through
	 * Log.
	 */
	public static void printStackTrace(Exception aLogEngineerException){
		if (InVariables.sIS_LOG_ENABLED) {
			if(aLogEngineerException != null){
				aLogEngineerException.printStackTrace();
			}
		}
	}
	
	/**
	 * GCM
	 */
	public static void g(String aGCM){
		if(InVariables.sIS_LOG_ENABLED){
			Log.d("GCM", aGCM);
		}
	}
	
}
