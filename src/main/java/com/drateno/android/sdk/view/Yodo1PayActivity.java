/*
 * Shows a pay screen anchored to the bottom of the window for one product and lets the user pick a
 * pay method from a grid. onCreate reads the product, the allowed pay type codes and the
 * orientation from the intent extras. buildPayItems turns those codes into grid entries, keeping
 * only the types that ChannelAdapterFactory can supply an adapter for. The pay button passes the
 * adapter's selected type to Yodo1PayHelper.startPayByType.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.view.PayTypeAdapter.PayTypeItem;
import com.drateno.sdk.adapter.ChannelAdapterFactory;

import java.util.ArrayList;

/**
 * Bottom-sheet cashier where the user picks a pay method. Every exit reports through
 * finishWithResult, except a call to startPayByType that returns normally in startPay.
 */
public class Yodo1PayActivity extends Activity {

	/**
	 * Read from the "ProductData" extra; a null value or an empty product id ends the activity in
	 * onCreate before any views are built.
	 */
	private ProductData productData;

	/**
	 * Timestamp of the last accepted pay click, used by startPay to ignore repeat clicks within
	 * one second.
	 */
	private long lastClickTime = 0;

	private int[] payTypes;

	private final ArrayList<PayTypeItem> payItems = new ArrayList<PayTypeItem>();

	/**
	 * Keeps the order of the codes and drops unknown or unavailable ones; repeated codes produce
	 * repeated items. For example, with codes {wechat, channel} and no adapter registered for
	 * channel, the list holds only wechat.
	 */
	private void buildPayItems() {
		// With no "type" extra, or an empty array, the default is alipay followed by wechat.
		if(payTypes == null || payTypes.length == 0) {
			payTypes = new int[2];
			payTypes[0] = PayType.alipay.val();
			payTypes[1] = PayType.wechat.val();
		}
		PayTypeItem payItem;
		for( int pa: payTypes) {
			payItem = null;
			if( pa == PayType.alipay.val() && isPayTypeAvailable( PayType.alipay )) {
				payItem = new PayTypeItem();
				payItem.iconResId = RR.drawable(this, "drateno_sdk_cashier_paytype_icon_alipay");
				payItem.name = RR.stringTo(this, "drateno_string_cashier_paytype_name_alipay");
				payItem.payType = PayType.alipay;
			} else if( pa == PayType.wechat.val() && isPayTypeAvailable( PayType.wechat )) {
				payItem = new PayTypeItem();
				payItem.iconResId = RR.drawable(this, "drateno_sdk_cashier_paytype_icon_wechat");
				payItem.name = RR.stringTo(this, "drateno_string_cashier_paytype_name_wechat");
				payItem.payType = PayType.wechat;
			} else if( pa == PayType.channel.val() && isPayTypeAvailable(PayType.channel)) {
				payItem = new PayTypeItem();
				payItem.iconResId = RR.drawable(this, "drateno_sdk_cashier_paytype_icon_channel");
				payItem.name = RR.stringTo(this,"drateno_string_cashier_paytype_name_channel");
				payItem.payType = PayType.channel;
			}
			if( payItem != null ) {
				payItems.add( payItem );
			}
		}
	}

	/**
	 * A type counts as available only if the helper maps it to a non-empty channel code and the
	 * factory returns an adapter for that code.
	 */
	private boolean isPayTypeAvailable(PayType payType) {
		String channelCode = Yodo1PayHelper.getInstance().getPayChannelCode(payType);
		Object channelAdapter = null;
		if (!TextUtils.isEmpty(channelCode)) {
			channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
		}
		if(channelAdapter != null) {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if( bundle != null) {
			productData = (ProductData) bundle.getSerializable("ProductData");
			payTypes = bundle.getIntArray("type");
			// A value of 1 means portrait; any other value, including 0 when the extra is missing,
			// means landscape. Without extras the orientation is left unchanged.
			int orientation = bundle.getInt("orientation");
			if (orientation == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		if(productData == null || TextUtils.isEmpty( productData.getProductId() )) {
			YLog.e("[Yodo1PayActivity]", "pay error... productData:" + productData);
			finishWithResult(0, null, "productData is null here");
		}
		else {
			buildPayItems();
			setContentView(RR.layout(this, "drateno_games_layout_pay"));
			initViews();

			// The window attributes are changed after setContentView so the screen spans the full
			// width, wraps its height and sits at the bottom.
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);

			setFinishOnTouchOutside(false);//点击外部，不退出
		}
	}

	private void initViews() {
		ImageButton cancelBtn = (ImageButton)this.findViewById(RR.id(this, "cashier_btn_exit"));
		Button payBtn = (Button) this.findViewById(RR.id(this, "btn_cashier_pay"));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(2,productData,"cancel pressed");
			}
		});

		// Item clicks are only logged; the pay button reads the selection from the adapter rather
		// than from this listener.
		Yodo1PayCashierGridView gv = (Yodo1PayCashierGridView) this.findViewById(RR.id(this, "cashier_gv_btns"));
		final PayTypeAdapter adapter = new PayTypeAdapter(this, payItems);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				YLog.i("item click, index = " + pos);
			}
		});
		// A transparent selector hides the grid's default press highlight.
		gv.setSelector(new ColorDrawable(0));

		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startPay(adapter.getSelectedPayType());
			}
		});
	}



	/**
	 * 发起支付
	 * @param payType
	 */
	private void startPay(final PayType payType) {
		// For example, with clicks at 5000 ms and 5600 ms the second is dropped. The time is
		// recorded before the network check, so a click that fails that check still starts a new
		// one-second window.
		if((System.currentTimeMillis() - lastClickTime) < 1000 ){
			return;
		}
		lastClickTime = System.currentTimeMillis();
		// Without a network the user gets a toast and the screen stays open so they can try again.
		if (!YNetWorkUtils.isNetworkConnected(this)) {
			YToastUtils.showToast(Yodo1PayActivity.this, RR.stringTo(Yodo1PayActivity.this, "drateno_string_network_error"));
			return;
		}									
		YLog.e("[Yodo1PayActivity]", "callPay, payType = " + payType);
		String msg = "select payType is null";
		// A null selection and a throwing startPayByType both report result 0. A normal return finishes
		// without setResult or purchased, leaving the outcome to the helper.
		if(payType != null) {
			try {
				Yodo1PayHelper.getInstance().startPayByType(Yodo1PayActivity.this, payType, productData);
				finish();
				return;
			} catch (Exception e) {
				YLog.e("[Yodo1PayActivity]", e);
				msg = "start payMethod error";
			}
		}

		finishWithResult( 0, productData, msg );
	}

	@Override
	public void onBackPressed(){
		// Reports code 2, the same cancel code used by the exit button.
		finishWithResult( 2, productData, "BackButton Pressed" );
		super.onBackPressed();
	}

	/**
	 * The helper is told first and then the caller gets the same code with the message under
	 * "msg"; this activity passes 0 for failures and 2 for cancels.
	 */
	private void finishWithResult(int resultCode, ProductData pData, String msg ) {
		Yodo1PayHelper.getInstance().purchased(resultCode, pData, msg );
		Intent intent = new Intent();
		intent.putExtra( "msg", msg);
		setResult(resultCode, intent);
		finish();
	}
}
