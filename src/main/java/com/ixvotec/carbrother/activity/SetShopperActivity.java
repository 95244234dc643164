/*
 * Shows the user's shop privacy message types in a list and syncs them with the server at
 * "user/privacy/shop". Each time the screen resumes, the list is fetched and put into the adapter.
 * Each time it stops, the items the adapter reports with status 1 are sent back as a comma-joined
 * string. Back returns a readable summary of the enabled types with result code 200. The adapter
 * is the shared state: the network callbacks fill it, and the save and back paths read it.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvotec.carbrother.adapter.ShopperAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.ShopperSecrityBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;

public class SetShopperActivity extends BaseActivity {

	private ListView shopList;

	private ShopperAdapter shopperAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_shopper);

		initView();
		initData();
		setListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		getUserPrivacyShopFromNet();
	}

	@Override
	protected void onStop() {
		// The save starts on every stop, so choices made while the screen was visible are sent
		// whether the user leaves by back or switches away.
		putUserPrivacyShopFromNet();
		super.onStop();
	}

	private void initView() {
		setTitles(R.string.busy_shoper);
		shopList = (ListView) findView(R.id.shop_list);
	}

	private void initData() {
		// The adapter starts with no data, so the list stays empty until the fetch in onResume
		// succeeds.
		shopperAdapter = new ShopperAdapter(this, null);
		shopList.setAdapter(shopperAdapter);
	}

	private void setListener() {
		shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	public void getUserPrivacyShopFromNet() {

		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());

		DiaryManager.instance().getRespondInfo(this, true, "user/privacy/shop",
				params, ShopperSecrityBean.class, new RequsetBackListener() {

					@Override
					public void onError(Throwable error, String msg) {
						Toast.makeText(SetShopperActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object object) {
						ShopperSecrityBean bean = (ShopperSecrityBean) object;
						if (bean != null) {
							shopperAdapter.setDataResource(bean.data);
						}
					}

					@Override
					public void onDissmiss(Object object) {
						// When the listener's dismiss callback fires, every activity on the stack
						// is cleared and the login screen opens.
						ActivityStackManager.finishAllActivity();
						Intent intent = new Intent();
						intent.setClass(SetShopperActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}

				});
	}

	/**
	 * Collects the msgtype of each item with status 1, separated by commas. For example, items
	 * with (msgtype, status) of (3,1), (5,0) and (7,1) give "3,7". A null or empty list sends
	 * nothing, while a list with nothing enabled sends an empty value.
	 */
	public void putUserPrivacyShopFromNet() {
		ArrayList<ShopperSecrityBean.UserShareMsgType> searchList = shopperAdapter
				.getSearchList();

		RequestParams params = new RequestParams();
		StringBuilder stringB = new StringBuilder();
		params.put("token", ConfigManager.getUserInfo().getToken());
		if (searchList != null && searchList.size() > 0) {
			for (int i = 0; i < searchList.size(); i++) {
				if (searchList.get(i).status == 1) {
					if (stringB.length() > 0) {
						stringB.append(",");
					}
					stringB.append(searchList.get(i).msgtype);
				}
			}
			params.put("value", stringB.toString());
			DiaryManager.instance().putRespondInfo(this, false,
					"user/privacy/shop", params, ShopperSecrityBean.class,
					new RequsetBackListener() {
						@Override
						public void onError(Throwable error, String msg) {
							Toast.makeText(SetShopperActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(Object object) {
							ShopperSecrityBean bean = (ShopperSecrityBean) object;
							if (bean != null) {
								// The server's reply replaces the adapter data, so the list shows
								// what was saved.
								shopperAdapter.setDataResource(bean.data);
							}

						}

					});
		}

	}

	/**
	 * Joins every item's status inside braces: statuses 1, 0, 1 give "{1,0,1}", and an empty list
	 * gives "{}". A null list throws.
	 */
	public String getStatus(ArrayList<ShopperSecrityBean.UserShareMsgType> searchList) {
		StringBuffer status = new StringBuffer();
		status.append("{");
		int length = searchList.size();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				status.append(searchList.get(i).status);
				if (i != length - 1) {
					status.append(",");
				}
			}
		}
		status.append("}");
		return status.toString();
	}

	/**
	 * Joins the typedesc of enabled items with commas and cuts off the trailing comma, so "A,B,"
	 * becomes "A,B". With nothing enabled, the builder stays empty and the result is "".
	 */
	public String getDescrible(ArrayList<ShopperSecrityBean.UserShareMsgType> mesType) {
		String describle = "";
		if (mesType != null && mesType.size() > 0) {
			StringBuilder stringB = new StringBuilder();
			for (int i = 0; i < mesType.size(); i++) {
				if (mesType.get(i).status == 1) {
					stringB.append(mesType.get(i).typedesc);
					stringB.append(",");
				}
			}
			if (stringB.toString().length() > 1) {
				describle = stringB.toString().substring(0,
						stringB.toString().length() - 1);
			}

		}
		return describle;

	}

	@Override
	public void onBackPressed() {
		String describle = "";
		Intent intent = new Intent();
		// A null adapter list leaves the description as "", so the caller still gets the extra.
		if (shopperAdapter.getSearchList() != null) {
			describle = getDescrible(shopperAdapter.getSearchList());
		}
		intent.putExtra("describle", describle);
		setResult(200, intent);
		finish();
	}
}
