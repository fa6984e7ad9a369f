/*
 * Implements the "Drateno" share entry point. It decodes a bit mask of social platforms, then
 * either shares straight to a single platform or lets the user pick one from a ShareChannelDialog.
 * The actual share is delegated to the adapter registered for that platform in
 * Yodo1ShareAdapterFactory, falling back to the "AndroidSystem" adapter. When the info asks for a
 * composite image, a poster is first built, compressed and written to the app's external pictures
 * folder, and it replaces the info's image path. Every early exit reports result code 2, while a
 * cancelled dialog reports 0.
 */
package com.drateno.sdk.share;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.Formatter;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPermissionUtils;
import com.drateno.android.sdk.utils.ImageUtils;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ShareAdapterDrateno extends ShareAdapterBase {

    @Override
    public String getShareCode() {
        return "Drateno";
    }

    @Override
    public boolean hasShowShare() {
        return true;
    }

    @Override
    public void showShare(final Activity activity, final ChannelShareInfo info, final Yodo1ShareCallback shareCallback) {
        // 解析分享的平台
        ArrayList<Yodo1SNSType> types = parseShareChannels(info.getShareChannel());
        // An empty list means the mask matched no known platform. The else branch then reports
        // code 2 with a null type.
        if (types.size() > 0) {
            // A single platform skips the dialog entirely.
            if (types.size() == 1) {
                shareToSns(activity, types.get(0), info, shareCallback);
            } else {
                YLog.i("ShareAdapterYodo1", "打开分享对话框" + types.size());
                // The anonymous subclass captures activity, info and callback, so the user's pick
                // follows the same shareToSns path as the single-platform case.
                ShareChannelDialog dialog = new ShareChannelDialog(activity, types) {
                    @Override
                    protected void onSnsSelected(Yodo1SNSType type) {
                        shareToSns(activity, type, info, shareCallback);
                    }

                    @Override
                    protected void onCancel() {
                        if (shareCallback != null) {
                            // Cancel reports code 0 with Yodo1SNSTypeNone, which keeps it apart
                            // from failures, which use code 2.
                            shareCallback.onResult(0, "cancel", Yodo1SNSType.Yodo1SNSTypeNone);
                        }
                    }
                };
                dialog.show();
            }

        } else {
            YLog.e("ShareAdapterYodo1", "不支持此类型分享,请正确设置info内ShareChannel的值.info.getShareChannel() = " + info.getShareChannel());
            if (shareCallback != null) {
                shareCallback.onResult(2, "没有可以用于分享的客户端平台", null);
            }
        }
    }

    private void shareToSns(Activity activity, Yodo1SNSType yodo1SNSType, ChannelShareInfo info, Yodo1ShareCallback shareCallback) {
        YLog.i("ShareAdapterYodo1", "跳到指定分享 - " + yodo1SNSType);
        // 保证shareToMoments正确
        if (yodo1SNSType == Yodo1SNSType.Yodo1SNSTypeWeixinMoments) {
            // This class only ever sets the flag and never clears it.
            info.setIsShareMoments(true);
        }
        // Only the composite-image path needs storage access, so the permission check runs only
        // here.
        if (info.isNeedCompositeImg()) {
            // A true result means permission was missing and has just been requested. The answer
            // arrives later, so this share attempt ends and must be retried after access is
            // granted.
            if (ensureStoragePermission(activity)) {
                YLog.i("ShareAdapterYodo1", "permission not granted.");
                if (shareCallback != null) {
                    shareCallback.onResult(2, "permission not granted.", yodo1SNSType);
                }
                return;
            }
            try {
                // Any exception while building, compressing or writing setup for the poster lands
                // in the catch below and ends the share with code 2.
                String newFilePath = createPosterImage(activity, info.getImgPath(), info.getIconName(),
                        info.getQrShareLogo(), info.getShareUrl(), info.getQrText(), yodo1SNSType);
                YLog.i("ShareAdapterYodo1", "分享图片的路径： - " + newFilePath);
                // The poster replaces the original image path, so the target adapter shares the
                // composite.
                info.setImgPath(newFilePath);
            } catch (Exception e) {
                YLog.i("ShareAdapterYodo1", e);
                if (shareCallback != null) {
                    shareCallback.onResult(2, "图片处理失败", yodo1SNSType);
                }
                return;
            }
        }
        // 获取分享的插件,分享
        ShareAdapterBase shareAdapterBase = Yodo1ShareAdapterFactory.getInstance()
                .getShareAdapter(yodo1SNSType.getCode());
        YLog.i("ShareAdapterYodo1", "shareToChannel 指定分享SNS:" + yodo1SNSType + "  shareAdapter:" + shareAdapterBase);
        // The lookup key is the platform's code. Only when both that adapter and "AndroidSystem"
        // are absent does the share fail.
        if (shareAdapterBase == null) {
            // 如果sns对应的分享插件没有，调用AndroidSystem系统分享
            shareAdapterBase = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("AndroidSystem");
            YLog.i("ShareAdapterYodo1", "没有sns对应shareAdapter,调用AndroidSystem:" + shareAdapterBase);
            if (shareAdapterBase == null) {
                if (shareCallback != null) {
                    shareCallback.onResult(2, "分享插件没有引入", yodo1SNSType);
                }
                return;
            }
        }
        // From here the chosen adapter owns the callback, and this class reports nothing further.
        shareAdapterBase.shareTo(activity, yodo1SNSType, info, shareCallback);
    }

    /**
     * Builds the poster bitmap, compresses it by platform and writes it as a JPEG in the app's
     * external pictures directory. Returns the absolute path, or an empty string if the write
     * throws.
     */
    private String createPosterImage(Activity activity, String bgPicPath, String logoName, String shareIconName, String shareUrl, String qrText, Yodo1SNSType yodo1SNSType) {
        YLog.i("ShareAdapterYodo1", "getYodo1Poster call ...path:" + bgPicPath + " logoAssetName:" + logoName);
        Bitmap bgPic = ImageUtils.createShareImage(activity, bgPicPath, logoName, shareIconName, shareUrl, qrText, yodo1SNSType);
        Bitmap newBmp;
        // Both Weixin types go through compressBitmap with 32, per the note below about staying
        // under 32k. All other platforms use the default compression.
        if (yodo1SNSType == Yodo1SNSType.Yodo1SNSTypeWeixinContacts || yodo1SNSType == Yodo1SNSType.Yodo1SNSTypeWeixinMoments) {
            // 当公众号分享的的时候大小需要控制到32k以下
            newBmp = ImageUtils.compressBitmap(bgPic, 32);
        } else {
            newBmp = ImageUtils.compressBitmapDefault(bgPic);
        }
        //create folder if needed
        File photoDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // delete other file
        if (photoDir.exists()) {
            // Every file already in the folder is deleted first, so only the newest poster stays
            // there.
            File[] children = photoDir.listFiles();
            for (File file : children) {
                file.delete();
            }
        } else {
            photoDir.mkdirs();
        }
        // SystemClock.currentThreadTimeMillis, the calling thread's running time in milliseconds,
        // is appended to the file name.
        File file = new File(photoDir, "drateno_poster" + SystemClock.currentThreadTimeMillis() + ".jpg");
        activity.getExternalCacheDir();
        try {
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 keeps JPEG encoding from adding further loss, since the size was already
            // reduced by the compress step above.
            newBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            YLog.e("ShareAdapterYodo1", e);
        }
        // Reached only when the write throws, so it logs the length of whatever part of the file
        // exists.
        YLog.i("ShareAdapterYodo1", "getYodo1Poster call ...bitmapSize:" + Formatter.formatFileSize(activity, file.length()));
        return "";
    }

    /**
     * 解析分享渠道数组
     */
    private ArrayList<Yodo1SNSType> parseShareChannels(int channels) {
        ArrayList<Yodo1SNSType> types = new ArrayList<>();
        // Each test requires every bit of the platform's value. For example, a mask of Moments|QQ
        // yields [Moments, QQ] in the order of these checks.
        if ((channels & Yodo1SNSType.Yodo1SNSTypeWeixinMoments.getValue()) == Yodo1SNSType.Yodo1SNSTypeWeixinMoments.getValue()) {
            types.add(Yodo1SNSType.Yodo1SNSTypeWeixinMoments);
        }
        if ((channels & Yodo1SNSType.Yodo1SNSTypeWeixinContacts.getValue()) == Yodo1SNSType.Yodo1SNSTypeWeixinContacts.getValue()) {
            types.add(Yodo1SNSType.Yodo1SNSTypeWeixinContacts);
        }
        if ((channels & Yodo1SNSType.Yodo1SNSTypeTencentQQ.getValue()) == Yodo1SNSType.Yodo1SNSTypeTencentQQ.getValue()) {
            types.add(Yodo1SNSType.Yodo1SNSTypeTencentQQ);
        }
        if ((channels & Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue()) == Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue()) {
            types.add(Yodo1SNSType.Yodo1SNSTypeSinaWeibo);
        }
        if ((channels & Yodo1SNSType.Yodo1SNSTypeFacebook.getValue()) == Yodo1SNSType.Yodo1SNSTypeFacebook.getValue()) {
            types.add(Yodo1SNSType.Yodo1SNSTypeFacebook);
        }
        if ((channels & Yodo1SNSType.Yodo1SNSTypeInstagram.getValue()) == Yodo1SNSType.Yodo1SNSTypeInstagram.getValue()) {
            types.add(Yodo1SNSType.Yodo1SNSTypeInstagram);
        }
        if ((channels & Yodo1SNSType.Yodo1SNSTypeTwitter.getValue()) == Yodo1SNSType.Yodo1SNSTypeTwitter.getValue()) {
            types.add(Yodo1SNSType.Yodo1SNSTypeTwitter);
        }
        if ((channels & Yodo1SNSType.Yodo1SNSTypeMessager.getValue()) == Yodo1SNSType.Yodo1SNSTypeMessager.getValue()) {
            types.add(Yodo1SNSType.Yodo1SNSTypeMessager);
        }
        if ((channels & Yodo1SNSType.Yodo1SNSTypeDouyin.getValue()) == Yodo1SNSType.Yodo1SNSTypeDouyin.getValue()) {
            types.add(Yodo1SNSType.Yodo1SNSTypeDouyin);
        }

        // Only an exact Yodo1SNSTypeAll value triggers this. It replaces the matches with all nine
        // platforms, with Contacts placed before Moments, unlike the order above.
        if (channels == Yodo1SNSType.Yodo1SNSTypeAll.getValue()) {
            types.clear();
            types.add(Yodo1SNSType.Yodo1SNSTypeWeixinContacts);
            types.add(Yodo1SNSType.Yodo1SNSTypeWeixinMoments);
            types.add(Yodo1SNSType.Yodo1SNSTypeTencentQQ);
            types.add(Yodo1SNSType.Yodo1SNSTypeSinaWeibo);
            types.add(Yodo1SNSType.Yodo1SNSTypeFacebook);
            types.add(Yodo1SNSType.Yodo1SNSTypeInstagram);
            types.add(Yodo1SNSType.Yodo1SNSTypeTwitter);
            types.add(Yodo1SNSType.Yodo1SNSTypeMessager);
            types.add(Yodo1SNSType.Yodo1SNSTypeDouyin);
        }

        return types;
    }

    /**
     * Returns true when either permission is missing, after requesting both. Returns false when
     * both are already granted.
     */
    private boolean ensureStoragePermission(Activity activity) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        boolean hasPermission = YPermissionUtils.hasPermission(activity, permissions);
        if (!hasPermission) {
            YPermissionUtils.request(activity, permissions);
            return true;
        } else {
            return false;
        }
    }

}
