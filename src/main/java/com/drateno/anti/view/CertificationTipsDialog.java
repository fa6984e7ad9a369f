/*
 * Bottom-anchored modal dialog that tells the user about a certification state. The constructor
 * only stores the raw status. onCreate converts it through UserStatusHelper, picks an accent
 * color, icon, title and message for one of three cases, and wires the confirm button to dismiss.
 * In the default case the message embeds the remaining retry count, read from UserDataManager's
 * user data at creation time.
 */
package com.drateno.anti.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.anti.constants.UserStatusHelper;
import com.drateno.anti.manager.UserDataManager;

public final class CertificationTipsDialog extends Dialog {
    
    /**
     * This is the raw status as given by the caller; only its converted form drives the content.
     */
    public final int status;
    public ImageView lineImage;
    public ImageView iconImage;
    public TextView titleView;
    public TextView contentView;
    public TextView okButton;
    
    public CertificationTipsDialog(Yodo1CertificationActivity activity, int status) {
        // The theme is looked up by name at runtime through RR, and so are every layout, id,
        // color, drawable and string in this dialog.
        super(activity, RR.style(activity, "Yodo1CertificationTipsDialogTheme"));
        this.status = status;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RR.layout(getContext(), "drateno_anti_certification_dialog"));
        // Neither the back key nor a touch outside closes the dialog, so the confirm button is how
        // the user leaves it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        
        // 初始化窗口属性
        Window window = getWindow();
        // The dialog sits at the bottom of the screen, spans the full width and takes the height
        // of its content, entering and leaving with the named animation style.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(RR.style(getContext(), "Yodo1CertificationTipsDialogAnimStyle"));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // 初始化界面组件
        lineImage = (ImageView) findViewById(RR.id(getContext(), "drateno_realname_dialog_iv_lines"));
        iconImage = (ImageView) findViewById(RR.id(getContext(), "drateno_realname_dialog_iv_icon"));
        titleView = (TextView) findViewById(RR.id(getContext(), "drateno_realname_dialog_tv_title"));
        contentView = (TextView) findViewById(RR.id(getContext(), "drateno_realname_dialog_tv_content"));
        okButton = (TextView) findViewById(RR.id(getContext(), "drateno_realname_dialog_tv_btnok"));
        // 设置不同状态下不同的文字内容
        int newStatus = UserStatusHelper.convertStatus(status);
        // The converted value selects the case. Cases 0 and 1 share the warning color and differ
        // only in icon and texts. Any other value takes the error color and the text that includes
        // the retry count.
        switch (newStatus) {
            case 0:
                lineImage.setBackgroundColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                titleView.setTextColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                iconImage.setBackgroundResource(RR.drawable(getContext(), "drateno_anti_error_unlink"));
                titleView.setText(RR.string(getContext(), "drateno_minors_dialog_title_unlink"));
                contentView.setText(RR.string(getContext(), "drateno_minors_dialog_content_unlink"));
                break;
            case 1:
                lineImage.setBackgroundColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                titleView.setTextColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_warning"));
                iconImage.setBackgroundResource(RR.drawable(getContext(), "drateno_anti_error_ban"));
                titleView.setText(RR.string(getContext(), "drateno_minors_dialog_title_toplimit"));
                String contentString = RR.stringTo(getContext(), "drateno_minors_dialog_content_toplimit");
                contentView.setText(contentString);
                break;
            default:
                lineImage.setBackgroundColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_error"));
                titleView.setTextColor(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_error"));
                iconImage.setBackgroundResource(RR.drawable(getContext(), "drateno_anti_error_user"));
                titleView.setText(RR.string(getContext(), "drateno_minors_dialog_title_unverified"));
                contentString = RR.stringTo(getContext(), "drateno_minors_dialog_content_unverified");
                // The placeholder position is taken before formatting, so it marks where the retry
                // count starts in the formatted text.
                int start = contentString.indexOf("%s");
                // The count is converted to a string to fill the %s placeholder.
                contentString = String.format(contentString, UserDataManager.getInstance().getUserData().getRetryTimes() + "");
                SpannableStringBuilder spannable = new SpannableStringBuilder(contentString);
                // The span colors one character at that position, for example the digit 3 when
                // three retries remain. Exclusive ends keep the color from spreading to text
                // inserted at the edges.
                spannable.setSpan(new ForegroundColorSpan(RR.colorTo(getContext(), "drateno_minors_realname_dialog_color_error")), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(spannable);
                break;
        }
        // 设置确认按钮点击将关闭弹窗
        okButton.setOnClickListener(new DismissClickListener(this));
    }
}
