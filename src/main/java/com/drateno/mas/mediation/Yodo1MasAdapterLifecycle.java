/*
 * Declares the six activity lifecycle hooks that Yodo1MasAdapterBase implements, so each network
 * adapter can follow the host activity.
 */
package com.drateno.mas.mediation;

import android.app.Activity;
import android.os.Bundle;

public interface Yodo1MasAdapterLifecycle {

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

}
