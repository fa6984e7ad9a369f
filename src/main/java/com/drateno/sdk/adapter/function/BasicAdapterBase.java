package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.sdk.adapter.ILifecycle;

/**
 * Default channel lifecycle adapter: every hook does nothing, and subclasses override only what
 * their channel needs.
 */
public class BasicAdapterBase implements ILifecycle {

	/**
	 * True by default. A channel overrides this to turn the game's music off.
	 */
	public boolean isMusicEnabled(Activity activity) {
		return true;
	}

	@Override
	public void onApplicationAttach(Application application, Context base) {
	}

	@Override
	public void onApplicationCreate(Application application) {
	}

	@Override
	public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
	}

	@Override
	public void onApplicationLowMemory(Application application) {
	}

	@Override
	public void onApplicationTrimMemory(Application application, int level) {
	}

	@Override
	public void onActivityCreate(Activity activity) {
	}

	@Override
	public void onActivityStart(Activity activity) {
	}

	@Override
	public void onActivityRestart(Activity activity) {
	}

	@Override
	public void onActivityResume(Activity activity) {
	}

	@Override
	public void onActivityPause(Activity activity) {
	}

	@Override
	public void onActivityStop(Activity activity) {
	}

	@Override
	public void onActivityDestroy(Activity activity) {
	}

	@Override
	public void onActivityBackPressed(Activity activity) {
	}

	@Override
	public void onActivityNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}

	/**
	 * The splash hooks are not part of ILifecycle. They mirror the activity hooks for the splash
	 * screen, and by default they also do nothing.
	 */
	public void onSplashCreate(Activity activity) {
	}

	public void onSplashStart(Activity activity) {
	}

	public void onSplashRestart(Activity activity) {
	}

	public void onSplashResume(Activity activity) {
	}

	public void onSplashPause(Activity activity) {
	}

	public void onSplashStop(Activity activity) {
	}

	public void onSplashDestroy(Activity activity) {
	}

	public void onSplashNewIntent(Activity activity, Intent intent) {
	}

	/**
	 * The splash screen has no back-press or permission hooks, unlike ILifecycle.
	 */
	public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
