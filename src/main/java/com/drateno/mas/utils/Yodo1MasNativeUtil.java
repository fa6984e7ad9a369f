/*
 * Places native ad views above an activity's content inside one shared FrameLayout overlay.
 * addNativeView detaches the view from any old parent, turns the ad config into
 * FrameLayout.LayoutParams, finds or creates the overlay, then attaches the view with those
 * params. The two overload pairs run the same steps and differ only in which NativeAdConfig type
 * they read. dp2px and px2dp convert between dp and pixels by the display density.
 */
package com.drateno.mas.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drateno.mas.R;
import com.drateno.mas.UnityYodo1Mas;
import com.drateno.mas.UntiyYodo1Mas;

public class Yodo1MasNativeUtil {
  private static final String TAG = "Yodo1MasNativeUtil";

  /**
   * Adding 0.5 before the int cast rounds non-negative results to nearest: 10 dp at density 2.75
   * gives 27.5 + 0.5, cast to 28. For negative input the cast truncates toward zero instead.
   */
  public static int dp2px(Context context, float dp){
    float scale      = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * Same rounding in reverse: 100 px at density 2.75 gives 36.36 + 0.5, cast to 36.
   */
  public static int px2dp(Context context, float px) {
    float scale      = context.getResources().getDisplayMetrics().density;
    return (int) (px / scale + 0.5f);
  }

  /**
   * Does nothing when the view has no parent or its parent is not a ViewGroup.
   */
  public static void removeNativeView(View view) {
    if (view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }


  public static void addNativeView(Activity activity, View view, UnityYodo1Mas.NativeAdConfig nativeAdConfig) {

    // addView throws IllegalStateException for a child that still has a parent. Detaching first
    // also lets a view that is already shown be moved to new params.
    removeNativeView(view);

    FrameLayout.LayoutParams layoutParams = getLayoutParams(nativeAdConfig);

    ViewGroup root = getRoot(activity);

    view.setLayoutParams(layoutParams);

    root.addView(view);
  }

  @Deprecated
  public static void addNativeView(Activity activity, View view, UntiyYodo1Mas.NativeAdConfig nativeAdConfig) {

    removeNativeView(view);

    FrameLayout.LayoutParams layoutParams = getLayoutParams(nativeAdConfig);

    ViewGroup root = getRoot(activity);

    view.setLayoutParams(layoutParams);

    root.addView(view);
  }


  private static FrameLayout.LayoutParams getLayoutParams(UnityYodo1Mas.NativeAdConfig nativeAdConfig) {
    // Width and height pass straight through, so -1 and -2 act as MATCH_PARENT and WRAP_CONTENT.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(nativeAdConfig.width, nativeAdConfig.height);

    // Position 0 places the view absolutely: x=40, y=100 sets margins 40 px from the left and 100
    // px from the top of the overlay.
    if (nativeAdConfig.position == 0) {
      layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
      layoutParams.leftMargin = nativeAdConfig.x;
      layoutParams.topMargin = nativeAdConfig.y;
    } else {
      // position is a bitmask: 1 left, 2 center, 4 right; 8 top, 16 center, 32 bottom
      int gravity = 0;
      // Within an axis the else-if order settles conflicts, with center before right before left,
      // so position 6 centers and 34 (2|32) gives CENTER_HORIZONTAL|BOTTOM. With no bit set on an
      // axis, its gravity stays 0 and FrameLayout places the view at the left or top.
      if ((nativeAdConfig.position & 2) == 2) {
        gravity |= Gravity.CENTER_HORIZONTAL;
      } else if ((nativeAdConfig.position & 4) == 4) {
        gravity |= Gravity.RIGHT;
      } else if ((nativeAdConfig.position & 1) == 1) {
        gravity |= Gravity.LEFT;
      }

      if ((nativeAdConfig.position & 16) == 16) {
        gravity |= Gravity.CENTER_VERTICAL;
      } else if ((nativeAdConfig.position & 32) == 32) {
        gravity |= Gravity.BOTTOM;
      } else if ((nativeAdConfig.position & 8) == 8) {
        gravity |= Gravity.TOP;
      }

      layoutParams.gravity = gravity;

      // A positive offset sets the left margin, while zero or negative sets the right margin to
      // its magnitude, so offsetX=-20 gives rightMargin 20.
      if (nativeAdConfig.offsetX > 0) {
        layoutParams.leftMargin = nativeAdConfig.offsetX;
      } else {
        layoutParams.rightMargin = -nativeAdConfig.offsetX;
      }

      // Same sign rule vertically: offsetY=-30 gives bottomMargin 30.
      if (nativeAdConfig.offsetY > 0) {
        layoutParams.topMargin = nativeAdConfig.offsetY;
      } else {
        layoutParams.bottomMargin = -nativeAdConfig.offsetY;
      }
    }

    return layoutParams;
  }

  /**
   * Same mapping as the overload above, for the UntiyYodo1Mas config type.
   */
  @Deprecated
  private static FrameLayout.LayoutParams getLayoutParams(UntiyYodo1Mas.NativeAdConfig nativeAdConfig) {
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(nativeAdConfig.width, nativeAdConfig.height);

    if (nativeAdConfig.position == 0) {
      layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
      layoutParams.leftMargin = nativeAdConfig.x;
      layoutParams.topMargin = nativeAdConfig.y;
    } else {
      // position is a bitmask: 1 left, 2 center, 4 right; 8 top, 16 center, 32 bottom
      int gravity = 0;
      if ((nativeAdConfig.position & 2) == 2) {
        gravity |= Gravity.CENTER_HORIZONTAL;
      } else if ((nativeAdConfig.position & 4) == 4) {
        gravity |= Gravity.RIGHT;
      } else if ((nativeAdConfig.position & 1) == 1) {
        gravity |= Gravity.LEFT;
      }

      if ((nativeAdConfig.position & 16) == 16) {
        gravity |= Gravity.CENTER_VERTICAL;
      } else if ((nativeAdConfig.position & 32) == 32) {
        gravity |= Gravity.BOTTOM;
      } else if ((nativeAdConfig.position & 8) == 8) {
        gravity |= Gravity.TOP;
      }

      layoutParams.gravity = gravity;

      if (nativeAdConfig.offsetX > 0) {
        layoutParams.leftMargin = nativeAdConfig.offsetX;
      } else {
        layoutParams.rightMargin = -nativeAdConfig.offsetX;
      }

      if (nativeAdConfig.offsetY > 0) {
        layoutParams.topMargin = nativeAdConfig.offsetY;
      } else {
        layoutParams.bottomMargin = -nativeAdConfig.offsetY;
      }
    }

    return layoutParams;
  }


  /**
   * Reuses the container with id drateno_mas_root, so repeated calls share one overlay. Only the
   * first call creates it. It is appended last to the content FrameLayout, so it draws above the
   * app's views.
   */
  private static FrameLayout getRoot(Activity activity) {
    FrameLayout contentView = activity.findViewById(android.R.id.content);
    FrameLayout root = contentView.findViewById(R.id.drateno_mas_root);
    if (null == root) {
      root = new FrameLayout(activity);
      root.setId(R.id.drateno_mas_root);
      // FrameLayout's default params are MATCH_PARENT both ways, so the overlay spans the content
      // area and child gravity and margins are measured against it.
      contentView.addView(root);
    }
    return root;
  }

}
