/*
 * Full-screen activity that requests a splash ad as soon as it is created and closes itself when
 * the ad fails to show or is closed. It hides the title bar, status bar and navigation bar before
 * the request, and it consumes the back key so the user cannot leave while the ad is up.
 */
package com.drateno.advert.factory;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.android.sdk.kit.YLog;

public class Yodo1SplashAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is set, so it comes ahead of the window flags and the ad
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);

        showSplashAd();
    }

    private void showSplashAd() {
        Yodo1Advert.showSplash(Yodo1SplashAdActivity.this, new SplashCallback() {
            @Override
            public void onSplashShow() {
                YLog.i("[Yodo1SplashAdActivity]" + "splash广告展示成功");
            }

            @Override
            public void onSplashShowFailed(AdErrorCode adErrorCode) {
                YLog.i("[Yodo1SplashAdActivity]" + "splash广告展示失败: " + adErrorCode);
                // Finishing returns to the activity that started this one; the show and click
                // callbacks leave the activity open.
                finish();
            }

            @Override
            public void onSplashClosed() {
                YLog.i("[Yodo1SplashAdActivity]" + "splash广告关闭");
                finish();
            }

            @Override
            public void onSplashClicked() {
                YLog.i("[Yodo1SplashAdActivity]" + "splash广告点击");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so back does not close the activity; only the fail
        // and close callbacks finish it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
