/*
 * Shows a modal consent dialog whose message embeds three clickable policy links, and reports the
 * button choice through DecisionListener. showDialog builds the text, shows a ConfirmDialog and
 * then calls layoutDialog. layoutDialog sizes the window to a share of the screen width, styles
 * the title and message views and, after two posted steps, caps the scroll area to a share of the
 * screen height. showExitDialog offers a follow-up prompt whose retry button reopens the consent
 * dialog with the listener saved by the last showDialog call. The dialog and listener fields
 * always refer to the most recent showDialog call.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.PolicyUrls;
import com.drateno.suit.R;

public class PrivacyDialogHelper {
    /**
     * Used for resources, dialog creation and, when it is an Activity, finishing on exit.
     */
    private Context context;
    /**
     * Set only by showDialog; while it is null, dismissDialog and layoutDialog do nothing.
     */
    private ConfirmDialog dialog;
    /**
     * Kept so that the retry button of the exit prompt can reopen the dialog with the same
     * callbacks.
     */
    private DecisionListener listener;

    public PrivacyDialogHelper(Context context) {
        this.context = context;
    }

    public interface DecisionListener {
        void onAgree();
        void onDisagree();
    }

    private int dp(float dp) {
        return dpToPixels(context, dp);
    }

    private static int dpToPixels(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel: for example, 20dp at density 2.625 gives 52.5,
        // plus 0.5 is 53.0, so 53px.
        return (int) (dp * metrics.density + 0.5f);
    }

    private SpannableString createLink(String text, String url) {
        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping a link opens its URL through openWebPage with an empty JSON object as
                // the extra argument.
                Yodo1GameUtils.openWebPage(url, "{}");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#007AFF"));
                ds.clearShadowLayer();
            }
        };
        // The span covers the whole text, so the entire bracketed title is tappable.
        ss.setSpan(clickableSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private CharSequence buildMessage(Context ctx) {
        // URLs are looked up on every build, so each showDialog picks up the current values.
        String privacyUrl = PolicyUrls.getPrivacyUrl(ctx);
        String childPrivacyUrl = PolicyUrls.getChildPrivacyUrl(ctx);
        String userTermsUrl = PolicyUrls.getUserTermsUrl(ctx);

        SpannableString privacy = createLink("\u300a隐私政策\u300b", privacyUrl);
        SpannableString childPrivacy = createLink("\u300a儿童隐私保护指引\u300b", childPrivacyUrl);
        SpannableString userTerms = createLink("\u300a用户协议\u300b", userTermsUrl);

        // SpannableStringBuilder keeps the spans of appended SpannableStrings, which keeps the
        // links clickable in the final text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("感谢您对本游戏的喜爱。在使用我们的服务前，请您仔细阅读")
                .append(privacy).append("、").append(childPrivacy).append("和").append(userTerms)
                .append("（点击查看最新内容）的相关条款。请您特别注意协议中免除或限制我们责任的条款、对您权利进行限制的条款，以及争议解决方式和司法管辖的条款。\n\n")
                .append("我们将严格遵守相关法律法规，收集并使用您的个人信息，并严格保护您的个人信息，以便为您提供更好的服务。\n\n")
                .append("如您已详细阅读并同意上述协议，请点击\"同意\"开始使用我们的服务。");

        return builder;
    }

    public static class MaxHeightScrollView extends ScrollView {
        /**
         * Zero, the initial value, means no cap and normal measuring.
         */
        private int maxHeight;

        public MaxHeightScrollView(Context context) {
            super(context);
        }

        public MaxHeightScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (maxHeight > 0) {
                int hSize = MeasureSpec.getSize(heightMeasureSpec);
                // The offered height is clamped to the cap with AT_MOST: for example, 1800px
                // available with a 1200px cap lets the view take at most 1200px.
                int hSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, maxHeight), MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, hSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        public void setMaxHeight(int max) {
            this.maxHeight = max;
            // Re-measures so that a new cap takes effect at once.
            requestLayout();
        }
    }

    private static void fitScrollView(final ScrollView scrollView, final int max, final TextView messageTv) {
        final ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Resets to WRAP_CONTENT first, so the next layout pass measures the child at its natural
        // height.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(lp);

        // Posting waits until the WRAP_CONTENT layout has run, so the child's measured height is
        // current.
        scrollView.post(() -> adjustScrollHeight(scrollView, max, lp, messageTv));
    }

    private static void adjustScrollHeight(ScrollView scrollView, int max,
                                           ViewGroup.LayoutParams lp,
                                           TextView messageTv) {
        int child = scrollView.getChildCount() > 0
                ? scrollView.getChildAt(0).getMeasuredHeight()
                : 0;
        // With no child, the height is 0 and counts as bounded. For example, with max 1344, a
        // 1500px child fixes the height at 1344 and scrolls, while a 900px child keeps
        // WRAP_CONTENT.
        boolean bounded = child <= max;
        lp.height = bounded ? ViewGroup.LayoutParams.WRAP_CONTENT : max;
        scrollView.setLayoutParams(lp);
        scrollView.requestLayout();
        if (messageTv != null) messageTv.requestLayout();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each call creates a new ConfirmDialog. The first button, labelled from drateno_string_agree,
     * routes to onDisagreeClicked, which reports onAgree; the third, labelled from
     * drateno_string_disagree, routes to onAgreeClicked, which reports onDisagree. Cancelable is
     * false, so only the buttons close it.
     */
    public void showDialog(DecisionListener listener) {
        this.listener = listener;
        CharSequence message = buildMessage(context);

        (dialog = new ConfirmDialog(context))
                .setTitle(RR.stringTo(context, "drateno_string_permission_cntitle"))
                .setMessage(message)
                .setFirstButtonRes(RR.string(context, "drateno_string_agree"),
                        v -> onDisagreeClicked(listener, v))
                .setThirdButtonRes(RR.string(context, "drateno_string_disagree"),
                        v -> onAgreeClicked(listener, v))
                .setCancelable(false).show();

        // Runs after show(); layoutDialog returns early if the wrapped Dialog or its window is
        // null.
        layoutDialog();
    }

    /**
     * Reports onAgree before dismissing.
     */
    private void onDisagreeClicked(DecisionListener listener, View v) {
        if (listener != null) {
            listener.onAgree();
        }
        dismissDialog();
    }

    public void layoutDialog() {
        if (dialog == null) return;

        Dialog d = dialog.getDialog();
        if (d == null || d.getWindow() == null) return;
        Window w = d.getWindow();

        // Landscape means width exceeds height; the window then takes 85% of the width, otherwise
        // 90% (for example, 972px on a 1080px portrait screen).
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        boolean isLandscape = dm.widthPixels > dm.heightPixels;

        // 动态调整政策说明框宽度
        int dialogWidth = (int) (dm.widthPixels * (isLandscape ? 0.85 : 0.90));
        // A transparent background and zero decor padding let the dialog's own layout define its
        // visible edges.
        w.setBackgroundDrawable(new ColorDrawable(0));
        w.getDecorView().setPadding(0, 0, 0, 0);
        w.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.CENTER);

        // Each view is looked up and null-checked, so a layout without one of these ids is skipped
        // instead of failing.
        TextView titleTv = w.findViewById(R.id.title);
        if (titleTv != null) {
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setPadding(dp(20f), dp(24f), dp(20f), dp(8f));
        }

        final TextView messageTv = w.findViewById(R.id.message);
        if (messageTv != null) {
            // LinkMovementMethod is required for the ClickableSpans to receive taps; highlight
            // color 0 hides the tap highlight.
            messageTv.setMovementMethod(LinkMovementMethod.getInstance());
            messageTv.setHighlightColor(0);
            messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            messageTv.setLineSpacing(0f, 1.3f);
            messageTv.setTextColor(Color.parseColor("#333333"));
        }

        View scrollParent = dialog.getContentRoot();
        // The height cap applies only when the content root is a ScrollView.
        if (scrollParent instanceof ScrollView) {
            final ScrollView scrollView = (ScrollView) scrollParent;

            final float maxH_percent = isLandscape ? 0.60f : 0.70f;
            // For example, a 2400px-tall portrait screen gives a cap of 1680px (70%).
            final int max = (int)(dm.heightPixels * maxH_percent);

            // This post, together with the one inside fitScrollView, defers the height check by
            // two layout passes.
            scrollView.post(() -> fitScrollView(scrollView, max, messageTv));
        }
    }

    public void showExitDialog() {
        // This prompt is not stored in the dialog field, so dismissDialog does not close it.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessageRes(RR.string(context, "drateno_string_privacyneed"))
                .setCancelable(false)
                .setFirstButtonRes(RR.string(context, "drateno_string_exit_yes"),
                        (v) -> onExitRetryClicked(confirmDialog, v))
                .setThirdButtonRes(RR.string(context, "drateno_string_exit_no"),
                        (v) -> onExitClicked(confirmDialog, v))
                .show();
    }

    private void onExitClicked(ConfirmDialog confirmDialog, View v) {
        confirmDialog.dismiss();
        // Finishes only an Activity context; otherwise the prompt just closes.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Dismisses first, then reports onDisagree.
     */
    private void onAgreeClicked(DecisionListener listener, View v) {
        dismissDialog();
        if (listener != null) {
            listener.onDisagree();
        }
    }

    private void onExitRetryClicked(ConfirmDialog confirmDialog, View v) {
        confirmDialog.dismiss();
        // Reopens only when a listener was saved; otherwise retry just closes the prompt.
        if (listener != null) {
            showDialog(this.listener);
        }
    }
}
