/*
 * Builds and runs a custom alert dialog. AlertParams copies the caller's settings into the
 * controller, which stores them until show() sets the dialog layout. setupPanels then fills the
 * custom, content and button panels and the title from those stored values. Every button and link
 * click goes through one click listener, which sends a copy of the stored Message for the clicked
 * view to a DialogHandler; the handler calls the caller's listener and, when asked, handles a
 * separate dismiss message. Layout choices such as panel visibility, colours and margins are read
 * only while show() runs, so configure everything before calling it.
 */
package com.galleza.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galleza.common.ui.R;
import com.galleza.common.ui.widget.LineSpaceExtraTextView;
import com.galleza.soulmatch.DetachableClickListener;
import com.galleza.soulmatch.ScreenUtils;
import com.galleza.soulmatch.UiUtils;

import java.lang.ref.WeakReference;

class AlertController {

    private final Context context;
    private final Dialog dialog;
    private final Window window;
    /**
     * Receives every click and dismiss message; it is created in the constructor, which setLink
     * and setButton rely on.
     */
    private Handler handler;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * Layout set as the dialog content in show(); it must contain every id the setup methods look
     * up, such as parentPanel, tv_title, scrollView, custom and button_divider.
     */
    private int layoutId;
    private int titleColor;
    /**
     * Message colour when a non-empty title is shown; noTitleMessageColor applies when the title
     * is null or empty.
     */
    private int titleMessageColor;
    private int noTitleMessageColor;
    private int buttonBackgroundColor;
    private int themeColor;
    private int backgroundColor;
    private int dividerColor;
    private int negativeTextColor;

    /**
     * Stays null until show() finds it, and then only when the title is non-empty, so setTitle
     * after show() on an untitled dialog updates the field but no view.
     */
    private TextView titleTextView;
    private LineSpaceExtraTextView messageView;
    // -1 picks START or CENTER depending on the laid-out line count
    private int messageGravity = -1;
    private boolean useFullWidthText;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Template messages kept per button; the click listener sends copies, so each template can be
     * used again on every click.
     */
    private Message positiveMessage;
    private Message negativeMessage;
    private boolean positiveDismisses;
    private boolean negativeDismisses;

    /**
     * At most one of these is in effect, because each setter clears the other; setupCustomPanel
     * inflates customLayoutId only when customView is null.
     */
    private View customView;
    private int customLayoutId;

    private CharSequence linkText;
    private Message linkMessage;

    private boolean linkDismisses;

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setUseFullWidthText(boolean useFullWidthText) {
        this.useFullWidthText = useFullWidthText;
    }

    /**
     * After show() this only re-applies the text to the existing view; gravity, colour and margins
     * are applied only in setupContent.
     */
    public void setMessage(CharSequence message, int gravity) {
        this.message = message;
        this.messageGravity = gravity;
        if (messageView != null) {
            messageView.setUseFullWidthText(message, useFullWidthText);
        }
    }

    /**
     * Stores a BUTTON_LINK message that carries the wrapped listener, to be copied on each link
     * click; DialogHandler later casts that object to DialogInterface.OnClickListener and calls it
     * with BUTTON_LINK as the which argument.
     */
    public void setLink(CharSequence link, boolean dismiss, DialogInterface.OnClickListener listener) {
        DetachableClickListener msg = new DetachableClickListener(listener);
        msg.clearOnDetach(dialog);
        this.linkText = link;
        this.linkMessage = handler.obtainMessage(BUTTON_LINK, msg);
        if (linkView != null) {
            linkView.setText(link);
        }
        this.linkDismisses = dismiss;
    }

    public void setCustomLayoutId(int customLayoutId) {
        this.customView = null;
        this.customLayoutId = customLayoutId;
    }

    public void setCustomView(View mCustomView) {
        this.customView = mCustomView;
        this.customLayoutId = 0;
    }

