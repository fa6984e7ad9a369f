/*
 * Asks the user for their age in a modal dialog and reports the chosen age through a callback.
 * showPrivacyDialog skips the dialog when a positive age is already saved; otherwise it moves to
 * the UI thread and builds the dialog there. The user drags a seek bar, and confirm is refused
 * while the age label still reads "0". The message text is cut around the localized terms and
 * privacy keywords, which become tappable links that open a browser. The two click flags live on
 * the one shared instance, so a link tapped in an earlier dialog keeps its pressed color in later
 * dialogs.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.drateno.mas.R;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.model.Yodo1MasUserPrivacyConfig;
import com.drateno.android.sdk.view.seekbar.OnRangeChangedListener;
import com.drateno.android.sdk.view.seekbar.RangeSeekBar;
import com.drateno.android.sdk.kit.RR;
import com.drateno.mas.utils.Yodo1MasAgePopUtil;

import java.util.List;

public class Yodo1MasPrivacyDialogHelper {

    private static final String TAG = "PrivacyDialogHelper";
    /**
     * Starting value for both the seek bar and the year label; the confirm handler treats a label
     * of "0" as no age chosen yet.
     */
    private static final int DEFAULT_AGE = 0;
    private static Yodo1MasPrivacyDialogHelper instance;

    /**
     * Set when a link is tapped and read by that link's updateDrawState to pick the pressed color;
     * nothing here resets them, so they stay true for the life of the instance.
     */
    private boolean clickedTerms = false;
    private boolean clickedPrivacy = false;

    /**
     * Fallback privacy address built from the package name, with the current language appended as
     * a path segment only when one is reported; a null context yields null, which goWebView
     * ignores.
     */
    private String getDefaultPrivacyLink(Context mContext) {
        if (mContext == null) {
            return null;
        }

        String languageStr = Yodo1MasAgePopUtil.getCurrentLanguage(mContext);
        String packageName = Yodo1MasHelper.getInstance().getPackageName(mContext);
        if (TextUtils.isEmpty(languageStr)) {
            return "https://privacy.example/privacy/android/" + packageName;
        } else {
            return "https://privacy.example/privacy/android/" + packageName + "/" + languageStr;
        }
    }

    private Yodo1MasPrivacyDialogHelper() {
    }

    /**
     * Lazily creates the single instance on first call and returns the same one afterwards.
     */
    public static Yodo1MasPrivacyDialogHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1MasPrivacyDialogHelper();
        }

        return instance;
    }

    /**
     * Checks for a matching activity before starting the intent, so a device with no browser only
     * logs instead of throwing; any other exception is printed and swallowed so a bad link cannot
     * crash the dialog.
     */
    private void goWebView(Context mContext, String link) {
        if (mContext == null || TextUtils.isEmpty(link)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, 0);
            if (resInfoList.size() > 0) {
                mContext.startActivity(intent);
            } else {
                Yodo1MasLog.d(TAG,"Failed to view private information");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touches views, so it must run on the UI thread; showPrivacyDialog guarantees this through
     * runOnUiThread.
     */
    private void showPrivacyDialogDetail(Context mContext, String userAgreement, String privacy, Yodo1MasUserPrivacyConfig customAgePopConfig, Yodo1MasPrivacyCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View ageLayout = mInflater.inflate(RR.layout(mContext, "drateno_mas_games_dialog_usercontent"), null);

        TextView tvYear = ageLayout.findViewById(RR.id(mContext, "drateno_mas_dialog_uc_year"));
        TextView tvMsg = ageLayout.findViewById(RR.id(mContext, "drateno_mas_dialog_uc_msg"));
        TextView btnConfirm = ageLayout.findViewById(RR.id(mContext, "drateno_mas_dialog_uc_confirm"));

        mContext.getResources().getColor(R.color.drateno_mas_lite_blue);

        // Custom colors are applied only when a config is given; without one the layout keeps its
        // own colors.
        if (customAgePopConfig != null) {
            TextView tvTitle = (TextView) ageLayout.findViewById(RR.id(mContext, "drateno_mas_dialog_uc_title"));
            Yodo1MasAgePopUtil.setBackgroundColor(tvTitle, customAgePopConfig.getTitleBackgroundColor());
            Yodo1MasAgePopUtil.setTextColor(tvTitle, customAgePopConfig.getTitleTextColor());

            //top container
            Yodo1MasAgePopUtil.setBackgroundColor(ageLayout, customAgePopConfig.getContentBackgroundColor());
            Yodo1MasAgePopUtil.setTextColor(tvYear, customAgePopConfig.getContentTextColor());
            Yodo1MasAgePopUtil.setTextColor((TextView) ageLayout.findViewById(RR.id(mContext, "drateno_mas_dialog_uc_year_suffix")), customAgePopConfig.getContentTextColor());
            Yodo1MasAgePopUtil.setTextColor((TextView) ageLayout.findViewById(RR.id(mContext, "drateno_mas_dialog_uc_prompt")), customAgePopConfig.getContentTextColor());
            Yodo1MasAgePopUtil.setTextColor(tvMsg, customAgePopConfig.getContentTextColor());

            //confirm button
            if (customAgePopConfig.getButtonBackgroundColor() != Color.TRANSPARENT) {
                Drawable drawableConfirm = btnConfirm.getBackground();
                drawableConfirm = DrawableCompat.wrap(drawableConfirm);
                DrawableCompat.setTint(drawableConfirm, customAgePopConfig.getButtonBackgroundColor());
            }

            Yodo1MasAgePopUtil.setTextColor(btnConfirm, customAgePopConfig.getButtonTextColor());
        }

        // The custom layout is installed on the window only after show(); the transparent window
        // background lets the layout's own shape show, and non-cancelable means back or outside
        // taps cannot close it, leaving confirm as the only way out.
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(ageLayout);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        // Dims the button background to alpha 204 (about 80%) on press and restores 255 on
        // release; returning false lets the click listener still fire.
        btnConfirm.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                DrawableCompat.wrap(btnConfirm.getBackground()).setAlpha(204);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                DrawableCompat.wrap(btnConfirm.getBackground()).setAlpha(255);
            }
            return false;
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is compared as text, so only an untouched or dragged-back-to-zero seek
                // bar is rejected; for example, dragging to 17.6 shows "18", and confirm then
                // dismisses and reports 18.
                if (tvYear.getText().toString().equals("0")) {
                    Toast.makeText(mContext, RR.stringTo(mContext, "drateno_mas_string_uc_select_age"), Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    int age = Integer.parseInt(tvYear.getText().toString());
                    callback.onResult(age);
                }
            }
        });

        int age = DEFAULT_AGE;
        tvYear.setText(String.valueOf(age));

        RangeSeekBar seekBar = ageLayout.findViewById(RR.id(mContext, "drateno_mas_dialog_uc_seekbar"));
        seekBar.setProgress(age);
        seekBar.setTickMarkTextColor(Color.BLACK);
        // Only the left value of the range is used, as the age.
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Math.round rounds half up, so 12.4 shows "12" and 12.5 shows "13".
                tvYear.setText(String.valueOf(Math.round(min)));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Keys are trimmed so surrounding spaces in the resources do not stop them matching;
        // String.split treats each key as a regular expression.
        String text = RR.stringTo(mContext, "drateno_mas_string_uc_msg");
        String termKey = RR.stringTo(mContext, "drateno_mas_string_protocol_term").trim();
        String privacyKey = RR.stringTo(mContext, "drateno_mas_string_protocol_privacy").trim();

        // Example: text "Read Terms and Privacy." with keys "Terms" and "Privacy" gives head "Read
        // ", body " and " and tail ".".
        final String[] split = text.split(termKey);
        final String splitHead = split[0];
        final String[] split2 = split[1].split(privacyKey);
        final String splitBody = split2[0];
        // When the privacy key ends the text, split drops the trailing empty piece, so the tail
        // falls back to "".
        final String splitTail = split2.length > 1 ? split2[1] : "";

        // The head is set first and the spans are appended after it, so the order of the appends
        // below rebuilds the original sentence.
        tvMsg.setText(splitHead);
        //set color
        final int linkNormalColor = mContext.getResources().getColor(R.color.drateno_mas_privacy_dialog_button_default);
        final int linkPressedColor = mContext.getResources().getColor(R.color.drateno_mas_cashier_color_text);
        // Computed once here so each tap on the privacy link reuses it.
        final String defaultPrivacyLink = getDefaultPrivacyLink(mContext);

        // Without a user agreement, both the terms link and the body text after it are left out;
        // the example above then reads "Read Privacy.".
        if (!TextUtils.isEmpty(userAgreement)) {
            SpannableString termSpanStr = new SpannableString(termKey);
            termSpanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    clickedTerms = true;
                    goWebView(mContext, userAgreement);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    if (clickedTerms) {
                        ds.setColor(linkPressedColor);
                    } else {
                        ds.setColor(linkNormalColor);
                    }
                    ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    ds.setAntiAlias(true);
                }
            }, 0, termSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvMsg.append(termSpanStr);
            tvMsg.append(new SpannableString(splitBody));
        }

        SpannableString privacySpanStr = new SpannableString(privacyKey);
        privacySpanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // A caller-supplied privacy link wins; otherwise the default built from the
                // package and language is used.
                final String privacyUrl = TextUtils.isEmpty(privacy) ? defaultPrivacyLink : privacy;
                clickedPrivacy = true;
                goWebView(mContext, privacyUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                if (clickedPrivacy) {
                    ds.setColor(linkPressedColor);
                } else {
                    ds.setColor(linkNormalColor);
                }
                ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                ds.setAntiAlias(true);
            }
        }, 0, privacySpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.append(privacySpanStr);

        if (!TextUtils.isEmpty(splitTail)) {
            tvMsg.append(splitTail);
        }

        // Without LinkMovementMethod the ClickableSpans would not receive taps; the long-click
        // listener returns true so long presses are consumed and do nothing further.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    /**
     * A positive saved age returns at once without calling the callback; otherwise the dialog is
     * built on the UI thread, immediately if already there, else posted.
     */
    public void showPrivacyDialog(Activity activity, int savedAge, String userAgreement, String privacy, Yodo1MasUserPrivacyConfig customAgePopConfig, Yodo1MasPrivacyCallback callback) {
        if (savedAge > 0) {
            return;
        }

        final Activity finalActivity = activity;
        final String finalUserAgreement = userAgreement;
        final String finalPrivacyPolicy = privacy;
        final Yodo1MasUserPrivacyConfig finalCustomAgePopConfig = customAgePopConfig;
        final Yodo1MasPrivacyCallback finalCallback = callback;

        finalActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showPrivacyDialogDetail(finalActivity, finalUserAgreement, finalPrivacyPolicy, finalCustomAgePopConfig, finalCallback);
            }
        });
    }

    /**
     * Called once, after the dialog is dismissed, with the rounded seek bar value; 0 is never
     * passed because confirm rejects it.
     */
    public interface Yodo1MasPrivacyCallback {
        void onResult(int age);
    }
}
