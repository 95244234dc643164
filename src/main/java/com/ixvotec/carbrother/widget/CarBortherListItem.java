/*
 * A list-row view that inflates its row layout into itself and looks up the avatar, name, time,
 * text, image grid and action layouts. It then attaches click handlers to the action layouts, and
 * each handler shows a short toast naming its field. The one- and two-argument constructors
 * delegate to the three-argument one. That constructor runs view lookup, then init, then listener
 * setup, in that order, because the listener setup uses the fields that the lookup fills.
 */
package com.ixvotec.carbrother.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.chexd.R;

/**
 * 首页的列表项
 * 
 */
public class CarBortherListItem extends RelativeLayout{
	private Context mContext;
	private ImageView vAvatar; // 头像
	private TextView vName, vTime, vTextContent;// 昵称,时间,内容
	private NoScrollGridView vGridView; // 图片展示
	private LinearLayout vTrans, vMsg, vOral, vDoubleMsg;// 转载，评论，点赞
	public CarBortherListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		// Because this item is passed as the root, the inflated layout is attached as its children
		// and the inflater returns this item itself.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_record_friends_item, this);
		// The lookup must come before setListeners, which calls methods on the looked-up fields.
		findViews(view);
		init();
		setListeners();
	}

	public CarBortherListItem(Context context, AttributeSet attrs) {
		// A defStyle of 0 applies no default style attribute.
		this(context, attrs, 0);
	}

	public CarBortherListItem(Context context) {
		this(context, null);
	}

	private void setListeners() {
		vTrans.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "vTrans", Toast.LENGTH_SHORT).show();
			}
		});
		vMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "vMsg", Toast.LENGTH_SHORT).show();
			}
		});
		vOral.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "vOral", Toast.LENGTH_SHORT).show();
			}
		});
		vDoubleMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "vDoubleMsg", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void init() {
		
	}

	private void findViews(View view) {
		// If the view is null, every field stays null and the listener setup that follows would
		// fail on the first field.
		if (view != null) {
			vAvatar = (ImageView) view.findViewById(R.id.avatar);
			vName = (TextView) view.findViewById(R.id.name);
			vTime = (TextView) view.findViewById(R.id.time);
			vTextContent = (TextView) view.findViewById(R.id.text_content);
			vGridView = (NoScrollGridView) view.findViewById(R.id.pig_content);
			vTrans = (LinearLayout) view.findViewById(R.id.trans_layout);
			vMsg = (LinearLayout) view.findViewById(R.id.msg_layout);
			vOral = (LinearLayout) view.findViewById(R.id.oral_layout);
			vDoubleMsg = (LinearLayout) view.findViewById(R.id.trans_layout);
		}
	}
}
