/*
 * A list cell with a title text and a loading area, whose layout is named by getLayoutId.
 * initViews looks up both children, so setTitle only works after initViews has run, because title
 * is null before then. While the cell is GONE, it reports every touch as unhandled.
 */
package com.quavatro.ingkee.common.widget.base.cell;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatro.ingkee.common.R;
import com.quavatro.ingkee.common.widget.CustomBaseViewRelative;

public class GetMoreCell extends CustomBaseViewRelative {

    private TextView title;
    private View loadingLayout;

    public GetMoreCell(Context context) {
        super(context);
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handler still gets the event before the visibility check, so a GONE cell
        // processes it but then reports it as unhandled.
        boolean ret = super.onTouchEvent(event);
        if (getVisibility() == GONE) {
            return false;
        }
        return ret;
    }


    @Override
    public int getLayoutId() {
        return R.layout.cell_getmore;
    }

    @Override
    public void initViews() {
        title = (TextView) findViewById(R.id.title);
        loadingLayout = findViewById(R.id.loading_llay);
    }
}
