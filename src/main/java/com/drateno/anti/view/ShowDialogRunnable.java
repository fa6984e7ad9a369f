/*
 * Runnable that builds and shows a CertificationTipsDialog for the given activity and status flag,
 * so it can be handed to runOnUiThread.
 */
package com.drateno.anti.view;

public final class ShowDialogRunnable implements Runnable {
    
    public final int flag;
    public final Yodo1CertificationActivity activity;
    
    public ShowDialogRunnable(Yodo1CertificationActivity activity, int flag) {
        this.activity = activity;
        this.flag = flag;
    }
    
    @Override
    public final void run() {
        new CertificationTipsDialog(activity, flag).show();
    }
}
