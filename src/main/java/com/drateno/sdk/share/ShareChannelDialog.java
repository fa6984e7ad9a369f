/*
 * Shows a non-cancelable dialog with a grid of share platforms and reports the user's single
 * choice through two abstract hooks that a subclass must implement. show builds the AlertDialog,
 * loads the layout into its window, adds one grid item per SNS type in list order, and wires up
 * the exit button and item clicks. Both handlers dismiss the dialog and clear the field before
 * calling their hook.
 */
package com.drateno.sdk.share;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.view.Yodo1PayCashierGridView;
import com.drateno.sdk.share.constants.Yodo1SNSType;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareChannelDialog {

    private final Context context;
    private final List<Yodo1SNSType> snsTypes;
    /**
     * Null before show is called and again after either handler dismisses it. It is protected so
     * subclasses can reach it.
     */
    protected AlertDialog dialog;

    public ShareChannelDialog(Context context, List<Yodo1SNSType> snsTypes) {
        this.context = context;
        this.snsTypes = snsTypes;

    }

    public void show() {
        dialog = new AlertDialog.Builder(context).create();
        // Not cancelable, so the back key and outside taps do nothing. Only the exit button or a
        // grid item can end the dialog, and each one reports to a hook.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The layout goes into the window after show(). The views below are found in it by
        // resource name through RR.
        window.setContentView(RR.layout(context, "drateno_games_layout_share"));

        ImageButton btn_share_exit = window.findViewById(RR.id(context, "cashier_btn_share_exit"));
        btn_share_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                onCancel();
            }
        });

        Yodo1PayCashierGridView grid_btns_share = window.findViewById(RR.id(context, "cashier_gv_btns_share"));
        // A transparent color drawable removes the grid's default pressed highlight.
        grid_btns_share.setSelector(new ColorDrawable(0));
        // 初始化数据
        ArrayList<ShareTypeAdapter.ShareItem> data = new ArrayList<>();
        Yodo1SNSType type;
        ShareTypeAdapter.ShareItem shareItem;


        // One item is added per type in list order, so grid positions line up with snsTypes
        // indices.
        for (int i = 0; i < snsTypes.size(); i++) {
            // 分享类型
            type = snsTypes.get(i);
            YLog.i("yodo1share, 初始化对话框按钮" + i + ", type = " + type);
            // 生成图标按钮
            shareItem = new ShareTypeAdapter.ShareItem();
            // 分享类型
            shareItem.shareType = type;

            // Each of these types gets its icon and label looked up by resource name.
            if (type == Yodo1SNSType.Yodo1SNSTypeSinaWeibo) {
                shareItem.iconResId = RR.drawable(context, "drateno_sdk_share_icon_sinaweibo");
                shareItem.label = RR.stringTo(context, "drateno_string_share_sina");
            } else if (type == Yodo1SNSType.Yodo1SNSTypeWeixinContacts) {
                shareItem.iconResId = RR.drawable(context, "drateno_sdk_share_icon_wechat");
                shareItem.label = RR.stringTo(context, "drateno_string_share_wechat");
            } else if (type == Yodo1SNSType.Yodo1SNSTypeWeixinMoments) {
                shareItem.iconResId = RR.drawable(context, "drateno_sdk_share_icon_wechatmoments");
                shareItem.label = RR.stringTo(context, "drateno_string_share_moments");
            } else if (type == Yodo1SNSType.Yodo1SNSTypeTencentQQ) {
                shareItem.iconResId = RR.drawable(context, "drateno_sdk_share_icon_qq");
                shareItem.label = RR.stringTo(context, "drateno_string_share_qq");
            } else if (type == Yodo1SNSType.Yodo1SNSTypeFacebook) {
                shareItem.iconResId = RR.drawable(context, "drateno_sdk_share_icon_facebook");
                shareItem.label = RR.stringTo(context, "drateno_string_share_facebook");
            } else if (type == Yodo1SNSType.Yodo1SNSTypeInstagram) {
                shareItem.iconResId = RR.drawable(context, "drateno_sdk_share_icon_instagram");
                shareItem.label = RR.stringTo(context, "drateno_string_share_instagram");
            } else if (type == Yodo1SNSType.Yodo1SNSTypeTwitter) {
                shareItem.iconResId = RR.drawable(context, "drateno_sdk_share_icon_twitter");
                shareItem.label = RR.stringTo(context, "drateno_string_share_twitter");
            }

            // 添加数据
            data.add(shareItem);
        }

        // 初始化适配器
        final ShareTypeAdapter adapter = new ShareTypeAdapter(context, data);
        // 给GridView添加适配器
        grid_btns_share.setAdapter(adapter);
        // 点击图标,关闭窗口,通知回调
        grid_btns_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog is dismissed first and the hook called after, so the hook runs with
                // the dialog already gone.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // The chosen type is read from the adapter at the clicked position.
                onSnsSelected(adapter.getShareType(i));
            }
        });
    }

    /**
     * Called once, after an item is tapped and the dialog is closed.
     */
    protected abstract void onSnsSelected(Yodo1SNSType type);

    /**
     * Called after the exit button closes the dialog.
     */
    protected abstract void onCancel();
}
