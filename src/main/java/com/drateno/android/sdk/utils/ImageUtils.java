/*
 * Builds shareable image cards and QR codes, and shrinks bitmaps to a JPEG size budget.
 * createShareImage loads a photo from a file and a logo and icon from assets through
 * loadAssetBitmap. It can add a QR code from createQrCode, which centers the icon on the code
 * through overlayBitmap. Everything is laid out on a white canvas whose margins are scaled by
 * scaleSize against a 1024-pixel reference. compressBitmap re-encodes and resamples a bitmap, then
 * hands it to compressBitmapToSize, which lowers JPEG quality until the encoded size fits; all
 * methods are static and keep no state between calls.
 */
package com.drateno.android.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageUtils {
    /**
     * Scales a length given for a 1024x1024 reference to this image, using the smaller of the two
     * ratios so margins follow the shorter side; for a 2048x1536 photo the scale is min(2.0, 1.5)
     * = 1.5, so a size of 50 becomes 75.
     */
    private static int scaleSize(int width, int height, int size) {
        float ratio = 1024.0F;
        float scale = Math.min(width / ratio, height / ratio);
        return (int) Math.round((double) size * scale);
    }

    /**
     * Uses the same reference scaling as scaleSize with a fixed base of 30; createShareImage
     * passes the whole canvas size, so a 1024x1200 canvas gives min(1.0, 1.17) * 30 = 30.
     */
    public static long getTextSize(int width, int height) {
        float ratio = 1024.0F;
        double scale = Math.min(width / ratio, height / ratio);
        return Math.round(30 * scale);
    }

    /**
     * Builds the share card: the main photo with a white margin, a bar below it holding the scaled
     * logo, and optionally a QR code and text. Returns null if the photo file is missing or the
     * icon or logo cannot be loaded from assets.
     */
    public static Bitmap createShareImage(Activity activity, String p_url, String l_url, String icon_url, String qr_code, String text, Yodo1SNSType shareType) {
        /*
         * 主画布
         */
        Bitmap a_bitmap = null;
        File file = new File(p_url);
        if (!file.exists()) {
            YLog.e("生成图片失败，指定的图片地址不存在 : " + p_url + ", " + "如果图片地址正确，请检查应用是否拥有读取SD卡权限");
            return null;
        }
        // The photo is decoded at full resolution; its width and height drive every margin and the
        // logo size below.
        Bitmap p_bitmap = BitmapFactory.decodeFile(p_url);
        Bitmap l_bitmap = loadAssetBitmap(activity, l_url);
        int p_width = p_bitmap.getWidth();
        int p_height = p_bitmap.getHeight();
        YLog.i("createBitmap, 主图 p_width = " + p_width + ", p_height = " + p_height);

        Bitmap i_bitmap = null;
        // The icon is loaded whenever icon_url is non-empty and is required even when no QR code
        // is requested, because the null check that follows does not look at qr_code.
        if (!TextUtils.isEmpty(icon_url)) {
            i_bitmap = loadAssetBitmap(activity, icon_url);
        }

        if (i_bitmap == null) {
            YLog.e("生成图片失败，指定的logo地址不存在 : " + icon_url + ", " + "如果图片地址正确，请检查应用assets中是否包含这张图");
            return null;
        }

        if (l_bitmap == null) {
            YLog.e("createBitmap, logo not found in assets: " + l_url);
            return null;
        }

        YLog.i("createBitmap, b_icon width = " + i_bitmap.getWidth() + ", height = " + i_bitmap.getHeight());
        Matrix resizeMatrix = new Matrix();
        /*
         * logo缩放后的宽度 = 主图宽度 / scale
         */
        float scale;
        // The logo is sized to photo width / 1.5 only when it is more than half as wide as the
        // photo and the photo is landscape; otherwise it is sized to photo width / 2.7.
        if (l_bitmap.getWidth() * 2 > p_bitmap.getWidth() && p_width > p_height) {
            scale = 1.5f;
        } else {
            scale = 2.7f;
        }
        // For a 1080-wide photo, a 400-wide logo and scale 2.7, logoZoom = 1080 / 2.7 / 400 = 1.0,
        // so the logo keeps its size; the same factor is applied to its height to keep the aspect
        // ratio.
        float logoZoom = p_bitmap.getWidth() / scale / l_bitmap.getWidth();
        YLog.i("createBitmap, 缩放logo logoRatio = " + logoZoom);
        resizeMatrix.postScale(logoZoom, logoZoom);

        Bitmap resizeBmp = Bitmap.createBitmap(
                l_bitmap,
                0,
                0,
                l_bitmap.getWidth(),
                l_bitmap.getHeight(),
                resizeMatrix,
                true);

        YLog.i("createBitmap, 缩放logo resizeBmp_width = " + resizeBmp.getWidth()
                + ", resizeBmp_height = " + resizeBmp.getHeight());

        /*
         * 所有图片高度对齐
         */
        int barHeight = resizeBmp.getHeight();

        /*
         * 生成渠道二维码
         */
        Bitmap channelBitmap = null;
        // The QR code is made barHeight pixels square so it lines up with the logo row, and the
        // asset icon is laid over its center.
        if (!TextUtils.isEmpty(qr_code)) {
            channelBitmap = createQrCode(qr_code, barHeight, barHeight, i_bitmap, null);
        }

        /*
         * 画布尺寸 = 主图尺寸加边距
         */
        int a_width = p_bitmap.getWidth() + scaleSize(p_width, p_height, 50);
        int a_height = p_bitmap.getHeight() + scaleSize(p_width, p_height, 50) + barHeight + scaleSize(p_width, p_height, 20);

        YLog.i("createBitmap, backgroundWidth = " + a_width + ", height = " + a_height);
        /*
         * 新建画布
         */

        a_bitmap = Bitmap.createBitmap(a_width, a_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(a_bitmap);
        // Filling with white first gives the margins and the bar row their background, since
        // ARGB_8888 bitmaps start fully transparent.
        canvas.drawColor(Color.WHITE);
        /*
         * 偏移y轴位置
         */
        int y_point = p_bitmap.getHeight() + scaleSize(p_width, p_height, 50);
        /*
         * 画图
         */
        Paint paint = new Paint();

        // The photo sits at a scaled 25-unit offset from the top and left, so the bar row at
        // y_point begins a further 25 units below the photo's bottom edge.
        canvas.drawBitmap(p_bitmap, scaleSize(p_width, p_height, 25), scaleSize(p_width, p_height, 25), paint);

        YLog.i("createBitmap, 画主图 x= " + (scaleSize(p_width, p_height, 25)) + ", y = " + (scaleSize(p_width, p_height, 25)));

        // The QR code and text are drawn only when a QR bitmap exists, the channel code is not
        // "TXWX" and the share type is not Facebook; in every other case the else branch draws
        // only the logo and any text is dropped.
        YLog.i("channelCode=" + Yodo1Builder.getInstance().getChannelCode());
        //微信或者facebook都没有二维码。
        if (channelBitmap != null && !Yodo1Builder.getInstance().getChannelCode().equals("TXWX") && shareType != Yodo1SNSType.Yodo1SNSTypeFacebook) {
            //不是微信,则绘制二维码。
            canvas.drawBitmap(resizeBmp, scaleSize(p_width, p_height, 25), y_point, paint);

            // The QR code is placed at the canvas center by default; for a 1130-wide canvas that
            // is 565, or 753 (two thirds) when the logo is wider than half the photo.
            int qr_x_point = a_width / 2;
            if (l_bitmap.getWidth() * 2 > p_bitmap.getWidth()) {
                /**
                 * logo足够大，那么二维码的位置移到 2/3的地方
                 */
                qr_x_point = a_width * 2 / 3;
            }
            canvas.drawBitmap(channelBitmap, qr_x_point, y_point, paint);
            YLog.i("createBitmap, 画二维码 qr_x_point= " + qr_x_point + ", qr_y_point = " + y_point);
            if (!TextUtils.isEmpty(text)) {
                // The text starts just right of the QR code: its x position, plus its width
                // (barHeight), plus a 5-unit gap.
                int text_x_point = a_width / 2 + barHeight + scaleSize(p_width, p_height, 5);
                if (l_bitmap.getWidth() * 2 > p_bitmap.getWidth()) {
                    /**
                     * logo足够大，文字放在2/3处二维码的右侧
                     */
                    text_x_point = a_width * 2 / 3 + barHeight + scaleSize(p_width, p_height, 5);
                }
                /*
                 * 设置字体大小
                 */
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.RED);
                textPaint.setFakeBoldText(true);
                // Text size is based on the full canvas rather than the photo, so it grows with
                // the margins and the bar row as well.
                float text_size = getTextSize(a_width, a_height);
                textPaint.setTextSize(text_size);
                /**
                 * 宽度，从文字起点到距离右边25的位置
                 */
                StaticLayout staticLayout = new StaticLayout(text, textPaint, a_width - scaleSize(p_width, p_height, 25) - text_x_point, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                // StaticLayout draws at the canvas origin, so the translate moves it to
                // text_x_point and centers the wrapped block on the logo row: the row top, plus
                // half the logo height, minus half the text height.
                canvas.translate(text_x_point, y_point + resizeBmp.getHeight() / 2 - staticLayout.getHeight() / 2);
                staticLayout.draw(canvas);
            }
        } else {
            // Without a QR code, the logo's x position is half the difference between the photo
            // width and the scaled logo width.
            int qr_x_point = (p_width - resizeBmp.getWidth()) / 2;
            canvas.drawBitmap(resizeBmp, qr_x_point, y_point, paint);
        }
        /*
         * 画布保存
         */
        canvas.save();
        canvas.restore();
        return a_bitmap;
    }

    /**
     * @param url assets中的图片地址
     */
    public static Bitmap loadAssetBitmap(Context context, String url) {
        // Returns null when the asset cannot be opened or decoded; the exception is only printed,
        // which is why callers null-check the result.
        AssetManager am = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(url);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap compressBitmapDefault(Bitmap bitmap) {
        // Uses a budget of 700 KB, measured in whole kilobytes as in compressBitmapToSize.
        return compressBitmap(bitmap, 700);
    }

    /**
     * <p>将Bitmap压缩至指定size以下</p>
     * <br>
     *
     * @param maxSize 图片的最大值，以K为单位，如 400 即代表400K
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded at full quality first; when that exceeds 1024 KB (length / 1024 >
        // 1024, i.e. at least 1,049,600 bytes), it is re-encoded at quality 30 before any further
        // steps.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        }
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为false
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int ss = 1;
        // The sample factor is the longer side divided by 1000, truncated; for example, 2500x1200
        // gives 2 and 1999x800 gives 1.
        if (w > h && w > 1000) {//如果宽度大的话根据宽度固定大小缩放
            ss = (int) (w / 1000);
        } else if (w < h && h > 1000) {//如果高度高的话根据高度固定大小缩放
            ss = (int) (h / 1000);
        }
        if (ss <= 0)//如果比例小于等于0，则将其设为1
            ss = 1;
        newOpts.inSampleSize = ss;//设置缩放比例
        // The JPEG bytes are decoded back with that sample size, and the result goes to
        // compressBitmapToSize for the final quality search.
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
        bitmap = compressBitmapToSize(bitmap, maxSize);
        return bitmap;
    }


    /**
     * Draws the second bitmap centered over a fresh copy of the first, at one fifth of the first's
     * width. Returns null when the base is null, zero-sized or drawing throws, and returns the
     * base unchanged when the overlay is null or zero-sized.
     */
    private static Bitmap overlayBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 == null) {
            return null;
        }

        if (bitmap2 == null) {
            return bitmap1;
        }

        Bitmap descBm = bitmap1;
        Bitmap overlayBmp = bitmap2;

        int descBmpWidth = descBm.getWidth();
        int descBmpHeight = descBm.getHeight();
        int overlayBmpWidth = overlayBmp.getWidth();
        int overlayBmpHeight = overlayBmp.getHeight();

        if (descBmpWidth == 0 || descBmpHeight == 0) {
            return null;
        }

        if (overlayBmpWidth == 0 || overlayBmpHeight == 0) {
            return descBm;
        }

        /**
         * logo缩放为二维码宽度的1/5
         */
        float scale = descBmpWidth * 1f / 5 / overlayBmpWidth;

        Bitmap result = null;
        // A new canvas bitmap is used, so the base bitmap passed in is never drawn into.
        Bitmap canvasBitmap = Bitmap.createBitmap(descBmpWidth, descBmpHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(canvasBitmap);

            canvas.drawBitmap(descBm, 0, 0, null);
            // Scaling about the canvas center and then drawing the overlay centered in unscaled
            // coordinates leaves it centered after scaling; for a 200-wide QR and a 100-wide logo,
            // the scale is 0.4 and the logo drawn at (50,50) ends at (80,80) with width 40.
            canvas.scale(scale, scale, descBmpWidth / 2, descBmpHeight / 2);
            canvas.drawBitmap(overlayBmp, (descBmpWidth - overlayBmpWidth) / 2, (descBmpHeight - overlayBmpHeight) / 2, null);
            canvas.save();
            canvas.restore();
            result = canvasBitmap;
        } catch (Exception e) {
            e.getStackTrace();
        }

        return result;
    }


    /**
     * 生成二维码
     *
     * @param logo 叠加在二维码中间的图片，可为null
     */
    public static Bitmap createQrCode(String contents, int desiredWidth, int desiredHeight, Bitmap logo, String charset) {
        // Returns null for null or empty contents, and when encoding throws.
        try {
            if (contents != null && !"".equals(contents)) {
                Map<EncodeHintType, Object> hints = new HashMap<>();
                // Content is encoded as UTF-8. Level H is the highest QR error correction, so the
                // code stays readable with its center covered by the logo. A margin of 0 drops the
                // quiet zone, so the code fills the requested size.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(EncodeHintType.MARGIN, 0);
                BitMatrix matrix = new QRCodeWriter().encode(contents,
                        BarcodeFormat.QR_CODE, desiredWidth, desiredHeight, hints);
                int width = desiredWidth;
                int height = desiredHeight;
                int[] pixels = new int[width * height];

                // Converts the module matrix into opaque black or white ARGB pixels in row-major
                // order, at index y * width + x.
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                if (logo != null) {
                    bitmap = overlayBitmap(bitmap, logo);
                }
                return bitmap;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * <p>将Bitmap压缩至指定size以下</p>
     * <br>
     *
     * @param maxSize 图片的最大值，以K为单位，如 400 即代表400K
     */
    public static Bitmap compressBitmapToSize(Bitmap bitmap, int maxSize) {
        // Each pass re-encodes and then lowers quality by 10 while the size in whole kilobytes
        // exceeds maxSize. After the pass at 20 the quality becomes 10; that pass is followed by
        // the quality < 20 exit, so the result can still be above maxSize.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // Integer division lets anything up to maxSize * 1024 + 1023 bytes pass; for maxSize 700,
        // that is 717,823 bytes.
        while (baos.toByteArray().length / 1024 > maxSize) {
            baos.reset();//清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (quality < 20) {
                break;
            }
            quality -= 10;
        }

        // Returns a new bitmap decoded from the last encoded bytes; since JPEG has no alpha
        // channel, any transparency in the input is lost.
        Bitmap compressImage = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);

        return compressImage;
    }
}
