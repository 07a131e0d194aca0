package com.galleza.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.galleza.common.ui.R;
import com.galleza.soulmatch.ShowListenerWrapper;

/**
 * Alert dialog whose colors come from resource defaults, each overridable by the style that the
 * ikDialogTheme attribute points to. Layout and buttons are delegated to AlertController.
 */
public class IkAlertDialog extends BaseDialog implements DialogInterface {

    final AlertController alertController;

    public IkAlertDialog(Context context) {
        this(context, 0);
    }

    public IkAlertDialog(Context context, int themeResId) {
        // resolveThemeId is static because arguments to super(...) cannot call instance methods.
        // The resolved id fixes the dialog's theme for its whole lifetime.
        super(context, resolveThemeId(context, themeResId));
        // getWindow() is only usable after super(...) has returned, so the controller cannot be
        // built any earlier.
        alertController = new AlertController(context, this, this.getWindow());
        // Colors are handed to the controller in the constructor. That is before onCreate calls
        // alertController.show(), so they are in place when the views are set up.
        applyThemeColors(alertController);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show(), so the controller sets up its views only then, after
        // Builder.build() has applied its params.
        alertController.show();
    }

    public Button getButton(int whichButton) {
        return alertController.getButton(whichButton);
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        // Dialog stores only the wrapper, never the raw listener. A null listener is still
        // wrapped, so super never receives null here.
        ShowListenerWrapper wrapper = new ShowListenerWrapper(listener);
        wrapper.attach(this);
        super.setOnShowListener(wrapper);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Both the window title and the controller's copy are set, so the two stay in step.
        alertController.setTitle(title);
    }

    public void setCustomView(View view) {
        alertController.setCustomView(view);
    }

    /**
     * Returns resId unchanged when its top byte holds a package id. Otherwise returns the theme's
     * alertDialogTheme. For example, 0x7F0E0123 >>> 24 is 0x7F and is returned as is; 0 falls
     * through to the lookup.
     */
    public static int resolveThemeId(Context context, int resId) {
        // A package id in the top byte means resId is already a theme resource.
        int arId = (resId >>> 24) & 0xFF;
        if (arId >= 1) {
            return resId;
        } else {
            final TypedValue outValue = new TypedValue();
            context.getTheme()
                    .resolveAttribute(R.attr.alertDialogTheme, outValue, true);
            // resourceId stays 0 when the attribute is absent, and that 0 is passed on to super
            // unchanged.
            return outValue.resourceId;
        }
    }

