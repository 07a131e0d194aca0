/*
 * Holds a list row whose subtitle TextView is looked up once in the constructor and filled by
 * bind.
 */
package com.galleza.soulmatch;

import android.view.View;
import android.widget.TextView;

/**
 * 显示subtitle文本的布局
 *
 */
public class SubtitleViewHolder extends BaseItemViewHolder {
  private TextView subtitleView;

  public SubtitleViewHolder(View itemView) {
    super(itemView);
    subtitleView = (TextView) itemView.findViewById(com.quavatro.ingkee.base.ui.R.id.subtitle);
  }

  @Override
  public void bind(Object o, int position) {
    // Items that are null or not a String leave the previous text in place.
    if (o != null && o instanceof String) {
      subtitleView.setText((String) o);
    }
  }
}
