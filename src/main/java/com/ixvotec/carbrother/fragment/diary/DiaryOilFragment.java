/*
 * Shows a paged list of oil-wear records for the current car, loaded from
 * "user/car/<carId>/oil-wear" (File.separator is "/" on Android), with pull to refresh and load
 * more. mPageIndex is one-based. It is reset to 1 on every start and refresh, raised by load more
 * and stepped back when a later page fails. Each non-empty page is added to OilWearAdapter, and a
 * short first page or an empty response turns load more off.
 */
package com.ixvotec.carbrother.fragment.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.adapter.OilWearAdapter;
import com.ixvotec.carbrother.bean.OilWearBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.io.File;

import me.maxwin.view.XListView;

public class DiaryOilFragment extends Fragment implements XListView.IXListViewListener {

	private XListView mXlvOil;
	private OilWearAdapter mAdapter;
	private int mPageIndex = 1;

	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		// Kept as the Context for the adapter, toasts and the request.
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_diary_oil,
				container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mXlvOil = (XListView) view.findViewById(R.id.xlv_oil);
		mAdapter = new OilWearAdapter(mActivity);
		mXlvOil.setAdapter(mAdapter);
		mXlvOil.setXListViewListener(this);
		// Load more starts on and is turned off by the success handler once no further pages are
		// expected.
		mXlvOil.setPullLoadEnable(true);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		// Runs on every start, so the list is always reloaded from page 1, with load more on again.
		mPageIndex = 1;
		mAdapter.clear();
		mXlvOil.setPullLoadEnable(true);
		getOilWearFromNet();
		super.onStart();
	}

	private void getOilWearFromNet() {
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("p", String.valueOf(mPageIndex));
		// Unlike the detail list, this request always passes true for isShow and sends only token
		// and page, because the car id is in the path.
		DiaryManager.instance().getRespondInfo(mActivity, true,
				"user/car" + File.separator + ConfigManager.getCarId() + "/oil-wear", params,
				OilWearBean.class, new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						OilWearBean bean = (OilWearBean) object;
						if (bean != null && bean.data != null
								&& bean.data.size() > 0) {
							// The adapter receives the whole bean rather than bean.data.
							mAdapter.addDatas(bean);
							// For example, 5 rows on page 1 disables load more, while 12 rows
							// keeps it on until a later page comes back empty.
							if (mPageIndex == 1 && bean.data.size() < 12)
								mXlvOil.setPullLoadEnable(false);
						} else {
							// This screen has no no-data image, so an empty first page just leaves
							// the list empty with load more off.
							if (mPageIndex > 1)
								Toast.makeText(mActivity, R.string.no_data,
										Toast.LENGTH_SHORT).show();
							mXlvOil.setPullLoadEnable(false);
						}
						mXlvOil.stopRefresh();
						mXlvOil.stopLoadMore();
					}

					@Override
					public void onError(Throwable error, String msg) {
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
								.show();
						// On error the indicators are stopped too, so the list does not stay in a
						// loading state, and a failed page is asked for again by the next load more.
						if (mPageIndex > 1)
							mPageIndex--;
						mXlvOil.stopRefresh();
						mXlvOil.stopLoadMore();
					}

					@Override
					public void onDissmiss(Object object) {
						// Clears every activity tracked by ActivityStackManager, then opens
						// LoginActivity.
						ActivityStackManager.finishAllActivity();
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);
					}
				});
	}

	@Override
	public void onRefresh() {
		// Restarts from page 1 and clears the old rows first, so the refreshed page is not
		// appended after them.
		mPageIndex = 1;
		mAdapter.clear();
		mXlvOil.setPullLoadEnable(true);
		getOilWearFromNet();
	}

	@Override
	public void onLoadMore() {
		// Advances before the request so that the next page is asked for.
		mPageIndex++;
		getOilWearFromNet();
	}
}
