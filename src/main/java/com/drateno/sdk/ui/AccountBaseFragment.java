package com.drateno.sdk.ui;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base of the account screen's pages; the host activity is kept under both names the pages use.
 */
public abstract class AccountBaseFragment extends Fragment {

    protected Yodo1AccountActivity accountActivity;
    /**
     * Always the same object as accountActivity. Set both only through setAccountActivity.
     */
    protected Yodo1AccountActivity activity;

    public void bindActivity(Yodo1AccountActivity accountActivity) {
        setAccountActivity(accountActivity);
    }

    public void setAccountActivity(Yodo1AccountActivity accountActivity) {
        this.accountActivity = accountActivity;
        this.activity = accountActivity;
    }

    /**
     * Back goes to onBack, which does nothing unless a page overrides it.
     */
    public void handleBackPressed(Activity activity) {
        onBack(activity);
    }

    public void onBack(Activity activity) {
    }
}
