/*
 * Lists the models of one series. It reads the TypeName and TypeId extras, requests the models of
 * series TypeId and shows them through VehicleTypeAdapter. Tapping a row returns that CarBrands as
 * "TypeObject" with result code 200 and finishes.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ixvotec.carbrother.adapter.VehicleTypeAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.CarBrandsBean;
import com.ixvotec.carbrother.bean.CarBrandsBean.CarBrands;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @Descrip:车型页面
 */
public class CarTypeActivity extends BaseActivity {

	private ListView vListView;
	private VehicleTypeAdapter typeAdapter;
	private ArrayList<CarBrands> carsList;
	private String mTypeName, mTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_types);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		vListView = (ListView) findView(R.id.car_type_list);
	}

	private void initData() {
		mTypeName = getIntent().getStringExtra("TypeName");
		mTypeId = getIntent().getStringExtra("TypeId");

		carsList = new ArrayList<CarBrands>();
		typeAdapter = new VehicleTypeAdapter(this, carsList);
		vListView.setAdapter(typeAdapter);
		// Both guards test mTypeName, yet the request uses mTypeId. With an empty or missing name
		// there is no title and no request, and the list stays empty.
		if (mTypeName != null && !"".equals(mTypeName)){
			setTitles(R.string.choose_brand);
		}

		if (mTypeName != null && !"".equals(mTypeName)) {
			getCarTypeFromNet(mTypeId);
		}
	}

	private void setListener() {
		vListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Adapter positions map directly to rows, so getItem gives the tapped model.
				CarBrands cars = (CarBrands) typeAdapter.getItem(position);
				intent.putExtra("TypeObject", cars);
				setResult(200, intent);
				finish();
			}
		});
	}

	/**
	 * 获取车辆车型
	 */
	public void getCarTypeFromNet(String brandId) {
		LinkedHashMap<String, String> mapInfo = new LinkedHashMap<String, String>();
		// Insertion order matters: the series entry carrying the id comes before the "models"
		// entry with an empty value.
		mapInfo.put("public/car/series", brandId);
		mapInfo.put("models", "");

		String mUrl = NetUrlUtil.getGetMethodUrl(true, mapInfo);

		DiaryManager.instance().getRespondInfo(this, true, mUrl,
				CarBrandsBean.class, new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						CarBrandsBean bean = (CarBrandsBean) object;
						// A null bean or null data leaves the list unchanged, and request errors
						// are dropped silently.
						if (bean != null && bean.data != null
								&& bean.data != null) {
							typeAdapter.updateListView(bean.data);
						}
					}

					@Override
					public void onError(Throwable error, String msg) {

					}
				});
	}
}
