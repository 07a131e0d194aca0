/*
 * Shows a dialog pinned to the bottom of the window whose content slides up on start and slides
 * down before dismissal, plus helpers that build two kinds of action menu for it.
 * IkBottomSheetDialog records whichever view becomes its content so the enter and exit animations
 * can target it, and dismiss() runs the exit animation before the base dismissal. MenuBuilder
 * fills a ListView through MenuFactory and MenuItemAdapter. MenuTitleBuilder builds rows in a
 * LinearLayout through MessageMenuFactory: message rows that cannot be clicked, then clickable
 * rows. Both builders give the negative button the same behaviour: call its listener with
 * BUTTON_NEGATIVE, then dismiss with animation.
 */
package com.galleza.common.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galleza.common.ui.R;
import com.galleza.soulmatch.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class IkBottomSheetDialog extends BaseDialog {
    /**
     * True from the start of the exit animation until its end; while true, dismiss() does nothing.
     */
    private boolean animating = false;
    /**
     * The view passed to any setContentView overload, and the target of both animations. It stays
     * null until content is set.
     */
    private View contentView;
    private OnBottomSheetShowListener showListener;
    public IkBottomSheetDialog(Context context) {
        super(context, R.style.IkBottomSheetDialog);
    }

    public void setOnBottomSheetShowListener(OnBottomSheetShowListener listener) {
        this.showListener = listener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the decor padding and sizes the window to wrap its content, anchored at the
        // bottom centre.
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Width is the smaller of the two ScreenUtils values. With 1080 and 2340 the window is
        // 1080 wide; a landscape reading of 2340 and 1080 still gives 1080, so the sheet never
        // spans the long side.
        lp.width = Math.min(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getRealScreenHeight(getContext()));
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent means the root's XML layout params are not applied; the
        // inflated view is kept so the animations can find it.
        super.setContentView(contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(contentView = view, params);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(contentView = view);
    }

    /**
     * Slides the content up from one of its own heights below its resting place while fading it in
     * over 200 ms. Fill-after keeps it at the final position and full opacity.
     */
    private void showEnterAnimation() {
        if (contentView == null) {
            return;
        }
        // Drops any exit animation still running so the two cannot overlap on the same view.
        contentView.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation al = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(al);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(200);
        set.setFillAfter(true);
        contentView.startAnimation(set);
    }

    // Slides the content out and dismisses once the animation ends.
    private void dismissWithAnimation() {
        if (contentView == null) {
            return;
        }
        contentView.clearAnimation();
        // Wrapping the dismissal in a Runnable lets the same action run at once or be posted after
        // the animation.
        final Runnable dismissAction = () -> dismissInternal();
        // A zero height means the content has no laid-out size, so there is nothing to slide and
        // the dialog is dismissed at once instead of waiting on an animation.
        if (contentView.getHeight() == 0) {
            dismissAction.run();
            return;
        }
        // The reverse of the enter motion: it moves down by one full own height and fades from
        // opaque to transparent over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(alphaAnimation);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(200);
        // Fill-after holds the content off screen and transparent until the window goes away, so
        // it does not flash back before dismissal.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // Posting defers the real dismissal to a later pass of the message loop instead of
                // running it inside the animation callback.
                contentView.post(dismissAction);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(set);
    }

    /**
     * Any exception thrown by the base dismissal is logged as a warning and does not propagate to
     * the caller.
     */
    private void dismissInternal() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.w("IkBottomSheetDialog", "dismiss error\n" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The enter animation plays only when an owner activity is set and is neither finishing
        // nor destroyed; without an owner activity the sheet appears with no animation.
        final Activity activity = this.getOwnerActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        showEnterAnimation();
    }

    @Override
    public void show() {
        // The listener runs after the base show() returns, so it sees a dialog that is already
        // shown.
        super.show();
        if (this.showListener != null) {
            this.showListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        // Ignores repeated dismiss calls while the slide-out is playing, so the exit animation is
        // not restarted partway through.
        if (animating) {
            return;
        }
        dismissWithAnimation();
    }

    /**
     * Adapter for the plain menu list. Each row is a single TextView whose background depends on
     * whether the row is first, last, in between or alone.
     */
    static class MenuItemAdapter extends BaseAdapter {

        public MenuItemAdapter(List<MenuItem2> items) {
            // The list is copied, so later changes to the caller's list do not reach the adapter;
            // a null list cannot be passed here.
            this.items = new ArrayList<>(items);
        }

        private List<MenuItem2> items;

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Rows read their data straight from items by index, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        final static int position_top = 0;
        final static int position_middle = 1;
        final static int position_bottom = 2;
        final static int position_single = 3;

        /**
         * Picks the background shape by position. With 1 item it returns single. With 4 items,
         * positions 0, 1, 2 and 3 give top, middle, middle and bottom.
         */
        @Override
        public int getItemViewType(int position) {
            int type = position_middle;
            if (getCount() == 1) {
                type = position_single;
            } else if (position == 0) {
                type = position_top;
            } else if (position == getCount() - 1) {
                type = position_bottom;
            }
            return type;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView t;
            // A recycled row is reused as is; only a new row is inflated from the list item
            // layout.
            if (view == null) {
                t = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ik_bottom_menu_list_item, viewGroup, false);
                view = t;
            } else {
                t = (TextView) view;
            }

            int viewType = getItemViewType(i);
            applyItemBackground(t, viewType);

            String itemText = this.items.get(i).text;
            // A null item text is shown as an empty row and does not fail.
            itemText = itemText == null ? "" : itemText;
            t.setText(itemText);

            int textColor = items.get(i).textColor;
            // A color of 0 means none was given, so the fixed default color is used instead.
            if (textColor != 0) {
                t.setTextColor(textColor);
            } else {
                t.setTextColor(Color.parseColor("#0076FF"));
            }
            return view;
        }

        private void applyItemBackground(View item, int itemType) {
            switch (itemType) {
                case position_top:
                    item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_top);
                    break;
                case position_middle:
                    item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_middle);
                    break;
                case position_bottom:
                    item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_bottom);
                    break;
                case position_single:
                    item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_single);
                    break;
            }
        }
    }

    /**
     * One menu entry. textColor left at 0 tells the adapter to use its default color.
     */
    public static class MenuItem2 {

        public String text;

        public int textColor;

        public MenuItem2(String text) {
            this.text = text;
        }

        public MenuItem2(String text, int textColor) {
            this.text = text;
            this.textColor = textColor;
        }
    }

    public interface OnBottomSheetShowListener {
        void onShow();
    }

    public interface MenuClickListener {
        void onItemClick(DialogInterface dialog, int position);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }
    }

    /**
     * Inflates the menu layout once and exposes its list and negative button so MenuBuilder can
     * configure them before the root view becomes the dialog's content.
     */
    static class MenuFactory {

        private View view;
        private ListView listView;
        private Button negativeButton;

        public MenuFactory(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.ik_bottom_menu_dialog, null);
            listView = (ListView) view.findViewById(R.id.listview);
            negativeButton = (Button) view.findViewById(R.id.negative_button);
        }

        public void setItems(List<MenuItem2> items) {
            // Each call makes a new adapter over a copy of the items and replaces any previous
            // one.
            MenuItemAdapter adapter = new MenuItemAdapter(items);
            listView.setAdapter(adapter);
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            listView.setOnItemClickListener(listener);
        }

        public void setNegativeButton(CharSequence negativeText, int negativeTextColor, View.OnClickListener listener) {
            negativeButton.setText(negativeText);
            // A color of 0 keeps the text color set in the layout.
            if (negativeTextColor != 0) {
                this.negativeButton.setTextColor(negativeTextColor);
            }
            negativeButton.setOnClickListener(listener);
        }

        public View getView2() {
            return view;
        }
    }

    /**
     * Collects menu rows, a row click callback and a negative button, then builds an
     * IkBottomSheetDialog with a ListView menu as its content.
     */
    public static class MenuBuilder {
        private List<MenuItem2> items;

        private int negativeTextColor;

        private MenuClickListener itemClickListener;

        private DialogInterface.OnClickListener negativeListener;

        private Context context;

        private CharSequence negativeText;

        public MenuBuilder(Context context) {
            this.context = context;
        }

        /**
         * Wraps each string as a MenuItem2 with no color, so every row uses the adapter's default
         * text color.
         */
        public MenuBuilder setItems(List<String> items, MenuClickListener onItemClickListener) {
            List<MenuItem2> menuItems = new ArrayList<>();
            for (String item : items) {
                menuItems.add(new MenuItem2(item));
            }
            this.items = menuItems;
            this.itemClickListener = onItemClickListener;
            return this;
        }

        public MenuBuilder setMenuItems(List<MenuItem2> items, MenuClickListener onItemClickListener) {
            this.items = new ArrayList<>(items);
            this.itemClickListener = onItemClickListener;
            return this;
        }

        public MenuBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, 0, listener);
            return this;
        }

        public MenuBuilder setNegativeButton(CharSequence text, int negativeTextColor, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            this.negativeTextColor = negativeTextColor;
            return this;
        }

        /**
         * Items must be set before create, because the adapter copies the list. Clicking a row
         * does not dismiss the dialog; the menu listener has to do that if needed.
         */
        public IkBottomSheetDialog create() {
            final IkBottomSheetDialog dialog = new IkBottomSheetDialog(context);

            // The anonymous listener reads builder.itemClickListener only when a row is clicked,
            // so it uses the listener stored at that moment. That listener is called without a
            // null check, so one must be supplied.
            MenuBuilder builder = this;
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    builder.itemClickListener.onItemClick(dialog, i);
                }
            };

            MenuFactory factory = new MenuFactory(context);
            factory.setItems(items);
            factory.setOnItemClickListener(itemClickListener);
            // The negative button calls the optional listener first and then dismisses through the
            // animated path.
            factory.setNegativeButton(negativeText, negativeTextColor, view -> onNegativeClick(dialog, view));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(factory.getView2(), params);
            return dialog;
        }

        /**
         * Shared by the negative button: it reports BUTTON_NEGATIVE, then dismisses even when no
         * listener is set.
         */
        private void onNegativeClick(IkBottomSheetDialog dialog, View v) {
            if (negativeListener != null) {
                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
            dialog.dismiss();
        }

        public IkBottomSheetDialog show() {
            IkBottomSheetDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Builds a sheet whose messages appear above clickable rows. Rows are built at create time
     * from the lists gathered here.
     */
    public static class MenuTitleBuilder {

        private CharSequence negativeText;

        private DialogInterface.OnClickListener negativeListener;

        private MenuClickListener itemListener;

        private List<CharSequence> messages;

        private List<CharSequence> items;

        private Context context;

        private int negativeTextColor;

        public MenuTitleBuilder(Context context) {
            this.context = context;
        }

        public MenuTitleBuilder addMessage(CharSequence text) {
            // The message list is created lazily, so a builder with no messages keeps it null and
            // the factory skips that section.
            if (messages == null) {
                messages = new ArrayList<>();
            }
            messages.add(text);
            return this;
        }

        public MenuTitleBuilder setItems(List<CharSequence> items, MenuClickListener itemListener) {
            // Copies the caller's list; a null list cannot be passed.
            this.items = new ArrayList<>(items);
            this.itemListener = itemListener;
            return this;
        }

        public MenuTitleBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, 0, listener);
            return this;
        }

        public MenuTitleBuilder setNegativeButton(CharSequence text, int negativeTextColor, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            this.negativeTextColor = negativeTextColor;
            return this;
        }

        public IkBottomSheetDialog create() {
            IkBottomSheetDialog dialog = new IkBottomSheetDialog(context);
            MessageMenuFactory.ItemClickListener clickListener = position -> onItemSelected(dialog, position);
            // No content is set yet, so getContentView() returns null and the factory inflates
            // without a parent.
            MessageMenuFactory factory = new MessageMenuFactory(context, (ViewGroup) dialog.getContentView());

            // Key 1 holds the messages and key 2 the items; MessageMenuFactory.setData reads the
            // same keys, and either value may be null.
            SparseArray<List<CharSequence>> data = new SparseArray<>();
            data.put(1, messages);
            data.put(2, items);
            factory.setData(data);

            // Setting the listener after setData works because each row looks up the listener only
            // when it is clicked.
            factory.setItemClickListener(clickListener);
            factory.setNegativeButton(negativeText, negativeTextColor, view -> onNegativeClick(dialog, view));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(factory.getView3(), params);
            return dialog;
        }

        /**
         * The position counts clickable items only. With 2 messages and 3 items, tapping the third
         * item reports 2.
         */
        private void onItemSelected(IkBottomSheetDialog dialog, int position) {
            if (itemListener != null) {
                itemListener.onItemClick(dialog, position);
            }
        }

        private void onNegativeClick(IkBottomSheetDialog dialog, View view) {
            if (negativeListener != null) {
                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
            dialog.dismiss();
        }
    }

    /**
     * Lays out message and item rows in a LinearLayout with dividers and a negative button, and
     * turns taps on item rows into item positions.
     */
    public static class MessageMenuFactory {

        private LinearLayout container;

        private List<CharSequence> messages;

        private List<CharSequence> items;

        private List<View> itemViews;

        private ItemClickListener itemClickListener;

        private Button negativeButton;

        private View rootView;

        public MessageMenuFactory(Context context, ViewGroup contentView) {
            // The parent is used only to build layout params and is not attached; it may be null.
            rootView = LayoutInflater.from(context).inflate(R.layout.ik_bottom_message_menu_dialog, contentView, false);
            container = (LinearLayout) rootView.findViewById(R.id.list_layout);
            negativeButton = (Button) rootView.findViewById(R.id.negative_button);
        }

        public View getView3() {
            return rootView;
        }

        /**
         * Replaces the current lists and rebuilds every row at once, so it must be called after
         * construction for any rows to appear.
         */
        public void setData(SparseArray<List<CharSequence>> data) {
            messages = data.get(1);
            items = data.get(2);
            buildViews();
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public void setNegativeButton(CharSequence text, int textColor, View.OnClickListener listener) {
            negativeButton.setText(text);
            if (textColor != 0) {
                negativeButton.setTextColor(textColor);
            }
            negativeButton.setOnClickListener(listener);
        }

        // Messages come first, then clickable items; dividers go between rows.
        private void buildViews() {
            // Clears earlier rows so calling setData again does not add duplicates.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            itemViews = new ArrayList<>();
            // With no messages and no items the container stays empty.
            if (getTotalCount() == 0) {
                return;
            }
            // Message rows get no click listener, so only item rows report taps.
            if (messages != null && !messages.isEmpty()) {
                for (CharSequence message : messages) {
                    TextView messageItem = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.ik_bottom_menu_list_message_item, container, false);
                    messageItem.setText(message);
                    itemViews.add(messageItem);
                }
            }

            if (items != null && !items.isEmpty()) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    CharSequence item = items.get(i);
                    TextView itemView = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.ik_bottom_menu_list_item, container,
                            false);
                    itemView.setText(item);
                    // The loop index is copied into a local so the lambda captures a fixed value
                    // for each row.
                    int position = i;
                    itemView.setOnClickListener(v -> onItemClicked(position, v));
                    itemViews.add(itemView);
                }
            }

            // A lone row gets the single background and no divider.
            if (itemViews.size() == 1) {
                View item = itemViews.get(0);
                item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_single);
                container.addView(item);
                return;
            }
            int size = itemViews.size();
            // The first and middle rows are each followed by a divider, and the last is not. For 1
            // message and 2 items this gives top, divider, middle, divider, bottom: five children.
            for (int i = 0; i < size; i++) {
                View item = itemViews.get(i);
                if (i == 0) {
                    item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_top);
                    container.addView(item);
                    View divide = LayoutInflater.from(container.getContext()).inflate(R.layout.ik_bottom_menu_list_divide, container, false);
                    container.addView(divide);
                    continue;
                }
                if (i == size - 1) {
                    item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_bottom);
                    container.addView(item);
                } else {
                    item.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_middle);
                    container.addView(item);
                    View divide = LayoutInflater.from(container.getContext()).inflate(R.layout.ik_bottom_menu_list_divide, container, false);
                    container.addView(divide);
                }
            }

        }

        /**
         * Taps are ignored while no listener is set.
         */
        private void onItemClicked(int position, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick2(position);
            }
        }

        /**
         * Adds the sizes of both lists, counting a null list as empty.
         */
        private int getTotalCount() {
            int count = 0;
            if (messages != null) {
                count += messages.size();
            }
            if (items != null) {
                count += items.size();
            }
            return count;
        }

        @FunctionalInterface
        public interface ItemClickListener {
            void onItemClick2(int position);
        }
    }
}
