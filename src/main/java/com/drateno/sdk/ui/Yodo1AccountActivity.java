/*
 * Hosts the account screens by swapping login, registration and recovery fragments into one
 * container, with a tab bar whose two buttons switch between login and registration. onCreate must
 * run first, because it stores the fragment manager in a static field, wires the views and then
 * opens the login tab, and switchTab and showFragment depend on all of that. Back presses go to
 * the current fragment. The activity closes through finishWithResult, which hands a result code
 * and a message back to the caller.
 */
package com.drateno.sdk.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YPropertiesUtils;

public class Yodo1AccountActivity extends Activity {
    /**
     * Public and static, so it holds the manager of whichever instance ran onCreate last.
     */
    public static FragmentManager fragmentManager;
    /** The guest (device) account that the conversion page turns into a phone account. */
    public static String deviceId;
    public static String guestUid;
    /**
     * The fragment last passed to showFragment; it receives back presses.
     */
    private AccountBaseFragment currentFragment;

    private LinearLayout tab1Layout;
    private RelativeLayout tab2Layout;
    private RelativeLayout tab3Layout;
    private RelativeLayout tab4Layout;

    private Button loginButton;
    private Button registerButton;

    private void initViews() {
        this.tab1Layout = (LinearLayout) findViewById(RR.id(this, "drateno_tab_1"));
        this.tab2Layout = (RelativeLayout) findViewById(RR.id(this, "drateno_tab_2"));
        this.tab3Layout = (RelativeLayout) findViewById(RR.id(this, "drateno_tab_3"));
        this.tab4Layout = (RelativeLayout) findViewById(RR.id(this, "drateno_tab_4"));

        ImageButton closeButton = (ImageButton) findViewById(RR.id(this, "drateno_account_btn_back"));

        this.loginButton = (Button) findViewById(RR.id(this, "drateno_account_bar_login"));
        this.registerButton = (Button) findViewById(RR.id(this, "drateno_account_bar_regist"));

        ImageButton backButton = (ImageButton) findViewById(RR.id(this, "drateno_account_btn_modify_back"));

        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Yodo1AccountActivity.this.switchTab(0);
            }
        });

        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Yodo1AccountActivity.this.switchTab(1);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Yodo1AccountActivity.this.switchTab(0);
            }
        });

        // Closing ends the activity with result code 2 and an empty message.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Yodo1AccountActivity.this.finishWithResult(2, "");
            }
        });
    }

    /**
     * Builds a display name from the fixed prefix and the last six characters of the id. For
     * example, "A1B2C3D4E5" gives the prefix plus "C3D4E5". A four-character id is kept whole,
     * because Math.max clamps the start index at 0, and null leaves only the prefix.
     */
    public static String getGuestName(String deviceId) {
        return "游客" + (deviceId == null ? "" : deviceId.substring(Math.max(0, deviceId.length() - 6)));
    }

    /**
     * Index 1 shows registration, 2 shows recovery, and any other value, including 0, shows login.
     * Only the login and registration branches restyle the tab buttons; recovery leaves them as
     * they were.
     */
    public void switchTab(int index) {
        AccountBaseFragment fragment;
        if (index == 1) {
            this.tab1Layout.setVisibility(View.VISIBLE);
            this.tab2Layout.setVisibility(View.GONE);
            this.tab3Layout.setVisibility(View.GONE);
            this.tab4Layout.setVisibility(View.GONE);

            this.loginButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_login"));
            this.loginButton.setTextColor(RR.colorTo(this, "drateno_gary"));

            this.registerButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_regist_enable"));
            // -1 is the ARGB int for opaque white, used here for the active tab's text.
            this.registerButton.setTextColor(-1);

            fragment = new RegisterFragment();
        } else if (index == 2) {
            this.tab1Layout.setVisibility(View.GONE);
            this.tab2Layout.setVisibility(View.VISIBLE);
            this.tab3Layout.setVisibility(View.GONE);
            this.tab4Layout.setVisibility(View.GONE);

            fragment = new GetBackFragment();
        } else {
            this.tab1Layout.setVisibility(View.VISIBLE);
            this.tab2Layout.setVisibility(View.GONE);
            this.tab3Layout.setVisibility(View.GONE);
            this.tab4Layout.setVisibility(View.GONE);

            this.loginButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_login_enable"));
            this.loginButton.setTextColor(-1);

            this.registerButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_regist"));
            this.registerButton.setTextColor(RR.colorTo(this, "drateno_gary"));

            fragment = new LoginFragment();
        }

        fragment.bindActivity(this);

        // Tab switches pass true, so they replace the container's fragment without adding a
        // back-stack entry.
        showFragment(fragment, true);
    }

    /**
     * Reuses the launching intent, adds the message under "msg", and sets that intent as the
     * result before finishing.
     */
    public void finishWithResult(int resultCode, String message) {
        Intent intent = getIntent();
        intent.putExtra("msg", message);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Replaces whatever fragment the container holds; only a false flag adds the change to the
     * back stack.
     */
    public void showFragment(AccountBaseFragment fragment, boolean skipBackStack) {
        this.currentFragment = fragment;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(RR.id(this, "drateno_account_layout"), fragment);

        if (!skipBackStack)
            transaction.addToBackStack(null);

        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null)
            currentFragment.handleBackPressed(this);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(RR.layout(this, "drateno_games_layout_account"));

        // Must be set before initViews and switchTab, since showFragment reads this static field.
        fragmentManager = getFragmentManager();

        initViews();

        getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Any value other than "landscape", including a missing one, locks the screen to portrait.
        String isOrient = YPropertiesUtils.getInstance().getBasicConfigValue("thisProjectOrient");

        if ("landscape".equals(isOrient)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The screen always opens on the login tab.
        switchTab(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        return super.onKeyDown(keyCode, event);
    }
}
