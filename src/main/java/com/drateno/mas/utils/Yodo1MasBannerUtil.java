/*
 * Places banner views over an activity, works out banner sizes, and picks which mediation adapters
 * may show or win a banner. Views go into one shared FrameLayout that sits on top of the
 * activity's content view; the caller's position bitmask becomes a Gravity value plus margins.
 * Size lookups turn an int type or a size enum into pixel layout params measured against the
 * current activity, then into dp using the application's density. Smart and adaptive sizes come
 * from the GP helper only in the GP area and fall back to 0. Adapter selection filters by the size
 * support table, then by banners already in use in the helper's existSet, then picks one by price.
 */
package com.drateno.mas.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drateno.mas.R;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ErrorLogger;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.drateno.mas.gplibrary.utils.Yodo1MasGpBannerAdsizeUtil;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Yodo1MasBannerUtil {
    private static final String TAG = "";

    /**
     * Detaching the view first matters because ViewGroup.addView throws IllegalStateException for
     * a view that still has a parent. It also lets the same banner be moved to a new position by
     * calling this again.
     */
    public static void addBannerView(Activity activity, View view, int gravity, int left, int top) {
        removeBannerView(view);
        FrameLayout.LayoutParams layoutParams = getLayoutParams(gravity, left, top);
        FrameLayout rootView = getRoot(activity);
        view.setLayoutParams(layoutParams);
        rootView.addView(view);
    }

    /**
     * Zero offsets give 0 margins, because the three-argument getLayoutParams sends zero to the
     * right and bottom margins.
     */
    public static void addBannerView(Activity activity, View view, int gravity) {
        addBannerView(activity, view, gravity, 0, 0);
    }

    public static void addBannerView(Activity activity, View view, int left, int top) {
        // 9 = left (1) | top (8)
        addBannerView(activity, view, 9, left, top);
    }

    /**
     * The sign of each offset picks the edge. A positive left sets leftMargin. Zero or a negative
     * left sets rightMargin to its absolute value, so left = -20 gives rightMargin 20. Top works
     * the same way against topMargin and bottomMargin.
     */
    private static FrameLayout.LayoutParams getLayoutParams(int gravity, int left, int top) {
        FrameLayout.LayoutParams layoutParams = getLayoutParams(gravity);
        if (left > 0) {
            layoutParams.leftMargin = left;
        } else {
            layoutParams.rightMargin = -left;
        }
        if (top > 0) {
            layoutParams.topMargin = top;
        } else {
            layoutParams.bottomMargin = -top;
        }
        return layoutParams;
    }

    /**
     * Position flags: 1 left, 2 horizontal center, 4 right, 8 top, 16 vertical center, 32 bottom.
     */
    public static FrameLayout.LayoutParams getLayoutParams(int gravity) {
        // WRAP_CONTENT on both axes, so the banner's own measured size decides its footprint and
        // gravity only positions it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each axis takes one flag, and the first check that matches wins. Horizontal center beats
        // right, and right beats left. Vertical center beats bottom, and bottom beats top. So 9
        // (left | top) gives LEFT | TOP, and 6 (center | right) gives only CENTER_HORIZONTAL. If
        // an axis has none of its flags set, it gets no gravity bit.
        int layout = 0;
        if ((gravity & 2) == 2) {
            layout |= Gravity.CENTER_HORIZONTAL;
        } else if ((gravity & 4) == 4) {
            layout |= Gravity.RIGHT;
        } else if ((gravity & 1) == 1) {
            layout |= Gravity.LEFT;
        }
        if ((gravity & 0x10) == 0x10) {
            layout |= Gravity.CENTER_VERTICAL;
        } else if ((gravity & 0x20) == 0x20) {
            layout |= Gravity.BOTTOM;
        } else if ((gravity & 8) == 8) {
            layout |= Gravity.TOP;
        }
        layoutParams.gravity = layout;
        return layoutParams;
    }

    /**
     * The overlay container is created lazily and looked up by id. Every banner added to this
     * activity then shares one child of the content view, and the container is built only once per
     * activity. Because it is added after the existing content children, it is drawn above them.
     */
    private static FrameLayout getRoot(Activity activity) {
        // The content view is cast to FrameLayout here, so this method needs that cast to succeed
        // for the activity's content root.
        FrameLayout rootGroupView = (FrameLayout) activity.findViewById(android.R.id.content);
        FrameLayout frameLayout = (FrameLayout) rootGroupView.findViewById(R.id.drateno_mas_root);
        if (frameLayout == null) {
            frameLayout = new FrameLayout(activity);
            frameLayout.setId(R.id.drateno_mas_root);
            rootGroupView.addView(frameLayout);
        }
        return frameLayout;
    }

    /**
     * Does nothing for a null view or a view with no ViewGroup parent, so it is fine to call
     * before the view has ever been attached.
     */
    public static void removeBannerView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest pixel. At density 2.75,
     * 50 dp is 137.5 + 0.5 = 138 px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * This is the reverse of dp2px and uses the same rounding. At density 2, 100 px becomes 50 dp.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The int overloads map the type through getYodo1MasBannerAdSize, so an unknown type is
     * measured as a standard Banner.
     */
    public static int getBannerHeight(int type) {
        return getBannerHeight(getYodo1MasBannerAdSize(type));
    }

    public static int getBannerHeightInPixels(int type) {
        return getBannerHeightInPixels(getYodo1MasBannerAdSize(type));
    }

    public static int getBannerWidth(int type) {
        return getBannerWidth(getYodo1MasBannerAdSize(type));
    }

    public static int getBannerWidthInPixels(int type) {
        return getBannerWidthInPixels(getYodo1MasBannerAdSize(type));
    }

    /**
     * 根据广告类型 获取 Banner的 droid:layout_height
     */
    public static int getBannerHeight(Yodo1MasBannerAdSize yodo1MasBannerAdSize) {
        // Pixels are measured against the current activity but converted back using the
        // application's density. When no activity is available, the pixel value is 0, so this
        // returns 0.
        return px2dp(Yodo1MasHelper.getInstance().getApplication(), getBannerHeightInPixels(yodo1MasBannerAdSize));
    }

    /**
     * 根据广告类型 返回Banner的像素
     */
    public static int getBannerHeightInPixels(Yodo1MasBannerAdSize yodo1MasBannerAdSize) {
        // Passing null params makes getLayoutParamsByBannerSize allocate fresh params. It also
        // returns null when the activity or size is null, which is the case that yields 0 here.
        Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
        ViewGroup.LayoutParams layoutParams = getLayoutParamsByBannerSize(activity, yodo1MasBannerAdSize, null);
        if (layoutParams == null) {
            return 0;
        }
        // Heights are always concrete pixel values or WRAP_CONTENT. Only the width of an adaptive
        // banner uses MATCH_PARENT.
        return layoutParams.height;
    }

    /**
     * 根据广告类型 获取 Banner的 droid:layout_width
     */
    public static int getBannerWidth(Yodo1MasBannerAdSize yodo1MasBannerAdSize) {
        return px2dp(Yodo1MasHelper.getInstance().getApplication(), getBannerWidthInPixels(yodo1MasBannerAdSize));
    }

    /**
     * 根据广告类型 返回Banner的像素
     */
    public static int getBannerWidthInPixels(Yodo1MasBannerAdSize yodo1MasBannerAdSize) {
        Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
        ViewGroup.LayoutParams layoutParams = getLayoutParamsByBannerSize(activity, yodo1MasBannerAdSize, null);
        if (layoutParams == null) {
            return 0;
        }
        // The adaptive size reports its width as MATCH_PARENT (-1). That value is replaced with
        // the screen width in pixels so callers get a real number rather than the sentinel.
        if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        }
        return layoutParams.width;
    }

    /**
     * 根据广告类型 获取 AdSize的 LayoutParams
     */
    public static ViewGroup.LayoutParams getLayoutParamsByBannerSize(Activity activity,
                                                                     Yodo1MasBannerAdSize yodo1MasBannerAdSize, ViewGroup.LayoutParams layoutParams) {
        // Returns the caller's params untouched when either argument is null, so a caller that
        // passed null gets null back.
        if (activity == null || yodo1MasBannerAdSize == null) {
            Yodo1MasLog.d(TAG, "getLayoutParamsByBannerSize: ");
            return layoutParams;
        }
        // A supplied params object is changed in place and returned, so the caller's own instance
        // receives the new width and height.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // The three fixed sizes are 320x50, 320x100 and 300x250 dp, each converted with the
        // activity's density. A size that matches none of the branches keeps WRAP_CONTENT on both
        // axes.
        if (Yodo1MasBannerAdSize.Banner == yodo1MasBannerAdSize) {
            layoutParams.width = dp2px(activity, 320);
            layoutParams.height = dp2px(activity, 50);
        } else if (Yodo1MasBannerAdSize.LargeBanner == yodo1MasBannerAdSize) {
            layoutParams.width = dp2px(activity, 320);
            layoutParams.height = dp2px(activity, 100);
        } else if (Yodo1MasBannerAdSize.IABMediumRectangle == yodo1MasBannerAdSize) {
            layoutParams.width = dp2px(activity, 300);
            layoutParams.height = dp2px(activity, 250);
        } else if (Yodo1MasBannerAdSize.SmartBanner == yodo1MasBannerAdSize) {
            layoutParams.width = getSmartBannerWidthInPixels(activity);
            layoutParams.height = getSmartBannerHeightInPixels(activity);
        } else if (Yodo1MasBannerAdSize.AdaptiveBanner == yodo1MasBannerAdSize) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // getAdaptiveBannerHeight returns a dp figure, which is converted to pixels here. If
            // that helper returns 0, the height is 0.
            layoutParams.height = dp2px(activity, getAdaptiveBannerHeight(activity));
        }
        return layoutParams;
    }

    /**
     * Outside the GP area, or when the GP helper throws, this logs the exception and returns 0.
     * Callers then end up with a zero-height adaptive banner instead of a failure.
     */
    public static int getAdaptiveBannerHeight(Activity activity) {
        if (Yodo1MasUtils.isAreaGP(activity)) {
            try {
                return Yodo1MasGpBannerAdsizeUtil.getAdaptiveBannerHeight(activity);
            } catch (Exception e) {
                ErrorLogger.log(e, new StringBuilder("getAdaptiveBannerHeight method: error: "), TAG);
            }
        }
        return 0;
    }

    /**
     * Returns pixels straight from the GP helper. It is 0 outside the GP area or after a logged
     * exception.
     */
    private static int getSmartBannerHeightInPixels(Context context) {
        if (Yodo1MasUtils.isAreaGP(context)) {
            try {
                return Yodo1MasGpBannerAdsizeUtil.getSmartBannerHeightInPixels(context);
            } catch (Exception e) {
                ErrorLogger.log(e, new StringBuilder("getAdaptiveBannerHeight method: error: "), TAG);
            }
        }
        return 0;
    }

    /**
     * Same fallback rule as the height: 0 width unless the GP helper succeeds.
     */
    private static int getSmartBannerWidthInPixels(Context context) {
        if (Yodo1MasUtils.isAreaGP(context)) {
            try {
                return Yodo1MasGpBannerAdsizeUtil.getSmartBannerWidthInPixels(context);
            } catch (Exception e) {
                ErrorLogger.log(e, new StringBuilder("getAdaptiveBannerHeight method: error: "), TAG);
            }
        }
        return 0;
    }

    /**
     * 该广告平台支持的广告 AdSize map
     *
     * @return HashMap<String, Yodo1MasBannerAdSize[]>
     */
    public static HashMap<String, Yodo1MasBannerAdSize[]> getBannerSizeSupportMap() {
        // A new map is built on every call, so callers can't change shared state through it. Keys
        // are matched exactly and case-sensitively against adapter advert codes, so uppercase and
        // lowercase codes are separate entries with separate size lists.
        HashMap<String, Yodo1MasBannerAdSize[]> mediationAdSizeMap = new HashMap<>();
        Yodo1MasBannerAdSize[] defaultYodo1MasBannerAdSize = new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner,
                Yodo1MasBannerAdSize.LargeBanner,
                Yodo1MasBannerAdSize.IABMediumRectangle,
                Yodo1MasBannerAdSize.SmartBanner,
                Yodo1MasBannerAdSize.AdaptiveBanner
        };
        // ADMOB and IRONSOURCE both list all five sizes, in the same order as the enum checks
        // elsewhere in this class.
        mediationAdSizeMap.put("ADMOB", defaultYodo1MasBannerAdSize);
        mediationAdSizeMap.put("APPLOVIN", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner,
                Yodo1MasBannerAdSize.AdaptiveBanner
        });
        mediationAdSizeMap.put("IRONSOURCE", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner,
                Yodo1MasBannerAdSize.LargeBanner,
                Yodo1MasBannerAdSize.IABMediumRectangle,
                Yodo1MasBannerAdSize.SmartBanner,
                Yodo1MasBannerAdSize.AdaptiveBanner
        });
        mediationAdSizeMap.put("admob", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner,
                Yodo1MasBannerAdSize.LargeBanner,
                Yodo1MasBannerAdSize.IABMediumRectangle,
                Yodo1MasBannerAdSize.SmartBanner,
                Yodo1MasBannerAdSize.AdaptiveBanner
        });
        mediationAdSizeMap.put("applovin", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner,
                Yodo1MasBannerAdSize.IABMediumRectangle
        });
        mediationAdSizeMap.put("facebook",
                new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        mediationAdSizeMap.put("fyber",
                new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        mediationAdSizeMap.put("inmobi",
                new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        mediationAdSizeMap.put("ironsource", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner,
                Yodo1MasBannerAdSize.IABMediumRectangle
        });
        mediationAdSizeMap.put("unity",
                new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        mediationAdSizeMap.put("vungle", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner,
                Yodo1MasBannerAdSize.IABMediumRectangle
        });
        mediationAdSizeMap.put("yandex", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner,
                Yodo1MasBannerAdSize.AdaptiveBanner
        });

        mediationAdSizeMap.put("tencent", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner
        });
        mediationAdSizeMap.put("", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner
        });
        mediationAdSizeMap.put("mintegral", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner,
                Yodo1MasBannerAdSize.IABMediumRectangle
        });
        mediationAdSizeMap.put("", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner,
                Yodo1MasBannerAdSize.LargeBanner,
                Yodo1MasBannerAdSize.IABMediumRectangle,
                Yodo1MasBannerAdSize.SmartBanner,
                Yodo1MasBannerAdSize.AdaptiveBanner
        });
        mediationAdSizeMap.put("bigo", new Yodo1MasBannerAdSize[]{
                Yodo1MasBannerAdSize.Banner
        });
        return mediationAdSizeMap;
    }

    /**
     * Keeps the adapters whose advert code appears in the support map with the requested size.
     * Codes missing from the map are dropped. The order of the input list is kept. No shown size
     * array repeats a size, so each input entry is added at most once.
     */
    public static List<Yodo1MasAdapterBase> filterByBannerSize(List<Yodo1MasAdapterBase> list,
                                                                       Yodo1MasBannerAdSize yodo1MasBannerAdSize) {
        HashMap<String, Yodo1MasBannerAdSize[]> bannerAdSizeSupportMap = Yodo1MasBannerUtil.getBannerSizeSupportMap();
        ArrayList<Yodo1MasAdapterBase> yodo1MasAdapterBaseList = new ArrayList<>();
        for (Yodo1MasAdapterBase yodo1MasAdapterBase : list) {
            String advertCode = yodo1MasAdapterBase.getAdvertCode();
            if (bannerAdSizeSupportMap.containsKey(advertCode)) {
                Yodo1MasBannerAdSize[] yodo1MasBannerAdSizes = bannerAdSizeSupportMap.get(advertCode);
                int length = yodo1MasBannerAdSizes != null ? yodo1MasBannerAdSizes.length : 0;
                for (int i = 0; i < length; i++) {
                    // The call is made on the array element, so a null requested size simply
                    // matches nothing and yields an empty list.
                    if (yodo1MasBannerAdSizes[i].equals(yodo1MasBannerAdSize)) {
                        yodo1MasAdapterBaseList.add(yodo1MasAdapterBase);
                    }
                }
            }
        }
        return yodo1MasAdapterBaseList;
    }

    public static List<Yodo1MasBannerAdapterBase> filterByMultipleBannerSupport(List<Yodo1MasAdapterBase> list,
                                                                                Yodo1MasBannerConfig yodo1MasBannerConfig) {
        ArrayList<Yodo1MasBannerAdapterBase> yodo1MasAdapterBases = new ArrayList<>();
        // existSet holds the banner configs already in use. Their banner adapters are gathered so
        // that new candidates can be checked against them by advert code.
        int existNum = Yodo1MasBannerHelper.getInstance().existSet.size();
        Yodo1MasLog.d(TAG, "filterByMultipleBannerSupport: existNum: " + existNum);
        List<Yodo1MasBannerAdapterBase> adapterBases = new ArrayList<>();
        if (existNum >= 1) {
            for (Yodo1MasBannerConfig yodo1MasConfig : Yodo1MasBannerHelper.getInstance().existSet) {
                if (yodo1MasConfig != null) {
                    List<Yodo1MasBannerAdapterBase> yodo1MasAdapterBaseList = yodo1MasConfig.bannerAdapters;
                    if (yodo1MasAdapterBaseList != null && yodo1MasAdapterBaseList.size() > 0) {
                        adapterBases.addAll(yodo1MasConfig.bannerAdapters);
                    }
                }
            }
        }
        // A candidate passes if it has a banner adapter and either no banner already in use shares
        // its advert code, or it reports isSupportMultipleInstance. Candidates without a banner
        // adapter are always skipped, and the input order is kept.
        for (Yodo1MasAdapterBase yodo1MasAdapterBase : list) {
            Yodo1MasBannerAdapterBase bannerAdapterBase = yodo1MasAdapterBase.getBannerAdapter();
            boolean isExist = false;
            for (Yodo1MasBannerAdapterBase base : adapterBases) {
                // Comparison is by advertCode through TextUtils.equals rather than by object
                // identity, so two different instances from the same network count as the same
                // source.
                if (base != null && bannerAdapterBase != null && TextUtils.equals(base.advertCode, bannerAdapterBase.advertCode)) {
                    isExist = true;
                    break;
                }
            }
            if (bannerAdapterBase == null) {
                continue;
            } else if (!isExist) {
                yodo1MasAdapterBases.add(bannerAdapterBase);
            } else if (bannerAdapterBase.isSupportMultipleInstance()) {
                yodo1MasAdapterBases.add(bannerAdapterBase);
            }
        }

        return yodo1MasAdapterBases;
    }


    /**
     * Matches the exact, case-sensitive enum name. Null or any other string gives null, because
     * TextUtils.equals treats a null argument as different from a non-null name.
     */
    public static Yodo1MasBannerAdSize formatBannerAdSize(String adSize) {
        Yodo1MasBannerAdSize fbSize = null;
        if (TextUtils.equals(Yodo1MasBannerAdSize.Banner.name(), adSize)) {
            fbSize = Yodo1MasBannerAdSize.Banner;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.LargeBanner.name(), adSize)) {
            fbSize = Yodo1MasBannerAdSize.LargeBanner;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.IABMediumRectangle.name(), adSize)) {
            fbSize = Yodo1MasBannerAdSize.IABMediumRectangle;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.SmartBanner.name(), adSize)) {
            fbSize = Yodo1MasBannerAdSize.SmartBanner;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.AdaptiveBanner.name(), adSize)) {
            fbSize = Yodo1MasBannerAdSize.AdaptiveBanner;
        }
        return fbSize;
    }

    /**
     * Starts from Banner, so a type that matches no size's getValue still resolves to Banner and
     * never to null.
     */
    private static Yodo1MasBannerAdSize getYodo1MasBannerAdSize(int type) {
        Yodo1MasBannerAdSize yodo1MasBannerAdSize = Yodo1MasBannerAdSize.Banner;
        if (yodo1MasBannerAdSize.getValue() == type) {
            yodo1MasBannerAdSize = Yodo1MasBannerAdSize.Banner;
        } else if (Yodo1MasBannerAdSize.LargeBanner.getValue() == type) {
            yodo1MasBannerAdSize = Yodo1MasBannerAdSize.LargeBanner;
        } else if (Yodo1MasBannerAdSize.IABMediumRectangle.getValue() == type) {
            yodo1MasBannerAdSize = Yodo1MasBannerAdSize.IABMediumRectangle;
        } else if (Yodo1MasBannerAdSize.SmartBanner.getValue() == type) {
            yodo1MasBannerAdSize = Yodo1MasBannerAdSize.SmartBanner;
        } else if (Yodo1MasBannerAdSize.AdaptiveBanner.getValue() == type) {
            yodo1MasBannerAdSize = Yodo1MasBannerAdSize.AdaptiveBanner;
        }
        return yodo1MasBannerAdSize;
    }

    /**
     * Only loaded adapters compete. Returns null when none is loaded, and the sole adapter when
     * there is one. Otherwise the list is sorted by price, highest first, and the top entry wins.
     */
    public static Yodo1MasBannerAdapterBase getPriceWinAdapter(List<Yodo1MasBannerAdapterBase> fbBannerAdapterBases) {
        if (fbBannerAdapterBases == null || fbBannerAdapterBases.size() == 0) {
            return null;
        }

        List<Yodo1MasBannerAdapterBase> adapterBases = new ArrayList<>();
        for (Yodo1MasBannerAdapterBase base : fbBannerAdapterBases) {
            if (base != null && base.isBannerAdvertLoaded()) {
                adapterBases.add(base);
            }
        }

        if (adapterBases.size() == 0) {
            return null;
        }

        if (adapterBases.size() == 1) {
            return adapterBases.get(0);
        }

        // Collections.sort is stable, so adapters with equal prices keep their original order and
        // the earlier one wins a tie.
        Collections.sort(adapterBases, new Comparator<Yodo1MasBannerAdapterBase>() {
            @Override
            public int compare(Yodo1MasBannerAdapterBase o1, Yodo1MasBannerAdapterBase o2) {
                return Double.compare(o2.getPrice(), o1.getPrice());
            }
        });

        // Only the top two are used. With prices 1.2, 0.8 and 0.5, current is 1.2 and next is 0.8;
        // the 0.5 entry is never notified.
        Yodo1MasBannerAdapterBase current = adapterBases.get(0);
        Yodo1MasBannerAdapterBase next = adapterBases.get(1);

        // An RTCB winner is told the runner-up's price and code. Otherwise, if the runner-up is
        // RTCB, it is told the winner's price with loss code 102. When neither is RTCB, nobody is
        // notified.
        if (Yodo1MasAdUtil.isRtcbPlacement(current.getBannerAdId())) {
            current.notifyWin(next.getPrice(), next.advertCode);
        } else if (Yodo1MasAdUtil.isRtcbPlacement(next.getBannerAdId())) {
            next.notifyLoss(current.getPrice(), current.advertCode, 102);
        }

        return current;
    }

    /**
     * Among loaded adapters, the first one that is a Max or RTB placement is returned right away,
     * whatever the others bid. Otherwise the highest price wins. Because the comparison is strict,
     * the earliest adapter wins a tie: with prices 0.5, 0.9 and 0.9, the second is chosen. The
     * null check makes the first loaded adapter selectable even at price 0.
     */
    public static Yodo1MasBannerAdapterBase getBestSuitableAdapter(List<Yodo1MasBannerAdapterBase> fbBannerAdapterBases) {
        if (fbBannerAdapterBases == null || fbBannerAdapterBases.size() == 0) {
            return null;
        }

        Yodo1MasBannerAdapterBase finalFbBannerAdapterBase = null;
        double maxPrice = 0;

        for (Yodo1MasBannerAdapterBase base : fbBannerAdapterBases) {

            if (base != null && base.isBannerAdvertLoaded()) {

                if (base.isMax() || base.isRtbPlacement()) {
                    finalFbBannerAdapterBase = base;
                    break;
                } else {
                    double price = base.getPrice();
                    if (finalFbBannerAdapterBase == null || price > maxPrice) {
                        maxPrice = price;
                        finalFbBannerAdapterBase = base;
                    }
                }
            }
        }

        return finalFbBannerAdapterBase;
    }

    /**
     * The maximum starts at 0, so a null or empty list returns 0, and so does a list in which
     * every price is 0 or below. Loaded state is not checked here.
     */
    public static double getHighestPrice(List<Yodo1MasBannerAdapterBase> list) {
        double maxPrice = 0;
        if (list == null || list.size() == 0) {
            return maxPrice;
        }
        for (Yodo1MasBannerAdapterBase base : list) {
            double price = base.getPrice();
            if (price > maxPrice) {
                maxPrice = price;
            }
        }
        return maxPrice;
    }

}
