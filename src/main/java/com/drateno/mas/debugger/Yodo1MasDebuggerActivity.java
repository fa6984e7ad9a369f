package com.drateno.mas.debugger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.debugger.config.Yodo1MasDebuggerAdsConfigActivity;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem233;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem4399;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem4399Mob;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemCsj;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemDouyinGame;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemDrateno;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemHonor;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemHuawei;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemOppo;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemTencent;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemUc;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemVivo;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemXiaomi;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.network.Yodo1MasNetwork;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The MAS debugger (Yodo1Mas.showDebugger): the SDK's state and the server's debug info for the
 * app key, the integration status of each ad
 * network this build can have, and one button per ad format that opens
 * Yodo1MasDebuggerAdsConfigActivity to load and show an ad of it through the first configured
 * network.
 */
public class Yodo1MasDebuggerActivity extends Activity {
    /**
     * This order sets the order of the buttons. A type added here beyond the first four falls into
     * the Native branch of firstNetwork.
     */
    private static final Yodo1Mas.AdType[] FORMATS = {Yodo1Mas.AdType.Interstitial, Yodo1Mas.AdType.Reward,
            Yodo1Mas.AdType.AppOpen, Yodo1Mas.AdType.Banner, Yodo1Mas.AdType.Native};

    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("MAS Debugger");
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 12 dp becomes whole pixels, for example density 2.0 gives 24 px and density 1.5 gives 18
        // px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);

        Yodo1MasHelper helper = Yodo1MasHelper.getInstance();
        header("SDK");
        line("Version: " + helper.getSdkVersion());
        line("App key: " + helper.getAppKey());
        line("Initialized: " + helper.isInit());
        // This placeholder stays until the request returns, with either the raw result or the
        // error message.
        TextView serverInfo = line("Server: ...");
        HashMap<String, String> params = new HashMap<>();
        params.put("appkey", helper.getAppKey());
        // Both outcomes are posted with runOnUiThread, because the TextView may only be changed on
        // the main thread.
        Yodo1MasNetwork.getInstance().GET(Yodo1MasNetwork.GET_DEBUG_INFO_URL, params, new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String result, int code, String msg) {
                runOnUiThread(() -> serverInfo.setText("Server: " + result));
            }

            @Override
            public void onError(Exception e) {
                // A null exception message shows as "Server: null".
                runOnUiThread(() -> serverInfo.setText("Server: " + e.getMessage()));
            }
        });

        header("Ad units");
        for (Yodo1Mas.AdType type : FORMATS) {
            // A null network means the list has no adapter, so the button is disabled and labelled
            // "not configured".
            String network = firstNetwork(helper, type);
            Button button = new Button(this);
            button.setText(type.getName() + " (" + (network != null ? network : "not configured") + ")");
            button.setEnabled(network != null);
            button.setOnClickListener(v -> {
                Intent intent = new Intent(this, Yodo1MasDebuggerAdsConfigActivity.class);
                // The ad type goes by its name and the network by its advert code.
                // Yodo1MasDebuggerAdsConfigActivity reads both from these keys.
                intent.putExtra(Yodo1MasDebuggerAdsConfigActivity.KEY_AD_TYPE, type.getName());
                intent.putExtra(Yodo1MasDebuggerAdsConfigActivity.KEY_AD_NETWORK, network);
                startActivity(intent);
            });
            content.addView(button);
        }

        header("Networks");
        for (Yodo1MasDebuggerIntegrationItem item : networks(this)) {
            // Missing versions are left out rather than shown as "null".
            line(item.getNetworkName() + ": SDK " + item.sdkStatus
                    + (item.sdkVersion != null ? " " + item.sdkVersion : "")
                    + ", adapter " + item.adapterStatusOfDrateno
                    + (item.adapterVersionOfDrateno != null ? " " + item.adapterVersionOfDrateno : ""));
        }
    }

    /**
     * The networks of this build's area: the global list in the GP area, the China networks
     * (Xiaomi first) otherwise.
     */
    private static List<Yodo1MasDebuggerIntegrationItem> networks(Context context) {
        // The GP area uses the shared full list. Everywhere else this fixed order applies, and
        // Drateno comes last.
        if (Yodo1MasUtils.isAreaGP(context)) {
            return Yodo1MasDebuggerIntegrationItem.fullNetworks(context);
        }
        List<Yodo1MasDebuggerIntegrationItem> list = new ArrayList<>();
        list.add(new Yodo1MasDebuggerIntegrationItemXiaomi(context));
        list.add(new Yodo1MasDebuggerIntegrationItemTencent(context));
        list.add(new Yodo1MasDebuggerIntegrationItemCsj(context));
        list.add(new Yodo1MasDebuggerIntegrationItemHuawei(context));
        list.add(new Yodo1MasDebuggerIntegrationItemHonor(context));
        list.add(new Yodo1MasDebuggerIntegrationItemOppo(context));
        list.add(new Yodo1MasDebuggerIntegrationItemVivo(context));
        list.add(new Yodo1MasDebuggerIntegrationItem4399(context));
        list.add(new Yodo1MasDebuggerIntegrationItem4399Mob(context));
        list.add(new Yodo1MasDebuggerIntegrationItem233(context));
        list.add(new Yodo1MasDebuggerIntegrationItemUc(context));
        list.add(new Yodo1MasDebuggerIntegrationItemDouyinGame(context));
        list.add(new Yodo1MasDebuggerIntegrationItemDrateno(context));
        return list;
    }

    /**
     * This returns the advert code of the first adapter the helper lists for the type, or null
     * when the list is empty. The helper's lists must not be null.
     */
    private static String firstNetwork(Yodo1MasHelper helper, Yodo1Mas.AdType type) {
        List<Yodo1MasAdapterBase> adapters;
        switch (type) {
            case Interstitial:
                adapters = helper.getAdaptersForInterstitial();
                break;
            case Reward:
                adapters = helper.getAdaptersForReward();
                break;
            case AppOpen:
                adapters = helper.getAdaptersForAppOpenAd();
                break;
            case Banner:
                adapters = helper.getAdaptersForBanner();
                break;
            // Native and any other type use the native adapters.
            default:
                adapters = helper.getAdaptersForNative();
                break;
        }
        return adapters.isEmpty() ? null : adapters.get(0).getAdvertCode();
    }

    private void header(String text) {
        TextView view = line(text);
        view.setTextSize(18);
        view.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        // These paddings are raw pixels, not dp. Header spacing therefore shrinks on denser
        // screens.
        view.setPadding(0, view.getPaddingTop() + 16, 0, 4);
    }

    private TextView line(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        content.addView(view);
        return view;
    }
}
