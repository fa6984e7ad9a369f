/*
 * Full-screen certification activity that hosts one content fragment below a header holding the
 * app icon, a title and a back button. onCreate builds the window and header, then runs
 * SwitchFragmentRunnable with flag 0 to show the default fragment. Later switches go through the
 * same runnable, which calls the static showFragment and setHomeLayout helpers. showFragment
 * records the current fragment in a field that also decides whether the back key is honored.
 * sendCallback reports the outcome through Yodo1AntiAddictionHelper and closes the activity.
 */
package com.drateno.anti.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.view.basic.CircleIconView;

public class Yodo1CertificationActivity extends Activity {
    
    public TextView titleView;
    public CircleIconView gameIcon;
    public LinearLayout backButton;
    
    public FragmentManager fragmentManager;
    public CertificationFragment currentFragment;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setTheme comes before super.onCreate so the theme applies to the window. Only API 26
        // gets its own theme.
        if (Build.VERSION.SDK_INT == 26) {
            // Oreo版本使用专用主题
            setTheme(RR.style(this, "Yodo1CertificationActivityTheme_Oreo"));
        }
        super.onCreate(savedInstanceState);
        // 设置 Activity 不包含标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request and the fullscreen flag both come before setContentView, because
        // window features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 界面控制无法直接关闭，不接受点击关闭
        setFinishOnTouchOutside(false);
        // 设置 Activity 布局文件
        setContentView(RR.layout(this, "drateno_anti_certification_main"));
        // 设置 Activity 宽度为充满全屏
        getWindow().setLayout(-1, -1);
        // 初始化界面组件
        fragmentManager = getFragmentManager();
        // Views are looked up only after setContentView has inflated the layout.
        backButton = (LinearLayout) findViewById(RR.id(this, "realname_btn_back"));
        gameIcon = (CircleIconView) findViewById(RR.id(this, "realname_iv_gameicon"));
        titleView = (TextView) findViewById(RR.id(this, "realname_tv_title"));
        // 设置左上角返回按钮点击回调
        backButton.setOnClickListener(backClickListener);
        // 设置游戏 ICON
        Drawable icon = null;
        try {
            PackageManager packageManager = getPackageManager();
            // Flag 0 requests no extra package details, since only the icon is needed. A lookup
            // failure leaves icon null, which is handled below.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            icon = packageManager.getApplicationIcon(applicationInfo);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (null != icon) {
            // The icon is rasterized at its intrinsic size by drawing it onto a canvas over a new
            // bitmap. ARGB_8888 is used when the drawable has any transparency, and the smaller
            // RGB_565 when it is opaque.
            int width = icon.getIntrinsicWidth();
            int height = icon.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, width, height);
            icon.draw(canvas);
            gameIcon.setImageBitmap(bitmap);
        } else {
            YLog.e("[Yodo1AntiAddiction][Yodo1CertificationActivity]", ", setIconDrawable error, image is null");
        }
        YLog.i("[Yodo1AntiAddiction][Yodo1CertificationActivity]", "selectView: " + 0);
        /** 初始化第一个应该显示的界面 */
        runOnUiThread(new SwitchFragmentRunnable(this, 0));
    }
    
    /**
     * Leaving the help page pops the fragment pushed by flag 3 and restores the flag-0 header,
     * which hides the back button again.
     */
    public final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager().popBackStack();
            setHomeLayout(Yodo1CertificationActivity.this, 0);
        }
    };
    
    
    /**
     * Records the fragment, then replaces the content container with it. With addToBackStack, the
     * replaced fragment comes back on popBackStack. The fragment's activity field is also set
     * here, ahead of its onAttach. commit only schedules the transaction.
     */
    public static void showFragment(Yodo1CertificationActivity activity, CertificationFragment fragment, boolean addToBackStack) {
        activity.currentFragment = fragment;
        FragmentTransaction fragmentTransaction = activity.fragmentManager.beginTransaction();
        fragmentTransaction.replace(RR.id(activity, "realname_layout_content"), activity.currentFragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        activity.currentFragment.activity = activity;
        fragmentTransaction.commit();
    }
    
    /**
     * Flag 3 shows the help title and a visible back button. Every other flag shows the normal
     * title and hides the button with INVISIBLE, which keeps its layout space. The null checks
     * cover calls made before the views exist.
     */
    public static void setHomeLayout(Yodo1CertificationActivity activity, int flag) {
        YLog.i("[Yodo1AntiAddiction][Yodo1CertificationActivity]", "setHomeLayout Yodo1CertificationMainLayout flag = " + flag);
        if (activity.titleView != null) {
            YLog.i("[Yodo1AntiAddiction][Yodo1CertificationActivity]", "setHomeLayout Yodo1CertificationMainLayout setTitle.");
            activity.titleView.setText(RR.string(activity, flag == 3 ? "drateno_minors_view_realname_title_help" : "drateno_minors_view_realname_title"));
        }
        if (activity.backButton != null) {
            YLog.i("[Yodo1AntiAddiction][Yodo1CertificationActivity]", "setHomeLayout Yodo1CertificationMainLayout setBackButton.");
            activity.backButton.setVisibility(flag == 3 ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    /**
     * Forwards the action to dispatchCertification and then finishes, so each call closes this
     * screen. msg is always empty in the log.
     */
    public final void sendCallback(Yodo1AntiAddictionEvent.EventAction action) {
        String msg = "";
        YLog.i("[Yodo1AntiAddiction][Yodo1CertificationActivity]", "callback, action = " + action.name() + ", msg = " + msg);
        Yodo1AntiAddictionHelper.getInstance().dispatchCertification(action);
        finish();
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is left to the platform default.
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Back is passed on only while no fragment is recorded. onCreate's startup switch runs
     * showFragment at once on the UI thread, and only showFragment assigns this field, always to a
     * new fragment. The back key is therefore ignored from then on.
     */
    @Override
    public final void onBackPressed() {
        // 已显示界面时忽略返回键
        if (currentFragment == null) {
            super.onBackPressed();
        }
    }
    
    @Override
    public final void onDestroy() {
        // No extra cleanup happens here; each fragment clears its own activity reference in its
        // onDestroy.
        super.onDestroy();
    }
}
