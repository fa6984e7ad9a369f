/*
 * Click listener that closes the tips dialog it was built with; it serves as the dialog's confirm
 * button action.
 */
package com.drateno.anti.view;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    
    public final CertificationTipsDialog dialog;
    
    public DismissClickListener(CertificationTipsDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
