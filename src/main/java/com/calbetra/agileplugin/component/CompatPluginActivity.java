/*
 * Serves as a base Activity whose framework overrides branch on mIsPluginMode: when it is false,
 * each defers to Activity's own implementation. When it is true, most forward the call to
 * mRealActivity, while the assist, multi-window, picture-in-picture, navigate-up task stack,
 * reenter, enter-animation and persistable save/restore/post-create callbacks are dropped, and
 * onSearchRequested reports false. The fields are protected and are assigned by subclasses or
 * other code; in plugin mode mRealActivity must be set before any forwarding method runs, or the
 * call throws NullPointerException. TargetApi only silences lint, so callers must still respect
 * each method's API level.
 */
package com.calbetra.agileplugin.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.SharedElementCallback;
import android.app.TaskStackBuilder;
import android.app.VoiceInteractor;
import android.app.assist.AssistContent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.ActionMode;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.SearchEvent;
import android.widget.Toolbar;

/**
 * 插件模式下将 Activity 方法转发给真实的 Activity，或直接忽略
 */
public class CompatPluginActivity extends Activity {


    /**
     * False by default, so an instance behaves like a plain Activity until plugin mode is switched
     * on.
     */
    protected boolean mIsPluginMode = false;

    protected Context mApplication = null;

