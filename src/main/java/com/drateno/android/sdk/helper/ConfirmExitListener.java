/*
 * Handles the only button of the confirm dialog shown after a refusal. It closes that dialog and
 * opens the agreement dialog again with every value the refuse listener kept, so refusing leads
 * back to the agreement instead of ending the flow.
 */
package com.drateno.android.sdk.helper;

import android.view.View;

import com.drateno.android.sdk.view.ConfirmDialog;

class ConfirmExitListener implements View.OnClickListener {
    final RefuseClickListener refuseClickListener;
    final ConfirmDialog confirmDialog;
    ConfirmExitListener(RefuseClickListener refuseClickListener,ConfirmDialog confirmDialog){
        this.refuseClickListener = refuseClickListener;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        confirmDialog.dismiss();
        refuseClickListener.uiHelper.showAgreementDialog(refuseClickListener.context,
                refuseClickListener.age,refuseClickListener.childAgeLimit,
                refuseClickListener.termsLink,refuseClickListener.termsVersion,
                refuseClickListener.policyLink,refuseClickListener.policyVersion,
                refuseClickListener.childPolicyLink,refuseClickListener.childPolicyVersion,
                refuseClickListener.userCallback);
    }
}
