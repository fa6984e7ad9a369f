/*
 * Builds a reusable, chainable dialog on top of AlertDialog with a custom inflated layout, a
 * title, a message, up to three buttons and optional custom content. The setters only record
 * values in fields until the first show(), which creates the DialogController; the controller
 * creates and shows the AlertDialog, swaps in the layout and applies every recorded value once.
 * After that, the title, message, message resource and cancelable setters also push their value
 * into the live views; the button setters only change fields, so they have no effect after the
 * first show. Later show() calls redisplay the same AlertDialog.
 */
package com.drateno.android.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.suit.R;

public class ConfirmDialog {

    private final Context context;
    private CharSequence title;
    private CharSequence message;

    private String firstButtonText;
    /**
     * The button resource ids use -1 to mean "not set", while the title, message and content
     * resource ids use 0.
     */
    private int firstButtonResId = -1;
    View.OnClickListener firstListener;

    private String secondButtonText;
    private int secondButtonResId = -1;
    View.OnClickListener secondListener;

    private String thirdButtonText;
    private int thirdButtonResId = -1;
    View.OnClickListener thirdListener;

    private Drawable background;
    private int backgroundResId = -1;
    private boolean cancelable;
    private View customView;
    private View contentView;
    private int titleResId;
    private int messageResId;
    private int contentResId;
    private AlertDialog dialog;
    private Button secondButton;
    private Button firstButton;
    private Button thirdButton;
    private DialogController dialogController;
    private DialogInterface.OnKeyListener keyListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Set by the first show(); it decides whether show() builds a new controller or reshows the
     * existing dialog.
     */
    private boolean created = false;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * Exists only after the first show(); the outer setters check it for null to tell whether the
     * views are live yet.
     */
    private class DialogController {
        private final Window window;
        private final TextView titleView;
        private final TextView messageView;
        private final LinearLayout buttonLayout;
        private final ViewGroup contentRoot;

        private DialogController() {
            dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert).create();
            // The dialog is shown before its window content is replaced, so the AlertDialog has
            // already installed its own layout and the setContentView below overrides it rather
            // than being overwritten later.
            dialog.show();
            // Clearing these flags lets edit fields inside the custom layout take focus and bring
            // up the soft keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
            window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View decorView = LayoutInflater.from(context).inflate(RR.layout(context, "drateno_material_dialog"), null);
            decorView.setFocusable(true);
            decorView.setFocusableInTouchMode(true);
            window.setBackgroundDrawableResource(RR.drawable(context, "drateno_material_dialog_window"));
            window.setContentView(decorView);
            titleView = (TextView) window.findViewById(R.id.title);
            messageView = (TextView) window.findViewById(R.id.message);
            buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
            // The button ids do not follow the first/second/third naming: second is btn_o, first
            // is btn_p and third is btn_n.
            secondButton = (Button) buttonLayout.findViewById(R.id.btn_o);
            firstButton = (Button) buttonLayout.findViewById(R.id.btn_p);
            thirdButton = (Button) buttonLayout.findViewById(R.id.btn_n);
            contentRoot = (ViewGroup) window.findViewById(R.id.message_content_root);
            if (customView != null) {
                LinearLayout root = (LinearLayout) window.findViewById(R.id.contentView);
                root.removeAllViews();
                root.addView(customView);
            }
            // Lets links inside the message text respond to taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            // A text title set with setTitle overrides a resource title because it is applied
            // second; the title view is hidden only when neither is set.
            if (titleResId != 0)
                setTitleRes(titleResId);
            if (title != null)
                setTitleText(title);
            if (title == null && titleResId == 0)
                titleView.setVisibility(View.GONE);

            // As with the title, a text message overrides a resource message, but the message view
            // stays visible even when neither is set.
            if (messageResId != 0)
                setMessageRes(messageResId);
            if (message != null)
                setMessageText(message);


            // Resource labels are applied first and non-empty string labels then override them;
            // both use the same listener field, so the listener from the last setter call wins.
            if (firstButtonResId != -1) {
                firstButton.setVisibility(View.VISIBLE);
                firstButton.setText(firstButtonResId);
                firstButton.setOnClickListener(firstListener);
                if (isLollipopOrLater()) {
                    firstButton.setElevation(0f);
                }
            }
            if (secondButtonResId != -1) {
                secondButton.setVisibility(View.VISIBLE);
                secondButton.setText(secondButtonResId);
                secondButton.setOnClickListener(secondListener);
                if (isLollipopOrLater())
                    secondButton.setElevation(0f);
            }
            if (thirdButtonResId != -1) {
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText(thirdButtonResId);
                thirdButton.setOnClickListener(thirdListener);
                if (isLollipopOrLater())
                    thirdButton.setElevation(0f);
            }

            if (!isEmptyText(firstButtonText)) {
                firstButton.setVisibility(View.VISIBLE);
                firstButton.setText(firstButtonText);
                firstButton.setOnClickListener(firstListener);
                if (isLollipopOrLater()) {
                    firstButton.setElevation(0f);
                }
            }
            if (!isEmptyText(secondButtonText)) {
                secondButton.setVisibility(View.VISIBLE);
                secondButton.setText(secondButtonText);
                secondButton.setOnClickListener(secondListener);
                if (isLollipopOrLater())
                    secondButton.setElevation(0f);
            }
            if (!isEmptyText(thirdButtonText)) {
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText(thirdButtonText);
                thirdButton.setOnClickListener(thirdListener);
                if (isLollipopOrLater())
                    thirdButton.setElevation(0f);
            }

