package com.drateno.sdk.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Host lifecycle events that the SDK and the channel adapters receive.
 */
public interface ILifecycle {

    /**
     * base is the Context the Application is being attached with.
     */
    void onApplicationAttach(Application application, Context base);

    void onApplicationCreate(Application application);

    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    void onApplicationLowMemory(Application application);

    /**
     * level is one of the ComponentCallbacks2 TRIM_MEMORY constants.
     */
    void onApplicationTrimMemory(Application application, int level);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityBackPressed(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    /**
     * The arguments are those of Activity.onActivityResult.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * permissions and grantResults are parallel arrays, as in Activity.onRequestPermissionsResult.
     */
    void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
