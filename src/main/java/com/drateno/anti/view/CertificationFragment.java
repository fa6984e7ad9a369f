/*
 * Base fragment that keeps a typed reference to its hosting certification activity for the
 * fragment's lifetime, set on attach and cleared on destroy.
 */
package com.drateno.anti.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public class CertificationFragment extends Fragment {
    
    public Yodo1CertificationActivity activity;
    
    /**
     * Both onAttach overloads are kept because older platform versions call the Activity form and
     * newer ones call the Context form. The reference is stored only when the host is a
     * Yodo1CertificationActivity.
     */
    @Override
    public final void onAttach(final Activity certActivity) {
        super.onAttach(certActivity);
        if (certActivity instanceof Yodo1CertificationActivity) {
            this.activity = (Yodo1CertificationActivity) certActivity;
        }
    }
    
    @Override
    public final void onAttach(final Context certContext) {
        super.onAttach(certContext);
        if (certContext instanceof Yodo1CertificationActivity) {
            this.activity = (Yodo1CertificationActivity) certContext;
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the field drops the activity reference once the fragment is gone.
        activity = null;
    }
}
