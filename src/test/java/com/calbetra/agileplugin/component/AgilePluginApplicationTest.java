/*
 * Checks which activity lifecycle callbacks AgilePluginApplication delivers, and that
 * CompatPluginActivity forwards calls. A plugin instance given package info, plugin info and the
 * Robolectric host application reports only plugin activities to callbacks registered on it.
 * Callbacks registered on the application itself see every activity. A Recorder collects the
 * simple class names from onActivityCreated so each test can compare which activities were
 * reported.
 */
package com.calbetra.agileplugin.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgilePluginApplication.class)
public class AgilePluginApplicationTest {

    public static class HostActivity extends Activity {
    }

    /**
     * Its getActivityType of 1 is all that sets it apart from HostActivity, and it is the only
     * activity the plugin's callbacks receive.
     */
    public static class PluginActivity extends Activity {
        public int getActivityType() {
            return 1;
        }
    }

    /**
     * Its fixed true answer is what the forwarding test expects to come back through
     * ForwardingActivity.
     */
    public static class RealActivity extends Activity {
        public boolean isVoiceInteraction() {
            return true;
        }
    }

    /**
     * Sets the inherited plugin-mode flag and target directly, so calls on this object are
     * expected to reach real.
     */
    public static class ForwardingActivity extends CompatPluginActivity {
        public ForwardingActivity(Activity real) {
            mIsPluginMode = true;
            mRealActivity = real;
        }
    }

    /**
     * Records only creations, in order; the other callbacks are left empty because no test checks
     * them.
     */
    private static class Recorder implements Application.ActivityLifecycleCallbacks {
        final List<String> created = new ArrayList<>();

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            created.add(activity.getClass().getSimpleName());
        }

        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    @Test
    public void pluginModeHandsOnlyPluginActivitiesToItsCallbacks() {
        // With @Config this application is itself an AgilePluginApplication; here it serves as the
        // host for a separate plugin instance.
        Application host = RuntimeEnvironment.getApplication();
        AgilePluginApplication plugin = new AgilePluginApplication();
        PackageInfo info = new PackageInfo();
        plugin.setPackageInfo(info);
        // AgilePluginRuntime.isPluginOptStartUp reads this isOptStartUp entry back at the end of
        // the test.
        plugin.setPluginInfo(Collections.singletonMap("isOptStartUp", (Object) true));
        plugin.setHostApplication(host);
        Recorder recorder = new Recorder();
        // The recorder is registered on the plugin, while Robolectric creates both activities
        // under the host application.
        plugin.registerActivityLifecycleCallbacks(recorder);

        Robolectric.buildActivity(HostActivity.class).create();
        Robolectric.buildActivity(PluginActivity.class).create();

        assertEquals(Collections.singletonList("PluginActivity"), recorder.created);
        assertSame(info, plugin.getPackageInfo());
        assertEquals(true, AgilePluginRuntime.isPluginOptStartUp(plugin));
    }

    @Test
    public void outOfPluginModeDefersToTheFramework() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        app.registerActivityLifecycleCallbacks(recorder);

        Robolectric.buildActivity(HostActivity.class).create();
        Robolectric.buildActivity(PluginActivity.class).create();

        // Registered on the application directly, outside plugin mode, the recorder sees both
        // activities.
        assertEquals(2, recorder.created.size());
    }

    @Test
    public void compatActivityForwardsToTheRealActivityInPluginMode() {
        Activity real = Robolectric.buildActivity(RealActivity.class).get();
        assertEquals(true, new ForwardingActivity(real).isVoiceInteraction());
    }
}
