/*
 * Builds the whole layout in code: a vertical white panel with title, message, a container for a
 * custom view and a right-aligned button row. Everything except the custom container starts
 * hidden, and each setter shows its part. Both buttons go through bind, which wraps the caller's
 * listener so the dialog closes after it runs.
 */
package com.carbrotherlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert: a title, a message or a custom content view, and up to two buttons. A button
 * shows once it is set; a click runs its listener, then closes the dialog.
 */
public class OFAlertDialog extends Dialog {

	private final TextView vTitle;
	private final TextView vMessage;
	private final FrameLayout vCustom;
	private final Button vNegative;
	private final Button vPositive;
	private View customView;

	public OFAlertDialog(Context context) {
		super(context);
		// Must come before setContentView; the platform rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels; at density 2.0 this is 32 px, and the message gets half of it above and
		// below.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		vTitle = new TextView(context);
		vTitle.setTextSize(18);
		vTitle.setTextColor(Color.BLACK);
		vTitle.setVisibility(View.GONE);
		vMessage = new TextView(context);
		vMessage.setTextColor(Color.DKGRAY);
		vMessage.setPadding(0, pad / 2, 0, pad / 2);
		vMessage.setVisibility(View.GONE);
		vCustom = new FrameLayout(context);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		vNegative = new Button(context);
		vPositive = new Button(context);
		// The platform's standard button ids, so callers can find them with findViewById.
		vNegative.setId(android.R.id.button2);
		vPositive.setId(android.R.id.button1);
		// Default labels, kept when only the listener setters are used.
		vNegative.setText("取消");
		vPositive.setText("确定");
		vNegative.setVisibility(View.GONE);
		vPositive.setVisibility(View.GONE);
		buttons.addView(vNegative);
		buttons.addView(vPositive);
		root.addView(vTitle);
		root.addView(vMessage);
		root.addView(vCustom);
		root.addView(buttons);
		setContentView(root);
	}

	public void setTitles(int resId) {
		setTitles(getContext().getString(resId));
	}

	public void setTitles(String title) {
		vTitle.setText(title);
		vTitle.setVisibility(View.VISIBLE);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}

	public void setMessage(String message) {
		vMessage.setText(message);
		vMessage.setVisibility(View.VISIBLE);
	}

	/** Inflates the layout as the dialog's content, below the title. */
	public void setCustomView(int layoutId) {
		// Clearing first means a second call replaces the custom view instead of stacking it below
		// the first.
		vCustom.removeAllViews();
		// Inflating against vCustom without attaching applies the layout's own layout parameters;
		// addView then attaches it once.
		customView = LayoutInflater.from(getContext()).inflate(layoutId, vCustom, false);
		vCustom.addView(customView);
	}

	/**
	 * Null until setCustomView has been called.
	 */
	public View getCustomView() {
		return customView;
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		vPositive.setText(textId);
		setPositiveButtonListener(listener);
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		vNegative.setText(textId);
		setNegativeButtonListener(listener);
	}

	public void setPositiveButtonListener(View.OnClickListener listener) {
		bind(vPositive, listener);
	}

	public void setNegativeButtonListener(View.OnClickListener listener) {
		bind(vNegative, listener);
	}

	/**
	 * Makes the button visible and runs the listener, which may be null, then dismisses; the
	 * listener sees the dialog still showing but can't keep it open.
	 */
	private void bind(Button button, final View.OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
	}
}