            // A button stays visible if either a string label or a resource label was given;
            // otherwise it is removed from the layout.
            if (isEmptyText(firstButtonText) && firstButtonResId == -1) {
                firstButton.setVisibility(View.GONE);
            }
            if (isEmptyText(secondButtonText) && secondButtonResId == -1) {
                secondButton.setVisibility(View.GONE);
            }
            if (isEmptyText(thirdButtonText) && thirdButtonResId == -1) {
                thirdButton.setVisibility(View.GONE);
            }

            if (backgroundResId != -1) {
                LinearLayout backgroundView = (LinearLayout) window.findViewById(R.id.material_background);
                backgroundView.setBackgroundResource(backgroundResId);
            }
            // A Drawable background overrides a background resource when both are set.
            if (background != null) {
                LinearLayout backgroundView = (LinearLayout) window.findViewById(R.id.material_background);
                backgroundView.setBackground(background);
            }

            // A content View takes precedence over a content layout resource; only one of them is
            // installed.
            if (contentView != null)
                setContentView(contentView);
            else if (contentResId != 0)
                setContentLayout(contentResId);
            dialog.setOnKeyListener(keyListener);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            if (dismissListener != null)
                dialog.setOnDismissListener(dismissListener);
        }

        /**
         * Inflates into message_content_root, which is a different container from the
         * message_content_view used by setContentView.
         */
        public void setContentLayout(int contentResourceId) {
            contentRoot.removeAllViews();
            LayoutInflater.from(contentRoot.getContext()).inflate(contentResourceId, contentRoot);
        }


        public void setContentView(View view) {
            // The params are set first so that fitListHeight finds non-null params on a ListView
            // and can replace the MATCH_PARENT height with the measured total.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (view instanceof ListView) {
                fitListHeight((ListView) view);
            }
            // This local variable hides the field of the same name and refers to
            // message_content_view; if the layout lacks it, the view is not attached.
            LinearLayout contentRoot = (LinearLayout) window.findViewById(R.id.message_content_view);
            if (contentRoot != null) {
                contentRoot.removeAllViews();
                contentRoot.addView(view);
            }
            // After removeAllViews only the added view is a child, so this focuses it only when it
            // is itself an AutoCompleteTextView; nested fields are not searched.
            for (int i = 0; i < (contentRoot != null ? contentRoot.getChildCount() : 0); i++) {
                if (contentRoot.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView editText = (AutoCompleteTextView) contentRoot.getChildAt(i);
                    editText.setFocusable(true);
                    editText.requestFocus();
                    editText.setFocusableInTouchMode(true);
                }
            }
        }

        public void setMessageText(CharSequence message) {
            if (messageView != null) {
                messageView.setText(message);
            }
        }

        /**
         * Applies the same flag to both back-key cancelling and outside-touch cancelling, matching
         * the constructor.
         */
        public void setDialogCancelable(boolean canceled) {
            dialog.setCanceledOnTouchOutside(canceled);
            dialog.setCancelable(canceled);
        }


        public void setMessageRes(int resId) {
            if (messageView != null) {
                messageView.setText(resId);
            }
        }


        public void setTitleText(CharSequence title) {
            titleView.setText(title);
        }

        public void setTitleRes(int titleRes) {
            titleView.setText(titleRes);
        }


    }

    /**
     * setElevation needs API 21, so the buttons keep their default elevation on older devices.
     */
    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Each of these setters stores the value for the first show() and, if the dialog already
     * exists, updates it immediately; all return this for chaining.
     */
    public ConfirmDialog setMessageRes(int resId) {
        messageResId = resId;
        if (dialogController != null) {
            dialogController.setMessageRes(messageResId);
        }
        return this;
    }

    public ConfirmDialog setFirstButtonText(String text, View.OnClickListener listener) {
        firstButtonText = text;
        firstListener = listener;
        return this;
    }

    public ConfirmDialog setFirstButtonRes(int resId, View.OnClickListener listener) {
        firstButtonResId = resId;
        firstListener = listener;
        return this;
    }

    public ConfirmDialog setSecondButtonText(String text, View.OnClickListener listener) {
        secondButtonText = text;
        secondListener = listener;
        return this;
    }

    public ConfirmDialog setThirdButtonText(String text, View.OnClickListener listener) {
        thirdButtonText = text;
        thirdListener = listener;
        return this;
    }

    public ConfirmDialog setThirdButtonRes(int resId, View.OnClickListener listener) {
        thirdButtonResId = resId;
        thirdListener = listener;
        return this;
    }

    /**
     * Returns null until show() has created the dialog.
     */
    public View getContentRoot() {
        return dialog != null ? dialog.findViewById(R.id.message_content_root) : null;
    }


    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * Sets the list's height to the sum of all item heights plus the dividers between them, so the
     * list shows every row without scrolling; for example, three items of 48 px with a 2 px
     * divider give 144 + 2 × 2 = 148 px.
     */
    private void fitListHeight(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row is created through the adapter and measured with an unspecified size, so
            // this costs one view per item and suits short lists.
            View listItem = adapter.getView(i, null, listView);
            // 计算子项View的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    private boolean isEmptyText(String message) {
        return message == null || message.isEmpty();
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialogController != null)
            dialogController.setDialogCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setTitle(CharSequence title) {
        this.title = title;
        if (dialogController != null)
            dialogController.setTitleText(this.title);
        return this;
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message;
        if (dialogController != null)
            dialogController.setMessageText(this.message);
        return this;
    }

    public ConfirmDialog setKeyListener(DialogInterface.OnKeyListener listener) {
        keyListener = listener;
        return this;
    }

    /**
     * The first call builds everything; later calls only reshow the existing dialog, so
     * configuration changes after that point are applied only through the setters that forward to
     * the controller.
     */
    public void show() {
        if (!created)
            dialogController = new DialogController();
        else
            dialog.show();
        created = true;
    }

    /**
     * The dialog exists only after show(), so calling this first throws a NullPointerException.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
