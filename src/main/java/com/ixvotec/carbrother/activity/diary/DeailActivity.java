/*
 * Shows a pull-to-refresh, paged list of diary entries of one type for one date and the configured
 * car. The title is chosen by the numeric "type" extra. onStart and onRefresh reset to page 1,
 * clear the adapter and request again. onLoadMore advances page before requesting, and onError
 * steps it back. Results are appended to DetailAdapter, and load-more is switched off once a
 * response shows no further pages.
 */
package com.ixvotec.carbrother.activity.diary;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.adapter.DetailAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.DetailBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import me.maxwin.view.XListView;

/**
 * 各类日志明细列表
 * 查询界面
 */
public class DeailActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView vDetail;
    private String type;
    private String date;
    /**
     * 1-based page number sent to "log/". It is only ever reset to 1 or moved by one.
     */
    private int page = 1;
    private DetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_detail);
        initView();

    }


    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            date = bundle.getString("date");
        }
        // getTitleByType() runs Integer.valueOf on the extra, so a missing or non-numeric "type"
        // throws here.
        setTitles(getTitleByType());
        vDetail = (XListView) findView(R.id.xlDetail);
        mAdapter = new DetailAdapter(vContext);
        vDetail.setXListViewListener(this);
        vDetail.setPullLoadEnable(true);
        vDetail.setAdapter(mAdapter);

    }

    /**
     * Joins a category string with the "detail" string. Any type outside 1 to 6 leaves the title
     * empty.
     */
    private String getTitleByType() {
        String title = "";
        /** 类型：1添加油耗、2记账本、3维修日志、4美容日志、5购车日志、6保险日志 */
        switch (Integer.valueOf(type)) {
            case 1:
                title = getResources().getString(R.string.add_oil)
                        + getResources().getString(R.string.detail);
                break;
            case 2:
                title = getResources().getString(R.string.jizhang)
                        + getResources().getString(R.string.detail);

                break;
            case 3:
                title = getResources().getString(R.string.repair)
                        + getResources().getString(R.string.detail);
                break;
            case 4:
                title = getResources().getString(R.string.beatuful)
                        + getResources().getString(R.string.detail);
                break;
            case 5:
                title = getResources().getString(R.string.buy)
                        + getResources().getString(R.string.detail);
                break;
            case 6:
                title = getResources().getString(R.string.baoxian)
                        + getResources().getString(R.string.detail);
                break;
        }
        return title;
    }

    @Override
    protected void onStart() {
        // Reloading on every start means returning from an edit screen shows fresh data rather
        // than a stale page.
        page = 1;
        mAdapter.clear();
        vDetail.setPullLoadEnable(true);
        getDetailFromNet();
        super.onStart();
    }

    /**
     * 从网络获取详细信息
     */
    private void getDetailFromNet() {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        // The car comes from ConfigManager, not from the intent.
        params.put("cid", String.valueOf(ConfigManager.getCarId()));
        params.put("type", type);
        params.put("date", date);
        params.put("page", String.valueOf(page));
        DiaryManager.instance().getRespondInfo(vContext, true, "log/", params,
                DetailBean.class, new RequsetBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        DetailBean bean = (DetailBean) object;
                        if (bean != null && bean.data != null
                                && bean.data.size() > 0) {
                            mAdapter.addDatas(bean.data);
                            // A first page with fewer than 12 rows is taken as the whole result,
                            // so load-more is turned off. Later short pages leave it on until an
                            // empty response arrives.
                            if (page == 1 && bean.data.size() < 12) {
                                vDetail.setPullLoadEnable(false);
                            }
                        } else {
                            Toast.makeText(vContext, R.string.no_data,
                                    Toast.LENGTH_SHORT).show();
                            // An empty page, first or later, shows "no data" and stops further
                            // paging.
                            vDetail.setPullLoadEnable(false);
                        }

                        // Both indicators are stopped whichever gesture started the request.
                        vDetail.stopLoadMore();
                        vDetail.stopRefresh();
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        showToast(msg);
                        // A failed page is asked for again by the next load more.
                        if (page > 1) {
                            page--;
                        }
                        vDetail.stopLoadMore();
                        vDetail.stopRefresh();
                    }

                    @Override
                    public void onDissmiss(Object object) {
                        ActivityStackManager.finishAllActivity();
                        Intent intent = new Intent();
                        intent.setClass(vContext, LoginActivity.class);
                        vContext.startActivity(intent);


                    }
                });
    }

    @Override
    public void onRefresh() {
        // Same reset as onStart: page 1, cleared adapter and load-more re-enabled before asking
        // again.
        page = 1;
        mAdapter.clear();
        vDetail.setPullLoadEnable(true);
        getDetailFromNet();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request, which is why the error handler
        // decrements it.
        page++;
        getDetailFromNet();
    }

}
