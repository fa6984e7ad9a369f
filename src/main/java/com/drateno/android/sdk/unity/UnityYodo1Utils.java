/*
 * Exposes general game utilities to Unity: reading identifiers, config values, policy links and
 * the version; opening community, feedback, review and web pages; storing native runtime values;
 * an exit flow; a native three-button alert; and activation-code checks. Most methods log and
 * forward straight to Yodo1GameUtils, Yodo1Game or YSdkUtils, passing the activity or application
 * held by Yodo1Builder where needed. exit and showAlert fetch the activity, stop if it is null,
 * and post their work to the UI thread. exit and verifyActivationcode record the Unity object and
 * method in UnityFlag.UnitySend and reply with JSON tagged by resulType, while showAlert sends a
 * plain digit to the object and method passed in.
 */
package com.drateno.android.sdk.unity;

import android.app.Activity;
import android.view.View;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.view.ConfirmDialog;
import com.drateno.bridge.interfaces.Yodo1UtilsInterface;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Utils implements Yodo1UtilsInterface {

    private static final String TAG = "UnityYodo1Utils";

    @Override
    public void exit(String objectName, String methodName) {
        YLog.i(TAG, "Unity call Android --- exit ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(methodName);
        // The receiver names are stored before the activity check, so a null activity leaves them
        // updated but sends no reply at all.
        Activity activity = Yodo1Builder.getInstance().getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Unity reply is built in this channel callback, not by exit itself.
                Yodo1Game.exit(activity, new ChannelSDKPayCallback() {
                    @Override
                    public void onResult(int status, int code, String message) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Reply 3000 carries only the status; the code and message are not
                            // forwarded.
                            jsonObject.put("resulType", UnityFlag.FLAG_EXIT);
                            jsonObject.put("code", status);
                            UnityYodo1SDK.unitySendMessage(jsonObject.toString());
                        } catch (Exception e) {
                            // Any failure while building or sending the reply is only printed, and
                            // Unity then gets no exit reply.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    @Override
    public String getChildPrivacy() {
        YLog.i(TAG, "Unity call Android --- getPolicyLink ...");
        return Yodo1GameUtils.getChildPrivacy();
    }

    @Override
    public String getConfigParameter(String parameter) {
        YLog.i(TAG, "Unity call Android --- getConfigParameter ...");
        return Yodo1GameUtils.getConfigParameter(parameter);
    }

    @Override
    public String getCountryCode() {
        YLog.i(TAG, "Unity call Android --- getCountryCode ...");
        return Yodo1GameUtils.getCountryCode();
    }

    @Override
    public String getDeviceId() {
        YLog.i(TAG, "Unity call Android --- getDeviceId ...");
        // Only the device id needs the current activity; the other getters here take no context,
        // except the SDK code, which takes the application.
        return Yodo1GameUtils.getDeviceId(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public String getNativeRuntime(String key) {
        YLog.i(TAG, "Unity call Android --- getNativeRuntime ...");
        return Yodo1GameUtils.getNativeRuntime(key);
    }

    @Override
    public String getPolicyLink() {
        YLog.i(TAG, "Unity call Android --- getPolicyLink ...");
        return Yodo1GameUtils.getPolicyLink();
    }

    @Override
    public String getPublishChannelCode() {
        YLog.i(TAG, "Unity call Android --- getPublishChannelCode ...");
        return Yodo1GameUtils.getPublishChannelCode();
    }

    @Override
    public String getSdkcode() {
        YLog.i(TAG, "Unity call Android --- getSdkcode ...");
        // The SDK code is read through YSdkUtils with the Application rather than the Activity.
        return YSdkUtils.getSdkCode(Yodo1Builder.getInstance().getApplication());
    }

    @Override
    public String getTermsLink() {
        YLog.i(TAG, "Unity call Android --- getTermsLink ...");
        return Yodo1GameUtils.getTermsLink();
    }

    @Override
    public String getUserId() {
        YLog.i(TAG, "Unity call Android --- getUserId ...");
        return Yodo1GameUtils.getUserId();
    }

    @Override
    public String getVersion() {
        YLog.i(TAG, "Unity call Android --- getVersion ...");
        return Yodo1GameUtils.getVersionName();
    }

    @Override
    public boolean hasCommunity() {
        YLog.i(TAG, "Unity call Android --- hasCommunity ...");
        return Yodo1Game.hasCommunity();
    }

    @Override
    public boolean hasMoreGame() {
        YLog.i(TAG, "Unity call Android --- hasMoreGame ...");
        return Yodo1Game.hasMoreGame();
    }

    @Override
    public void moreGame() {
        YLog.i(TAG, "Unity call Android --- moreGame ...");
        Yodo1Game.moreGame(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void openBBS() {
        YLog.i(TAG, "Unity call Android --- openBBS ...");
        Yodo1Game.openBBS(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void openCommunity() {
        YLog.i(TAG, "Unity call Android --- openCommunity ...");
        // No callback is passed, so nothing is reported back to Unity from the community page.
        Yodo1Game.openCommunity(Yodo1Builder.getInstance().getActivity(), null);
    }

    @Override
    public void openFeedback() {
        YLog.i(TAG, "Unity call Android --- openFeedback ...");
        Yodo1Game.openFeedback(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void openReviewPage() {
        YLog.i(TAG, "Unity call Android --- openReviewPage ...");
        Yodo1GameUtils.openReviewPage();
    }

    @Override
    public void openWebPage(String url) {
        YLog.i(TAG, "Unity call Android --- openWebPage ...");
        // The URL is forwarded unchanged; this overload passes no title, unlike the one below.
        Yodo1GameUtils.openWebPage(url);
    }

    @Override
    public void openWebPage(String url, String title) {
        YLog.i(TAG, "Unity call Android --- openWebPage ...");
        Yodo1GameUtils.openWebPage(url, title);
    }

    @Override
    public void saveToNativeRuntime(String key, String value) {
        YLog.i(TAG, "Unity call Android --- saveToNativeRuntime ...");
        // The pair is stored through Yodo1GameUtils and can be read back with getNativeRuntime
        // using the same key.
        Yodo1GameUtils.saveToNativeRuntime(key, value);
    }

    @Override
    public void setLocalLanguage(String language) {
        YLog.i(TAG, "Unity call Android --- saveSelectLanguage ...");
        // Setting the language needs the current activity, unlike the other setters in this class.
        Yodo1GameUtils.setLocalLanguage(Yodo1Builder.getInstance().getActivity(), language);
    }

    @Override
    public void showAlert(final String title, final String message, final String positive, final String negative,
                          final String neutral, final String listener, final String method) {
        YLog.i(TAG, "Unity call Android --- showAlert ...");
        // When there is no activity, nothing is shown and the listener gets no answer.
        final Activity activity = Yodo1Builder.getInstance().getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is not cancelable, so the user must press one of its buttons, and
                // that press is the only way a value reaches Unity.
                final ConfirmDialog materialDialog = new ConfirmDialog(activity);
                materialDialog.setCancelable(false);
                materialDialog.setTitle(title);
                materialDialog.setMessage(message);

                // Buttons map to codes as follows: the first button shows positive and sends "1",
                // the second shows neutral and sends "2", and the third shows negative and sends
                // "0". Each handler dismisses the dialog before replying.
                materialDialog.setFirstButtonText(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        UnityYodo1SDK.unitySendMessage(listener, method, "1");
                    }
                });

                // The neutral label sits in the second slot, so code "2" belongs to the middle
                // button, not to negative.
                materialDialog.setSecondButtonText(neutral, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        UnityYodo1SDK.unitySendMessage(listener, method, "2");
                    }
                });


                materialDialog.setThirdButtonText(negative, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        UnityYodo1SDK.unitySendMessage(listener, method, "0");
                    }
                });

                try {
                    // If show throws, the error is logged and the listener never receives an
                    // answer.
                    materialDialog.setCancelable(false).show();
                } catch (Exception e) {
                    YLog.i(TAG, e);
                }
            }
        });

    }

    @Override
    public void verifyActivationcode(String code, String objectName, String callbackName) {
        YLog.i(TAG, "Unity call Android --- verifyActivationCode ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        // Yodo1Game checks the code, and the answer arrives later in the callback below.
        Yodo1Game.verifyActivationCode(code, new Yodo1VerifyCodeCallback() {
            @Override
            public void onResult(Yodo1ResultCallback.ResultCode resultCode, int errorCode, String errorMsg, JSONObject reward, String rewardDes) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("resulType", UnityFlag.FLAG_VERIFY);
                    // The result is sent under "code", and the numeric error under "errorCode",
                    // unlike the "error_code" key used by account replies.
                    jsonObject.put("code", resultCode.value());
                    // org.json's put removes a key when the value is null, so a missing reward,
                    // rewardDes or errorMsg is left out of the reply rather than sent as null.
                    jsonObject.put("reward", reward);
                    jsonObject.put("rewardDes", rewardDes);
                    jsonObject.put("errorMsg", errorMsg);
                    jsonObject.put("errorCode", errorCode);
                    UnityYodo1SDK.unitySendMessage(jsonObject.toString());
                } catch (JSONException e) {
                    // On a JSON failure the stack trace is printed and Unity gets no verification
                    // reply.
                    e.printStackTrace();
                }
            }
        });
    }
}
