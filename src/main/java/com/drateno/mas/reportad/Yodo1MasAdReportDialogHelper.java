/*
 * Builds and shows a modal dialog in which the user picks one of the locally stored ad records and
 * an issue type, can add an email and a description, and submits a report. The records come from
 * Yodo1MasAdReportHelper.getRecords and are listed newest first. Each record's ad_index is set to
 * its list position and also serves as its menu item id, which is how a tapped item maps back to
 * its record. Issue menu ids are IssueType values. Submitting passes all of this, including the
 * full record list, to Yodo1MasAdReportHelper.sendReport.
 */
package com.drateno.mas.reportad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.mas.R;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.android.sdk.kit.RR;

import java.util.List;

public class Yodo1MasAdReportDialogHelper {
    private static Yodo1MasAdReportDialogHelper instance;

    public static Yodo1MasAdReportDialogHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1MasAdReportDialogHelper();
        }
        return instance;
    }

    public void showPopupToReportAd(Activity activity) {
        // The application context inflates the layout and shows the toasts. Only the
        // AlertDialog.Builder gets the activity, whose window the dialog attaches to.
        Context context = Yodo1MasHelper.getInstance().getApplication();
        if (!Yodo1MasHelper.getInstance().isInit()) {
            Yodo1MasLog.e("Please initialize the MAS SDK first");
            return;
        }
        List<Yodo1MasAdRecord> records = Yodo1MasAdReportHelper.getInstance().getRecords();
        // getRecords gives null when nothing has been stored yet, so a null list and an empty list
        // both mean there is nothing to report.
        if (records == null || records.size() == 0) {
            // no ad records
            Toast.makeText(context, "No ads to report.", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View inflatedView = LayoutInflater.from(context).inflate(RR.layout(context, "drateno_mas_reportad_dialog"), null);
        Dialog dialog = builder.create();
        // The custom layout is placed on the window after show(), where it replaces the dialog's
        // own content view.
        dialog.show();
        dialog.getWindow().setContentView(inflatedView);
        dialog.getWindow().setGravity(Gravity.CENTER);// 设置弹框居中
        // Back presses and outside taps do not close the dialog. Only Cancel or a complete
        // submission dismisses it.
        dialog.setCancelable(false);
        // Clearing these flags lets the dialog's text fields take focus and bring up the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// keyboard hidden at first, layout resizes when it shows

        // ad type selector
        ViewGroup popupAdTypeLayout = (ViewGroup) inflatedView.findViewById(RR.id(context, "reportad_adtye_slect_layout"));
        final TextView adTypeTv = (TextView) inflatedView.findViewById(RR.id(context, "reportad_adtye_slected_tv"));
        // issue type selector
        ViewGroup popupIssueTypeLayout = (ViewGroup) inflatedView.findViewById(RR.id(context, "reportad_issue_type_slect_layout"));
        final TextView issueTypeTv = (TextView) inflatedView.findViewById(RR.id(context, "reportad_issue_type_slected_tv"));

        // setup ad type popup
        PopupMenu adTypeSelectPopup = new PopupMenu(context, popupAdTypeLayout);
        popupAdTypeLayout.setOnClickListener(v -> {// popup ad type selector
            adTypeSelectPopup.show();
        });

        Menu adTypeMenu = adTypeSelectPopup.getMenu();

        // Walks from the last record, which is the newest because addRecord appends, down to the
        // first. Every item gets order 0, so items keep their insertion order and the newest shows
        // at the top. With three records, ids 2, 1 and 0 are added in that order.
        for (int mArraylistIndex = records.size() - 1; mArraylistIndex >= 0; mArraylistIndex--) {
            final int mMenuLastIndex = mArraylistIndex;

            Yodo1MasAdRecord _adRecord = records.get(mArraylistIndex);
            int _adIndex = mMenuLastIndex;
            // This writes into the record objects themselves. The same list goes to sendReport, so
            // the ads_list that is sent carries the indices that report_ad_index refers to.
            _adRecord.ad_index = _adIndex;
            String adTypeStr = getFormatAdTypeStr(_adRecord.mas_ad_type) + getFormatDisplayTimeStr(_adRecord.ad_display_timestamp);
            // Add item call first
            adTypeMenu.add(
                    Menu.NONE,
                    _adIndex,
                    0,
                    adTypeStr
            );
        }

        for (int mArraylistIndex = records.size() - 1; mArraylistIndex >= 0; mArraylistIndex--) {
            // getItem works by position, and the loop visits positions 0 to size-1, so every
            // record item is shrunk to 85% text size. The resource items inflated below are not
            // shrunk.
            MenuItem menuItem = adTypeMenu.getItem(mArraylistIndex);
            SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
            int end = spanString.length();
            spanString.setSpan(new RelativeSizeSpan(0.85f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            menuItem.setTitle(spanString);
        }

        // A one-element array is used because the listener lambda can capture only an effectively
        // final local. It holds the chosen record and stays null until one is picked.
        final Yodo1MasAdRecord[] slectedAdRecord = {null};
        // then add the items of the menu resource
        adTypeSelectPopup.getMenuInflater().inflate(R.menu.reportad_adtype_menu, adTypeSelectPopup.getMenu());
        // The resource menu items come after the record items and are matched against ad_index in
        // the same way, so a tapped item whose id equals no index leaves the selection unchanged.
        adTypeSelectPopup.setOnMenuItemClickListener(menuItem -> {
            int _index = menuItem.getItemId();
            // Scans every record for the one whose ad_index equals the tapped item's id. The label
            // then shows only the ad type, without the display-time suffix.
            for (Yodo1MasAdRecord _ad : records) {
                int iadIndex = _ad.ad_index;
                if (iadIndex == _index) {
                    slectedAdRecord[0] = _ad;
                    adTypeTv.setText(getFormatAdTypeStr(_ad.mas_ad_type));
                }
            }
            return false;
        });

        // setup issue type popup
        // Creating the instance of PopupMenu
        PopupMenu issuePopup = new PopupMenu(context, popupIssueTypeLayout);
        popupIssueTypeLayout.setOnClickListener(v -> {// popup issue type selector
            issuePopup.show();
        });
        // add type for pupup
        Menu issueMenu = issuePopup.getMenu();
        // Each item's id is its IssueType value (1 to 9), and its title comes from that type's
        // string resource.
        final IssueType[] issueTypes = IssueType.values();
        for (IssueType issueType : issueTypes) {
            String issueName = context.getString(issueType.getNameRes());
            int _issueValue = issueType.getValue();
            issueMenu
                    .add(
                            Menu.NONE,
                            _issueValue,
                            0,
                            issueName
                    );
        }

        // These resource items follow the IssueType items, and tapping one stores its id as the
        // issue value in the same way.
        issuePopup.getMenuInflater().inflate(R.menu.reportad_adissue_menu, issuePopup.getMenu());
        issuePopup.setOnMenuItemClickListener(menuItem -> {
            int _issueValue = menuItem.getItemId();
            CharSequence _issueName = menuItem.getTitle();
            // The tag holds the numeric issue value for submission. It stays null until an issue
            // is chosen, which the submit check relies on.
            issueTypeTv.setTag(_issueValue);
            issueTypeTv.setText(_issueName);
            return false;
        });


        // email input
        EditText emailInput = inflatedView.findViewById(RR.id(context, "reportad_emial_et"));
        // description input
        EditText descTextField = inflatedView.findViewById(RR.id(context, "reportad_desc_et"));


        // cancel button
        TextView cancelButton = (TextView) inflatedView.findViewById(RR.id(context, "yodo1mas_reportad_cancel"));
        // OK button
        TextView submitButton = (TextView) inflatedView.findViewById(RR.id(context, "yodo1mas_reportad_submit"));

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });

        submitButton.setOnClickListener(v -> {
            // Both an ad and an issue are required. Otherwise the dialog stays open and a toast
            // asks for them.
            if (slectedAdRecord[0] != null && issueTypeTv.getTag() != null) {
                dialog.dismiss();
                // Unboxes the Integer that the issue menu listener stored as the tag.
                int issueType = (int) issueTypeTv.getTag();
                String email = emailInput.getText().toString().trim();
                String desc = descTextField.getText().toString().trim();
                int reportAdIndex = slectedAdRecord[0].ad_index;
                int adType = slectedAdRecord[0].mas_ad_type;
                // Fields left blank, or holding only spaces, are sent as null. By default Gson
                // leaves null fields out of its JSON.
                String email_input = TextUtils.isEmpty(email) ? null : email;
                String desc_input = TextUtils.isEmpty(desc) ? null : desc;
                // The whole record list goes along, not just the chosen record, and sendReport
                // then clears the stored records.
                Yodo1MasAdReportHelper.getInstance().sendReport(adType, issueType, email_input, desc_input, records, reportAdIndex);
            } else {
                Toast.makeText(context, "Please select the problematic Ad and specify Ad Issues before submitting.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps a MAS ad type value to its display label. Any value not listed here gives null.
     */
    private String getFormatAdTypeStr(int mas_ad_type) {
        if (Yodo1Mas.AdType.Interstitial.getValue() == mas_ad_type) {
            return "Interstitial video";
        } else if (Yodo1Mas.AdType.Reward.getValue() == mas_ad_type) {
            return "Rewarded video";
        } else if (Yodo1Mas.AdType.RewardedInterstitial.getValue() == mas_ad_type) {
            return "Rewarded Interstitial";
        } else if (Yodo1Mas.AdType.AppOpen.getValue() == mas_ad_type) {
            return "App open video";
        } else {
            return null;
        }
    }

    private String getFormatDisplayTimeStr(long adDisplayTimeStamp) {
        // A timestamp of 0 means no display time was recorded, so the label gets no suffix.
        if (adDisplayTimeStamp == 0) return "";
        StringBuffer sb = new StringBuffer();
        sb.append(": Displayed ");
        // Each range rounds up with Math.ceil. For example, 90,000 ms is 1.5 minutes and shows as
        // "2 minutes ago", and 59,500 ms shows as "60 seconds ago". The unit word is always
        // plural.
        long dur = System.currentTimeMillis() - adDisplayTimeStamp;
        if (dur < 1000 * 60) { // < 1min
            int sec = (int) Math.ceil(dur / 1000.0); // seconds
            sb.append(sec);
            sb.append(" seconds ago");
        } else if (dur < 1000 * 60 * 60) { // < 1hour
            int min = (int) Math.ceil(dur / (1000 * 60.0)); // minute
            sb.append(min);
            sb.append(" minutes ago");
        } else if (dur < 1000 * 60 * 60 * 24) { // < 1day
            int h = (int) Math.ceil(dur / (1000 * 60 * 60.0)); // hour
            sb.append(h);
            sb.append(" hours ago");
        } else {
            int d = (int) Math.ceil(dur / (1000 * 60 * 60 * 24.0));// day
            sb.append(d);
            sb.append(" days ago");
        }
        return sb.toString();
    }

    /**
     * The onSubmit parameters mirror those of Yodo1MasAdReportHelper.sendReport.
     */
    public interface Yodo1MasReportAdinfoCallback {
        void onSubmit(int adType, int errorType, String email, String desc, List<Yodo1MasAdRecord> adRecords, int adIndex);

        void onCancle();
    }

    /**
     * Each value is both an issue menu item id and the issue_type sent in the report. nameRes is
     * the string resource used as the menu title.
     */
    public enum IssueType {
        BLACKSCREEN(1, R.string.drateno_mas_menu_issue_blackscreen),
        WHITESCREEN(2, R.string.drateno_mas_menu_issue_whitescreen),
        NONCLOSEABLE(3, R.string.drateno_mas_menu_issue_noncloseable),
        CRASHEDWHENDISPLAY(4, R.string.drateno_mas_menu_issue_gamecrash),
        SIZENOTFIT(5, R.string.drateno_mas_menu_issue_adsizenotfit),
        NOTSKIPPABLE(6, R.string.drateno_mas_menu_issue_adnotskip),
        CONTENTINAPPROPRIATE(7, R.string.drateno_mas_menu_issue_adcontent),
        REWARDSNOTGRANTED(8, R.string.drateno_mas_menu_issue_rvnotgranted),
        Others(9, R.string.drateno_mas_menu_issue_others);

        private final int value;
        private final int nameRes;

        IssueType(int value, int nameRes) {
            this.value = value;
            this.nameRes = nameRes;
        }

        public int getNameRes() {
            return nameRes;
        }

        public int getValue() {
            return value;
        }
    }
}
