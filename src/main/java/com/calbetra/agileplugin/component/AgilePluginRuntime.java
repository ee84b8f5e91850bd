/*
 * Reads plugin state from Application and Activity objects by calling public methods that it finds
 * by name through reflection, so those objects only need to expose the method names, not be of a
 * particular class. Each helper catches every exception and falls back to a default: false, null,
 * or the argument itself.
 */
package com.calbetra.agileplugin.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.lang.reflect.Method;
import java.util.Map;

public class AgilePluginRuntime {

    public static boolean isPluginOptStartUp(Context application) {
        boolean result = false;
        try {
            Method getPluginInfo = application.getClass().getMethod("getPluginInfo");
            getPluginInfo.setAccessible(true);
            Map<String, Object> map = (Map<String, Object>) getPluginInfo.invoke(application);
            final String key = "isOptStartUp";
            // A missing key yields null, whose unboxing throws and is caught, leaving false; a
            // missing getPluginInfo method or a null map ends the same way.
            result = (Boolean) map.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the method is absent, the map is null, or the key is missing.
     */
    public static Object getPluginInfo(Application application, String key) {
        try {
            Method getPluginInfo = application.getClass().getMethod("getPluginInfo");
            getPluginInfo.setAccessible(true);
            Map<String, Object> map = (Map<String, Object>) getPluginInfo.invoke(application);
            return map.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PackageInfo getPackageInfo(Application application) {
        try {
            Method getPackageInfo = application.getClass().getMethod("getPackageInfo");
            getPackageInfo.setAccessible(true);
            return (PackageInfo) getPackageInfo.invoke(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Application getHostApplication(Application plugin) {
        Application host = null;
        try {
            Method method = plugin.getClass().getMethod("getHostApplication");
            method.setAccessible(true);
            host = (Application) method.invoke(plugin);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Falls back to the argument itself only when the lookup or call fails; when the
            // method exists but no host was set, this returns null.
            return plugin;
        }
        return host;
    }

    public static Activity getPluginActivity(Activity activity) {
        Activity pluginActivity = null;
        try {
            Method method = activity.getClass().getMethod("getPluginActivity");
            pluginActivity = (Activity) method.invoke(activity);
        } catch (Exception e) {
            // Without getPluginActivity the activity stands for itself; a null result from that
            // method is passed on unchanged, and isPluginActivity then returns false for it.
            pluginActivity = activity;
            String message = "no getPluginActivity method:" + pluginActivity.getClass().getName();
        }
        return pluginActivity;
    }

    public static boolean isPluginActivity(Activity activity) {
        int type;
        try {
            Method method = activity.getClass().getMethod("getActivityType");
            type = (Integer) method.invoke(activity);
        } catch (Exception e) {
            return false;
        }
        // A getActivityType value of 1 marks a plugin activity; any other value, or no such
        // method, gives false.
        return type == 1;
    }

    /**
     * Same lookup as isPluginActivity but matches value 2, so no activity counts as both.
     */
    public static boolean isProxyActivity(Activity activity) {
        int type;
        try {
            Method method = activity.getClass().getMethod("getActivityType");
            type = (Integer) method.invoke(activity);
        } catch (Exception e) {
            return false;
        }
        return type == 2;
    }
}
