/*
 * Handles a press on the agreement dialog's refuse button. It closes that dialog and shows a
 * confirm dialog whose one button, handled by ConfirmExitListener, reopens the agreement dialog.
 * The constructor copies every argument of the agreement dialog into package-visible final fields,
 * so the confirm listener can pass them back unchanged.
 */
package com.drateno.android.sdk.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.view.ConfirmDialog;

class RefuseClickListener implements View.OnClickListener {
    /**
     * Kept so the confirm button can call the package-private showAgreementDialog on the same
     * helper.
     */
    final UIHelper uiHelper;
    final Dialog dialog;
    final Context context;
    final int age;
    final int childAgeLimit;
    final String termsLink;
    final String termsVersion;
    final String policyLink;
    final String policyVersion;
    final String childPolicyLink;
    final String childPolicyVersion;
    final Yodo1UserContentCallback userCallback;
    RefuseClickListener(UIHelper uiHelper, final Dialog dialog, final Context context,
                        final int age, final int childAgeLimit,
                        final String termsLink, final String termsVersion,
                        final String policyLink, final String policyVersion,
                        final String childPolicyLink, final String childPolicyVersion,
                        final Yodo1UserContentCallback userCallback){
        this.uiHelper = uiHelper;
        this.dialog = dialog;
        this.context = context;
        this.age = age;
        this.childAgeLimit = childAgeLimit;
        this.termsLink = termsLink;
        this.termsVersion = termsVersion;
        this.policyLink = policyLink;
        this.policyVersion = policyVersion;
        this.childPolicyLink = childPolicyLink;
        this.childPolicyVersion = childPolicyVersion;
        this.userCallback = userCallback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);

        confirmDialog.setMessageRes(RR.string(context, "drateno_string_privacyneed"));
        // Not cancelable, so back or an outside tap cannot close it. Its only button returns to
        // the agreement dialog, and userCallback is not called on this path.
        confirmDialog.setCancelable(false);
        confirmDialog.setFirstButtonRes(RR.string(context, "drateno_string_exit_yes"),new ConfirmExitListener(this,confirmDialog));
        confirmDialog.show();
    }
}
