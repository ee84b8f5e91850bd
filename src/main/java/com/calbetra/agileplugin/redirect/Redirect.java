/*
 * Holds process-wide static state for a plugin: the host Application, its Resources, and a
 * PackageInfo and key/value map read from the Application by reflection. init must run first;
 * before it, every getter returns null and isPluginMode returns false. The other methods only read
 * what init stored.
 */
package com.calbetra.agileplugin.redirect;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import java.lang.reflect.Method;
import java.util.Map;

public class Redirect
{
    private static boolean sInPluginMode = false;
    static boolean isPluginMode()
    {
        return sInPluginMode;
    }

    private static boolean sHasInit = false;
    /**
     * Synchronized together with sHasInit, so only the first call stores anything; later calls,
     * even with a different Application, return immediately.
     */
    public static synchronized void init(Application app) {
        if(sHasInit) {
            return;
        }
        sHasInit = true;
        sApplication = app;
        sResources = app.getResources();
        // The host application exposes plugin data through these methods, looked up by name.
        try {
            // Each lookup is caught on its own, so a failed getPluginInfo lookup still lets
            // getPackageInfo load; a failed lookup leaves its field null.
            Method m = app.getClass().getMethod("getPluginInfo");
            sPluginInfo = (Map)m.invoke(sApplication);
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            Method m = app.getClass().getMethod("getPackageInfo");
            sPackageInfo = (PackageInfo)m.invoke(sApplication);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Set even when both lookups failed, so it only records that init ran.
        sInPluginMode = true;
    }

    private static Resources sResources;
    static Resources getResources() {
        return sResources;
    }

    private static PackageInfo sPackageInfo;
    static PackageInfo getPackageInfo() {
        return sPackageInfo;
    }

    private static Application sApplication;

    static Application getApplication() {
        return sApplication;
    }

    static Context getContext() {
        return sApplication;
    }

    private static Map sPluginInfo;
    static boolean isPluginOptStartUp() {
        // A missing map and a missing key both give false; a non-Boolean value would throw
        // ClassCastException.
        if(sPluginInfo == null) {
            return false;
        }
        Object res = sPluginInfo.get("isOptStartUp");
        if(res != null) {
            return (Boolean)res;
        } else {
            return false;
        }
    }

    /**
     * Has no null check, so calling this before init has loaded the map throws
     * NullPointerException.
     */
    static Object getPluginInfo(String key) {
        return sPluginInfo.get(key);
    }
}
