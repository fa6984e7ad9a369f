package com.drateno.android.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Lifecycle hooks that AnalyticsHelper forwards to every analytics adapter; adapters override
 * only the ones they need.
 */
public interface AnalyticsLifecycle {

    /**
     * Every hook has an empty default, so adding a hook does not break any existing adapter.
     */
    default void onApplicationCreate(Application application) {
    }

    default void onSplashOnCreate(Activity activity) {
    }

    default void onSplashNewIntent(Activity activity, Intent intent) {
    }

    default void onSplashRestart(Activity activity) {
    }

    default void onActivityCreate(Activity activity) {
    }

    default void onActivityStart(Activity activity) {
    }

    default void onActivityRestart(Activity activity) {
    }

    default void onActivityResume(Activity activity) {
    }

    default void onActivityPause(Activity activity) {
    }

    default void onActivityStop(Activity activity) {
    }

    default void onActivityDestroy(Activity activity) {
    }

    /**
     * data may be null, as in the platform's onActivityResult.
     */
    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    default void onActivityNewIntent(Activity activity, Intent intent) {
    }
}
