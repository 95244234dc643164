/*
 * Lists car brands sorted by pinyin initial, with an A–Z side bar. Each onResume rebuilds the
 * handler, overlay and adapter from the brand list cached in CarBrotherApplication.CarBrandsList.
 * When that cache is null, it fetches the list instead and stores the response back in it.
 * Touching a letter scrolls to that section and shows the letter in a floating window overlay for
 * 1.5 s; onPause removes that overlay from the window. Item taps go to the listener set through
 * setOnBrandItemListener.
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

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseFragment;
import com.ixvotec.carbrother.bean.CarBrandsBean;
import com.ixvotec.carbrother.listcity.CharacterParser;
import com.ixvotec.carbrother.listcity.MyLetterAlistView;
import com.ixvotec.carbrother.listcity.PinyinComparator;
import com.ixvotec.carbrother.listcity.SortAdapter;
import com.ixvotec.carbrother.listcity.SortModel;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class CarBrandsFragment extends BaseFragment {
	private ListView vCarbrandList;
	
	private SortAdapter carbrandAdapter;
	private MyLetterAlistView letterListView;
	private TextView overlay;
	/**
	 * Set through setOnBrandItemListener; while null, item taps do nothing.
	 */
	public SelectBrandItemOnclickListener selectBrandListener;
	public SelectSlideOnclickListener selectSlideListener;
	
	/**
	 * Created on each resume on the main thread; it delays hiding the overlay.
	 */
	public Handler handler;
	private OverlayThread overlayThread;
	public ArrayList<CarBrandsBean.CarBrands>	 carBrandsList;				 	    // 品牌列表
	/**
	 * Rows in the order the adapter shows them; the letter listener looks rows up here by adapter
	 * position, so both must keep the same order.
	 */
	private ArrayList<SortModel> 				 sortModelList;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	/**
	 * 点击品牌item回传接口
	 *
	 */
	public interface SelectBrandItemOnclickListener{
		public void onItemClick(int position,SortModel selectItem);
	}
	
	/**
	 * 滑动选择字母回传接口
	 *
	 */
	public interface SelectSlideOnclickListener{
		public void onItemClick(String letter);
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
		// Runs on every resume, not once, so a fresh overlay is added to the window each time;
		// onPause takes it off.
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

		// Static cache shared with the home page; null means the brands have not been loaded yet.
		carBrandsList=CarBrotherApplication.CarBrandsList;//  获取首页保存的品牌列表
		
		if(carBrandsList==null){
			sortModelList=new ArrayList<SortModel>();
		}
		else{
		   // The cast holds because filledData always builds an ArrayList.
		   sortModelList= (ArrayList<SortModel>) filledData(carBrandsList);
		
		   // 根据a-z进行排序源数据
		   Collections.sort(sortModelList, pinyinComparator);
		}
		carbrandAdapter = new SortAdapter(getActivity(), sortModelList);
		vCarbrandList.setAdapter(carbrandAdapter);
		
		// Checked after the adapter is set, so the network callback finds an adapter to update.
		if(carBrandsList==null){ 
			// Placeholder so the field is not null while the request runs; the response goes into
			// the cache and sortModelList, not into this list.
			carBrandsList=new ArrayList<CarBrandsBean.CarBrands>();
			getCarBrandFromNet();   // 从网络上获取品牌列表
		}
	}

	private void initView(View rootView) {
		vCarbrandList 	 = (ListView)findView(rootView, R.id.car_brands_series_list);
		letterListView   = (MyLetterAlistView)findView(rootView, R.id.cityLetterListView);
	}

	private void setListener() {

		// 选择品牌，返回具体调用
		vCarbrandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(selectBrandListener != null){
					// The position is the adapter position, so the item is the sorted row the user
					// tapped.
					selectBrandListener.onItemClick(position,(SortModel) carbrandAdapter.getItem(position));
				}
			}
		});

		// 悬浮字母显示
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}
	
	/**
	 * 点击品牌返回
	 * @param listener
	 */
	public void setOnBrandItemListener(SelectBrandItemOnclickListener listener){
		this.selectBrandListener = listener;
	}
	
	/**
	 * 滑动选择字母返回
	 * @param listener
	 */
	public void setOnSlideItemListener(SelectSlideOnclickListener listener){
		this.selectSlideListener = listener;
	}

	/**
	 * 车品牌列表
	 */
	public void getCarBrandFromNet() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The map key is the request path, with an empty value; LinkedHashMap keeps the pieces in
		// insertion order for NetUrlUtil.
		params.put("public/car/brands", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(getActivity(), true, url,
				CarBrandsBean.class, new RequsetBackListener() {

					@Override
					public void onError(Throwable ex, String isOnCallback) {}

					@Override
					public void onSuccess(Object object) {
						CarBrandsBean carBrandBean = (CarBrandsBean) object;
						if (carBrandBean == null || carBrandBean.data == null
								|| carBrandBean.data == null) {
							return;
						}
						// Caching the result lets later resumes build the list without another
						// request.
						CarBrotherApplication.CarBrandsList=carBrandBean.data;    // 保存全局变量
						sortModelList = (ArrayList<SortModel>) filledData(carBrandBean.data);
						// sortModelList is the same object that setUserVehicleData sorts in place,
						// so overlay lookups by position match the rows on screen.
						setUserVehicleData(sortModelList);
					}
				});
	}
	
	
	
	/**
	 * 设置数据
	 * @param data
	 */
	public void setUserVehicleData(ArrayList<SortModel> data) {
		// Sorts the given list in place before handing it to the adapter.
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
			// The displayed name drops its first character, while the pinyin below uses the full
			// name; for example, a five-character name shows its last four.
			sortModel.setName(date.get(i).name.substring(1,date.get(i).name.length()));
			sortModel.setPathUrl(date.get(i).avatar);
			String pinyin = characterParser.getSelling(date.get(i).name);
			// The first pinyin letter, uppercased, becomes the section. Anything outside A–Z, such
			// as a digit, goes under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	private class LetterListViewListener implements MyLetterAlistView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Passes the letter's char code; the adapter returns -1 when no row has that letter,
			// and then nothing happens.
			int position = carbrandAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				vCarbrandList.setSelection(position);
				overlay.setText(sortModelList.get(position).getSortLetters());
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide first means rapid touches keep the overlay up until
				// 1.5 s after the last one.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}
		
	/**
	 * A Runnable posted to the main-thread handler, not a thread; it hides the letter overlay.
	 */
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
		// Inflated with no parent, because it is added straight to the window rather than to the
		// layout.
		overlay = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay neither takes focus nor receives touches, so the list underneath keeps all
		// input; it is wrap-size and translucent.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}
}
