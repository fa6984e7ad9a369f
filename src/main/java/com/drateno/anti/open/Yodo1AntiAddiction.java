/*
 * Provides static entry points of the anti-addiction SDK, each forwarding to the
 * Yodo1AntiAddictionHelper singleton or, for online and offline reporting, to AntiAddictionHelper.
 * getAge and isGuestUser read the current AntiUserData from UserDataManager under its lock. online
 * and offline share one pending flag on the helper: while it is set, further calls to either are
 * ignored. Other calls report back only through the callbacks they are given.
 */
package com.drateno.anti.open;

import android.app.Activity;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.helper.AntiAddictionHelper;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.helper.EnterGameCallback;
import com.drateno.anti.helper.ExitGameCallback;
import com.drateno.anti.manager.UserDataManager;

import java.lang.reflect.Method;

public class Yodo1AntiAddiction {
    
    // certified age of the player, -1 while not initialized
    public static int getAge() {
		Yodo1AntiAddictionHelper helper = Yodo1AntiAddictionHelper.getInstance();
		YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "getAge()");
		int age;
		if (!helper.initialized) {
			YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
					"getAge error, AcmeAntiInduleged System not initialized!");
			age = -1;
		} else {
			// Only the reference is taken under the manager's lock; getAge runs on it after the
			// lock is released.
			UserDataManager userDataManager = UserDataManager.getInstance();
			AntiUserData userData;
			synchronized (userDataManager) {
				userData = userDataManager.userData;
			}
			age = userData.getAge();
		}
		return age;
	}

    // is guest user
	public static boolean isGuestUser() {
		// Unlike getAge, this reads the user data without checking that init has run.
		UserDataManager userDataManager = UserDataManager.getInstance();
		AntiUserData userData;
		synchronized (userDataManager) {
			userData = userDataManager.userData;
		}
		return userData.getPlayerType() == AntiUserData.PlayerType.Guest;
    }
    
    /**
     * off line
     */
    public static void offline(Yodo1UserBehaviourCallback behaviourCallback) {
		Yodo1AntiAddictionHelper helper = Yodo1AntiAddictionHelper.getInstance();
		// If a report is already pending, the call returns at once and behaviourCallback is never
		// invoked; because the flag is set before the request, a second call made meanwhile is
		// dropped.
		if (!helper.behaviourReportPending) {
			helper.behaviourReportPending = true;
			if (AntiAddictionHelper.instance == null) {
				AntiAddictionHelper.instance = new AntiAddictionHelper();
			}
			// ExitGameCallback receives both the helper and the caller's callback to handle the
			// server's answer.
			AntiAddictionHelper.reportOffline(new ExitGameCallback(helper, behaviourCallback));
		}
	}
	
    /**
     * game online
     */
    public static void online(Yodo1UserBehaviourCallback behaviourCallback) {
		Yodo1AntiAddictionHelper helper = Yodo1AntiAddictionHelper.getInstance();
		if (!helper.behaviourReportPending) {
			helper.behaviourReportPending = true;
			if (AntiAddictionHelper.instance == null) {
				AntiAddictionHelper.instance = new AntiAddictionHelper();
			}
			// Unlike offline, the online report goes through the helper instance rather than a
			// static method.
			AntiAddictionHelper.instance.reportOnline(new EnterGameCallback(helper, behaviourCallback));
		}
	}

    /**
     * init start
     */
    public static void init(final Activity activity, final String appKey, final Yodo1AntiAddictionListener initCallback) {
		// Behaves like the four-argument init with an empty channel code.
		Yodo1AntiAddictionHelper.getInstance().init(activity, appKey, "", initCallback);
	}

    /**
     * init
     */
    public static void init(final Activity activity, final String appKey, final String channelCode, final Yodo1AntiAddictionListener initCallback) {
		Yodo1AntiAddictionHelper.getInstance().init(activity, appKey, channelCode, initCallback);
	}
	
    /**
     * report product receipt
     */
    public static void reportProductReceipt(Yodo1ProductReceipt receipt) {
		Yodo1AntiAddictionHelper.getInstance().reportProductReceipt(receipt);
    }
    
    /**
     * start id auth
     */
    public static void verifyCertificationInfo(Activity activity, String identityCard, Yodo1CertificationCallback certificationCallback) {
		Yodo1AntiAddictionHelper.getInstance().verifyCertificationInfo(activity, identityCard, certificationCallback);
    }
    
    /**
     * start id auth, the result is passed to the given method of the given object
     */
    public static void verifyCertificationInfo(Activity activity, final String identityCard, final Object object, final Method method) {
    	// Wraps the method in a callback that invokes it on object with the EventAction as its
    	// only argument, so method must accept one such parameter.
    	Yodo1AntiAddictionHelper.getInstance().verifyCertificationInfo(activity, identityCard, new Yodo1CertificationCallback() {
			@Override
			public void onResult(final Yodo1AntiAddictionEvent.EventAction eventAction) {
            	try {
            		method.invoke(object, eventAction);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
			}
		});
    }

    /**
     * verify purchase
     */
    public static void verifyPurchase(double itemMoney, String callbackId, Yodo1VerifyPurchaseCallback callback){
    	// The int cast truncates toward zero, so 6.99 is sent as 6 and 0.99 as 0.
    	Yodo1AntiAddictionHelper.getInstance().verifyPurchase((int) itemMoney, callbackId, callback);
    }
}
