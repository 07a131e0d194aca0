/*
 * A paged emoji keyboard. After initViews finds the pager and indicator, it posts onViewReady,
 * which loads EmojiData.DATA and splits it into pages of 20 emojis followed by a delete cell, in a
 * 7 by 3 grid. Each page becomes its own GridView, and page changes drive the indicator animation.
 * A grid click calls the backspace listener for the last cell and the emoji listener for any other
 * cell. Callers can apply these events to an EditText with the static insertEmojicon and
 * sendBackspace. Both listeners are dropped on detach.
 */
package com.galleza.soulmatch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;
import com.galleza.soulmatch.EmojiData;
import com.galleza.soulmatch.R;
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager;
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear;
import com.quavatro.ingkee.common.widget.emoji.EmojiIndicatorView;
import com.quavatro.ingkee.common.widget.emoji.model.Emojicon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiconView extends CustomBaseViewLinear {

    private OnEmojiconBackspaceClickedListener backspaceListener;
    private OnEmojiconClickListener emojiconClickListener;

    private InkeViewPager viewPager;
    private EmojiIndicatorView indicatorView;

    private List<Emojicon> emojicons;

    /**
     * Together these set the page layout: 7 * 3 = 21 cells, 20 for emojis and the last one for
     * delete. Changing either one changes the page size, the page count and the index of the
     * delete cell.
     */
    private int gridColumns = 7;
    private int gridRows = 3;

    /**
     * Built pages are held here and handed to the pager adapter. The list is cleared before each
     * rebuild so pages are not duplicated.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();

    public EmojiconView(Context context) {
        super(context);
    }

    public EmojiconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onBackspaceClicked();
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.backspaceListener = listener;
    }

    public interface OnEmojiconClickListener {
        void onEmojiconClick(Emojicon emojicon);
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickListener listener) {
        this.emojiconClickListener = listener;
    }

    private void loadEmojicons() {
        emojicons = Arrays.asList(EmojiData.DATA);
        bindEmojicons(emojicons);
    }

    private void bindEmojicons(List<Emojicon> emojicons) {
        updateIndicator(emojicons);

        pageViews.clear();
        for (int i = 0; i < countPages(emojicons); ++i) {
            pageViews.add(createPageView(i, emojicons));
        }

        EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // selectedPage remembers the previous page so the indicator can animate from the old
        // position to the new one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int selectedPage = 0;

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                indicatorView.animateSwitch(selectedPage, position);
                selectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
    }

    private void updateIndicator(List<Emojicon> emojicons) {
        indicatorView.setIndicatorCount(countPages(emojicons));
    }

    /**
     * The adapter serves the prebuilt page views. Each view is its own key object, so
     * instantiateItem adds and returns the stored view, and isViewFromObject compares by identity.
     */
    class EmojiPagerAdapter extends PagerAdapter {

        private List<View> pages;

        public EmojiPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(final View container, final int position, final Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(final View container, final int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }
    }

    /**
     * Ceiling division by 20 emojis per page, e.g. 45 emojis gives 45 / 20 = 2, plus 1 for the
     * remainder of 5, so 3 pages. 40 gives exactly 2 pages, and an empty list gives 0.
     */
    private int countPages(List<Emojicon> emojicons) {
        int cnt = emojicons.size();
        int pagerSize = gridColumns * gridRows - 1;
        //每页最后一格留给删除键
        return cnt / pagerSize + (cnt % pagerSize != 0 ? 1 : 0);
    }

    @SuppressLint("InflateParams")
    private View createPageView(final int page, List<Emojicon> emojicons) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.chat_emoji_page_grid, null);
        final GridView gridView = view.findViewById(R.id.chart_face_gv);

        final int pagerSize = gridColumns * gridRows - 1;
        // The end index is capped at the list size, e.g. page 2 of 45 emojis: 20 * 3 = 60 > 45, so
        // the sublist runs from 40 to 45 and holds 5 items.
        final int bound = pagerSize * (page + 1) > emojicons.size() ? emojicons.size() : pagerSize * (page + 1);
        final List<Emojicon> dataList = new ArrayList<>(emojicons.subList(pagerSize * page, bound));
        // Null padding fills the page to 20 cells so the delete cell always lands at index 20,
        // e.g. 5 emojis + 15 nulls + delete = 21 cells. onEmojiconItemClick relies on that index.
        if (dataList.size() < pagerSize) {
            for (int i = dataList.size(); i < pagerSize; i++) {
                dataList.add(null);
            }
        }
        final Emojicon delEmojicon = new Emojicon();
        delEmojicon.isDelete = true;
        dataList.add(delEmojicon);

        EmojiconGridAdapter emojiconAdapter = new EmojiconGridAdapter(dataList, context);
        gridView.setAdapter(emojiconAdapter);
        gridView.setNumColumns(gridColumns);
        gridView.setOnItemClickListener(this::onGridItemClick);

        return gridView;
    }

    public void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        onEmojiconItemClick(parent, view, position, id);
    }

    private void onEmojiconItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Index 20 is the delete cell on every page because of the padding. Padding cells are
        // null, so the emoji listener can receive null.
        if (position == gridColumns * gridRows - 1) {
            if (backspaceListener != null) {
                backspaceListener.onBackspaceClicked();
            }
            return;
        }

        if (emojiconClickListener != null) {
            final Emojicon emojicon = (Emojicon) parent.getItemAtPosition(position);
            emojiconClickListener.onEmojiconClick(emojicon);
        }


    }


    @SuppressLint("InflateParams")
    class EmojiconGridAdapter extends BaseAdapter {

        private List<Emojicon> emojicons;
        private Context context;

        public EmojiconGridAdapter(List<Emojicon> emojicons, Context context) {
            this.emojicons = emojicons;
            this.context = context;
        }

        @Override
        public int getCount() {
            return emojicons.size();
        }

        @Override
        public Object getItem(int position) {
            return emojicons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder gridItemHolder;
            if (convertView == null) {
                gridItemHolder = new GridItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_emojicon_item, null);
                gridItemHolder.iconView = convertView.findViewById(R.id.emojicon_icon);
                gridItemHolder.deleteIcon = convertView.findViewById(R.id.emojicon_delete);
                convertView.setTag(gridItemHolder);
            } else {
                gridItemHolder = (GridItemHolder) convertView.getTag();
            }

            final Emojicon emojicon = emojicons.get(position);
            // Null padding cells skip binding.
            if (emojicon != null) {
                if (emojicon.isDelete) {
                    gridItemHolder.deleteIcon.setVisibility(View.VISIBLE);
                    gridItemHolder.iconView.setVisibility(View.GONE);
                } else {
                    gridItemHolder.deleteIcon.setVisibility(View.GONE);
                    gridItemHolder.iconView.setVisibility(View.VISIBLE);
                    gridItemHolder.iconView.setText(emojicon.getEmoji());
                }
            }

            return convertView;
        }


        class GridItemHolder {
            TextView iconView;
            ImageView deleteIcon;
        }
    }

    public static void insertEmojicon(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        // A negative selection start means there is no cursor, so the emoji is appended. Otherwise
        // it replaces the selection, and min/max handles a selection made backwards. When start
        // equals end, the emoji is simply inserted at the cursor.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    public static void sendBackspace(EditText editText) {
        // A synthetic DEL key-down event is passed through the EditText's own key handling, so it
        // deletes the same way a keyboard backspace does.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        editText.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After a detach, listeners must be set again before clicks are reported.
        backspaceListener = null;
        emojiconClickListener = null;
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.face_viewPager);
        indicatorView = findViewById(R.id.face_indicator);

        // Population is posted, so it runs after initViews returns and after the pager and
        // indicator fields have been assigned.
        post(this::onViewReady);
    }

    private void populate() {
        loadEmojicons();
    }

    public void onViewReady() {
        populate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_emojicon;
    }
}