    /**
     * Target of forwarded calls in plugin mode; their effects, such as started activities,
     * transitions and finishing, happen on that activity, not on this one.
     */
    protected Activity mRealActivity = null;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // In plugin mode neither bundle is written here, so this persistable variant saves
        // nothing.
        if (!mIsPluginMode) {
            super.onSaveInstanceState(outState, outPersistentState);

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void reportFullyDrawn() {
        if (!mIsPluginMode) {
            super.reportFullyDrawn();
            return;
        }
        // Reports drawing completion for mRealActivity instead of for this object.
        mRealActivity.reportFullyDrawn();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setActionBar(Toolbar toolbar) {
        if (!mIsPluginMode) {
            super.setActionBar(toolbar);
            return;
        }
        mRealActivity.setActionBar(toolbar);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean isVoiceInteraction() {
        if (!mIsPluginMode) {
            return super.isVoiceInteraction();
        }
        // In plugin mode the voice interaction state reported is mRealActivity's; this object's
        // own state is not consulted.
        return mRealActivity.isVoiceInteraction();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean isVoiceInteractionRoot() {
        if (!mIsPluginMode) {
            return super.isVoiceInteractionRoot();
        }
        return mRealActivity.isVoiceInteractionRoot();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public VoiceInteractor getVoiceInteractor() {
        if (!mIsPluginMode) {
            return super.getVoiceInteractor();
        }
        return mRealActivity.getVoiceInteractor();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean isLocalVoiceInteractionSupported() {
        if (!mIsPluginMode) {
            return super.isLocalVoiceInteractionSupported();
        }
        return mRealActivity.isLocalVoiceInteractionSupported();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void startLocalVoiceInteraction(Bundle privateOptions) {
        if (!mIsPluginMode) {
            super.startLocalVoiceInteraction(privateOptions);
            return;
        }
        // Sets the class loader on the bundle before forwarding, so that classes reachable from
        // this subclass's loader can be unmarshalled from it; a null bundle is forwarded as is.
        changeBundleClassLoader(privateOptions);
        mRealActivity.startLocalVoiceInteraction(privateOptions);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onLocalVoiceInteractionStarted() {
        if (!mIsPluginMode) {
            super.onLocalVoiceInteractionStarted();
            return;
        }
        mRealActivity.onLocalVoiceInteractionStarted();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onLocalVoiceInteractionStopped() {
        if (!mIsPluginMode) {
            super.onLocalVoiceInteractionStopped();
            return;
        }
        mRealActivity.onLocalVoiceInteractionStopped();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void stopLocalVoiceInteraction() {
        if (!mIsPluginMode) {
            super.stopLocalVoiceInteraction();
            return;
        }
        mRealActivity.stopLocalVoiceInteraction();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivityForResult(intent, requestCode, options);
            return;
        }
        // Because mRealActivity starts the activity, the result is delivered to its
        // onActivityResult, not to this object's.
        mRealActivity.startActivityForResult(intent, requestCode, options);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        if (!mIsPluginMode) {
            super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
            return;
        }
        mRealActivity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivities(intents, options);
            return;
        }
        mRealActivity.startActivities(intents, options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        if (!mIsPluginMode) {
            return super.startActivityIfNeeded(intent, requestCode, options);
        }
        // The returned boolean comes from mRealActivity, so it tells whether that activity started
        // anything.
        return mRealActivity.startActivityIfNeeded(intent, requestCode, options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        if (!mIsPluginMode) {
            return super.startNextMatchingActivity(intent, options);
        }
        return mRealActivity.startNextMatchingActivity(intent, options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivityFromChild(child, intent, requestCode, options);
            return;
        }
        mRealActivity.startActivityFromChild(child, intent, requestCode, options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (!mIsPluginMode) {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
            return;
        }
        mRealActivity.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public Uri getReferrer() {
        if (!mIsPluginMode) {
            return super.getReferrer();
        }
        return mRealActivity.getReferrer();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean isDestroyed() {
        if (!mIsPluginMode) {
            return super.isDestroyed();
        }
        // Destruction state comes from mRealActivity, so this reflects that activity's lifecycle,
        // not this object's.
        return mRealActivity.isDestroyed();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void finishAffinity() {
        if (!mIsPluginMode) {
            super.finishAffinity();
            return;
        }
        // In plugin mode the finish variants act on mRealActivity; none of them finishes this
        // object directly.
        mRealActivity.finishAffinity();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void finishAfterTransition() {
        if (!mIsPluginMode) {
            super.finishAfterTransition();
            return;
        }
        mRealActivity.finishAfterTransition();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void finishAndRemoveTask() {
        if (!mIsPluginMode) {
            super.finishAndRemoveTask();
            return;
        }
        mRealActivity.finishAndRemoveTask();
    }

    @Override
    @Deprecated
    public void setTitleColor(int textColor) {
        if (!mIsPluginMode) {
            super.setTitleColor(textColor);
            return;
        }
        // Even this deprecated setter forwards, so the colour change applies to mRealActivity's
        // title.
        mRealActivity.setTitleColor(textColor);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        if (!mIsPluginMode) {
            super.setTaskDescription(taskDescription);
            return;
        }
        // The task description is set through mRealActivity, so it describes that activity's task
        // entry.
        mRealActivity.setTaskDescription(taskDescription);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean requestVisibleBehind(boolean visible) {
        if (!mIsPluginMode) {
            return super.requestVisibleBehind(visible);
        }
        // The request is made by mRealActivity, and its true/false answer is returned unchanged.
        return mRealActivity.requestVisibleBehind(visible);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent) throws PackageManager.NameNotFoundException {
        if (!mIsPluginMode) {
            super.setVrModeEnabled(enabled, requestedComponent);
            return;
        }
        // A NameNotFoundException thrown by mRealActivity propagates to the caller unchanged.
        mRealActivity.setVrModeEnabled(enabled, requestedComponent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int mode) {
        if (!mIsPluginMode) {
            return super.startActionMode(callback, mode);
        }
        // The action mode is started by mRealActivity, and a null result from it is passed back as
        // is.
        return mRealActivity.startActionMode(callback, mode);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean navigateUpTo(Intent upIntent) {
        if (!mIsPluginMode) {
            return super.navigateUpTo(upIntent);
        }
        // Up navigation uses mRealActivity's parent metadata, matching getParentActivityIntent
        // below, which resolves against the same activity.
        return mRealActivity.navigateUpTo(upIntent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Intent getParentActivityIntent() {
        if (!mIsPluginMode) {
            return super.getParentActivityIntent();
        }
        return mRealActivity.getParentActivityIntent();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        if (!mIsPluginMode) {
            super.setEnterSharedElementCallback(callback);
            return;
        }
        // Shared element callbacks are installed on mRealActivity, the same activity that receives
        // the postpone and start transition calls below.
        mRealActivity.setEnterSharedElementCallback(callback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setExitSharedElementCallback(SharedElementCallback callback) {
        if (!mIsPluginMode) {
            super.setExitSharedElementCallback(callback);
            return;
        }
        mRealActivity.setExitSharedElementCallback(callback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void postponeEnterTransition() {
        if (!mIsPluginMode) {
            super.postponeEnterTransition();
            return;
        }
        mRealActivity.postponeEnterTransition();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void startPostponedEnterTransition() {
        if (!mIsPluginMode) {
            super.startPostponedEnterTransition();
            return;
        }
        mRealActivity.startPostponedEnterTransition();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent event) {
        if (!mIsPluginMode) {
            return super.requestDragAndDropPermissions(event);
        }
        return mRealActivity.requestDragAndDropPermissions(event);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onProvideAssistData(Bundle data) {
        if (!mIsPluginMode) {
            // In plugin mode the call is dropped, so this object adds no assist data to the
            // bundle.
            super.onProvideAssistData(data);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onProvideAssistContent(AssistContent outContent) {
        if (!mIsPluginMode) {
            super.onProvideAssistContent(outContent);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (!mIsPluginMode) {
            // Window mode changes are ignored in plugin mode; Activity's handler is not invoked
            // for this object then.
            super.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        if (!mIsPluginMode) {
            super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        if (!mIsPluginMode) {
            // In plugin mode the builder is left untouched and keeps whatever the caller put into
            // it.
            super.onCreateNavigateUpTaskStack(builder);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        if (!mIsPluginMode) {
            super.onPrepareNavigateUpTaskStack(builder);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        if (!mIsPluginMode) {
            return super.onSearchRequested(searchEvent);
        }
        // Returning false tells the framework the search request was not handled.
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (!mIsPluginMode) {
            super.onActivityReenter(resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onEnterAnimationComplete() {
        if (!mIsPluginMode) {
            super.onEnterAnimationComplete();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        if (!mIsPluginMode) {
            // Restore and post-create for the persistable variants run only outside plugin mode,
            // matching onSaveInstanceState above, which writes nothing in plugin mode.
            super.onRestoreInstanceState(savedInstanceState, persistentState);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        if (!mIsPluginMode) {
            super.onPostCreate(savedInstanceState, persistentState);
        }
    }

    public void changeBundleClassLoader(Bundle bundle) {
        if (bundle != null) {
            // Uses the loader of this object's runtime class, which for a subclass is the
            // subclass's loader; null bundles are ignored. In this file it is called only from
            // startLocalVoiceInteraction.
            bundle.setClassLoader(getClass().getClassLoader());
        }
    }
}
