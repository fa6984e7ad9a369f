package com.drateno.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.android.sdk.unity.UnityYodo1UserAccountTest;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.stubs.host.AndroidKeyStoreStandIn;
import com.drateno.stubs.server.UserCenterHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The own-account screen as the game opens it (Yodo1UserCenter.login with LoginType.Drateno):
 * register with a code, log in, reset the password, close; against the user-centre stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1AccountActivityTest {

    private Activity game;
    private ShadowActivity.IntentForResult request;
    private ActivityController<Yodo1AccountActivity> screen;
    private String phone;

    @Before
    public void open() throws Exception {
        AndroidKeyStoreStandIn.install();
        game = UnityYodo1UserAccountTest.boot();
        phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        Yodo1UserCenter.login(game, LoginType.Drateno, "");
        shadowOf(Looper.getMainLooper()).idle();
        request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Yodo1AccountActivity.class.getName(), request.intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(Yodo1AccountActivity.class, request.intent).setup();
    }

    @After
    public void close() {
        // Destroyed so that the code countdowns stop and post nothing into the next test.
        screen.pause().stop().destroy();
        Yodo1OpsUser.getInstance().setUser(null);
    }

    private TextView view(String idName) {
        return (TextView) screen.get().findViewById(RR.id(screen.get(), idName));
    }

    /** Types into a field as a player does (in its own Editable, which the page's watchers hold). */
    private void type(String idName, String text) {
        view(idName).getEditableText().replace(0, view(idName).length(), text);
    }

    private void click(String idName) throws Exception {
        view(idName).performClick();
        UnityYodo1UserAccountTest.settle();
    }

    /** Hands the screen's result back to the game, as Android does when it finishes. */
    private JSONObject finish(int resulType) throws Exception {
        assertTrue(screen.get().isFinishing());
        shadowOf(game).receiveResult(request.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        return UnityYodo1UserAccountTest.await(resulType);
    }

    private void agree() {
        ((CheckBox) view("drateno_login_privacy_check")).setChecked(true);
    }

    private void register(String password) throws Exception {
        click("drateno_account_bar_regist");
        type("drateno_regist_et_username", phone);
        type("drateno_regist_et_password", password);
        agree();
        click("drateno_account_regist_btn_sendcode");
        type("drateno_account_regist_et_code", UserCenterHandler.codeFor(phone, "1"));
        click("drateno_account_regist_btn_reg");
    }

    @Test
    public void registerThenLogIn() throws Exception {
        register("secret1");
        assertEquals(1, UnityYodo1UserAccountTest.await(3004).getInt("code"));
        assertEquals(phone, view("drateno_login_et_username").getText().toString());
        agree();
        click("drateno_account_login_btn");
        JSONObject login = finish(3001);
        assertEquals(1, login.getInt("code"));
        assertEquals("Drateno", login.getJSONObject("data").getString("from"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        register("secret1");
        agree();
        type("drateno_login_et_password", "");
        click("drateno_account_login_btn");
        assertEquals(RR.stringTo(game, "drateno_string_account_msg_notnull"), ShadowToast.getTextOfLatestToast());
        type("drateno_login_et_password", "wrong12");
        click("drateno_account_login_btn");
        assertEquals(RR.stringTo(game, "drateno_string_account_msg_login_failed_account"), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.get().isFinishing());
    }

    @Test
    public void registerRefusesBadCodeAndTakenPhone() throws Exception {
        click("drateno_account_bar_regist");
        type("drateno_regist_et_username", phone);
        type("drateno_regist_et_password", "secret1");
        agree();
        type("drateno_account_regist_et_code", "000000");
        click("drateno_account_regist_btn_reg");
        assertEquals(RR.stringTo(game, "drateno_string_account_msg_code"), ShadowToast.getTextOfLatestToast());
        register("secret1");
        register("secret2");
        assertEquals(RR.stringTo(game, "drateno_string_account_msg_reg_failed_repeat"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordThenLogIn() throws Exception {
        register("secret1");
        click("drateno_account_getback_btn");
        type("drateno_getback_et_username", phone);
        click("drateno_account_getback_btn_sendcode");
        type("drateno_getback_et_password", "newpass1");
        type("drateno_account_getback_et_code", UserCenterHandler.codeFor(phone, "2"));
        click("drateno_account_getback_btn_modify");
        assertEquals(RR.stringTo(game, "drateno_string_account_msg_modify_suc"), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", view("drateno_login_et_password").getText().toString());
        agree();
        click("drateno_account_login_btn");
        assertEquals(1, finish(3001).getInt("code"));
        // the password is kept encrypted, not in the plain preferences
        assertNull(YSharedPreferences.getString(game, "drateno_account_password"));
    }

    @Test
    public void closeCancelsTheLogin() throws Exception {
        screen.get().findViewById(RR.id(screen.get(), "drateno_account_btn_back")).performClick();
        assertEquals(2, finish(3001).getInt("code"));
    }
}
