package com.drateno.anti.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.drateno.android.sdk.kit.RR;
import com.drateno.anti.manager.CertificationSubmitCallback;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.view.CertificationFragment;

/**
 * 实名认证信息输入: 姓名、身份证号, 提交到服务器
 */
public final class InputFragment extends CertificationFragment {

    public EditText nameEdit;
    public EditText idCardEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(activity, "drateno_anti_fragment_input"), container, false);
        nameEdit = (EditText) view.findViewById(RR.id(activity, "drateno_anti_input_et_name"));
        idCardEdit = (EditText) view.findViewById(RR.id(activity, "drateno_anti_input_et_idcard"));
        view.findViewById(RR.id(activity, "drateno_anti_input_btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        view.findViewById(RR.id(activity, "drateno_anti_tv_help")).setOnClickListener(new HelpClickListener(this));
        return view;
    }

    public void submit() {
        // Both fields are trimmed, so input of only spaces counts as empty below.
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            // Nothing is sent while either field is empty.
            Toast.makeText(activity, RR.string(activity, "drateno_minors_input_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        UserDataManager userManager = UserDataManager.getInstance();
        // One callback continues after login or directly, so submission always takes the same
        // path.
        CertificationSubmitCallback submitCallback = new CertificationSubmitCallback(userManager, name, idCard, new CertificationCallback(activity));
        // 没有 yid 时先登录用户中心
        if (TextUtils.isEmpty(userManager.userData.getYid())) {
            UserDataManager.loginDevice(userManager.userData.getAccountId(), submitCallback);
        } else {
            // This call looks like a successful login, so submission goes ahead with the stored
            // yid.
            submitCallback.onResult(200, "");
        }
    }
}
