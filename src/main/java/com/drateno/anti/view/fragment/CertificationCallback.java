package com.drateno.anti.view.fragment;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.constants.UserStatusHelper;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.view.ShowDialogRunnable;
import com.drateno.anti.view.SwitchFragmentRunnable;
import com.drateno.anti.view.Yodo1CertificationActivity;

/**
 * 实名认证提交结果: 200 认证成功, 恢复游戏; -1 认证失败; -2 账号步骤失败
 */
public final class CertificationCallback implements AntiNetCallback {

    public final Yodo1CertificationActivity activity;

    public CertificationCallback(Yodo1CertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final int code, String response) {
        // Dialogs and fragment switches belong on the UI thread, so the whole handling is posted
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 200 resumes the game, shows no dialog and switches no fragment.
                if (code == 200) {
                    activity.sendCallback(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                    return;
                }
                // Any other code shows its dialog first; the switch below comes after it.
                new ShowDialogRunnable(activity, code).run();
                // 认证次数用完后不能再提交
                if (UserStatusHelper.convertStatus(code) == 1) {
                    new SwitchFragmentRunnable(activity, 2).run();
                }
            }
        });
    }
}
