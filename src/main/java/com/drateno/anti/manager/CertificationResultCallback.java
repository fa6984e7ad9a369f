/*
 * Turns the certification-info server response into the current user's certification state and
 * reports the outcome to a wrapped callback as a code with an empty message: 200 when stored, -1
 * when the server says not certified, and -100 for no data, a parse error or any non-200 code.
 */
package com.drateno.anti.manager;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.AntiUserData;

import org.json.JSONObject;

public final class CertificationResultCallback implements AntiNetCallback {

    public final UserDataManager userManager;
    public final AntiNetCallback callback;

    public CertificationResultCallback(UserDataManager userManagerIn, AntiNetCallback callback) {
        this.userManager = userManagerIn;
        this.callback = callback;
    }

    @Override
    public void onResult(int errorCode, String response) {
        if (errorCode == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject data = jsonObject.optJSONObject("data");
                // An absent or empty data object means there is no record at all, which is
                // reported with the same -100 as a transport failure.
                if ((data == null) || (data.length() == 0)) {//未实名认证
                    callback.onResult(-100, "");
                } else {
                    int age = data.optInt("age");
                    boolean hasInWhiteList = data.optBoolean("hasInWhiteList");
                    int status = data.optInt("status");
                    // optInt gives 0 for a missing age, so only an explicit -1 age or the
                    // not-certified status is refused, and nothing is stored in that case.
                    if ((status == AntiUserData.STATUS_CERTIFICATION_NOT) || (age == -1)) {
                        callback.onResult(-1, "");
                    } else {
                        userManager.userData.setAge(age);
                        userManager.userData.setInWhiteList(hasInWhiteList);
                        userManager.userData.setCertificationStatus(status);
                        // The device's own clock is recorded here, not the server time.
                        userManager.userData.setCertificationTime(System.currentTimeMillis());
                        userManager.userData.setPlayerType(AntiUserData.PlayerType.Formal);
                        // Persisted before the 200 is reported, so the stored record already holds
                        // the new values when the callback runs.
                        UserDataManager.saveUser(userManager);
                        callback.onResult(200, "");
                    }
                }
            } catch (Exception e) {
                callback.onResult(-100, "");
                YLog.e("[Yodo1AntiAddiction][UserDataManager]", e);
            }
        } else {
            callback.onResult(-100, "");
        }
    }
}