    /**
     * With no Message given, a listener is wrapped into one whose what equals whichButton. With
     * neither, the stored message stays null and a click can only dismiss. Only the positive and
     * negative ids are accepted; BUTTON_NEUTRAL, for example, throws.
     */
    public void setButton(int whichButton, CharSequence text, boolean dismiss,
                          DialogInterface.OnClickListener listener, Message msg) {

        DetachableClickListener msg2 = new DetachableClickListener(listener);
        msg2.clearOnDetach(dialog);

        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, msg2);
        }

        switch (whichButton) {
            case BUTTON_POSITIVE:
                positiveText = text;
                positiveMessage = msg;
                positiveDismisses = dismiss;
                break;

            case BUTTON_NEGATIVE:
                negativeText = text;
                negativeMessage = msg;
                negativeDismisses = dismiss;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Returns null before show(), because the fields are filled in setupButtons, and for any id
     * other than positive or negative.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case BUTTON_POSITIVE:
                return positiveButton;
            case BUTTON_NEGATIVE:
                return negativeButton;
            default:
                return null;
        }
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * Holds the dialog only through a WeakReference, so queued messages do not keep it reachable;
     * a click listener can therefore receive null if the dialog has already been collected.
     */
    static final class DialogHandler extends Handler {

        private WeakReference<DialogInterface> dialogRef;

        public DialogHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Click messages carry the listener in obj, and the dismiss message carries the
            // dialog. An exception from either cast or from the listener is printed instead of
            // escaping handleMessage, and unknown what values are ignored.
            try {
                switch (msg.what) {
                    case BUTTON_LINK:
                    case BUTTON_NEUTRAL:
                    case BUTTON_NEGATIVE:
                    case BUTTON_POSITIVE:
                        ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                        break;
                    case MSG_DISMISS_DIALOG:
                        ((DialogInterface) msg.obj).dismiss();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The handler is bound to the looper of the thread that constructs the controller. themeColor
     * starts as the theme's primary colour, and the other colours stay 0 until setThemeColors
     * runs.
     */
    public AlertController(Context context, Dialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        handler = new DialogHandler(dialog);
        layoutId = R.layout.ik_alert_dialog;
        themeColor = UiUtils.getThemeColorPrimary(context);

    }

    /**
     * Overwrites all eight colours at once, including the themeColor chosen in the constructor; it
     * must run before show(), since the colours are read only while the panels are built.
     */
    void setThemeColors(int themeColor, int titleColor, int titleMessageColor, int noTitleMessageColor,
                        int backgroundColor, int dividerColor, int buttonBackgroundColor, int negativeTextColor) {
        this.themeColor = themeColor;
        this.titleColor = titleColor;
        this.titleMessageColor = titleMessageColor;
        this.noTitleMessageColor = noTitleMessageColor;
        this.backgroundColor = backgroundColor;
        this.dividerColor = dividerColor;
        this.buttonBackgroundColor = buttonBackgroundColor;
        this.negativeTextColor = negativeTextColor;
    }

    /**
     * Depth-first search that visits children from last to first and stops at the first view that
     * reports itself as a text editor.
     */
    private static boolean containsTextEditor(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int i = vg.getChildCount();
            while (i > 0) {
                i--;
                if (containsTextEditor(vg.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The layout must be set first, because every setup step looks up its views through the
     * window.
     */
    public void show() {
        dialog.setContentView(layoutId);
        setupPanels();

    }

    private void setupPanels() {
        ViewGroup panelParent = window.findViewById(R.id.parentPanel);
        // Rounded window background in backgroundColor with a 15 dp corner radius.
        StateListDrawable background = UiUtils.createRoundedBackground(context,
                backgroundColor, ScreenUtils.dpToPx(FIFTEEN), true);
        window.setBackgroundDrawable(background);

        ViewGroup customPanel = panelParent.findViewById(R.id.customPanel);
        ViewGroup contentPanel = panelParent.findViewById(R.id.contentPanel);
        ViewGroup buttonPanel = panelParent.findViewById(R.id.buttonPanel);

        setupCustomPanel(customPanel);
        setupContent(contentPanel);
        setupButtons(buttonPanel);
        // setupContent reads only the title field when choosing message colour and margins, so
        // building the title view last does not change the content.
        setupTitle();
    }

    private void setupTitle() {
        if (!TextUtils.isEmpty(title)) {
            titleTextView = window.findViewById(R.id.tv_title);
            titleTextView.setText(title);
            titleTextView.setTextColor(titleColor);
        } else {
            window.findViewById(R.id.tv_title).setVisibility(View.GONE);
        }
    }

    private TextView linkView;

    private void setupContent(ViewGroup contentPanel) {
        ScrollView scrollView = window.findViewById(R.id.scrollView);
        // setNestedScrollingEnabled exists on View only from API 21, hence the version check
        // below.
        scrollView.setFocusable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrollView.setNestedScrollingEnabled(false);
        }

        messageView = contentPanel.findViewById(R.id.tv_message);
        if (message != null && messageView != null) {

            messageView.setUseFullWidthText(message, useFullWidthText);

            View messageSpaceTop = contentPanel.findViewById(R.id.message_space_top);
            View messageSpaceBottom = contentPanel.findViewById(R.id.message_space_bottom);

            // A non-empty title selects the titled colour and the titled top and bottom spacer
            // heights; otherwise the no-title dimensions and noTitleMessageColor apply.
            if (!TextUtils.isEmpty(title)) {
                messageView.setTextColor(titleMessageColor);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageSpaceTop.getLayoutParams();
                lp.height = context.getResources()
                        .getDimensionPixelSize(R.dimen.ik_alert_dialog_message_margin_top);
                messageSpaceTop.setLayoutParams(lp);

                lp = (LinearLayout.LayoutParams) messageSpaceBottom.getLayoutParams();
                lp.height = context.getResources()
                        .getDimensionPixelSize(R.dimen.ik_alert_dialog_message_margin_bottom);
                messageSpaceBottom.setLayoutParams(lp);
            } else {
                messageView.setTextColor(noTitleMessageColor);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageSpaceTop.getLayoutParams();
                lp.height = context.getResources()
                        .getDimensionPixelSize(R.dimen.ik_alert_dialog_message_margin_top_no_title);
                messageSpaceTop.setLayoutParams(lp);

                lp = (LinearLayout.LayoutParams) messageSpaceBottom.getLayoutParams();
                lp.height = context.getResources()
                        .getDimensionPixelSize(R.dimen.ik_alert_dialog_message_margin_bottom_no_title);
                messageSpaceBottom.setLayoutParams(lp);
            }

            // The line count is known only after layout, so the choice waits for the first global
            // layout pass and then unregisters itself to run once. For example, a message that
            // wraps to three lines becomes START, and a one-line message becomes CENTER.
            if (messageGravity == -1) {
                messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (messageView.getLineCount() > 1) {
                            messageView.setGravity(Gravity.START);
                        } else {
                            messageView.setGravity(Gravity.CENTER);
                        }
                        messageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else {
                messageView.setGravity(messageGravity);
            }
        } else {
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);
        }


        linkView = contentPanel.findViewById(R.id.tv_link);
        if (linkText != null) {
            linkView.setText(linkText);
            linkView.setTextColor(themeColor);
            linkView.setBackground(createLinkBackground());
            Paint paint = linkView.getPaint();
            // setFlags replaces the whole flag set, so anti-aliasing is switched back on
            // afterwards.
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            paint.setAntiAlias(true);
            // Shares the button listener, which recognises the link by comparing the clicked view
            // with linkView.
            linkView.setOnClickListener(buttonClickListener);
            // Same one-shot line-count rule as the message, applied to the link every time because
            // the link has no gravity setting.
            linkView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (linkView.getLineCount() > 1) {
                        linkView.setGravity(Gravity.START);
                    } else {
                        linkView.setGravity(Gravity.CENTER);
                    }
                    linkView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            linkView.setVisibility(View.GONE);
        }

        // With neither a message nor a link there is nothing to show, so the whole content panel
        // collapses.
        if (message == null && linkText == null) {
            contentPanel.setVisibility(View.GONE);
        }
    }

    private void setupCustomPanel(ViewGroup customPanel) {
        View custom = null;
        if (customView != null) {
            custom = customView;
        } else if (customLayoutId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // customPanel is passed only to supply layout params; attachToRoot is false, and the
            // view is added to the R.id.custom frame below.
            custom = inflater.inflate(customLayoutId, customPanel, false);
        }

        final boolean hasCustomView = custom != null;
        // FLAG_ALT_FOCUSABLE_IM is set only when no text editor is present, so the dialog window
        // need not interact with the soft keyboard; with an editor present, the flag stays unset
        // so the editor can open the input method.
        if (!hasCustomView || !containsTextEditor(custom)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if (hasCustomView) {
            FrameLayout custom1 = window.findViewById(R.id.custom);
            custom1.addView(custom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            customPanel.setVisibility(View.GONE);
        }
    }

    private void setupButtons(ViewGroup buttonPanel) {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;

        int whichButtons = 0;
        positiveButton = (Button) buttonPanel.findViewById(R.id.button2);
        positiveButton.setOnClickListener(buttonClickListener);


        // Null or empty text hides the button even when a listener was set.
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        negativeButton = (Button) buttonPanel.findViewById(R.id.button1);
        negativeButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        if (whichButtons == 0) {
            buttonPanel.setVisibility(View.GONE);
        } else {

            buttonPanel.setBackground(createPanelBackground());

            // Bits 1 and 2 mark positive and negative. A value of 1 or 2 means one button, which
            // gets the theme colour and both bottom corners rounded (which = 2). A value of 3
            // means both: the divider is coloured, positive rounds bottom-right (1) and negative
            // rounds bottom-left (0) with negativeTextColor.
            if (whichButtons < 3) {
                Button button = whichButtons == BIT_BUTTON_POSITIVE ? positiveButton : negativeButton;
                button.setTextColor(themeColor);
                button.setBackground(createButtonBackground(2));
            } else {
                buttonPanel.findViewById(R.id.button_divider).setBackgroundColor(dividerColor);
                positiveButton.setTextColor(themeColor);
                positiveButton.setBackground(createButtonBackground(1));
                negativeButton.setTextColor(negativeTextColor);
                negativeButton.setBackground(createButtonBackground(0));
            }
        }
    }

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Message m = null;
            // Defaults to true, so a click on a view without a stored message, such as a button
            // with text but no listener, still dismisses.
            boolean dismiss = true;
            if ((v == positiveButton) && (positiveMessage != null)) {
                // Message.obtain(Message) makes a copy; a sent message is recycled after dispatch,
                // so the template itself is never sent.
                m = Message.obtain(positiveMessage);
                dismiss = positiveDismisses;
            } else if ((v == negativeButton) && (negativeMessage != null)) {
                m = Message.obtain(negativeMessage);
                dismiss = negativeDismisses;
            } else if ((v == linkView) && (linkMessage != null)) {
                m = Message.obtain(linkMessage);
                dismiss = linkDismisses;
            }

            if (m != null) {
                m.sendToTarget();
            }

            // The dismiss message is queued on the same handler after the click message, so the
            // listener runs before the dialog is dismissed.
            if (dismiss) {
                handler.obtainMessage(MSG_DISMISS_DIALOG, dialog).sendToTarget();
            }
        }
    };

    /**
     * BUTTON_LINK continues DialogInterface's -1, -2 and -3 button ids, and MSG_DISMISS_DIALOG is
     * positive, so the two kinds of message never share a what value in handleMessage.
     */
    private final static int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    private final static int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
    private final static int BUTTON_NEUTRAL = DialogInterface.BUTTON_NEUTRAL;
    private final static int BUTTON_LINK = -4;
    private final static int MSG_DISMISS_DIALOG = 1;

    /**
     * Corner radius in dp shared by the window, panel and button backgrounds.
     */
    private static final int FIFTEEN = 15;

    /**
     * Pressed state shows themeColor at alpha 52 of 255, about 20 percent; the default state is
     * fully transparent.
     */
    private StateListDrawable createLinkBackground() {
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setAlpha(52);
        pressedDrawable.setColor(themeColor);
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setAlpha(0);
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state is added before the empty state set because StateListDrawable uses the
        // first matching entry, and an empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{}, defaultDrawable);
        return drawable;
    }

    // which: 0 rounds the bottom-left corner, 1 the bottom-right, anything else both
    private StateListDrawable createButtonBackground(int which) {
        // GradientDrawable reads eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left, so indexes 4-5 are bottom-right and 6-7 are bottom-left;
        // the top corners stay square in every case.
        float[] radii = new float[8];
        int radius = ScreenUtils.dpToPx(FIFTEEN);

        if (which == 0) {
            radii[0] = 0;
            radii[1] = 0;
            radii[2] = 0;
            radii[3] = 0;
            radii[4] = 0;
            radii[5] = 0;
            radii[6] = radius;
            radii[7] = radius;
        } else if (which == 1) {
            radii[0] = 0;
            radii[1] = 0;
            radii[2] = 0;
            radii[3] = 0;
            radii[4] = radius;
            radii[5] = radius;
            radii[6] = 0;
            radii[7] = 0;
        } else {
            radii[0] = 0;
            radii[1] = 0;
            radii[2] = 0;
            radii[3] = 0;
            radii[4] = radius;
            radii[5] = radius;
            radii[6] = radius;
            radii[7] = radius;
        }

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadii(radii);
        // Only the pressed state shows buttonBackgroundColor; the default state uses colour 0,
        // which is transparent, with the same corner shape.
        pressedDrawable.setColor(buttonBackgroundColor);
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setCornerRadii(radii);
        defaultDrawable.setColor(0);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{}, defaultDrawable);
        return drawable;
    }

    /**
     * Bottom corners rounded by 15 dp to match the window, top corners square; backgroundColor,
     * dividerColor, a width of 2 and the radii are passed to UiUtils.createStrokeDrawable.
     */
    private Drawable createPanelBackground() {
        float[] radii = new float[8];
        int radius = ScreenUtils.dpToPx(FIFTEEN);
        radii[0] = 0;
        radii[1] = 0;
        radii[2] = 0;
        radii[3] = 0;
        radii[4] = radius;
        radii[5] = radius;
        radii[6] = radius;
        radii[7] = radius;
        Drawable drawable = UiUtils.createStrokeDrawable(backgroundColor, dividerColor, 2, radii);
        return drawable;
    }

    /**
     * Holder for values collected before the controller exists; apply copies them into a
     * controller.
     */
    public static class AlertParams {

        public final Context context;
        public final LayoutInflater inflater;

        public CharSequence title;
        public CharSequence message;
        public boolean useFullWidthText;
        public CharSequence positiveText;
        public CharSequence negativeText;

        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public boolean positiveDismisses;
        public boolean negativeDismisses;

        public DialogInterface.OnClickListener linkListener;
        public CharSequence linkText;
        public boolean linkDismisses;

        public boolean cancelable;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public int customLayoutId = 0;
        public View customView;
        public int gravity = -1;

        /**
         * Dialogs start out cancelable unless a caller clears the flag.
         */
        public AlertParams(Context context) {
            this.context = context;
            this.cancelable = true;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Null values are skipped, so the controller keeps its defaults. useFullWidthText is
         * copied before setMessage so the current value is in place, and customView takes
         * precedence over customLayoutId.
         */
        public void apply(AlertController dialog) {
            if (title != null) {
                dialog.setTitle(title);
            }

            dialog.setUseFullWidthText(useFullWidthText);

            if (message != null) {
                dialog.setMessage(message, gravity);
            }

            if (linkText != null) {
                dialog.setLink(linkText, linkDismisses, linkListener);
            }

            if (positiveText != null) {
                // Passing a null Message makes setButton build one from the listener.
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveDismisses, positiveListener, null);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeDismisses, negativeListener, null);
            }
            if (customView != null) {
                dialog.setCustomView(customView);
            } else if (customLayoutId != 0) {
                dialog.setCustomLayoutId(customLayoutId);
            }
        }

    }

}
