/*
 * Lets the user pick a city from a pinyin-sorted list and either hands it back to the caller or
 * saves it as the user's city on the server. Cities come from CarBrotherApplication.CommonCityList
 * when cached, otherwise from a request, and pass through filledData and PinyinComparator before
 * reaching SortAdapter. The main list's header is a nested hot-city list whose own header row
 * shows the located city, so item positions shift by one while that header is attached. The letter
 * sidebar and the search field both work on sourceDateList, and a window overlay shows the touched
 * letter.
 */
package com.ixvotec.carbrother.listcity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.adapter.CityHeadSortAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.CityCodeBean;
import com.ixvotec.carbrother.bean.CommonCityCodeBean;
import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.service.MessageService;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.UIUtil;
import com.carbrotherlib.widget.ExtendListView;
import com.jk.chexd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class CityListActivity extends BaseActivity
{
	/** 回传所选城市时使用的resultCode*/
	public static final int TAG = 10001;
	private ListView sortListView;
	private MyLetterAlistView letterListView;
	private TextView overlay;
	private SortAdapter adapter;
	private EditText editText;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private Handler handler;
	private OverlayThread overlayThread;
	private List<SortModel> sourceDateList;
	private List<SortModel> headDateList;
	private CityHeadSortAdapter headAdapter;
	private LinearLayout vHeadHeadLayout;
	private TextView vHeadHeadTitle;
	private TextView vHeadHeadContent;
	private ExtendListView vHeadListView;

    /**
     * 标记是否是从本页面返回数据，还是当做设置主页用
     */
    public boolean vIsGetResult = false;

	private ImageView vCityWarn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        //是否等待回传数据
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            // With "rs" true the activity only returns the picked city; otherwise a pick also
            // sends the change to the server.
            vIsGetResult = bundle.getBoolean("rs", false);
        }

		setTitles(R.string.choose_city);
		handler = new Handler();
		overlayThread = new OverlayThread();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		initView();
		setListener();
		
		// A cached list skips the request; otherwise getCitiesFromNet fills the adapter and the
		// cache when the response arrives.
		if(CarBrotherApplication.CommonCityList == null)
		{
			getCitiesFromNet();
		}
		else
		{			
			sourceDateList = filledData(CarBrotherApplication.CommonCityList);
			Collections.sort(sourceDateList, pinyinComparator);
			adapter.updateListView(sourceDateList);
		}
		// Always requested, since it also supplies the located city shown in the header row and
		// used by its click handler.
		getHotCitiesFromNet();
		
	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Pairs with the addView in initOverlay; the overlay is attached to the window, not to
		// this activity's layout.
		windowManager.removeView(overlay);
	}
	
	private void initView()
	{	
		vCityWarn = (ImageView) findView(R.id.city_no_data_warn);
		editText = (EditText) findViewById(R.id.editText);
		
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		letterListView = (MyLetterAlistView) findViewById(R.id.cityLetterListView);
		sourceDateList = new ArrayList<SortModel>();
		adapter = new SortAdapter(this, sourceDateList);

		vHeadListView = new ExtendListView(this);
		AbsListView.LayoutParams vLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		vHeadListView.setLayoutParams(vLayoutParams);
		headDateList = new ArrayList<SortModel>();
		headAdapter = new CityHeadSortAdapter(this,headDateList);

        vHeadHeadLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item, null);
		vHeadHeadTitle = (TextView) vHeadHeadLayout.findViewById(R.id.catalog);
		vHeadHeadContent = (TextView) vHeadHeadLayout.findViewById(R.id.title);
		
		// vHeadHeadLayout becomes position 0 of vHeadListView, which is why hot-city clicks
		// subtract one.
		vHeadListView.addHeaderView(vHeadHeadLayout);
		vHeadListView.setAdapter(headAdapter);
		// The whole hot-city list becomes position 0 of sortListView, so while it is attached,
		// city n of the adapter sits at position n+1.
		sortListView.addHeaderView(vHeadListView);
		sortListView.setAdapter(adapter);
        vHeadHeadTitle.setText(getResources().getString(R.string.location_city));
		initOverlay();
	}
	
	private void setListener()
	{
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		editText.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});

		vHeadHeadLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
            {
                // In pick-only mode the located city is returned under TAG, like any other pick.
                if(vIsGetResult)
                {
                    SortModel city = new SortModel();
                    // LocationsCity is filled only by a successful getHotCitiesFromNet response.
                    city.setCode(CarBrotherApplication.LocationsCity.code);
                    city.setName(CarBrotherApplication.LocationsCity.plname);
                    Intent intent = new Intent();
                    intent.putExtra("city", city);
                    setResult(CityListActivity.TAG,intent);
                    finish();
                    return;
                }
                // The server request and the local CurrentCity update happen together; CurrentCity
                // is changed even if the request later fails.
                modifyUserCityFromNet(CarBrotherApplication.LocationsCity.code,CarBrotherApplication.LocationsCity.plname);
                CarBrotherApplication.CurrentCity.code = CarBrotherApplication.LocationsCity.code;
                CarBrotherApplication.CurrentCity.plname = CarBrotherApplication.LocationsCity.plname;
            }
		});
		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
                //有头部视图时，列表位置需要减去头部所占的一项
                if(vIsGetResult)
                {
                    // filterData removes the header during a search, so the count is 0 then and
                    // positions map directly; with the header, position 3 means adapter item 2.
                    if(sortListView.getHeaderViewsCount() == 0)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("city", (SortModel) adapter.getItem(position));
                        setResult(CityListActivity.TAG,intent);
                        finish();
                    }
                    else
                    {
                        Intent intent = new Intent();
                        intent.putExtra("city", (SortModel) adapter.getItem(position-1));
                        setResult(CityListActivity.TAG,intent);
                        finish();
                    }
                }
                else
                {
                    if(sortListView.getHeaderViewsCount() == 0)
                    {
                        modifyUserCityFromNet(((SortModel) adapter.getItem(position)).getCode(),((SortModel) adapter.getItem(position)).getName());
                        CarBrotherApplication.CurrentCity.code = ((SortModel) adapter.getItem(position)).getCode();
                        CarBrotherApplication.CurrentCity.plname = ((SortModel) adapter.getItem(position)).getName();
                    }
                    else
                    {
                        modifyUserCityFromNet(((SortModel) adapter.getItem(position - 1)).getCode(),((SortModel) adapter.getItem(position - 1)).getName());
                        CarBrotherApplication.CurrentCity.code = ((SortModel) adapter.getItem(position - 1)).getCode();
                        CarBrotherApplication.CurrentCity.plname = ((SortModel) adapter.getItem(position - 1)).getName();
                    }
                }
			}
		});
		
		vHeadListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if(vIsGetResult)
                {
                    Intent intent = new Intent();
                    // Position 0 is the located-city row, whose clicks go to vHeadHeadLayout's own
                    // listener, so hot city k is at position k+1.
                    intent.putExtra("city", (SortModel) headAdapter.getItem(position-1));
                    setResult(CityListActivity.TAG,intent);
                    finish();
                }
                else
                {
                    modifyUserCityFromNet(((SortModel) headAdapter.getItem(position - 1)).getCode(),((SortModel) headAdapter.getItem(position - 1)).getName());
                    CarBrotherApplication.CurrentCity.code = ((SortModel) headAdapter.getItem(position - 1)).getCode();
                    CarBrotherApplication.CurrentCity.plname = ((SortModel) headAdapter.getItem(position - 1)).getName();
                }

			}
		});
		
	}

	@SuppressLint("InflateParams")
	private void initOverlay()
	{		
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_APPLICATION,
										WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}
	
    @SuppressLint("DefaultLocale")
	@SuppressWarnings("ConstantConditions")
    private List<SortModel> filledData(ArrayList<CityCodeBean.CityBean> date)
    {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for(int i=0; i<date.size(); i++)
        {
            SortModel sortModel = new SortModel();
            sortModel.setCode(date.get(i).code);
            sortModel.setName(date.get(i).plname);
            
            // Each city gets a section letter from the first pinyin character, upper-cased; a name
            // whose pinyin starts with "b" files under "B", anything outside A–Z under "#".
            String pinyin = characterParser.getSelling(date.get(i).plname);
            
            String sortString = pinyin.substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]"))
            {
                sortModel.setSortLetters(sortString.toUpperCase());
            }
            else
            {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
     
    }
    
    @SuppressLint("DefaultLocale")
	private void filterData(String filterStr)
    {    	
        List<SortModel> filterDateList = new ArrayList<SortModel>();
     
        // An empty filter shows sourceDateList itself rather than a copy and reattaches the
        // hot-city header.
        if(TextUtils.isEmpty(filterStr))
        {
            filterDateList = sourceDateList;
            vCityWarn.setVisibility(View.GONE);
            sortListView.addHeaderView(vHeadListView);
        }
        else
        {
        	// The header is detached while searching, which is what the click handler's header
        	// count test relies on.
        	sortListView.removeHeaderView(vHeadListView);
            filterDateList.clear();

            for(SortModel sortModel : sourceDateList)
            {
                String name = sortModel.getName();
                // A city matches if its name contains the text or its pinyin starts with it; e.g.
                // "bei" matches a city whose pinyin begins "bei". Both tests are case-sensitive.
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString()))
                {
                    filterDateList.add(sortModel);
                }
            }
            
            if(filterDateList.size() != 0)
            {
            	vCityWarn.setVisibility(View.GONE);
            }
            else
            {
            	// The warning image shows only when a non-empty search matches nothing.
            	vCityWarn.setVisibility(View.VISIBLE);
            }
        }
        // With an empty filter this sorts sourceDateList in place.
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }
    
    private class LetterListViewListener implements MyLetterAlistView.OnTouchingLetterChangedListener
    {
		@Override
		public void onTouchingLetterChanged(String s)
		{
			// getPositionForSection returns -1 when no city has that letter, in which case nothing
			// scrolls and the overlay is not shown.
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1)
			{
				sortListView.setSelection(position);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);			
				// Removing the pending hide first restarts the 1500 ms timer, so the letter stays
				// visible until 1.5 s after the last touched letter.
				handler.removeCallbacks(overlayThread);				
				handler.postDelayed(overlayThread, 1500);
			}
		}
    }

    /**
     * A plain Runnable posted to handler, so the hide runs on the main thread.
     */
    private class OverlayThread implements Runnable
	{
		@Override
		public void run()
		{	
			overlay.setVisibility(View.GONE);
		}	
    }


	public void getHotCitiesFromNet()
	{
		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		// The request path is passed as a map key with an empty value; NetUrlUtil.getGetMethodUrl
		// builds the URL from it.
		params.put("public/city/hot", "");

		String url = NetUrlUtil.getGetMethodUrl(true,params);
		DiaryManager.instance().getRespondInfo(this, true, url, CityCodeBean.class,  new RequsetBackListener()
		{
			@Override
			public void onError(Throwable error, String msg)
			{
				UIUtil.showShortMessage(msg);
			}

			@Override
			public void onSuccess(Object object)
			{
				// Success replaces the hot-city list, caches both hot cities and the located city
				// on CarBrotherApplication, and writes the located name into the header row.
				CityCodeBean bean = (CityCodeBean) object;
				if(bean != null && bean.data != null && bean.data != null)
				{
					headDateList = filledData(bean.data.hots);
					Collections.sort(headDateList,pinyinComparator);
					headAdapter.updateListView(headDateList);
					CarBrotherApplication.HotCityList = bean.data.hots;
					CarBrotherApplication.LocationsCity = bean.data.current;
					vHeadHeadContent.setText(CarBrotherApplication.LocationsCity.plname);
				}
			}
		});
	}
	
	public void getCitiesFromNet()
	{
		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		params.put("public/cities", "");
		
		String url = NetUrlUtil.getGetMethodUrl(true,params);
		DiaryManager.instance().getRespondInfo(this, true, url, CommonCityCodeBean.class,  new RequsetBackListener()
		{
			@Override
			public void onError(Throwable error, String msg)
			{
				UIUtil.showShortMessage(msg);
			}

			@Override
			public void onSuccess(Object object)
			{
				CommonCityCodeBean bean = (CommonCityCodeBean) object;
				if(bean != null && bean.data != null && bean.data != null)
				{	
					sourceDateList = filledData(bean.data);
					Collections.sort(sourceDateList, pinyinComparator);
					adapter.updateListView(sourceDateList);
					// Cached after the first success so later openings build the list without a
					// request.
					CarBrotherApplication.CommonCityList = bean.data;
				}
			}
		});
	}

	public void modifyUserCityFromNet(final String cityCode, final String name)
	{
		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		params.put("user/citycode", cityCode);

		String url = NetUrlUtil.getGetMethodUrl(true,params);
		// Sent through putRespondInfo, though the URL is built with the same helper the GET
		// requests use; "user/citycode" carries the chosen code.
		DiaryManager.instance().putRespondInfo(this, true, url, CityCodeBean.class,  new RequsetBackListener()
		{
			@Override
			public void onError(Throwable error, String msg)
			{
				UIUtil.showShortMessage(msg);
			}

			@Override
			public void onSuccess(Object object)
			{ 
				Toast.makeText(CityListActivity.this, R.string.modifty_successed, Toast.LENGTH_SHORT).show();
                // MessageService is asked to refresh messages only when the stored notification
                // status is 1.
                int status = SharePreferencesManager.instance().getInt("notificationstatus");
                if (status == 1)
                {
                    Intent service = new Intent(getApplicationContext(), MessageService.class);
                    service.putExtra("REFRESH_MSG", 1);
                    getApplicationContext().startService(service);
                }

                //获取当前点击的cityId和cityNmae
				Intent intent = new Intent();
                intent.putExtra("cityCode",cityCode);
                intent.putExtra("cityName",name);
				// This result code, 10000, differs from TAG (10001), so callers can tell a saved
				// change from a pick-only return; the extras here are "cityCode" and "cityName",
				// not "city".
				setResult(10000,intent);
				CityListActivity.this.finish();


			}
		});
	}
}
