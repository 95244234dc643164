/*
 * Lists the series of one brand, using the same layout as the brand list but with the letter side
 * bar hidden. The list stays empty until a caller runs getCarSeriesFromNet with a brand ID. The
 * response becomes sortModelList and is sorted into the adapter. Each onResume adds a new overlay
 * to the window and wraps the series already loaded in a new adapter; onPause removes the overlay.
 * Item taps go to the listener set through setOnSeriesItemListener.
 */
package com.ixvotec.carbrother.fragment;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvotec.carbrother.adapter.SeriesAdapter;
import com.ixvotec.carbrother.base.BaseFragment;
import com.ixvotec.carbrother.bean.CarBrandsBean;
import com.ixvotec.carbrother.listcity.CharacterParser;
import com.ixvotec.carbrother.listcity.MyLetterAlistView;
import com.ixvotec.carbrother.listcity.PinyinComparator;
import com.ixvotec.carbrother.listcity.SortModel;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class CarSeriesFragment extends BaseFragment {
	private ListView vCarbrandList;
	
	private SeriesAdapter carbrandAdapter;
	private MyLetterAlistView letterListView;
	private TextView overlay;
	/**
	 * Despite the name, this holds the series listener; while null, taps do nothing.
	 */
	public SelectSeriesItemOnclickListener selectBrandListener;
	
	public Handler handler;
	private OverlayThread overlayThread;
	public ArrayList<CarBrandsBean.CarBrands>	 carBrandsList;				 	    // 品牌列表
	private ArrayList<SortModel> 				 sortModelList;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	/**
	 * 点击车系item回传接口
	 *
	 */
	public interface SelectSeriesItemOnclickListener{
		public void onSeriesItemClick(int position,SortModel selectItem);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_brands_series, container, false);
		initView(rootView);
		setListener();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The overlay that onResume added to the window goes with the screen; the next resume
		// adds a new one.
		if (overlay.getParent() != null) {
			((WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE)).removeView(overlay);
		}
	}

	private void initData() {
		handler = new Handler();
		initOverlay(); // 悬浮提示框
		overlayThread = new OverlayThread();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// The list stays empty until getCarSeriesFromNet succeeds. The adapter is rebuilt on every
		// resume, with the series already loaded.
		if (sortModelList == null) {
			sortModelList=new ArrayList<SortModel>();
		}
		
		// Because sortModelList outlives the view, a resume after loading shows the same series
		// again without a request.
		carbrandAdapter = new SeriesAdapter(getActivity(), sortModelList);
		vCarbrandList.setAdapter(carbrandAdapter);
	}

	private void initView(View rootView) {
		vCarbrandList 	 = (ListView)findView(rootView, R.id.car_brands_series_list);
		letterListView   = (MyLetterAlistView)findView(rootView, R.id.cityLetterListView);
		// Hidden because series are not grouped by letter; filledData gives every row an empty
		// sort letter.
		letterListView.setVisibility(View.GONE);
	}

	private void setListener() {

		// 选择车系，返回具体调用
		vCarbrandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(selectBrandListener != null){
					selectBrandListener.onSeriesItemClick(position,(SortModel) carbrandAdapter.getItem(position));
				}
			}
		});
	}
	
	/**
	 * 点击车系返回
	 * @param listener
	 */
	public void setOnSeriesItemListener(SelectSeriesItemOnclickListener listener){
		this.selectBrandListener = listener;
	}
	

	/**
	 * 车系列表
	 */
	public void getCarSeriesFromNet(String brandId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The brand ID goes in as a value under the path key, and "serieses" follows with an empty
		// value; LinkedHashMap keeps that order.
		params.put("public/car/brand", brandId);
		params.put("serieses","");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(getActivity(), true, url,
				CarBrandsBean.class, new RequsetBackListener() {

					@Override
					public void onError(Throwable ex, String isOnCallback) {}

					@Override
					public void onSuccess(Object object) {
						CarBrandsBean carSeriesBean = (CarBrandsBean) object;
						if (carSeriesBean == null || carSeriesBean.data == null
								|| carSeriesBean.data == null) {
							return;
						}
						// Replaces the field, so later resumes build their adapter from this
						// brand's series.
						sortModelList=(ArrayList<SortModel>) filledData(carSeriesBean.data);
						setUserVehicleData(sortModelList);
					}
				});
	}
	
	
	
	/**
	 * 设置数据
	 * @param data
	 */
	public void setUserVehicleData(ArrayList<SortModel> data) {
		// Sorts in place, so sortModelList and the adapter hold the same order.
		Collections.sort(data, pinyinComparator);
		carbrandAdapter.updateListView(data);
	}
	
	
	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(ArrayList<CarBrandsBean.CarBrands> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setCode(date.get(i).code);
			// As with brands, the shown name drops its first character.
			sortModel.setName(date.get(i).name.substring(1,date.get(i).name.length()));
			sortModel.setPathUrl(date.get(i).avatar);
			characterParser.getSelling(date.get(i).name).substring(0, 1).toUpperCase();
			// An empty sort letter on every row matches the hidden letter bar.
			sortModel.setSortLetters("");
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	
		
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化悬浮字母提示框
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
		// If adding the overlay fails, the error is printed and the overlay stays detached;
		// onPause's getParent check then skips the removal.
		try {
			windowManager.addView(overlay, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
