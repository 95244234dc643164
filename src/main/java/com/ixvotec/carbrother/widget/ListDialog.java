/*
 * A modal dialog that builds a vertical list of selectable rows from ListDialogItem entries, with
 * an optional title header. The constructor inflates a container and adds the title if one is
 * given. For each item it then inflates a row, records the row's text view, attaches a handler
 * that reports the item and dismisses the dialog, and inserts a thin divider between rows. The
 * public setters restyle the title or every recorded row text after construction. The title
 * setters need a non-null title at construction, because the title views are only created then.
 */
package com.ixvotec.carbrother.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.bean.ListDialogItem;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.utils.UIUtil;
import com.jk.chexd.R;

import java.util.ArrayList;

/**
 * 多项Dailog
 * 
 */
public class ListDialog extends Dialog {

	private LinearLayout vTitleLayout;
	private TextView vTitleTxt;

	/**
	 * Holds the row text views in item order so that the styling setters can update every row
	 * after construction.
	 */
	private ArrayList<TextView> mLsTxt = new ArrayList<TextView>();
	private Context mContext;

	/**
	 * Receives the ListDialogItem behind the row that was tapped.
	 */
	public interface OnDialogItemClickListener {
		public void onItemClick(ListDialogItem item);
	}

	public ListDialog(Context context, ArrayList<ListDialogItem> lsMultipleDialogItem,
			final OnDialogItemClickListener listener, String title) {
		super(context, R.style.Dialog);
		this.mContext = context;
		// The container is inflated with no parent, so each child added below is given explicit
		// full-width, wrap-content layout params.
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_public_dialog_multiple, null);
		LinearLayout vContentLayout = (LinearLayout) contentView.findViewById(R.id.dialog_multiple_linearlayout_parent);

		// A null title skips the header and leaves vTitleLayout and vTitleTxt null, so any title
		// setter would then throw a NullPointerException.
		if (title != null) {
			View vContentTitleView = LayoutInflater.from(mContext).inflate(R.layout.item_public_dialog_title, null);
			vTitleLayout = (LinearLayout) vContentTitleView.findViewById(R.id.dialog_multiple_linearlayout_title);
			vTitleTxt = (TextView) vContentTitleView.findViewById(R.id.dialog_multiple_text_title);
			vTitleTxt.setText(title);
			vContentLayout.addView(vContentTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		for (int i = 0; i < lsMultipleDialogItem.size(); i++) {
			// Declared final so that the row's anonymous click listener can capture this
			// particular item.
			final ListDialogItem temp = lsMultipleDialogItem.get(i);
			View vContentChildView = LayoutInflater.from(mContext).inflate(
					R.layout.item_public_dialog_multiple_children, null);
			TextView vTempTxt = (TextView) vContentChildView.findViewById(R.id.dialog_multiple_children_textview_right);
			ImageView vTempImg = (ImageView)vContentChildView.findViewById(R.id.dialog_multiple_children_imageview_left);
			vTempTxt.setText(temp.getmItemName());
			mLsTxt.add(vTempTxt);
			// An image id of 0 means no icon, so the image view keeps the visibility set in its
			// layout.
			if(temp.getmImgId() != 0){
				vTempImg.setVisibility(View.VISIBLE);
				vTempImg.setImageResource(temp.getmImgId());
			}
			vContentChildView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// With a null listener, a tap still dismisses the dialog.
					if (listener != null) {
						listener.onItemClick(temp);
					}
					dismiss();
				}
			});

			vContentLayout.addView(vContentChildView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// A divider is added after every row except the last; for example, 3 items give row,
			// line, row, line, row.
			if (i != lsMultipleDialogItem.size() - 1) {
				// The divider is an empty view filled with the dialog line colour, with a height
				// of 0.5 dp passed through UIUtil.dip2px.
				RelativeLayout layoutLine = new RelativeLayout(mContext);
				layoutLine.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_line_color));
				vContentLayout.addView(layoutLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						UIUtil.dip2px(mContext, 0.5f)));
			}
		}
		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
		setContentView(contentView);

		// The width is set to 80% of ConfigManager.SCREEN_WIDTH and truncated by the int cast; for
		// example, 1080 gives 864.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = (int)(ConfigManager.SCREEN_WIDTH * 0.8);
		getWindow().setAttributes(p);
	}

	/**
	 * 设置多项Dialog的标题背景
	 */
	public void setMultipleDialogTitleBgColor(int color) {
		vTitleLayout.setBackgroundColor(color);
	}

	/**
	 * 设置标题字体颜色
	 */
	public void setMultipleDialogTitleTxtColor(int color) {
		vTitleTxt.setTextColor(color);
	}

	/**
	 * 设置标题字体大小
	 */
	public void setMultipleDialogTitleSize(float size) {
		vTitleTxt.setTextSize(size);
	}

	/**
	 * 设置标题字体左边padding
	 */
	public void setMultipleDialogTitlePaddingLeft(int paddingLeft) {
		// This also sets the top, right and bottom padding to 0.
		vTitleTxt.setPadding(paddingLeft, 0, 0, 0);
	}

	/**
	 * 设置标题字体居中
	 */
	public void setMultipleDialogTitleCenter() {
		vTitleTxt.setGravity(Gravity.CENTER);
	}

	/**
	 * 设置多项Dialog的项字体色
	 */
	public void setMultipleDialogTxtColor(int color) {
		// Only the rows created in the constructor exist, so this covers every row.
		for (TextView temp : mLsTxt) {
			temp.setTextColor(color);
		}
	}

	/**
	 * 设置多项Dialog的项字体大小
	 */
	public void setMultipleDialogTxtSize(float size) {
		for (TextView temp : mLsTxt) {
			temp.setTextSize(size);
		}
	}

	/**
	 * 设置项字体左边padding
	 */
	public void setMultipleDialogTxtPaddingLeft(int paddingLeft) {
		for (TextView temp : mLsTxt) {
			temp.setPadding(paddingLeft, 0, 0, 0);
		}
	}

	/**
	 * 设置所有项字体居中
	 */
	public void setMultipleDialogTxtCenter() {
		for (TextView view : mLsTxt) {
			view.setGravity(Gravity.CENTER);
		}
	}
}
