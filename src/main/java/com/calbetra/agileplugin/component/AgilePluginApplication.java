/*
 * Lets an Application run either normally or, once any of setPackageInfo, setPluginInfo or
 * setHostApplication switches it to plugin mode, as a guest whose callback registration goes
 * through a host Application. In plugin mode, component callbacks go straight to the host, while
 * activity lifecycle callbacks are kept in a local list. setHostApplication registers a listener
 * on the host that passes host activity events through AgilePluginRuntime and replays only plugin
 * activities to that list. The mode must be set before attachBaseContext runs for Redirect.init to
 * be called, and the host must be set before component callbacks are registered in plugin mode.
 */
package com.calbetra.agileplugin.component;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.calbetra.agileplugin.redirect.Redirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AgilePluginApplication extends Application {

    /**
     * Extra plugin settings, read reflectively by AgilePluginRuntime.getPluginInfo; null until
     * setPackageInfo creates it empty.
     */
    private Map<String, Object> mPluginInfo;
    /**
     * Selects between Application's own behaviour and the plugin routing in attachBaseContext and
     * the register/unregister overrides; no method here sets it back to false.
     */
    private boolean mIsPluginMode = false;
    private PackageInfo mPackageInfo;
    /**
     * Receives component callback calls in plugin mode; null until setHostApplication runs.
     */
    private Application mHostApplication;

    /**
     * These codes only select which ActivityLifecycleCallbacks method callLifeCycle invokes; what
     * matters is that they differ from each other.
     */
    private static final int MSG_LIFE_CYCLE_CREATED = 1001;
    private static final int MSG_LIFE_CYCLE_STARTED = 1002;
    private static final int MSG_LIFE_CYCLE_RESUMED = 1003;
    private static final int MSG_LIFE_CYCLE_PAUSED = 1004;
    private static final int MSG_LIFE_CYCLE_STOPPED = 1005;
    private static final int MSG_LIFE_CYCLE_SAVE_INSTANCE = 1006;
    private static final int MSG_LIFE_CYCLE_DESTROYED = 1007;
    /**
     * Lifecycle callbacks registered while in plugin mode; every access synchronizes on the list
     * itself.
     */
    private final ArrayList<ActivityLifecycleCallbacks> mActivityLifecycleCallbacks = new ArrayList<ActivityLifecycleCallbacks>();

    public void setPackageInfo(PackageInfo packageInfo) {
        mPackageInfo = packageInfo;
        // A new map replaces any earlier one, so entries merged in by an earlier setPluginInfo are
        // lost; call setPackageInfo first.
        mPluginInfo = new HashMap<String, Object>();
        mIsPluginMode = true;
    }

    public void setPluginInfo(Map<String, Object> pluginInfo) {
        // Without a prior setPackageInfo the map is null and the entries are dropped, yet plugin
        // mode is still switched on below.
        if (mPluginInfo != null) {
            mPluginInfo.putAll(pluginInfo);
        }
        mIsPluginMode = true;
    }

    public boolean isPluginMode() {
        return mIsPluginMode;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    public Map<String, Object> getPluginInfo() {
        return mPluginInfo;
    }

    private void callLifeCycle(Activity activity, int msg, Bundle bundle) {
        // Unwraps the host activity via getPluginActivity, keeping it as is when it has no such
        // method; only activities whose getActivityType returns 1 reach the callbacks.
        activity = AgilePluginRuntime.getPluginActivity(activity);
        if (!AgilePluginRuntime.isPluginActivity(activity)) {
            return;
        }
        // Copy under the lock so callbacks run without holding it
        ArrayList<ActivityLifecycleCallbacks> tmp;
        synchronized (mActivityLifecycleCallbacks) {
            tmp = new ArrayList<ActivityLifecycleCallbacks>(mActivityLifecycleCallbacks.size());
            tmp.addAll(mActivityLifecycleCallbacks);
        }
        // Each code maps to exactly one callback method. For MSG_LIFE_CYCLE_SAVE_INSTANCE, the
        // Bundle is the one the host passed, so callbacks write into the host's outState.
        switch (msg) {
            case MSG_LIFE_CYCLE_CREATED:
                for (ActivityLifecycleCallbacks mActivityLifecycleCallback : tmp) {
                    mActivityLifecycleCallback.onActivityCreated(activity, bundle);
                }
                break;
            case MSG_LIFE_CYCLE_STARTED:
                for (ActivityLifecycleCallbacks mActivityLifecycleCallback : tmp) {
                    mActivityLifecycleCallback.onActivityStarted(activity);
                }
                break;
            case MSG_LIFE_CYCLE_RESUMED:
                for (ActivityLifecycleCallbacks mActivityLifecycleCallback : tmp) {
                    mActivityLifecycleCallback.onActivityResumed(activity);
                }
                break;
            case MSG_LIFE_CYCLE_PAUSED:
                for (ActivityLifecycleCallbacks mActivityLifecycleCallback : tmp) {
                    mActivityLifecycleCallback.onActivityPaused(activity);
                }
                break;
            case MSG_LIFE_CYCLE_STOPPED:
                for (ActivityLifecycleCallbacks mActivityLifecycleCallback : tmp) {
                    mActivityLifecycleCallback.onActivityStopped(activity);
                }
                break;
            case MSG_LIFE_CYCLE_SAVE_INSTANCE:
                for (ActivityLifecycleCallbacks mActivityLifecycleCallback : tmp) {
                    mActivityLifecycleCallback.onActivitySaveInstanceState(activity, bundle);
                }
                break;
            case MSG_LIFE_CYCLE_DESTROYED:
                for (ActivityLifecycleCallbacks mActivityLifecycleCallback : tmp) {
                    mActivityLifecycleCallback.onActivityDestroyed(activity);
                }
                break;
            default:
                break;
        }
    }

    public void setHostApplication(Application application) {
        mHostApplication = application;
        mIsPluginMode = true;
        // Each call registers a separate listener, so calling this twice delivers every plugin
        // activity event twice to the local list.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_CREATED, bundle);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_STARTED, null);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_RESUMED, null);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_PAUSED, null);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_STOPPED, null);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_SAVE_INSTANCE, bundle);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                callLifeCycle(activity, MSG_LIFE_CYCLE_DESTROYED, null);
            }
        });
    }

    public Application getHostApplication() {
        return mHostApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The flag is read at attach time, so one of the setters must have been called between
        // construction and attach for Redirect.init to run.
        if (mIsPluginMode) {
            Redirect.init(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        if (!mIsPluginMode) {
            super.registerComponentCallbacks(callback);
            return;
        }
        // In plugin mode the callback is attached to the host, so it receives the host's
        // configuration and memory events; mHostApplication must already be set or this throws.
        mHostApplication.registerComponentCallbacks(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        if (!mIsPluginMode) {
            super.unregisterComponentCallbacks(callback);
            return;
        }
        mHostApplication.unregisterComponentCallbacks(callback);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        if (!mIsPluginMode) {
            super.registerActivityLifecycleCallbacks(callback);
            return;
        }
        // Kept locally instead of on the host so that callLifeCycle can narrow host events down to
        // plugin activities before these callbacks see them.
        synchronized (mActivityLifecycleCallbacks) {
            mActivityLifecycleCallbacks.add(callback);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        if (!mIsPluginMode) {
            super.unregisterActivityLifecycleCallbacks(callback);
            return;
        }
        synchronized (mActivityLifecycleCallbacks) {
            mActivityLifecycleCallbacks.remove(callback);
        }
    }

    @Override
    public Context getApplicationContext() {
        // Returns this object rather than the base context's application, so code asking for the
        // application context reaches the plugin routing above.
        return this;
    }
}
