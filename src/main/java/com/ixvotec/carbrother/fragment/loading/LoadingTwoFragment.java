/*
 * One page of the guide pager, with no arguments, state or listeners.
 */
package com.ixvotec.carbrother.fragment.loading;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jk.chexd.R;

/**
 * 引导页之一：一张图。
 */
public class LoadingTwoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(R.layout.fragment_loading_two, container, false);
	}
}
