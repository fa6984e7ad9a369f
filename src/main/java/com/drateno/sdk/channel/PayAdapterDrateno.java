/*
 * Opens the Drateno pay screen for a product with startActivityForResult. The result comes back
 * through BasicAdapterDrateno.onActivityResult, which only logs it. The adapter reports that no
 * login is needed and that orders should be queried.
 */
package com.drateno.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.view.Yodo1PayActivity;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import org.w3c.dom.Element;

public class PayAdapterDrateno extends PayAdapterBase {

    @Override
    public boolean needLogin(Activity context) {
        return false;
    }

    @Override
    public boolean needQueryOrder(Activity context) {
        return true;
    }

    @Override
    public void pay(final Activity activity, ChannelPayInfo info, Element payElement, String orderId, User user, ChannelSDKPayCallback payCallback) {
        YLog.i("ChannelAdapterYodo1", "调用Yodo1支付界面 ...");
        Intent intent = new Intent(activity, Yodo1PayActivity.class);
        Bundle bundle = new Bundle();
        // The current orientation is passed to the pay screen. BasicAdapterDrateno restores
        // orientation when the result returns.
        bundle.putInt("orientation", activity.getResources().getConfiguration().orientation);
        // The cast requires info to be a ProductData at runtime. Any other ChannelPayInfo throws
        // ClassCastException before the screen opens.
        bundle.putSerializable("ProductData", (ProductData) info);
        intent.putExtras(bundle);
        // 60709 must match the pay branch in BasicAdapterDrateno.onActivityResult.
        activity.startActivityForResult(intent, 60709);
    }
}
