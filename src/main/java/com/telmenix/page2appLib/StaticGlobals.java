package com.telmenix.page2appLib;

import android.content.Context;

import java.util.ArrayList;

/*
 * Contains all the static variables which needed to be loaded during app launch and used for app running.
 * */
public class StaticGlobals {
    public static Context sApplicationContext = null;
    public static Context sActivityContext = null;
    /**
     * Starts out empty. sPageListArray and sPremiumAdsArray start null and must be assigned before
     * use.
     */
    public static ArrayList<ObjectBeans.PostObject> sCurrentPostArray = new ArrayList<ObjectBeans.PostObject>();
    public static ArrayList<ObjectBeans.PageListObject> sPageListArray = null;
    public static ArrayList<ObjectBeans.PostObject> sPremiumAdsArray;
    public static ObjectBeans.PageListObject sCurrentPage = null;
    /**
     * -1 until a range is set.
     */
    public static int sLimitStart = -1;
    public static int sLimitEnd = -1;
}
