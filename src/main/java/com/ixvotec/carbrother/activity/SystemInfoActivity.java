/*
 * Shows the car owner's system announcements in a list, fetches them again from the server each
 * time the screen resumes, and opens a detail screen when an entry is tapped. onCreate runs
 * initView, initData and setListener in that order. initData must follow initView because it
 * attaches the adapter to the list that initView finds. The adapter starts with no data, and only
 * the request's success callback fills it. The request parameter is chosen from infotype, and a
 * dismiss callback from the request layer sends the user back to login.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvotec.carbrother.adapter.SystemInfoAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.SystemListInfoBean;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.UIUtil;
import com.jk.chexd.R;

import java.util.LinkedHashMap;

/**
 * @Description: 车主系统消息
 */
public class SystemInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Chooses the audience of the announcements requested: initData sets VEHICLE_USER, which
	 * getSystemListInfo sends as "1"; any other value is sent as "2".
	 */
	private InfoType infotype;

	private ListView vList;

	/**
	 * Shared by the item click listener, which reads announcements from it, and the request
	 * callback, which replaces its rows.
	 */
	private SystemInfoAdapter adapter;

	private enum InfoType {VEHICLE_USER, SHOPPER}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info_new);
		initView();
		initData();
		setListener();
	}

	private void initData() {
		infotype = InfoType.VEHICLE_USER;
		// Created with null data, so the list stays empty until getSystemListInfo succeeds.
		adapter = new SystemInfoAdapter(this, null);
		vList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// Fetching here rather than in onCreate reloads the list each time the user comes back,
		// for example from the detail screen; onResume follows onCreate, so the adapter already
		// exists.
		getSystemListInfo();
		super.onResume();
	}

	private void initView() {
		vList = (ListView) findViewById(R.id.home_system_info_list);
		setTitles(R.string.system_message);
		this.setRightVisible(false);
	}

	private void setListener() {
			vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each adapter item must be an Announcement for this cast; its id and text
					// travel under the keys "sysaid" and "scontent", which the detail screen has
					// to read by the same names.
					String sysaid = ((SystemListInfoBean.Announcement) adapter.getItem(position)).sysaid;
					String content = ((SystemListInfoBean.Announcement) adapter.getItem(position)).context;
					Intent intent = new Intent();
					intent.setClass(SystemInfoActivity.this,
							SystemDetailActivity.class);
					intent.putExtra("sysaid", sysaid);
					intent.putExtra("scontent", content);
					startActivity(intent);
				}
			});
	}

	@Override
	public void onClick(View v) {
	}
	
	public void getSystemListInfo() {

		// The ordered map keeps the parameters in insertion order when NetUrlUtil turns them into
		// a GET url.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if (infotype == InfoType.VEHICLE_USER) {
			params.put("public/announcement", "1");
		} else {
			params.put("public/announcement", "2");
		}

		String url = NetUrlUtil.getGetMethodUrl(true, params);
		// The response is parsed as SystemListInfoBean and arrives in onSuccess as an Object,
		// which is why it is cast back.
		DiaryManager.instance().getRespondInfo(this, true, url, SystemListInfoBean.class,
				new RequsetBackListener() {
					@Override
					public void onError(Throwable error, String msg) {
						// Only the message text supplied by the request layer is shown; the list
						// keeps whatever rows it already had.
						UIUtil.showShortMessage(msg);
					}

					@Override
					public void onSuccess(Object object) {
						SystemListInfoBean bean = (SystemListInfoBean) object;
						// A null bean or null data leaves the list unchanged, while an empty list
						// shows a toast and is still passed on, clearing older rows.
						if (bean != null) {
							if (bean.data != null) {
								if (bean.data != null) {
									if (bean.data.size() == 0) {
										showToast("暂无系统消息");
									}
									adapter.setDataResource(bean.data);
								}
							}
						}
					}

					@Override
					public void onDissmiss(Object object) {
						// A dismiss is handled as a lost session: every activity tracked by
						// ActivityStackManager is finished before login starts.
						ActivityStackManager.finishAllActivity();
						Intent intent = new Intent();
						intent.setClass(SystemInfoActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				});
	}

}
