package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.exception.RuleMissException;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.view.CertificationFragment;
import com.drateno.anti.view.SwitchFragmentRunnable;

/**
 * 实名认证首页: 规则说明, 去认证, 游客试玩(规则开启时), 帮助
 */
public final class DefaultFragment extends CertificationFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(activity, "drateno_anti_fragment_default"), container, false);
        TextView contentView = (TextView) view.findViewById(RR.id(activity, "drateno_anti_default_tv_content"));
        View guestButton = view.findViewById(RR.id(activity, "drateno_anti_default_btn_guest"));
        // The guest button stays hidden unless loaded rules switch guest mode on.
        boolean guestMode = false;
        try {
            Yodo1AntiAddictionRules rules = RulesManager.getInstance().getRules();
            contentView.setText(rules.ruleCopyWriteMode.getDescribe());
            guestMode = rules.guestModeRule.getCondition().switchStatus;
        } catch (RuleMissException e) {
            // Without rules, a built-in text replaces the rule description.
            contentView.setText(RR.string(activity, "drateno_minors_view_realname_content"));
        }
        guestButton.setVisibility(guestMode ? View.VISIBLE : View.GONE);
        view.findViewById(RR.id(activity, "drateno_anti_default_btn_certify")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.runOnUiThread(new SwitchFragmentRunnable(activity, 1));
            }
        });
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is set before ResumeGame is sent, so the player is already Guest when
                // the game resumes.
                UserDataManager.getInstance().getUserData().setPlayerType(AntiUserData.PlayerType.Guest);
                activity.sendCallback(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
            }
        });
        // Same help listener as the other screens.
        view.findViewById(RR.id(activity, "drateno_anti_tv_help")).setOnClickListener(new HelpClickListener(this));
        return view;
    }
}
