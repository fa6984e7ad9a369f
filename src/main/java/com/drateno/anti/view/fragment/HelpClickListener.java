package com.drateno.anti.view.fragment;

import android.view.View;

import com.drateno.anti.view.CertificationFragment;
import com.drateno.anti.view.SwitchFragmentRunnable;

/**
 * 打开帮助界面
 */
public final class HelpClickListener implements View.OnClickListener {

    public final CertificationFragment fragment;

    public HelpClickListener(CertificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Screen 3 is help. The switch runs on the UI thread of the fragment's activity.
        fragment.activity.runOnUiThread(new SwitchFragmentRunnable(fragment.activity, 3));
    }
}
