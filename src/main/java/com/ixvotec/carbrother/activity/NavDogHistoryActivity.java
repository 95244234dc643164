/*
 * Shows electronic-dog driving history as a horizontal Gallery of days, loaded page by page from
 * user/edog/security-info/history, and fetches the selected day's detail into the bottom view.
 * onCreate builds the views and schedules the first page. Selecting an item records it as
 * shareBean, clears and refetches bottombean, and asks for another page when the selection is
 * within five of the start. pageNum, canLoadMore and isLoadingPage are the paging state that the
 * selection listener and onLoadMore share. Sharing opens NavDogShareActivity only once both the
 * item and its detail are present, and a share success sent through handler is reported to
 * user/edog/share-log.
 */
package com.ixvotec.carbrother.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixvotec.carbrother.adapter.NavDogHistoryGalleyAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.CarSecurityHistoryBean;
import com.ixvotec.carbrother.bean.CarSecurityHistoryListBean;
import com.ixvotec.carbrother.bean.CarSecurityHistoryListBean.CarHistoryBean;
import com.ixvotec.carbrother.bean.ShareCallBackBean;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.LogUtil;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.TimeUtils;
import com.ixvotec.carbrother.views.NavBottomView;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

/*
 * 电子狗历史数据 
 */
public class NavDogHistoryActivity extends BaseActivity {
	private Context mContext;
	
	/**
	 * Next page to request, starting at 1; it grows only after a successful page and sets the date
	 * window in onLoadMore.
	 */
	private int pageNum = 1;
	/** True while a page of history is on its way. */
	private boolean isLoadingPage = false;
	private boolean isFirstLoad = true;
	/**
	 * Cleared when a page comes back with fewer than 20 rows; from then on onLoadMore only shows a
	 * toast.
	 */
	private boolean canLoadMore = true;

	/**
	 * Date window of the last page request, both in yyyy-MM-dd; onCreate seeds enddate with today
	 * and onLoadMore overwrites both.
	 */
	private String enddate;
	private String startdate;

	//viewID
	private Gallery galleryView;
	private NavBottomView navdog_bottom_view;
	private TextView shareTv;
	/**
	 * The same list object the adapter was built with; gallery positions index straight into it.
	 */
	private ArrayList<CarHistoryBean> datalist;
	
	/**
	 * Detail of the selected day, null until getHistoryItemData succeeds; shareHistory refuses to
	 * share while it is null.
	 */
	private CarSecurityHistoryBean bottombean;
	private CarHistoryBean shareBean;

