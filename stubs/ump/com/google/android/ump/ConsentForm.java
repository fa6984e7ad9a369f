// Stand-in for Google's User Messaging Platform: a consent form. None is ever required here, so
// show closes at once with no error.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    /**
     * Calls back at once without showing anything, unlike UMP, which shows the form and calls back
     * once the user dismisses it.
     */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
