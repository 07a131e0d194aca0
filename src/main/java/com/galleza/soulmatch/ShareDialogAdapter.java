/*
 * Backs the share dialog's item grid. setData fills the item list, and the base ArrayListAdapter
 * gets a ShareItemHolder from createHolder and passes each item to bindItem. bindItem sets the
 * title, the icon, an optional badge image and a red dot. A click runs the item's performAction
 * and hides the dot. Badge URLs come from TemplateManager's marks, matched to the item's text by
 * platform name.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.ingkee.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.ingkee.mechanism.newshare.entity.MarksModel;
import com.quavatro.ingkee.mechanism.newshare.template.TemplateManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareDialogAdapter extends ArrayListAdapter {
  private ArrayList<ShareItem> shareItems = new ArrayList<>();

  @Override
  public Object getItem(int position) {
    return getShareItem(position);
  }

  public ShareDialogAdapter(Activity activity) {
    super(activity);
  }

  @Override
  public int getCount() {
    return shareItems.size();
  }

  public ShareItem getShareItem(int position) {
    // Out-of-range positions get an empty item that does nothing when clicked
    return (position >= this.shareItems.size() || position < 0) ? new ShareItem("", 0) {
      @Override
      public void performAction() {
      }
    } : this.shareItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return (long)position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return super.getView(position, convertView, parent);
  }

  @Override
  public ArrayListAdapter.ItemHolder<ShareItem> createHolder(int pos, LayoutInflater infla) {
    return new ShareDialogAdapter.ShareItemHolder(infla);
  }

  /**
   * A null or empty list is ignored, so the previous items stay; otherwise the list replaces the
   * current items in its own order.
   */
  public void setData(List list) {
    if (!CollectionUtils.isNullOrEmpty(list)) {
      this.shareItems.clear();
      this.shareItems.addAll(list);
    }

  }

  class ShareItemHolder extends ArrayListAdapter.InflatedViewHolder implements View.OnClickListener {
    private RelativeLayout itemLayout;
    private TextView titleView;
    private ImageView iconView;
    private ImageView redDotView;
    private SimpleDraweeView iconImage;
    /**
     * The right margin the layout gives the badge icon, kept so that recycled views can be reset
     * before the fourth-item adjustment.
     */
    private int iconRightMargin;
    /**
     * The last bound item; onClick acts on it, and it stays null until bindItem first gets a
     * non-null item.
     */
    ShareItem item;

    @Override
    public int getLayoutId() {
      return R.layout.share_dialog_item;
    }

    public ShareItemHolder(LayoutInflater inflater) {
      super(inflater);
      this.initViews();
    }

    @Override
    public void bind(Object item, int pos) {
      bindItem((ShareItem) item, pos);
    }

    private void initViews() {
      this.itemLayout = (RelativeLayout) findView(R.id.ll_room_share_item);
      this.titleView = (TextView) findView(R.id.tv_room_share_item);
      this.iconView = (ImageView) findView(R.id.iv_room_share_item);
      this.iconImage = (SimpleDraweeView) findView(R.id.iv_room_share_item_icon);
      this.iconRightMargin = ((ViewGroup.MarginLayoutParams) this.iconImage.getLayoutParams()).rightMargin;
      this.redDotView = (ImageView) findView(R.id.img_red_dot);
      ViewScopesKt.enableAccessibilityClick(this.itemLayout);
      this.itemLayout.setOnClickListener(this);
    }

    public void bindItem(ShareItem item, int pos) {
      if(item == null) {
        return;
      }

      this.item = item;
      this.titleView.setText(item.getText());
      this.iconView.setImageResource(item.getIconRes());
      // The badge is shown only when a mark matches this item's text; otherwise it is hidden, so a
      // recycled view does not keep an earlier row's badge.
      if(!TextUtils.isEmpty(this.findIconUrl(item.getText()))) {
        // pos is zero-based, so positions 3 and 7 give item numbers 4 and 8 and get the
        // dimens_dip_3 margin, while position 0 gives 1 and keeps the saved margin.
        int itemNumber = pos + 1;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.iconImage.getLayoutParams();
        // Reset first because this holder may have been bound to a fourth item before.
        params.rightMargin = this.iconRightMargin;
        // every fourth item
        if(itemNumber > 3 && itemNumber % 4 == 0) {
          Resources resources = this.iconImage.getContext().getResources();
          params.rightMargin = (int)resources.getDimension(R.dimen.dimens_dip_3);
        }
        this.iconImage.setLayoutParams(params);

        this.iconImage.setVisibility(View.VISIBLE);
        ImageUtil.loadImageInto(this.iconImage, this.findIconUrl(item.getText()), ImageRequest.CacheChoice.DEFAULT);
      } else {
        this.iconImage.setVisibility(View.GONE);
      }

      // The dot follows isChecked on every bind, so a dot hidden by a click shows again if the row
      // is rebound with a checked item.
      if(item.isChecked()) {
        this.redDotView.setVisibility(View.VISIBLE);
      } else {
        this.redDotView.setVisibility(View.GONE);
      }

    }

    @Override
    public void onClick(View v) {
      if(this.item != null) {
        this.item.performAction();
        this.redDotView.setVisibility(View.GONE);
      }

    }

    /**
     * Returns the icon of the first mark whose platform name equals platformString, or an empty
     * string when there are no marks or none match; platformString must not be null.
     */
    private String findIconUrl(String platformString) {
      ArrayList<MarksModel> featureInfos = TemplateManager.getInstance().getMarks();
      if(featureInfos != null && !featureInfos.isEmpty()) {
        Iterator<MarksModel> iterator = featureInfos.iterator();

        while(iterator.hasNext()) {
          MarksModel info = iterator.next();
          if(platformString.equals(SharePlatformNames.nameOf(info.platform))) {
            return info.icon;
          }
        }

        return "";
      } else {
        return "";
      }
    }
  }
}
