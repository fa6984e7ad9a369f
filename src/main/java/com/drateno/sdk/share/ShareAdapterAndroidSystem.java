package com.drateno.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drateno.android.sdk.base.Yodo1BaseUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.io.File;

/**
 * Shares through Android's own chooser (ACTION_SEND): the text and url, and the image through
 * Yodo1BaseFileProvider when the share has one.
 */
public class ShareAdapterAndroidSystem extends ShareAdapterBase {

    private static final String TAG = "ShareAdapterAndroidSystem";

    @Override
    public String getShareCode() {
        return "AndroidSystem";
    }

    @Override
    public void shareTo(Activity activity, Yodo1SNSType type, ChannelShareInfo info, Yodo1ShareCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Text and url are joined by one space: text "Hi" and url "u" give "Hi u". With no text
        // only "u" goes, and with no url the text goes alone, even if it is null.
        String text = TextUtils.isEmpty(info.getShareUrl()) ? info.getShareText()
                : (TextUtils.isEmpty(info.getShareText()) ? "" : info.getShareText() + " ") + info.getShareUrl();
        intent.putExtra(Intent.EXTRA_SUBJECT, info.getShareTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        try {
            // The image is attached only when isSharePic is set and the path names an existing
            // file. Otherwise the share stays text/plain.
            if (info.isSharePic() && !TextUtils.isEmpty(info.getImgPath()) && new File(info.getImgPath()).isFile()) {
                Uri uri = Yodo1BaseUtils.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(info.getImgPath()));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                // Without this grant the receiving app cannot read the content uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Code 1 below means the chooser started, not that the user completed a share.
            activity.startActivity(Intent.createChooser(intent, info.getShareTitle()));
        } catch (Exception e) {
            // Any exception while building or starting the intent reports code 2 and returns
            // before the success report.
            YLog.e(TAG, e);
            if (callback != null) {
                callback.onResult(2, "share failed", type);
            }
            return;
        }
        YLog.i(TAG, "shared to " + type + ": " + info);
        if (callback != null) {
            callback.onResult(1, "success", type);
        }
    }
}
