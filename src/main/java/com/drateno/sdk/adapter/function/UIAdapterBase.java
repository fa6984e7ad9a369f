/*
 * Default UI hooks for a channel adapter: logo display, an exit flow, and empty or false stubs for
 * more games, community, forum, feedback and a floating button. showChannelLogo fills the given
 * root layout with a stretched logo image. exit finds a UI helper class by reflection and hands it
 * a main-thread handler, which turns the helper's reply message into a callback result.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

import java.lang.reflect.Method;

public class UIAdapterBase {

	public String getChannelLogoName(Context context){
		return "";
	}

	public boolean isShowYodo1Logo(Context context){
		return true;
	}

	/**
	 * The logo is looked up by name among drawable resources through RR. The image view is added
	 * directly to rootLayout on a white background, and MATCH_PARENT with FIT_XY stretches it over
	 * the whole layout regardless of its aspect ratio.
	 */
	public void showChannelLogo(Activity activity, FrameLayout rootLayout,
			String logoName) {
		FrameLayout l = new FrameLayout(activity);
		l.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		l.setBackgroundColor(Color.WHITE);

		ImageView	iv = new ImageView(activity);
		rootLayout.setBackgroundColor(Color.WHITE);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(RR.drawable(activity, logoName));
		rootLayout.addView(iv);
	}

	public void moreGame(Activity activity){

	}

	public boolean hasMoreGame(){
		return false;
	}

	public void  showFloatButton(Activity activity,boolean state){

	}

	public void openCommunity(Activity activity,final ChannelSDKPayCallback callback){

	}

	public boolean hasCommunity(){
		return false;
	}

	public void openBBS(Activity activity){

	}

	public void openFeedback(Activity activity){

	}

	@SuppressWarnings("unchecked")
	public void exit(Activity activity, final ChannelSDKPayCallback callback) {
		// The handler is bound to the main looper, so callback.onResult runs on the UI thread
		// whichever thread sends the message.
		Handler exitGameHandler = new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {

				// message 1 means the exit was confirmed, anything else is reported as code 2
				if (msg.what == 1) {
					if (callback != null) {
						callback.onResult(1, 0, "");
					}
				} else {
					if (callback != null) {
						callback.onResult(2, 0, "");
					}
				}
			}
		};

		// The helper is resolved by name at runtime, so it needs an accessible no-argument
		// constructor and an exit(Activity, Handler) method. If any reflective step throws, the
		// stack trace is printed and the callback is never called.
		try {
			Class<?> clazz = Class.forName("com.drateno.android.sdk.view.UIUtils");
			Method exit = clazz.getDeclaredMethod("exit", Activity.class, Handler.class);
			Object UIUtils = clazz.newInstance();
			exit.invoke(UIUtils, activity, exitGameHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
