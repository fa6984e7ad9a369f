package com.drateno.anti.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.drateno.android.sdk.kit.RR;
import com.drateno.anti.view.Yodo1CertificationActivity;

import org.robolectric.Robolectric;

/**
 * The certification screen the game was sent to, driven as a person would.
 */
final class CertificationScreen {

    final Yodo1CertificationActivity activity;

    private CertificationScreen(Yodo1CertificationActivity activity) {
        this.activity = activity;
    }

    /** The next start of the certification screen, skipping other activities' starts; null if none. */
    static Intent next(Activity activity) {
        // Each call takes an intent off the queue, so the starts skipped here are gone for later
        // callers.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Yodo1CertificationActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    static CertificationScreen open(AntiTestBase test) throws Exception {
        final Intent[] intent = new Intent[1];
        // The assignment inside the lambda keeps the matching intent for use below.
        AntiTestBase.waitUntil(() -> (intent[0] = next(test.activity())) != null);
        CertificationScreen screen = new CertificationScreen(Robolectric.buildActivity(Yodo1CertificationActivity.class, intent[0]).setup().get());
        // Waits for the fragment's view, since click and submit look views up inside it.
        AntiTestBase.waitUntil(() -> screen.activity.currentFragment.getView() != null);
        return screen;
    }

    View view(String idName) {
        return activity.findViewById(RR.id(activity, idName));
    }

    void click(String idName) throws Exception {
        view(idName).performClick();
        // A click may swap the fragment; waits until the current one has a view.
        AntiTestBase.waitUntil(() -> activity.currentFragment.getView() != null);
    }

    void submit(String name, String idCard) throws Exception {
        ((EditText) view("drateno_anti_input_et_name")).setText(name);
        ((EditText) view("drateno_anti_input_et_idcard")).setText(idCard);
        // Does not wait; callers wait through reply or waitUntil.
        view("drateno_anti_input_btn_submit").performClick();
    }
}
