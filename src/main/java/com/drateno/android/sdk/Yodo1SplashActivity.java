package com.drateno.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drateno.android.sdk.helper.CoreHelper;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.view.PrivacyDialogHelper;

/**
 * Launcher: on first start asks for the privacy consent (refusing leads to the helper's exit
 * prompt), then opens the game activity. Its lifecycle goes to the splash hooks of CoreHelper.
 */
public class Yodo1SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before the consent check, so the splash hook fires on every launch, whether
		// consent was given or not.
		CoreHelper.getInstance().onSplashCreate(this);
		// Consent is stored once it is given, so later launches skip the dialog.
		if (YSharedPreferences.getBoolean(this, Yodo1Builder.PrivacyDialog)) {
			startGame();
			return;
		}
		final PrivacyDialogHelper privacyDialog = new PrivacyDialogHelper(this);
		privacyDialog.showDialog(new PrivacyDialogHelper.DecisionListener() {
			@Override
			public void onAgree() {
				// The consent is stored before leaving, so the next launch goes straight to the
				// game.
				YSharedPreferences.put(Yodo1SplashActivity.this, Yodo1Builder.PrivacyDialog, true);
				startGame();
			}

			@Override
			public void onDisagree() {
				// No consent is stored, so the dialog shows again on the next launch.
				privacyDialog.showExitDialog();
			}
		});
	}

	private void startGame() {
		startActivity(new Intent(this, Yodo1Activity.class));
		// finish() takes the launcher off the back stack, so Back from the game does not return
		// here.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		CoreHelper.getInstance().onSplashStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CoreHelper.getInstance().onSplashRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CoreHelper.getInstance().onSplashResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CoreHelper.getInstance().onSplashPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CoreHelper.getInstance().onSplashStop(this);
	}
}
