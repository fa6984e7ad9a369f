/*
 * Runnable that swaps the activity's content fragment according to a flag and then updates the
 * header to match. The activity hands it to runOnUiThread.
 */
package com.drateno.anti.view;

import com.drateno.anti.view.fragment.BackStackFragment;
import com.drateno.anti.view.fragment.DefaultFragment;
import com.drateno.anti.view.fragment.ErrorFragment;
import com.drateno.anti.view.fragment.InputFragment;

public final class SwitchFragmentRunnable implements Runnable {
    
    public final int flag;
    public final Yodo1CertificationActivity activity;
    
    public SwitchFragmentRunnable(Yodo1CertificationActivity activity, int flag) {
        this.activity = activity;
        this.flag = flag;
    }
    
    @Override
    public final void run() {
        CertificationFragment currentFragment;
        // Flag 1 shows the input fragment, 2 the error fragment and 3 the back-stack fragment. Any
        // other value, including the 0 used at startup, shows the default fragment.
        switch (flag) {
            case 1:
                currentFragment = new InputFragment();
                Yodo1CertificationActivity.showFragment(activity, currentFragment, false);
                break;
            case 2:
                currentFragment = new ErrorFragment();
                Yodo1CertificationActivity.showFragment(activity, currentFragment, false);
                break;
            case 3:
                currentFragment = new BackStackFragment();
                // Only flag 3 is pushed onto the back stack, so the back button's popBackStack
                // returns to the fragment beneath it.
                Yodo1CertificationActivity.showFragment(activity, currentFragment, true);
                break;
            default:
                currentFragment = new DefaultFragment();
                Yodo1CertificationActivity.showFragment(activity, currentFragment, false);
                break;
        }
        // The raw flag is passed on, so the help title and the visible back button appear only for
        // flag 3.
        Yodo1CertificationActivity.setHomeLayout(activity, flag);
    }
}
