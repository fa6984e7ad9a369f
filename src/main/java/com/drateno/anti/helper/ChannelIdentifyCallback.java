/*
 * Applies a channel SDK's identity-check result to the stored user data and tells the helper
 * whether the game may resume. errorCode 1 records age, adult or minor status, certification time
 * and a formal player. Otherwise the user continues as a guest when errorCode is 2 or failType is
 * 1, and in every other case the game is ended.
 */
package com.drateno.anti.helper;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;

//================================================================================
// IndentifyUserCallback
//================================================================================

public final class ChannelIdentifyCallback implements ChannelSDKIndentifyUserCallback {
    @Override
    public void onResult(int errorCode, int failType, IndentifyUserInfo indentifyUserInfo) {
        YLog.i("[Yodo1AntiAddiction][ChannelAntiAddictionHelper]", "indentifyUser onResult, errorCode:" + errorCode + " failType:" + failType);
        if (errorCode == 1) {
            //响应认证结果
            UserDataManager.getInstance().getUserData().setAge(indentifyUserInfo.age);
            // Example: age 18 gives adult, and age 17 gives minor.
            if (indentifyUserInfo.age >= 18) {
                UserDataManager.getInstance().getUserData().setCertificationStatus(AntiUserData.STATUS_CERTIFICATION_ADULT);
            } else {
                UserDataManager.getInstance().getUserData().setCertificationStatus(AntiUserData.STATUS_CERTIFICATION_MINOR);
            }
            UserDataManager.getInstance().getUserData().setCertificationTime(System.currentTimeMillis());
            UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Formal);
            //respond certify
            Yodo1AntiAddictionEvent.EventAction eventAction = Yodo1AntiAddictionEvent.EventAction.ResumeGame;
            Yodo1AntiAddictionHelper.getInstance().dispatchCertification(eventAction);
        } else {
            //认证未通过时，符合条件的以游客身份继续游戏
            if ((errorCode == 2) || (failType == 1)) {
                UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Guest);
                Yodo1AntiAddictionHelper.getInstance().dispatchCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
            } else {
                Yodo1AntiAddictionHelper.getInstance().dispatchCertification(Yodo1AntiAddictionEvent.EventAction.EndGame);
            }
        }
    }
}
