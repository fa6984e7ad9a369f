package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateno.android.sdk.kit.RR;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.view.CertificationFragment;

/**
 * 认证次数用完: 只能退出游戏或查看帮助
 */
public final class ErrorFragment extends CertificationFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(activity, "drateno_anti_fragment_error"), container, false);
        view.findViewById(RR.id(activity, "drateno_anti_error_btn_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apart from help, exit is the only action on this screen, and it sends EndGame.
                activity.sendCallback(Yodo1AntiAddictionEvent.EventAction.EndGame);
            }
        });
        view.findViewById(RR.id(activity, "drateno_anti_tv_help")).setOnClickListener(new HelpClickListener(this));
        return view;
    }
}
