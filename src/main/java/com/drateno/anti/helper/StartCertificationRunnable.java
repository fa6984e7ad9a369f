/*
 * Opens the certification screen from the given activity. As a Runnable it can be posted to a
 * thread or handler that owns the UI.
 */
package com.drateno.anti.helper;

import android.app.Activity;
import android.content.Intent;

import com.drateno.anti.view.Yodo1CertificationActivity;

public final class StartCertificationRunnable implements Runnable {

	public final Activity activity;

	public StartCertificationRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, Yodo1CertificationActivity.class);
		activity.startActivity(intent);
	}
}
