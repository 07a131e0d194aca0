/*
 * Builds and shows a styled alert dialog from an inflated layout, with an optional title, message
 * and two buttons. The Builder collects the texts, the listeners and the cancelable flag. create
 * then makes the dialog, fills only the parts whose text is non-empty, and wires each button to a
 * shared handler; show creates the dialog, displays it and logs a popup event. A button click logs
 * the button's text, dismisses the dialog and then calls the caller's listener, if one was given.
 */
package com.galveno.jlcore.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jl.common.event.EventsApi;
import com.jl.common.proxy.Pair;
import com.jl.common.tools.ResourceUtils;

public class CustomAlertDialog extends Dialog {

	private CustomAlertDialog(Context context) {
		// The dialog style is looked up by name in the host package, and the window background is
		// then set to a transparent color, so only the layout's own background shows.
		super(context, context.getResources().getIdentifier("jl_common_dialog", "style", context.getPackageName()));
		Window window = getWindow();
		if(window != null){
			window.setBackgroundDrawableResource(ResourceUtils.getColorIdByName(context,"jl_transparent"));
		}
	}

	public static class Builder {

		String title;
		String info;
		String positiveText;
		String negativeText;

		View.OnClickListener positiveClickListener;
		View.OnClickListener negativeClickListener;

		boolean cancelable;

		public void show(Context context) {
			create(context).show();
			// The event is logged after show and records the four texts as they were set, so it
			// logs null for any part that was never set.
			EventsApi.log("popup",
					new Pair<>("title", title),
					new Pair<>("msg", info),
					new Pair<>("confirm_text", positiveText),
					new Pair<>("deny_text", negativeText));
		}

		public CustomAlertDialog create(Context context) {
			CustomAlertDialog dialog = new CustomAlertDialog(context);

			View layout = LayoutInflater.from(context).inflate(
					ResourceUtils.getLayoutIdByName(context, "jl_custom_alert_dialog"), null);

			// The three arrays run in parallel by index: texts[i] goes into the view named
			// textViews[i], and callbacks[i] picks the click role. For example, index 2 puts
			// positiveText into the positive button view and attaches the "positive" handler,
			// while the empty role at indexes 0 and 1 leaves the title and message without a
			// listener.
			String[] texts = new String[]{title, info, positiveText, negativeText};
			String[] textViews = new String[]{"jl_custom_alert_dialog_title", "jl_custom_alert_dialog_message", "jl_custom_alert_dialog_positive_btn", "jl_custom_alert_dialog_negative_btn"};
			String[] callbacks = new String[]{"", "", "positive", "negative"};
			for (int i = 0; i < texts.length; i++) {
				String text = texts[i];
				// A null or empty text leaves its view untouched, so a builder with only setInfo
				// called shows just the message.
				if (!TextUtils.isEmpty(text)) {
					TextView textView = layout.findViewById(ResourceUtils.getViewIdByName(context, textViews[i]));
					textView.setVisibility(View.VISIBLE);
					textView.setText(text);

					String callback = callbacks[i];
					if(!TextUtils.isEmpty(callback)){
						textView.setOnClickListener(defaultClickListener(callback, dialog));
					}
				}
			}

			// cancelable defaults to false, so unless setCancelable(true) was called, back press
			// does not cancel the dialog.
			dialog.setCancelable(cancelable);

			dialog.setContentView(layout);

			return dialog;
		}

		private View.OnClickListener defaultClickListener(String click, CustomAlertDialog dialog) {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener fields are read when the click happens rather than when create
					// runs, so setters called after create still affect a dialog that is already
					// shown.
					String btnText = "positive".equals(click) ? positiveText : negativeText;
					EventsApi.log("popup_click", new Pair<>("btn_text", btnText));
					// The dialog is dismissed before the caller's listener runs, so the listener
					// acts with this dialog already closing.
					dialog.dismiss();

					View.OnClickListener clickListener = null;
					if ("positive".equals(click)) {
						clickListener = positiveClickListener;
					} else if("negative".equals(click)){
						clickListener = negativeClickListener;
					}
					if (clickListener != null) {
						clickListener.onClick(v);
					}
				}
			};
		}

		/**
		 * Each setter returns the builder for chaining. A button given null or empty text is left
		 * untouched by create, and the listener passed with it is never attached.
		 */
		public Builder setTitle(String title){
			this.title = title;
			return this;
		}

		public Builder setInfo(String info){
			this.info = info;
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener clickListener){
			this.positiveText = text;
			this.positiveClickListener = clickListener;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener clickListener){
			this.negativeText = text;
			this.negativeClickListener = clickListener;
			return this;
		}

		public Builder setCancelable(boolean cancelable){
			this.cancelable = cancelable;
			return this;
		}

	}

}
