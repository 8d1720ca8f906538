/*
 * Fills process-wide static fields at startup: app name, package name, the instance itself and a
 * MyServerInfo that is created and updated at once. An exception there is only printed, so
 * myServerInfo may remain null; MyAdController reads it when no ad configuration is stored.
 */
package com.drasania.animalsorigami;

import android.app.Application;

public class MyApplication extends Application {

    public static final boolean DEVELOPER_MODE = false;
    public static MyApplication myApplication;
    public static String appName = "";
    public static String appPackage = "";
    public static MyServerInfo myServerInfo;

    @Override
    public void onCreate() {
        super.onCreate();

        appName = this.getResources().getString(R.string.app_name);
        appPackage = this.getPackageName();


        try {
            myApplication = this;
            myServerInfo = new MyServerInfo(this);
            myServerInfo.update();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }





    public static   void updateObjectFromServerData() {

    }


    public static synchronized MyApplication getInstance() {
        return myApplication;
    }



}
