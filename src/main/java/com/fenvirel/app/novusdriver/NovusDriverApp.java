/*
 * Keeps process-wide state in static fields. onCreate stores the application context, which
 * getAndroidId later reads. Other code sets and reads the activity in front and the latest GPS
 * point through the static accessors. The two version helpers ask the package manager about this
 * package, using whatever context the caller passes in.
 */
package com.fenvirel.app.novusdriver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.utils.Utils;

/**
 * Application: keeps the process-wide context, the activity in front and the last GPS point.
 */
public class NovusDriverApp extends Application {

    private static final String TAG = NovusDriverApp.class.getSimpleName();

    /**
     * Set only in onCreate, so getAndroidId depends on the Application having been created first.
     */
    private static Context mContext;
    private static Activity mCurrentActivity;
    private static GpsPointBean mGpsPointBean;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }

    public static GpsPointBean getGpsPointBean() {
        return mGpsPointBean;
    }

    public static void setGpsPointBean(GpsPointBean gpsPointBean) {
        mGpsPointBean = gpsPointBean;
    }

    /**
     * Unlike getVersionCode, this passes a failed lookup on to the caller as an exception instead
     * of returning a default.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only logged; control then falls through to the 0 returned below.
            Utils.log(TAG, e);
        }
        return 0;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
