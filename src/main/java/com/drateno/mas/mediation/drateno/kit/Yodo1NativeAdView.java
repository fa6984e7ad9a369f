/*
 * A ConstraintLayout that shows a self-contained native ad. It hosts one content view, fills its
 * text and button with fixed strings right away, and fetches an icon image and a media image over
 * HTTP before reporting success. The content view comes from one of two places: buildContentView
 * takes a caller's view with its id builder, and loadAd creates one of the two nested layouts,
 * each with a shared builder of generated ids. Each set...View step looks up its child in
 * contentView by the builder's id and writes to it only if the found view has the expected type,
 * so a layout that lacks that child just skips it. The two downloads run on OkHttp worker threads
 * and store their bitmaps in fields, then post the UI updates and the completion check to the main
 * thread. The listener hears success once both bitmaps are non-null, hears each download failure,
 * and hears clicks on the call-to-action button.
 */
package com.drateno.mas.mediation.drateno.kit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.nativeads.Yodo1MasNativeAdViewBuilder;
import com.drateno.mas.utils.Yodo1MasNativeUtil;
import com.drateno.mas.network.Yodo1MasNetwork;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Yodo1NativeAdView extends ConstraintLayout {
    /**
     * Prefix for the debug lines logged from the download callbacks.
     */
    private static final String TAG = "[Yodo1NativeAdView]";

    /**
     * Bound to the main looper so the download callbacks, which arrive on OkHttp worker threads,
     * can hand view updates and listener calls back to the UI thread, where views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Supplies the child ids used by every lookup in contentView. It is set together with
     * contentView by buildContentView or loadAd, and while it is null every set...View call does
     * nothing.
     */
    private Yodo1MasNativeAdViewBuilder builder;

    /**
     * The single child this view hosts. Once it is non-null, loadAd reuses it and its builder
     * instead of creating a built-in layout.
     */
    private View contentView;
    /**
     * Written on the icon download's worker thread before the main-thread post. It stays null if
     * the request fails or the body does not decode.
     */
    private Bitmap iconBitmap;
    /**
     * Same lifecycle as iconBitmap, but for the media image. Both must be non-null for
     * isAdvertLoaded and for the success callback.
     */
    private Bitmap contentBitmap;

    /**
     * Optional. Every callback site checks it for null, so without a listener the view still loads
     * and fills itself silently.
     */
    private OnYodo1NativeAdViewListener listener;

    /**
     * The success and failure callbacks are delivered on the main thread through handler, and the
     * click callback comes from the button's click handler.
     */
    public interface OnYodo1NativeAdViewListener {
        void onNativeAdLoadSuccessListener(Yodo1NativeAdView nativeAdView);

        /**
         * Receives the IOException that OkHttp passed to the failing download's onFailure.
         */
        void onNativeAdLoadFailedListener(Exception e);

        void onNativeAdClicked(Yodo1NativeAdView nativeAdView);
    }

    public Yodo1NativeAdView(Context context) {
        super(context);
    }

    public Yodo1NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Yodo1NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True only after both downloads produced a decodable image. A failed or undecodable download
     * leaves its bitmap null and keeps this false.
     */
    public boolean isAdvertLoaded() {
        return iconBitmap != null && contentBitmap != null;
    }

    /**
     * Installs a caller-supplied layout and its id builder, stretched to fill this view, so that
     * loadAd fills that layout instead of creating its own. It returns early once both images have
     * loaded, so a loaded view keeps its current content.
     */
    public void buildContentView(View view, Yodo1MasNativeAdViewBuilder builder) {
        if (isAdvertLoaded()) {
            return;
        }
        // The builder's ids must match the supplied layout, since every later lookup in
        // contentView uses them.
        this.builder = builder;
        this.contentView = view;
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        addView(contentView);
    }

    /**
     * Starts a load in three steps: make sure a content view exists, enqueue the two image
     * downloads, then fill the text and button synchronously. adType only matters when no content
     * view has been installed yet.
     */
    public void loadAd(String adType) {
        if (contentView == null) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            // Anything other than exactly "small" or "medium" falls back to medium, including null
            // and wrong case. For example, "Small" and "large" both become "medium".
            if (adType == null || (!adType.equals("small") && !adType.equals("medium"))) {
                adType = "medium";
            }
            if (adType.equals("small")) {
                // Builder and view come from the same nested class, so the ids the builder reports
                // are the same ids that class's initView assigned.
                builder = Yodo1NativeSmallAdView.builder();
                contentView = new Yodo1NativeSmallAdView(getContext());
            } else {
                builder = Yodo1NativeMediumAdView.builder();
                contentView = new Yodo1NativeMediumAdView(getContext());
            }
            contentView.setLayoutParams(layoutParams);
            addView(contentView);
        }
        // Both downloads are only enqueued here and return at once. The text and button setters
        // below therefore run before either image arrives, and the icon and media views are filled
        // later on the main thread.
        loadIcon();
        loadContent();

        // These setters need no network data, so they fill the layout immediately. With the small
        // layout the body lookup finds no view and is skipped.
        setTitleView();
        setBodyView();
        setAdvertiserView();
        setCtaView();
    }

    public void setListener(OnYodo1NativeAdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches the icon image asynchronously and reports the outcome by posting to handler from
     * OkHttp's callback.
     */
    private void loadIcon() {
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = "https://cdn.example/resources/test-ads/ad-banner-icon.png";
        Request request = new Request.Builder().url(Yodo1MasNetwork.url(url)).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Posted so that failures reach the listener on the main thread, the same as the
                // success path.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onNativeAdLoadFailedListener(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A missing body leaves the stream null. If decoding yields null, iconBitmap stays
                // unset and callload will not report success.
                InputStream inputStream = null;
                if (response.body() != null) {
                    inputStream = response.body().byteStream();
                }
                // Decoding happens on the worker thread, so the main thread only receives a ready
                // bitmap. The field is written before the post below.
                iconBitmap = BitmapFactory.decodeStream(inputStream);
                Yodo1MasLog.d(TAG, "Thread: " + Thread.currentThread().getName());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Yodo1MasLog.d(TAG, "Thread Runnable: " + Thread.currentThread().getName());
                        // Runs on the main thread. The icon is shown first, then callload reports
                        // success only if the media download has already stored its bitmap.
                        setIconView();
                        callload();
                    }
                });
            }
        });

    }

    /**
     * Same flow as loadIcon, but for the media image, which setMediaContentView places into the
     * layout's media container.
     */
    private void loadContent() {
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = "https://cdn.example/resources/test-ads/ad-native-ads.png";
        Request request = new Request.Builder().url(Yodo1MasNetwork.url(url)).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onNativeAdLoadFailedListener(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                if (response.body() != null) {
                    inputStream = response.body().byteStream();
                }
                // A null result here, from a missing or undecodable body, leaves the media slot
                // empty and blocks the success callback.
                contentBitmap = BitmapFactory.decodeStream(inputStream);
                Yodo1MasLog.d(TAG, "Thread: " + Thread.currentThread().getName());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Yodo1MasLog.d(TAG, "Thread Runnable: " + Thread.currentThread().getName());
                        // Places the image and then runs the shared completion check, mirroring
                        // the icon path.
                        setMediaContentView();
                        callload();
                    }
                });
            }
        });
    }

    /**
     * Completion check shared by both downloads: the one that finishes second sees both bitmaps
     * and fires success. For example, if the icon arrives first, its check finds contentBitmap
     * null and does nothing, and the later media check passes.
     */
    private void callload() {
        if (iconBitmap != null && contentBitmap != null) {
            if (listener != null) {
                listener.onNativeAdLoadSuccessListener(Yodo1NativeAdView.this);
            }
        }
    }

    /**
     * Writes the icon only if the builder's icon id resolves to an ImageView. The small layout
     * creates no view with that id, so the icon is not shown there.
     */
    private void setIconView() {
        if(contentView != null) {
            if(builder != null) {
                View iconImageView = contentView.findViewById(builder.getIconImageViewId());
                if(iconImageView instanceof ImageView) {
                    ((ImageView) iconImageView).setImageBitmap(iconBitmap);
                }
            }
        }
    }

    /**
     * Each text setter follows the same pattern: find the view by its builder id, and write the
     * fixed string only if the view is a TextView.
     */
    private void setTitleView() {
        if(contentView != null) {
            if(builder != null) {
                View titleTextView = contentView.findViewById(builder.getTitleTextViewId());
                if(titleTextView instanceof TextView) {
                    ((TextView) titleTextView).setText("Zento Test Ad");
                }
            }
        }
    }

    private void setBodyView() {
        if(contentView != null) {
            if(builder != null) {
                View bodyTextView = contentView.findViewById(builder.getBodyTextViewId());
                if(bodyTextView instanceof TextView) {
                    ((TextView) bodyTextView).setText("Sponsored By Zento");
                }
            }
        }
    }

    private void setAdvertiserView() {
        if(contentView != null) {
            if(builder != null) {
                View advertiserTextView = contentView.findViewById(builder.getAdvertiserTextViewId());
                if(advertiserTextView instanceof TextView) {
                    ((TextView) advertiserTextView).setText("This is a Zento Test Ad");
                }
            }
        }
    }

    /**
     * Replaces whatever the media container holds with a new full-size ImageView, so repeated
     * loads do not stack images. It acts only when the id resolves to a FrameLayout, which both
     * built-in layouts provide.
     */
    private void setMediaContentView() {
        if(contentView != null) {
            if(builder != null) {
                View mediaContentViewGroup = contentView.findViewById(builder.getMediaContentViewGroupId());
                if(mediaContentViewGroup instanceof FrameLayout) {
                    FrameLayout mediaContentFrameLayout = (FrameLayout) mediaContentViewGroup;
                    mediaContentFrameLayout.removeAllViews();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    ImageView mediaContentImageView = new ImageView(getContext());
                    mediaContentImageView.setLayoutParams(layoutParams);
                    mediaContentFrameLayout.addView(mediaContentImageView);
                    mediaContentImageView.setImageBitmap(contentBitmap);
                }
            }
        }
    }

    /**
     * Labels the button and attaches a click handler. The handler opens a fixed web address with
     * ACTION_VIEW through this view's context, then tells the listener. setOnClickListener
     * replaces any earlier handler, so repeated loads leave one handler.
     */
    private void setCtaView() {
        if(contentView != null) {
            if(builder != null) {
                View callToActionButtonView = contentView.findViewById(builder.getCallToActionButtonId());
                if(callToActionButtonView instanceof Button) {
                    Button callToActionButton = (Button) callToActionButtonView;
                    callToActionButton.setText("Click");
                    callToActionButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse("https://promo.example/");
                            intent.setData(content_url);
                            getContext().startActivity(intent);
                            if(listener != null) {
                                listener.onNativeAdClicked(Yodo1NativeAdView.this);
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Built-in compact layout. It has a media container on the left sized by a 5:3 ratio, a
     * call-to-action button at the lower right, and a title/advertiser column above the button. It
     * creates no icon or body view, so those setters find nothing in it.
     */
    static class Yodo1NativeSmallAdView extends ConstraintLayout {
        /**
         * Shared by every instance in the process, so all small views carry identical child ids.
         * That is what lets the outer view find children with the ids returned by builder().
         */
        private static Yodo1MasNativeAdViewBuilder builder;

        /**
         * Creates the builder lazily on the first call, asking View.generateViewId for a separate
         * id per slot. Later calls return the same object with the same ids.
         */
        public static Yodo1MasNativeAdViewBuilder builder() {
            if(builder == null) {
                builder = new Yodo1MasNativeAdViewBuilder();
                builder.setIconImageViewId(View.generateViewId());
                builder.setTitleTextViewId(View.generateViewId());
                builder.setBodyTextViewId(View.generateViewId());
                builder.setAdvertiserTextViewId(View.generateViewId());
                builder.setOptionsContentViewGroupId(View.generateViewId());
                builder.setMediaContentViewGroupId(View.generateViewId());
                builder.setCallToActionButtonId(View.generateViewId());
            }
            return builder;
        }
        public Yodo1NativeSmallAdView(Context context) {
            super(context);
            initView();
        }

        public Yodo1NativeSmallAdView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        public Yodo1NativeSmallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView();
        }

        /**
         * Children are built in dependency order: the frame and the button get their ids before
         * the text column's constraints refer to them.
         */
        private void initView() {
            Yodo1MasNativeAdViewBuilder builder = Yodo1NativeSmallAdView.builder();
            // One margin value is used on every edge. The later padding / 2 is integer division,
            // so for example 13 px gives 6 px.
            int padding = Yodo1MasNativeUtil.dp2px(getContext(), 5);
            // Width 0 together with dimensionRatio lets ConstraintLayout derive the width from the
            // height. For example, a frame 60 px tall gets 100 px wide at 5:3.
            ConstraintLayout.LayoutParams frameLayoutParams = new LayoutParams(0, ConstraintLayout.LayoutParams.MATCH_PARENT);
            frameLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            frameLayoutParams.topMargin = padding;
            frameLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            frameLayoutParams.bottomMargin = padding;
            frameLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            frameLayoutParams.leftMargin = padding;
            frameLayoutParams.dimensionRatio = "5:3";
            FrameLayout frameLayout = new FrameLayout(getContext());
            // The id must be set before frameLayout.getId() is read by the button and column
            // constraints. Otherwise those constraints would point at no view.
            frameLayout.setId(builder.getMediaContentViewGroupId());
            frameLayout.setLayoutParams(frameLayoutParams);
            addView(frameLayout);

            // Width 0 with left and right constraints stretches the button from the frame's right
            // edge to the parent's right edge. Its height is 40 converted by dp2px.
            ConstraintLayout.LayoutParams buttonLayoutParams = new LayoutParams(0, Yodo1MasNativeUtil.dp2px(getContext(), 40));
            buttonLayoutParams.leftToRight = frameLayout.getId();
            buttonLayoutParams.leftMargin = padding;
            buttonLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            buttonLayoutParams.rightMargin = padding;
            buttonLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            buttonLayoutParams.bottomMargin = padding;
            Button button = new Button(getContext());
            button.setId(builder.getCallToActionButtonId());
            button.setLayoutParams(buttonLayoutParams);
            // Keeps the button label as written instead of upper-casing it.
            button.setAllCaps(false);
            addView(button);

            // Width 0 makes the column fill the gap right of the frame. Its top is tied to the
            // parent and its bottom to the button, so the text sits above the button.
            ConstraintLayout.LayoutParams linearLayoutParams = new LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            linearLayoutParams.topMargin = padding;
            linearLayoutParams.bottomToTop = button.getId();
            linearLayoutParams.bottomMargin = padding;
            linearLayoutParams.leftToRight = frameLayout.getId();
            linearLayoutParams.leftMargin = padding;
            linearLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            linearLayoutParams.rightMargin = padding;
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(linearLayoutParams);
            addView(linearLayout);

            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView titleTextView = new TextView(getContext());
            titleTextView.setId(builder.getTitleTextViewId());
            titleTextView.setLayoutParams(titleLayoutParams);
            linearLayout.addView(titleTextView);

            LinearLayout.LayoutParams advertiserLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Half margin between the title and the advertiser line.
            advertiserLayoutParams.topMargin = padding / 2;
            TextView advertiserTextView = new TextView(getContext());
            advertiserTextView.setId(builder.getAdvertiserTextViewId());
            advertiserTextView.setLayoutParams(advertiserLayoutParams);
            linearLayout.addView(advertiserTextView);
        }
    }

    /**
     * Built-in larger layout. A top row holds a 60-unit square icon and a title/body column; the
     * advertiser line sits below that row, the button is pinned to the bottom, and the media
     * container fills the space between the advertiser line and the button.
     */
    static class Yodo1NativeMediumAdView extends ConstraintLayout {
        /**
         * Same shared-id scheme as the small layout, but a separate builder, so small and medium
         * ids differ.
         */
        private static Yodo1MasNativeAdViewBuilder builder;

        public static Yodo1MasNativeAdViewBuilder builder() {
            if(builder == null) {
                builder = new Yodo1MasNativeAdViewBuilder();
                builder.setIconImageViewId(View.generateViewId());
                builder.setTitleTextViewId(View.generateViewId());
                builder.setBodyTextViewId(View.generateViewId());
                builder.setAdvertiserTextViewId(View.generateViewId());
                builder.setOptionsContentViewGroupId(View.generateViewId());
                builder.setMediaContentViewGroupId(View.generateViewId());
                builder.setCallToActionButtonId(View.generateViewId());
            }
            return builder;
        }

        public Yodo1NativeMediumAdView(Context context) {
            super(context);
            initView();
        }

        public Yodo1NativeMediumAdView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        public Yodo1NativeMediumAdView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView();
        }

        /**
         * Children are added top-down because each constraint names ids that must already be
         * assigned.
         */
        private void initView() {
            Yodo1MasNativeAdViewBuilder builder = Yodo1NativeMediumAdView.builder();
            int padding = Yodo1MasNativeUtil.dp2px(getContext(), 5);
            ConstraintLayout.LayoutParams group1LayoutParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            group1LayoutParams.topMargin = padding;
            group1LayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            group1LayoutParams.leftMargin = padding;
            group1LayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            group1LayoutParams.rightMargin = padding;
            group1LayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            ConstraintLayout group1 = new ConstraintLayout(getContext());
            // group1's id is not part of the builder. It exists so the advertiser line can be
            // placed below the row with topToBottom.
            group1.setId(View.generateViewId());
            group1.setLayoutParams(group1LayoutParams);
            addView(group1);

            ConstraintLayout.LayoutParams iconLayoutParams = new LayoutParams(Yodo1MasNativeUtil.dp2px(getContext(), 60), Yodo1MasNativeUtil.dp2px(getContext(), 60));
            iconLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            iconLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            iconLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            ImageView iconImageView = new ImageView(getContext());
            iconImageView.setId(builder.getIconImageViewId());
            iconImageView.setLayoutParams(iconLayoutParams);
            // CENTER does not scale, so an icon larger than the 60-unit box is cropped at its
            // edges and a smaller one sits centred with empty space around it.
            iconImageView.setScaleType(ImageView.ScaleType.CENTER);
            group1.addView(iconImageView);

            // Width 0 lets the text column fill the row to the right of the icon. It is centred
            // vertically against the icon by the top and bottom parent constraints.
            ConstraintLayout.LayoutParams linearLayoutParams = new LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            linearLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            linearLayoutParams.leftToRight = iconImageView.getId();
            linearLayoutParams.leftMargin = padding;
            linearLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(linearLayoutParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            group1.addView(linearLayout);

            ConstraintLayout.LayoutParams titleLayoutParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            TextView titleTextView = new TextView(getContext());
            titleTextView.setId(builder.getTitleTextViewId());
            titleTextView.setLayoutParams(titleLayoutParams);
            linearLayout.addView(titleTextView);

            ConstraintLayout.LayoutParams bodyLayoutParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // Half margin between the title and the body text.
            bodyLayoutParams.topMargin = padding / 2;
            TextView bodyTextView = new TextView(getContext());
            bodyTextView.setId(builder.getBodyTextViewId());
            bodyTextView.setLayoutParams(bodyLayoutParams);
            linearLayout.addView(bodyTextView);

            // Added to this layout rather than to group1, so it spans the full width directly
            // under the top row.
            ConstraintLayout.LayoutParams advertiserLayoutParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            advertiserLayoutParams.topMargin = padding / 2;
            advertiserLayoutParams.topToBottom = group1.getId();
            advertiserLayoutParams.leftMargin = padding;
            advertiserLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            advertiserLayoutParams.rightMargin = padding;
            advertiserLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            TextView advertiserTextView = new TextView(getContext());
            advertiserTextView.setId(builder.getAdvertiserTextViewId());
            advertiserTextView.setLayoutParams(advertiserLayoutParams);
            addView(advertiserTextView);

            // Full-width button, 45 units high, pinned to the bottom edge with margins.
            ConstraintLayout.LayoutParams buttonLayoutParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, Yodo1MasNativeUtil.dp2px(getContext(), 45));
            buttonLayoutParams.leftMargin = padding;
            buttonLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            buttonLayoutParams.rightMargin = padding;
            buttonLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            buttonLayoutParams.bottomMargin = padding;
            buttonLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            Button button = new Button(getContext());
            button.setId(builder.getCallToActionButtonId());
            button.setLayoutParams(buttonLayoutParams);
            button.setAllCaps(false);
            addView(button);

            // Height 0, with the top tied to the advertiser line and the bottom to the button,
            // makes the media area take whatever vertical space remains between them. It shrinks
            // as the view gets shorter.
            ConstraintLayout.LayoutParams frameLayoutParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
            frameLayoutParams.topMargin = padding;
            frameLayoutParams.topToBottom = advertiserTextView.getId();
            frameLayoutParams.leftMargin = padding;
            frameLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            frameLayoutParams.rightMargin = padding;
            frameLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            frameLayoutParams.bottomMargin = padding;
            frameLayoutParams.bottomToTop = button.getId();
            FrameLayout frameLayout = new FrameLayout(getContext());
            // Uses the builder's media id, which is how setMediaContentView finds this
            // FrameLayout.
            frameLayout.setId(builder.getMediaContentViewGroupId());
            frameLayout.setLayoutParams(frameLayoutParams);
            addView(frameLayout);
        }
    }
}