	//数据
	private NavDogHistoryGalleyAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_history_main);
		mContext = this;
		
		galleryView = (Gallery) findViewById(R.id.galleryView);
		navdog_bottom_view = (NavBottomView) findViewById(R.id.navdog_bottom_view);
		shareTv = (TextView) findViewById(R.id.navdog_share_tv);
		enddate = TimeUtils.getNowTime("yyyy-MM-dd");
		
		initView();
		// The first page is requested 300 ms after creation as a refresh, so its selection is not
		// offset by any earlier position.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoadMore(true);
			}
		}, 300);
	}

	private void initView() {
		setTitles(R.string.smart_navdog_history);
		shareTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareHistory();
			}
		});
		
        datalist = new ArrayList<CarHistoryBean>();
        mAdapter = new NavDogHistoryGalleyAdapter(datalist,mContext);
		galleryView.setAdapter(mAdapter);
		galleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				shareBean = datalist.get(position);
				// The chosen day's detail is shared only once its own request has brought it.
				bottombean = null;
				getHistoryItemData(shareBean);
				
				mAdapter.setSelectItem(position);
				// One page at a time: items crossed while a page is on its way ask for nothing.
				if(position < 5 && !isLoadingPage){
					onLoadMore(false);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	//分享历史
	private void shareHistory(){
		// Sharing needs a selected day, its loaded detail and a drivetime other than "0"; any
		// missing piece gives the no-data toast instead.
		if(null == shareBean || null == bottombean || TextUtils.equals("0", shareBean.drivetime)){
			showToast("没有电子狗数据");
		}else{
			Intent it = new Intent(mContext,NavDogShareActivity.class);
			// Only the detail's data field goes to the share screen, under the SHARE_BOTTOMDATE
			// key.
			it.putExtra("SHARE_BOTTOMDATE",bottombean.data);
			startActivity(it);
		}
	}
	
	//分享历史的回调
	 public static final int SHARE_SUCCESS = 0;  
	 public static final int SHARE_CANCEL = 1;  
	 public static final int SHARE_FAILED = 2;  
	 /**
	  * Created on the main thread, so its messages are handled on the main looper; case labels 0,
	  * 1 and 2 are SHARE_SUCCESS, SHARE_CANCEL and SHARE_FAILED.
	  */
	 public Handler handler = new Handler(){  
		   @Override
		   public void handleMessage(Message msg) {  
		       switch (msg.what) {  
		            case 0:  
		                showToast(R.string.share_completed);
		                // A success carries the platform's sort id boxed as an Integer in msg.obj,
		                // which is unboxed here for the server report.
		                getShareCallback((Integer) msg.obj);
		                break;  
		            case 1:  
		                showToast(R.string.share_canceled);  
		                break;  
		            case 2:  
		                showToast(R.string.share_failed);  
		                break;  
		            default:  
		            	break;
		       }  
		   }  
	  };  
	  
	// 一键分享回调,通知服务器分享成功
	 class OneKeyShareCallback implements PlatformActionListener {
	  @Override
	  public void onCancel(Platform platform, int action) {
	   handler.sendEmptyMessage(SHARE_CANCEL);  
	  }
	
	  @Override
	  public void onComplete(Platform platform, int action,
	    HashMap<String, Object> res) { 
	   Message msg = new Message();  
	   msg.what = SHARE_SUCCESS;  
	   msg.obj = platform.getSortId(); 
	   handler.sendMessage(msg);  
	  }
	
	  @Override
	  public void onError(Platform platform, int action, Throwable t) {
	   handler.sendEmptyMessage(SHARE_FAILED);  
	  }
	 }  
	
	//分享成功的回调方法，url：user/edog/share-log
	public void getShareCallback(int sortId) { 
		RequestParams params = new RequestParams();
		// itemtype is fixed at "1" and snstype is the platform sort id; the server's reply is
		// ignored whether it succeeds or fails.
		params.put("itemtype", "1");
		params.put("snstype", String.valueOf(sortId));
		DiaryManager.instance().postV2RespondInfo(mContext, true, "user/edog/share-log", 
				params, ShareCallBackBean.class,new RequsetBackListener() {
			@Override
			public void onSuccess(Object object) {
			}
			@Override
			public void onError(Throwable error, String msg) {
			}
		});
	}
	
	//加载电子狗历史列表数据，URL：user/edog/security-info
	private void onLoadMore(final boolean isRefresh) {
		if(!canLoadMore){
			showToast("没有更多数据");
		}else{
			// Each page spans 20 days back from today: pageNum 1 gives offsets -19 to 0 and
			// pageNum 2 gives -39 to -20, so the windows join without overlap.
			startdate = TimeUtils.formatDate(TimeUtils.dateAddAndDelete(pageNum*-20+1),"yyyy-MM-dd");
			enddate = TimeUtils.formatDate(TimeUtils.dateAddAndDelete((pageNum-1)*-20),"yyyy-MM-dd");
			// Captured before the request so the new selection can be placed relative to where the
			// user was when the page was asked for.
			final int cur_position = galleryView.getSelectedItemPosition();
			// Set before the request, and both callbacks clear it, so the next selection near the
			// start may load again.
			isLoadingPage = true;
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("user/edog/security-info", "");
			String Url = NetUrlUtil.getGetMethodUrl(true, params) + "history" + 
						 "?from=" + startdate + "&to=" + enddate;
			
			DiaryManager.instance().getRespondInfo(this, true, Url, CarSecurityHistoryListBean.class, new RequsetBackListener() {
				@Override
				public void onError(Throwable error, String msg) {
					isLoadingPage = false;
					showToast(msg);
				}
				@Override
				public void onSuccess(Object object) {
					isLoadingPage = false;
					CarSecurityHistoryListBean obj = (CarSecurityHistoryListBean) object;
					// A reply without data changes neither the page number nor the selection.
					if(null != obj.data){
						ArrayList<CarHistoryBean> redatalist = obj.data;
						LogUtil.e(""+redatalist.size());
						// The page is reversed before it is handed to appendDate.
						Collections.reverse(redatalist);
						mAdapter.appendDate(redatalist);
						
						pageNum ++ ;
						// A full page of 20 rows means more may follow; a shorter page ends
						// paging.
						canLoadMore = redatalist.size() >= 20 ;
						
						// A refresh selects the page's last row, which is 19 for 20 rows;
						// otherwise the earlier position is added, so 20 rows with position 3
						// selected gives 22.
						int checkedId = redatalist.size()-1;
						if(!isRefresh)checkedId += cur_position;
						galleryView.setSelection(checkedId);
					}
				}
			});
		}
	};
	
	//获取电子狗数据,URL: user/edog/security-info
	public void getHistoryItemData(CarHistoryBean bean){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user/edog", "");
		// The day is identified only by the item's sdate.
		String Url = NetUrlUtil.getGetMethodUrl(true, params) + "security-info" + 
						 "?sdate=" + bean.sdate;
		DiaryManager.instance().getRespondInfo(this, true, Url, CarSecurityHistoryBean.class, new RequsetBackListener() {
			// Errors are ignored, which leaves bottombean null, so that day cannot be shared.
			@Override
			public void onError(Throwable error, String msg) {
			}
			@Override
			public void onSuccess(Object object) {
				// Storing the detail here is what lets shareHistory go ahead for the current
				// selection.
				bottombean = (CarSecurityHistoryBean) object;
				navdog_bottom_view.setData2View(bottombean.data);
			}
		});
		
	}
	
}
