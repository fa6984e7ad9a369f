/*
 * Acts on the result of an earlier request and, on 200, refreshes yid and uid on the shared user
 * data. It then queries the certification endpoint with a GET and no parameters. The reply goes
 * through CertificationInfoHttpCallback into a CertificationResultCallback, which stores the
 * outcome and answers the CertificationInfoCallback given here.
 */
package com.drateno.anti.manager;

import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.net.ServerUrls;
import com.drateno.anti.net.CertificationInfoHttpCallback;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.entity.TextAppender;
import com.drateno.sdk.adapter.Yodo1OpsUser;

import java.util.HashMap;

public final class UserInfoCallback implements AntiNetCallback {

    public final UserDataManager userManager;
    public final AntiNetCallback callback;

    public UserInfoCallback(UserDataManager userManagerIn, CertificationInfoCallback original) {
        userManager = userManagerIn;
        callback = original;
    }

    @Override
    public void onResult(int errorCode, String response) {
        if (errorCode == 200) {
            userManager.userData.setYid(Yodo1OpsUser.getInstance().getYid());
            userManager.userData.setUid(Yodo1OpsUser.getInstance().getUid());
            //获取实名认证信息
            CertificationResultCallback resultCallback = new CertificationResultCallback(userManager, callback);
            String url = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/certification/info");
            HashMap<String, String> params = new HashMap<>();
            // An empty parameter map is passed instead of null.
            Yodo1HttpManage.getInstance().get(url, Yodo1AntiAddictionNets.getDefaultHeaders(), params, new CertificationInfoHttpCallback(resultCallback));
        } else {
            // A failed earlier step is reported as -2, and the certification query is not sent.
            callback.onResult(-2, "");
        }
    }
}
