/*
 * Acts on the result of an earlier request and, on 200, submits the entered name and ID card to
 * the certification endpoint. It first refreshes yid and uid on the shared user data from
 * Yodo1OpsUser, then posts a JSON body. The reply is passed through
 * CertificationSubmitHttpCallback into a CertificationRetryCallback, which stores the outcome and
 * answers the callback given here.
 */
package com.drateno.anti.manager;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.TextAppender;
import com.drateno.anti.net.ServerUrls;
import com.drateno.anti.net.CertificationSubmitHttpCallback;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.view.fragment.CertificationCallback;
import com.drateno.sdk.adapter.Yodo1OpsUser;

import org.json.JSONObject;

public final class CertificationSubmitCallback implements AntiNetCallback {

    public final UserDataManager userManager;
    public final String name;
    public final String idCard;
    public final AntiNetCallback callback;

    /**
     * The final receiver is typed as CertificationCallback but is kept as a plain AntiNetCallback.
     */
    public CertificationSubmitCallback(UserDataManager userManagerIn, String nameIn, String idCardIn, CertificationCallback original) {
        userManager = userManagerIn;
        name = nameIn;
        idCard = idCardIn;
        callback = original;
    }

    @Override
    public void onResult(int errorCode, String responseString) {
        if (errorCode == 200) {
            userManager.userData.setYid(Yodo1OpsUser.getInstance().getYid());
            userManager.userData.setUid(Yodo1OpsUser.getInstance().getUid());
            //实名认证
            CertificationRetryCallback retryCallback = new CertificationRetryCallback(userManager, callback);
            // Same endpoint path as the info query; here it is posted with a JSON body instead of
            // fetched with a GET.
            String url = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/certification/info");
            try {
                JSONObject body = new JSONObject();
                body.put("idCard", idCard);
                body.put("name", name);
                Yodo1HttpManage.getInstance().post(url, Yodo1AntiAddictionNets.getDefaultHeaders(), body.toString(), "application/json",
                        new CertificationSubmitHttpCallback(retryCallback));
            } catch (Exception e) {
                YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionNets]", e);
            }
        } else {
            // A non-200 earlier result is reported as -2, distinct from the -1 failures of the
            // certification step, and nothing is submitted.
            callback.onResult(-2, "");
        }
    }
}
