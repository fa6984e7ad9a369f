/*
 * Handles the response to a submitted name and ID card, storing the resulting certification on the
 * shared user data and reporting to the wrapped callback with an empty message. Unlike the info
 * query, every failure here is reported as -1. Only an adult or minor status counts as success,
 * which is stored, persisted and reported as 200.
 */
package com.drateno.anti.manager;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.AntiUserData;

import org.json.JSONObject;

public final class CertificationRetryCallback implements AntiNetCallback {

    public final UserDataManager userManager;
    public final AntiNetCallback callback;

    public CertificationRetryCallback(UserDataManager userManagerIn, AntiNetCallback original) {
        userManager = userManagerIn;
        callback = original;
    }

    @Override
    public void onResult(int errorCode, String responseString) {
        if (errorCode == 200) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject data = jsonObject.optJSONObject("data");
                if ((data == null) || (data.length() == 0)) {//未实名认证
                    callback.onResult(-1, "");
                } else {
                    int age = data.optInt("age");
                    boolean hasInWhiteList = data.optBoolean("hasInWhiteList");
                    int status = data.optInt("status");
                    // retryTimes is set on every parsed data object, even when the status then
                    // counts as failure, but this callback persists it only on the success path
                    // through saveUser.
                    int retryTimes = data.optInt("retryTimes");
                    userManager.userData.setRetryTimes(retryTimes);
                    // Age is not checked here; the status alone decides between storing and
                    // failing.
                    if (status == AntiUserData.STATUS_CERTIFICATION_ADULT || status == AntiUserData.STATUS_CERTIFICATION_MINOR) {
                        userManager.userData.setAge(age);
                        userManager.userData.setInWhiteList(hasInWhiteList);
                        userManager.userData.setCertificationStatus(status);
                        userManager.userData.setCertificationTime(System.currentTimeMillis());
                        userManager.userData.setPlayerType(AntiUserData.PlayerType.Formal);
                        UserDataManager.saveUser(userManager);
                        callback.onResult(200, "");
                    } else {//如果status既不是0也不是1，认为是实名认证失败
                        callback.onResult(-1, "");
                    }
                }
            } catch (Exception e) {
                // A malformed body or any other exception inside the try also ends as -1, after
                // which the error is logged.
                callback.onResult(-1, "");
                YLog.e("[Yodo1AntiAddiction][UserDataManager]", e);
            }
        } else {
            callback.onResult(-1, "");
        }
    }
}
