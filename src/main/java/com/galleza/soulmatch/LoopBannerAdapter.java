/*
 * Feeds a pager with an endless loop of pages over a list of items. The pager is given the item
 * count times getLoopMultiplier when there is more than one item, and every pager position is
 * folded back to a list index by getRealPosition before binding, click reporting and getItem.
 * Subclasses supply a fresh ItemViewHolder per page through createItemViewHolder. setItems
 * replaces the list and notifies the pager, which rebuilds every page because getItemPosition
 * keeps none.
 */
package com.galleza.soulmatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用轮播基类
 * <br>
 * T Javabean类做为数据源
 *
 */
public abstract class LoopBannerAdapter<T> extends BasePagerAdapter {

  private ArrayList<T> items = new ArrayList<>(getDefaultCapacity());

  private OnItemClickListener listener;

  public int startIndex;
  public int pageSize;

  public LoopBannerAdapter(int startIndex, int pageSize) {
      this.startIndex = startIndex;
      this.pageSize = pageSize;
  }
    /**
   * 倍率
   */
  public int getLoopMultiplier() {
    // With 3 items the pager is told there are 150 pages.
    return 50;
  }

  public OnItemClickListener getOnItemClickListener() {
    return listener;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  protected int getDefaultCapacity(){
    return 5;
  }

  public abstract static class ItemViewHolder<T> {
    public View rootView;
    public int widthHint;
    public int heightHint;


    public ItemViewHolder(LayoutInflater inflater, int widthHint, int heightHint) {
      try {
        rootView = inflater.inflate(getLayoutResId(), null);
        if( rootView != null ){
          this.onViewCreated(rootView);
        }
        // The hints are assigned after onViewCreated, so that hook still sees both as 0.
        this.widthHint = widthHint;
        this.heightHint = heightHint;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    protected void onViewCreated(View rootView){

    }

    protected abstract int getLayoutResId();

    public View getRootView() {
      return rootView;
    }

    public abstract void bind(T t, int position) ;
  }

  /**
   * 填充item
   */
  protected abstract LoopBannerAdapter.ItemViewHolder<T> createItemViewHolder();

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    LoopBannerAdapter.ItemViewHolder<T> holder = createItemViewHolder();

    if (holder == null) {
      return null;
    }

    View rootView = holder.getRootView();
    // The click listener reports this folded index, while bind also receives the raw pager
    // position.
    final int realPosition = getRealPosition(position);
    if (rootView != null && listener != null) {
      rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(v, realPosition);
          }
        }
      });
    }
    holder.bind(items.get(realPosition), position);
    if (rootView != null) {
      container.addView(rootView);
    }

    return rootView;
  }

  public int getRealPosition(int position) {
    if (items.size() == 0) {
      return 0;
    }
    // Java's remainder keeps the sign, so for 3 items position 7 gives 1 and position -1 gives -1,
    // which is then shifted to 2.
    position = position % items.size();
    if(position < 0){
        return position + items.size();
    }else {
        return position;
    }
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  // 多于一项时放大数量以实现循环滚动
  @Override
  public int getCount() {
    int size = items.size();
    // A single item gives a count of 1, so it does not loop; an empty list gives 0.
    if (size > 1) {
      size *= getLoopMultiplier();
    }
    return size;
  }

  public T getItem(int position) {
    if (items == null || items.size() == 0) {
      return null;
    }
    int index = getRealPosition(position);
    return items.get(index);
  }

  public void setItems(List<T> list) {
    items.clear();
    if (list != null && list.size() > 0) {
      items.addAll(list);
    }
    notifyDataSetChanged();
  }

  public ArrayList<T> getItems() {
    // The backing list itself is returned; changes made through it do not notify the pager.
    return items;
  }

  public interface OnItemClickListener {

    void onItemClick(View view, int position);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getItemPosition(Object object) {
    // -2 is PagerAdapter.POSITION_NONE, making the pager drop and recreate each page after
    // notifyDataSetChanged.
    return -2;
  }
}
