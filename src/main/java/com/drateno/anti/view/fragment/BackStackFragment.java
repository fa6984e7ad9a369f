package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.sdk.kit.RR;
import com.drateno.anti.exception.RuleMissException;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.MiscUtils;
import com.drateno.anti.view.CertificationFragment;

/**
 * 帮助: 客服邮箱和用户标识, 可复制
 */
public final class BackStackFragment extends CertificationFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(activity, "drateno_anti_fragment_help"), container, false);
        // Stays empty when rules are not loaded. The text then starts with a blank line before the
        // account id.
        String email = "";
        try {
            email = RulesManager.getInstance().getRules().getCsEmail();
        } catch (RuleMissException e) {
            // 规则未加载时不显示邮箱
        }
        // The copy button copies exactly this text, email line included.
        final String text = email + "\n" + UserDataManager.getInstance().getUserData().getAccountId();
        ((TextView) view.findViewById(RR.id(activity, "drateno_anti_help_tv_content"))).setText(text);
        // text is final so the click listener can capture it.
        view.findViewById(RR.id(activity, "drateno_anti_help_btn_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.copyToClipboard(activity, text);
                Toast.makeText(activity, RR.string(activity, "drateno_minors_help_copied"), Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
