/*
 * A base activity that forwards each lifecycle and system callback to two receivers. The first is
 * the gamesdk() object from Yodo1BridgeUtils, and the second is Yodo1BridgeUtils' own static
 * handlers, always called in that order. Every callback runs the platform super method before
 * forwarding, except onBackPressed. There, both receivers are notified before super, so they see
 * the press before the default back handling runs.
 */
package com.drateno.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.bridge.api.Yodo1BridgeUtils;

public class Yodo1Activity extends Activity {

	/**
	 * Used only as the log tag in onCreate.
	 */
	public final String tag = "Yodo1Activity";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Yodo1BridgeUtils.gamesdk().onActivityResult(this, requestCode, resultCode, data);
		Yodo1BridgeUtils.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Forwarding comes before super here, so both receivers act before the platform's default
		// back behaviour, which can finish the activity.
		Yodo1BridgeUtils.gamesdk().onActivityBackPress(this);
		Yodo1BridgeUtils.onActivityBackPress(this);
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Yodo1BridgeUtils.gamesdk().onActivityConfigurationChanged(this, newConfig);
		Yodo1BridgeUtils.onActivityConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs on every creation of the activity, including re-creation after a configuration
		// change, so the version line can appear several times.
		YLog.i(tag, " onCreate ..." + "Drateno Suit Version:" + Yodo1Game.getSDKVersion());
		Yodo1BridgeUtils.gamesdk().onActivityCreated(this, savedInstanceState);
		Yodo1BridgeUtils.onActivityCreated(this, savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// super runs first, so both receivers are notified after the platform's onDestroy has
		// completed.
		super.onDestroy();
		Yodo1BridgeUtils.gamesdk().onActivityDestroyed(this);
		Yodo1BridgeUtils.onActivityDestroyed(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Yodo1BridgeUtils.gamesdk().onActivityNewIntent(this, intent);
		Yodo1BridgeUtils.onActivityNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Yodo1BridgeUtils.gamesdk().onActivityPaused(this);
		// The static handler here is named onActivityPause, not onActivityPaused as on the gamesdk
		// call.
		Yodo1BridgeUtils.onActivityPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Yodo1BridgeUtils.gamesdk().onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
		Yodo1BridgeUtils.onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Yodo1BridgeUtils.gamesdk().onActivityRestart(this);
		Yodo1BridgeUtils.onActivityRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Yodo1BridgeUtils.gamesdk().onActivityResumed(this);
		Yodo1BridgeUtils.onActivityResumed(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		Yodo1BridgeUtils.gamesdk().onActivitySaveInstanceState(this, outState);
		Yodo1BridgeUtils.onActivitySaveInstanceState(this, outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Yodo1BridgeUtils.gamesdk().onActivityStarted(this);
		Yodo1BridgeUtils.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Yodo1BridgeUtils.gamesdk().onActivityStopped(this);
		Yodo1BridgeUtils.onActivityStopped(this);
	}
}
