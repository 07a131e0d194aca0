/*
 * Builds a step tip panel by inflating a fixed layout into this LinearLayout and keeping its
 * title, skip, next and arrow views. setData fills fixed texts and a step counter, and makes this
 * view the next button's listener; onClick is empty, so a tap on it does nothing.
 */
package torviNor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.meelivevideo.R;

class BeautyTipView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private ImageView arrowView;
	private TextView titleView;
	private TextView jumpButton;
	private TextView nextButton;

	public BeautyTipView(Context context) {
		super(context);
		initViews(context);
	}

	public BeautyTipView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initViews(context);
	}

	/**
	 * Both constructors route here, so the child views are found before any setData call.
	 * Inflating with this as root attaches the layout's views directly under this panel.
	 */
	private void initViews(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_beauty_tip, this);

		titleView = (TextView) findViewById(R.id.tv_tip_title);
		jumpButton = (TextView) findViewById(R.id.tv_tip_jump);
		nextButton = (TextView) findViewById(R.id.tv_tip_next);
		arrowView = (ImageView) findViewById(R.id.iv_triangle);
	}

	public void setData(int totalStep, int currentIndex){
		titleView.setText("一键畅享全新美颜预设");
		// The counter reads current, then total; for example, setData(5, 2) puts 2/5 in the skip
		// label.
		jumpButton.setText("跳过（" + currentIndex + "/" + totalStep + ")");
		nextButton.setText("下一步");
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
	}

}