    /**
     * Every color starts from a resource default and is replaced only where the ikDialogTheme
     * style sets that particular attribute.
     */
    private void applyThemeColors(AlertController alertController) {
        final Context context = getContext();

        TypedValue typedValue = new TypedValue();
        context.getTheme()
                .resolveAttribute(R.attr.ikDialogTheme, typedValue, true);

        // Defaults are read first so that each ta.getColor below can fall back per attribute
        // rather than all or nothing.
        int titleTextColor = context.getResources().getColor(R.color.ik_alert_dialog_title);
        int messageColor = context.getResources().getColor(R.color.ik_alert_dialog_message);
        int messageNoTitleColor = context.getResources().getColor(R.color.ik_alert_dialog_message_no_title);
        int backgroundColor = context.getResources().getColor(R.color.ik_alert_dialog_background);
        int accentColor = context.getResources().getColor(R.color.ik_ui_theme_color);
        int dividerColor = context.getResources().getColor(R.color.ik_alert_dialog_divider);
        int buttonPressColor = context.getResources().getColor(R.color.ik_alert_dialog_button_press);
        int buttonTextColor = context.getResources().getColor(R.color.ik_alert_dialog_button_text);

        final int resId = typedValue.resourceId;
        // 0 means the current theme has no ikDialogTheme. The lookup is skipped and only defaults
        // are used.
        if (resId != 0) {
            // Reads the style resource resId directly, not the dialog's current theme.
            TypedArray ta = getContext().obtainStyledAttributes(resId, R.styleable.IkAlertDialogTheme);
            titleTextColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogTitleTextColor,
                    titleTextColor);
            messageColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogMessageColor,
                    messageColor);
            messageNoTitleColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogMessageNoTitleColor,
                    messageNoTitleColor);
            backgroundColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogBackgroundColor,
                    backgroundColor);
            accentColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogAccentColor,
                    accentColor);
            dividerColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogDividerColor,
                    dividerColor);
            buttonPressColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogButtonPressColor,
                    buttonPressColor);
            buttonTextColor = ta.getColor(R.styleable.IkAlertDialogTheme_ikDialogButtonTextColor,
                    buttonTextColor);
            // ta must not be touched after recycle, so all reads happen above it.
            ta.recycle();
        }
        alertController.setThemeColors(accentColor,
                titleTextColor, messageColor, messageNoTitleColor,
                backgroundColor, dividerColor, buttonPressColor, buttonTextColor);
    }

    /**
     * Collects settings in AlertParams. No dialog exists until build() or create().
     */
    public static class Builder {

        private final AlertController.AlertParams params;

        private final int theme;

        public Builder(Context context) {
            // Resolved here with the builder's context. A nonzero result passes through the
            // constructor's second resolveThemeId unchanged.
            this(context, resolveThemeId(context, 0));
        }

        public Builder(Context context, int themeResId) {
            this.params = new AlertController.AlertParams(context);
            this.theme = themeResId;
        }

        /**
         * Set the title displayed in the dialog.
         */
        public Builder setTitle2(CharSequence title) {
            params.title = title;
            return this;
        }

        /**
         * Set the message to display using the given resource id.
         */
        public Builder setMessage(int messageId) {
            // getText keeps styled spans. The resource is resolved now, with the builder's
            // context.
            params.message = params.context.getText(messageId);
            return this;
        }

        /**
         * Set the message to display.
         */
        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * Set the message to display with the given gravity.
         */
        public Builder setMessage(CharSequence message, int gravity) {
            params.message = message;
            params.gravity = gravity;
            return this;
        }

        /**
         * Set the positive button text from a resource id; the dialog is dismissed on click.
         */
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(textId, true, listener);
        }

        /**
         * Set the positive button text; the dialog is dismissed on click.
         */
        public Builder setPositiveButton(CharSequence text,
                                             final OnClickListener listener) {
            return setPositiveButton(text, true, listener);
        }

        /**
         * Set the positive button text from a resource id; the dialog is dismissed on click
         * if dismissOnClick is true.
         */
        public Builder setPositiveButton(int textId, boolean dismissOnClick,
                                             final OnClickListener listener) {
            return setPositiveButton(params.context.getText(textId), dismissOnClick, listener);
        }

        /**
         * Set the positive button text; the dialog is dismissed on click
         * if dismissOnClick is true.
         */
        public Builder setPositiveButton(CharSequence text, boolean dismissOnClick,
                                             final OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            params.positiveDismisses = dismissOnClick;
            return this;
        }

        /**
         * Set the negative button text from a resource id; the dialog is dismissed on click.
         */
        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(textId, true, listener);
        }

        /**
         * Set the negative button text; the dialog is dismissed on click.
         */
        public Builder setNegativeButton(CharSequence text,
                                             final OnClickListener listener) {
            return setNegativeButton(text, true, listener);
        }

        /**
         * Set the negative button text from a resource id; the dialog is dismissed on click
         * if dismissOnClick is true.
         */
        public Builder setNegativeButton(int textId, boolean dismissOnClick,
                                         final OnClickListener listener) {
            return setNegativeButton(params.context.getText(textId), dismissOnClick, listener);
        }

        /**
         * Set the negative button text; the dialog is dismissed on click
         * if dismissOnClick is true.
         */
        public Builder setNegativeButton(CharSequence text, boolean dismissOnClick,
                                         final OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            params.negativeDismisses = dismissOnClick;
            return this;
        }

        /**
         * Set a listener to be invoked when the dialog is canceled.
         *
         * @see #setCancelable(boolean)
         */
        public Builder setOnCancelListener2(final OnCancelListener listener) {
            params.onCancelListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when a key is dispatched to the dialog.
         *
         * @param listener The {@link DialogInterface.OnKeyListener} to use.
         */
        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            params.onKeyListener = listener;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not.
         */
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Set a custom view to be the contents of the Dialog.
         *
         * @param view The view to use as the contents of the Dialog.
         */
        public Builder setView(View view) {
            params.customView = view;
            // Clears any layout id set earlier, so params carry only this view.
            params.customLayoutId = 0;
            return this;
        }

        /**
         * Creates a {@link IkAlertDialog} with the arguments supplied to this builder. It does not
         * show the dialog. Use {@link #create()} to create and show it at once.
         */
        public IkAlertDialog build() {
            IkAlertDialog dialog = new IkAlertDialog(params.context, theme);
            // Params are applied before the cancel and key settings below, all before the first
            // show() triggers onCreate.
            params.apply(dialog.alertController);
            dialog.setCancelable(params.cancelable);
            // Touch-outside cancel is only switched on for cancelable dialogs. Otherwise the
            // Dialog's own default is left untouched.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // A null listener is passed through as is. The key listener, in contrast, is set only
            // when non-null.
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }

        /**
         * Creates a {@link IkAlertDialog} with the arguments supplied to this
         * builder and shows the dialog.
         */
        public IkAlertDialog create() {
            // Unlike the platform AlertDialog.Builder.create(), this one also shows the dialog.
            IkAlertDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
