/*
 * Shows a paged list of driving log entries for the current car, filtered by a type chosen from a
 * popup list. The popup is opened and closed through the host BaseActivity's click listener.
 * Choosing a row stores its position in vType, resets to page 1 and reloads. getDetailFromNet
 * sends token, page, type and car id to "log/<carId>/month" and appends each non-empty page to
 * mAdapter. Refresh, start and filter changes restart at page 1, while load more advances
 * mPageIndex, so these paths share the page counter, vType and the adapter contents.
 */
package com.ixvotec.carbrother.fragment.diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.adapter.DetailSelectAdapter;
import com.ixvotec.carbrother.adapter.LogDetailAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.LogDetailBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import me.maxwin.view.XListView;

/**
 * 行车-明细-界面
 */

public class DiaryDetailFragment extends Fragment implements XListView.IXListViewListener {

    private DetailSelectAdapter adapter;
    private LogDetailAdapter mAdapter;
    /**
     * Current filter, as the selected popup row position. It is static, so it is shared by every
     * instance, and onStart resets it to 0.
     */
    public static int vType = 0;
    private Activity mActivity;

    private XListView mXlDetail;
    /**
     * One-based page number sent as "p". onLoadMore raises it, refresh, start and filter changes
     * reset it to 1, and onError steps it back.
     */
    private int mPageIndex = 1;
    private ImageView vNoData;
    private PopupWindow vPop;
    private ListView vPopLv;

    @Override
    public void onAttach(Activity activity) {
        // Kept as the Context for the adapters, the popup layout, toasts and the request.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_diary_mingxi,
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mAdapter = new LogDetailAdapter(mActivity);
        vNoData = (ImageView) view.findViewById(R.id.ivNoData);

        mXlDetail = (XListView) view.findViewById(R.id.xlDetail);
        mXlDetail.setXListViewListener(this);
        // Load more stays on until a response shows there are no further pages.
        mXlDetail.setPullLoadEnable(true);
        mXlDetail.setAdapter(mAdapter);

        View v = LayoutInflater.from(mActivity).inflate(
                R.layout.pop_detail_layout, null);
        // The popup covers the whole parent and is made focusable below, after its background is
        // set.
        vPop = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, false);
        // ARGB colour with alpha 0x90 over black: a translucent dim behind the popup list.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        vPopLv = (ListView) v.findViewById(R.id.lv);
        adapter = new DetailSelectAdapter(mActivity, 0);
        vPopLv.setAdapter(adapter);
        vPop.setBackgroundDrawable(dw);// 设置背景颜色
        vPop.setOutsideTouchable(true);// 设置点击外部可以消失pop
        vPop.setFocusable(true);// 设置获得焦点
        // A tap on the popup's root view, outside the list rows, closes it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vPop.dismiss();
            }
        });

        // Must run after vPop and vPopLv are built, because both listeners use them.
        setListener();
        super.onViewCreated(view, savedInstanceState);
    }

    private void setListener() {
        ((BaseActivity) mActivity).setClickListener(new BaseActivity.ClickListener() {

            @Override
            public void Click(View view) {
                if (vPop.isShowing()) {
                    vPop.dismiss();
                } else {
                    vPop.showAsDropDown(view);
                }
            }
        });
        vPopLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (vPop.isShowing()) {
                    vPop.dismiss();
                }
                // A new filter clears the list and marks the row before it reloads from page 1,
                // with load more on again.
                vType = position;
                mPageIndex = 1;
                mXlDetail.setPullLoadEnable(true);
                mAdapter.clear();
                adapter.setSelectedPosition(position);
                // This path passes true for isShow, while start, refresh and load more pass false.
                getDetailFromNet(vType, true);
            }
        });
    }

    @Override
    public void onStart() {
        // Runs on every start, so returning to the screen always shows page 1 of type 0, with
        // popup row 0 marked as selected.
        mPageIndex = 1;
        vType = 0;
        mAdapter.clear();
        mXlDetail.setPullLoadEnable(true);
        adapter.setSelectedPosition(vType);
        getDetailFromNet(vType, false);
        super.onStart();
    }

    /**
     * The car id goes both into the path and into "cid", and "t" carries the filter type.
     */
    private void getDetailFromNet(int type, boolean isShow) {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        params.put("p", String.valueOf(mPageIndex));
        params.put("t", String.valueOf(type));
        params.put("cid", ConfigManager.getCarId());
        DiaryManager.instance().getRespondInfo(mActivity, isShow,
                "log/" + ConfigManager.getCarId() + "/month", params, LogDetailBean.class,
                new RequsetBackListener() {

                    @Override
                    public void onSuccess(Object object) {
                        LogDetailBean bean = (LogDetailBean) object;
                        if (bean != null && bean.data != null && bean.data.size() > 0) {
                            mAdapter.addDatas(bean.data);
                            vNoData.setVisibility(View.GONE);
                            // Only a short first page turns load more off. For example, 8 rows on
                            // page 1 disables it. With 12 rows it stays on, and the later empty
                            // page turns it off through the else branch.
                            if (mPageIndex == 1 && bean.data.size() < 12)
                                mXlDetail.setPullLoadEnable(false);
                        } else {
                            // An empty later page only shows a toast, but an empty first page
                            // shows the no-data image. Either way, load more is turned off.
                            if (mPageIndex > 1)
                                Toast.makeText(mActivity, R.string.no_data,
                                        Toast.LENGTH_SHORT).show();
                            else {
                                vNoData.setVisibility(View.VISIBLE);
                            }
                            mXlDetail.setPullLoadEnable(false);
                        }
                        // Both indicators are stopped because this single callback ends refresh
                        // and load more alike.
                        mXlDetail.stopLoadMore();
                        mXlDetail.stopRefresh();
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
                                .show();
                        // A failed page is asked for again by the next load more.
                        if (mPageIndex > 1)
                            mPageIndex--;
                        mXlDetail.stopLoadMore();
                        mXlDetail.stopRefresh();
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
                }

        );
    }

    @Override
    public void onRefresh() {
        // Same reset as a filter change, but it keeps the current vType and leaves the popup
        // selection as it is.
        mPageIndex = 1;
        mAdapter.clear();
        mXlDetail.setPullLoadEnable(true);
        getDetailFromNet(vType, false);
    }

    @Override
    public void onLoadMore() {
        // Advances before the request so that the next page is asked for; onError undoes this on
        // failure.
        mPageIndex++;
        getDetailFromNet(vType, false);
    }
}
