/*
 * Navigation entry of the home screen: it inflates the layout, hides the toggle image, and opens
 * NavDogActivity when the row is tapped. The activity is started from mContext, which the
 * constructor or onAttach supplies.
 */
package com.ixvotec.carbrother.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.activity.NavDogActivity;
import com.ixvotec.carbrother.base.BaseFragment;
import com.jk.chexd.R;

/**
 * Homes页，导航Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class HomeFindFragment extends BaseFragment {
	private LinearLayout home_find_nav_layout;
	private TextView home_find_nav_text;
	/**
	 * Hidden in initView, so nothing on screen shows it.
	 */
	private ImageView home_find_nav_switch;
	private Context mContext;

	public HomeFindFragment() {

	}

	/**
	 * Sets mContext at once; onAttach sets it to the host activity too, so a fragment the system
	 * rebuilds through the no-arg constructor has it as well.
	 */
	public HomeFindFragment(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set after super.onAttach; it replaces any value from the constructor with the host
		// activity.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_find, container,
				false);
		initView(rootView);
		return rootView;
	}

	/**
	 * 初始化
	 * 
	 */
	private void initView(View rootView) {
		home_find_nav_layout = (LinearLayout) rootView
				.findViewById(R.id.home_find_nav_layout);
		home_find_nav_text = (TextView) rootView
				.findViewById(R.id.home_find_nav_text);
		home_find_nav_switch = (ImageView) rootView
				.findViewById(R.id.home_find_nav_switch);
		home_find_nav_switch.setVisibility(View.GONE);
		// Listeners are wired only after the views are found, since the click handler is set on
		// the navigation row.
		setListener();
	}

	private void setListener() {
		home_find_nav_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The navigation screen is started from mContext, the host activity, not from
				// getActivity().
				Intent it = new Intent(mContext, NavDogActivity.class);
				mContext.startActivity(it);
			}
		});
	}

	private void setSwitcher() {
		if (mSharedPreferenceService.get("navdog_mark", false)) {
			home_find_nav_switch.setImageResource(R.drawable.toggle_on);
		} else {
			home_find_nav_switch.setImageResource(R.drawable.toggle_off);
		}
	}

}
