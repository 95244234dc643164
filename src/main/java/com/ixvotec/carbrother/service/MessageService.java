/*
 * Keeps per-vehicle status notifications up to date. A timer started in onCreate posts code 1 to
 * the handler once a day, and an intent whose REFRESH_MSG extra is 1 starts the same refresh
 * through onStartCommand. Either path runs getNotifyStatusMessageInfo, which clears existing
 * notifications, asks the server for notification status through DiaryManager and, for each
 * returned car, has showNotification queue a handler message with code 2. The handler, bound to
 * the thread that built the service, fills a custom RemoteViews layout from the car's fields,
 * colours the values by the day and mileage thresholds, and posts it under an id taken from
 * totalMessages. That counter is shared with DownLoadImage and only grows, so onDestroy can cancel
 * every id it issued.
 */
package com.ixvotec.carbrother.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.RemoteViews;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.bean.NotifyMessageVehicleInfoBean;
import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.UIUtil;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 查询消息的服务
 */
@SuppressWarnings("unused")
public class MessageService extends Service
{
	/**
	 * Used both as the value of the REFRESH_MSG intent extra and as the handler's message code, so
	 * onStartCommand and the daily timer lead to the same refresh.
	 */
	public static final int REFRESH_MSGCODE = 1;
	public static final String REFRESH_MSG = "REFRESH_MSG";
	
	/**
	 * Static and reassigned in onCreate and on every code-2 message; getNotifyStatusMessageInfo
	 * and onDestroy skip their cancel calls while it is null.
	 */
	private static NotificationManager manager = null;
	
	/**
	 * Next notification id: each notification takes the current value and then increments it, so
	 * ids run 0, 1, 2 and so on across refreshes without being reset.
	 */
	private int totalMessages = 0;//总消息数
	
	/**
	 * Rebuilt on every code-2 message in the order green, yellow, red, matching the indexes 0, 1
	 * and 2 returned by getDayTextColor and getMileTextColor.
	 */
	private static int[] textColors = null;
	/**
	 * Day thresholds: more than 30 days is green, 8 to 29 is yellow, and 30 itself or 7 and fewer
	 * are red.
	 */
	private static final int DAY_GREEN = 30;
	private static final int DAY_YELLOW = 7;
	/**
	 * Mile thresholds used by getMileTextColor: above 500 is green, 101 to 499 is yellow, anything
	 * else is red.
	 */
	private static final int MILE_GREEN = 500;
	private static final int MILE_YELLOW = 100;
	
	/**
	 * Written on the DownLoadImage background thread and read in its onPostExecute.
	 */
	private Bitmap urlBitmap = null;
	
	/**
	 * The Timer is static: onCreate schedules the daily task on it and onDestroy cancels it, so a
	 * service created again starts with one task.
	 */
	private static Timer timer = null;
	
/**
 * Binding returns a plain Binder whose onTransact only defers to the default, so bound clients get
 * no service-specific calls.
 */
private final IBinder mBinder = new Binder() 
{
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply,
            int flags) throws RemoteException 
    {
         return super.onTransact(code, data, reply, flags);
    }
};
	
	/**
	 * Fetches a car image off the main thread, with params[0] as the URL and params[1] as the
	 * Carstats; once a bitmap arrives, onPostExecute takes a notification id by incrementing
	 * totalMessages and sends code 3 to the handler.
	 */
	public class DownLoadImage extends AsyncTask<Object,Object,Object>
	{
		private String url = "";
		private NotifyMessageVehicleInfoBean.Carstats carstat;

		@Override
        protected Object  doInBackground(Object... params)
        {
			url = (String) params[0];
			// getUrlBitMap blocks on the network, which is why it runs here in doInBackground.
			urlBitmap = getUrlBitMap(url);
			carstat = (NotifyMessageVehicleInfoBean.Carstats) params[1];
	        return null;
        }
		
		@Override
		protected void onPostExecute(Object result) 
		{
			super.onPostExecute(result);
			// A failed download leaves urlBitmap null, so no id is taken.
			if(urlBitmap != null)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("currentMessage", totalMessages);
				bundle.putSerializable("carstat", carstat);
		        totalMessages++;
				handler.sendEmptyMessage(3);
			}
		}
	}
	
	@Override
    public IBinder onBind(Intent intent)
    {
	    return mBinder;
    }
	
    public void onCreate()
    {
        super.onCreate();
        
        // Clears notifications left from an earlier run before this instance starts issuing ids
        // again from 0.
        manager =(NotificationManager)getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        
        // 一天
        long period = 86400000L;
        // The first refresh fires 1000 ms after creation and then every 86,400,000 ms (24 × 60 ×
        // 60 × 1000), which is one day.
        int delay = 1000;
		// The timer is created only when none exists; onDestroy cancels it and sets it back to
		// null.
		if (timer == null)
			timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// TimerTask runs on the timer's own thread, so it only posts code 1 and leaves the
				// refresh to the handler's thread.
				handler.sendEmptyMessage(REFRESH_MSGCODE);
			}
		}, delay, period);
    }
    
	
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
    	// A null intent is ignored; only an extra equal to REFRESH_MSGCODE starts a refresh, and a
    	// missing extra reads as 0.
    	if(intent!=null)
    	{
	    	int msg = intent.getIntExtra(REFRESH_MSG, 0);
	    	
	    	switch (msg)
	    	{
	    	case REFRESH_MSGCODE:
	    		//刷新消息
	    		getNotifyStatusMessageInfo();
	    		break;
	    	default:
	    		break;
	    	}
    	}
        return super.onStartCommand(intent, flags, startId);
     }  
    	   
    public void onDestroy() 
    {
        super.onDestroy();  
        stopForeground(true); 
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if(manager!=null)
        {
            // Ids 0 to totalMessages − 1 cover every id this instance issued, including those from
            // earlier refreshes.
            for (int i = 0; i <totalMessages; i++)
            {
                manager.cancel(i);
            }
        }
   }
	
	
	/**
	 * Opens an HTTP connection to urls and reads the whole body through readInStream; errors are
	 * printed, and the connection is disconnected in finally once it has been opened.
	 */
	public void getNotifyStatusMessage(String urls)
	{
		HttpURLConnection urlConnection = null;
		try
		{
			URL url = new URL(urls);
			urlConnection = (HttpURLConnection) url.openConnection();
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			readInStream(in);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

	// Read Stream to string.
	private String readInStream(InputStream in)
	{
		// The \\A delimiter matches only the start of input, so the scanner returns the whole
		// stream as one token, and an empty stream gives an empty string.
		Scanner s = new Scanner(in).useDelimiter("\\A");
		
		return s.hasNext() ? s.next() : "";
	}

	
	public void getNotifyStatusMessageInfo()
	{
		// Clears the previous round so each refresh shows only the cars in this response, while
		// the ids keep counting on from totalMessages.
		if(manager!=null)
			manager.cancelAll();
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();       			
		params.put("user/message/notification/status", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		
		
		DiaryManager.instance().getRespondInfo(getBaseContext(), true, url, NotifyMessageVehicleInfoBean.class, 
				new RequsetBackListener()
				{
					@Override
					public void onSuccess(Object object)
					{
						NotifyMessageVehicleInfoBean bean = (NotifyMessageVehicleInfoBean) object;
						if (bean != null&&bean.data!=null)
						{
							if (bean.data != null)
							{
								ArrayList<NotifyMessageVehicleInfoBean.Carstats> cars = bean.data.cars;
								if (cars != null)
								{
									// A null bean, null data, null cars list or empty list posts
									// nothing.
									int size = cars.size();
									if(size>0)
									{
										for (int i = 0; i <size; i++)
										{
											// Walks the list backwards: with three cars and
											// totalMessages at 0, cars[2] gets id 0 and cars[0]
											// gets id 2.
											showNotification("车兄弟", "车兄弟", cars.get(size - i - 1));
										}
									}
								}
							}
						}
					}
					
					@Override
					public void onError(Throwable error,String msg)
					{
						UIUtil.showShortMessage(msg);
						System.out.println("NNNN:onError");
					}
					
					@Override
					public void onDissmiss(Object object)
					{
						// Closes every activity in the stack and opens LoginActivity;
						// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service,
						// not an activity.
						ActivityStackManager.finishAllActivity();
						
						Intent intent = new Intent();
					    intent.setClass(MessageService.this, LoginActivity.class);
					    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					    startActivity(intent);
					    
					    System.out.println("NNNN:onError");
					}
				}
		);
	}
	
	/**
	 * Returns an index into textColors: 600 gives 0 and 250 gives 1, while 500 and 100 both fall
	 * through to 2 because the comparisons are strict.
	 */
	public int getMileTextColor(int mile)
	{
		int count = 0;
		if(mile>MILE_GREEN)
		{
			count = 0;
		}else if(mile<MILE_GREEN&&mile>MILE_YELLOW)
		{
			count = 1;
		}else
		{
			count = 2;
		}
		return count;
	}
	
	/**
	 * Same scheme with the day thresholds: 31 gives 0, 15 gives 1, and both 30 and 7 give 2.
	 */
	public int getDayTextColor(int day)
	{
		int count = 0;
		if(day>DAY_GREEN)
		{
			count = 0;
		}else if(day<DAY_GREEN&&day>DAY_YELLOW)
		{
			count = 1;
		}else
		{
			count = 2;
		}
		return count;
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
    private void showNotification(String msgbody,String msg,NotifyMessageVehicleInfoBean.Carstats carstat)
	{
		// Hands the car to the handler as code 2 so the notification is built on the handler's
		// thread; the id is read from totalMessages before the increment, so each car gets its
		// own.
		Message message = handler.obtainMessage();
		Bundle bundle = new Bundle();
		
		message.what = 2;
		bundle.putSerializable("carstat", carstat);
		bundle.putInt("currentMessage", totalMessages);
        totalMessages++;
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	public Handler handler = new Handler()
	{
		@SuppressLint("NewApi")
        public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			String message = getResources().getString(R.string.app_name);
			int ileftdays = 0;
			int aleftdays = 0;
			int mleftdays = 0;
			int mleftmiles = 0;
			
			switch (msg.what)
			{
				case 1:
					getNotifyStatusMessageInfo();
					break;
				case 2:
					manager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
					NotifyMessageVehicleInfoBean.Carstats carstat = (NotifyMessageVehicleInfoBean.Carstats) msg.getData().getSerializable("carstat");
					int currentMessage = msg.getData().getInt("currentMessage");
					
					//自定义消息
					textColors = new int[] { getResources().getColor(R.color.green), getResources().getColor(R.color.yellow), getResources().getColor(R.color.red) };
					RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.view_notify_status_message);
					
					contentView.setTextViewText(R.id.car_num_info_text,carstat.number);
					
					ileftdays = carstat.ileftday;
					int ileftdayColor = getDayTextColor(ileftdays);
					contentView.setTextViewText(R.id.home_message_insure_text,carstat.ileftday+"天");
					contentView.setTextColor(R.id.home_message_insure_text, textColors[ileftdayColor]);
					
					aleftdays = carstat.aleftday;
					int aleftdayColor = getDayTextColor(aleftdays);
					contentView.setTextViewText(R.id.home_message_check_text,carstat.aleftday+"天");
					contentView.setTextColor(R.id.home_message_check_text, textColors[aleftdayColor]);

					mleftdays = carstat.mleftday;
					mleftmiles = carstat.mleftmiles;
					// The maintenance entry combines two indexes, both taken from the day
					// thresholds: red if either is 2, green only if both are 0, otherwise yellow.
					// For example, 40 days and 20 miles give 0 and 1, so the entry is yellow.
					int mleftdayColor = getDayTextColor(mleftdays);
					int mleftmilesColor = getDayTextColor(mleftmiles);
					contentView.setTextViewText(R.id.home_message_last_protect_day_text,carstat.mleftday+"天");
					if(mleftdayColor==2||mleftmilesColor==2)
						contentView.setTextColor(R.id.home_message_last_protect_day_text, textColors[2]);
					else if(mleftdayColor==0&&mleftmilesColor==0)
						contentView.setTextColor(R.id.home_message_last_protect_day_text, textColors[0]);
					else
						contentView.setTextColor(R.id.home_message_last_protect_day_text, textColors[1]);
					
					int vmoney = carstat.vmoney;
					int vpoint = carstat.vpoint;
					int vmoneyColor = getDayTextColor(vmoney);
					int vpointColor = getDayTextColor(vpoint);
					contentView.setTextViewText(R.id.home_message_illeagle_menoy_text,String.format(getResources().getString(R.string.money_and_day_add),carstat.vmoney,carstat.vpoint));
					// No fine and no points is shown green; without this case, 0 would map to red
					// under the day thresholds. Otherwise the two indexes combine as in the
					// maintenance entry.
					if(carstat.vmoney==0&&carstat.vpoint==0)
					{
						contentView.setTextColor(R.id.home_message_illeagle_menoy_text, textColors[0]);
					}else
					{
						if(vmoneyColor==2||vpointColor==2)
							contentView.setTextColor(R.id.home_message_illeagle_menoy_text, textColors[2]);
						else if(vmoneyColor==0&&vpointColor==0)
							contentView.setTextColor(R.id.home_message_illeagle_menoy_text, textColors[0]);
						else
							contentView.setTextColor(R.id.home_message_illeagle_menoy_text, textColors[1]);
					}
					
					Bitmap limitBitmap;
					// A limit of 0 shows the "go" image, and any other value shows the limit
					// image.
					// A day without limit data has no limit.
					if(carstat.tctoday==null||carstat.tctoday.limit==0)
					{
						limitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.today_go);
						contentView.setImageViewBitmap(R.id.today_limit_info_text, limitBitmap);
					}else
					{
						limitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.today_limit);
						contentView.setImageViewBitmap(R.id.today_limit_info_text, limitBitmap);
					}
					
					if(carstat.tctomorrow==null||carstat.tctomorrow.limit==0)
					{
						limitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tomorrow_go);
						contentView.setImageViewBitmap(R.id.tomorray_limit_info_text, limitBitmap);
					}else
					{
						limitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tomorrow_limit);
						contentView.setImageViewBitmap(R.id.tomorray_limit_info_text, limitBitmap);
					}

					// The limit detail row shows only when both days have data with tcmode 1;
					// otherwise it is made invisible but keeps its space.
					if ((carstat.tctoday != null && carstat.tctoday.tcmode == 1) && (carstat.tctomorrow != null && carstat.tctomorrow.tcmode == 1))
					{
						contentView.setViewVisibility(R.id.home_limit_detail_layout, View.VISIBLE);
					}else
					{
						contentView.setViewVisibility(R.id.home_limit_detail_layout, View.INVISIBLE);
					}
					
					// 车辆图片: the picture the car card on the home screen loaded, read from the image
					// cache, since this runs on the main thread, where no network call may be made.
					String url = SharePreferencesManager.instance().getString(carstat.id);
					// With no stored url or no cached file, the icon is set to a null bitmap.
					File cached = url == null ? null : DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
			        Bitmap bitmap = cached == null ? null : BitmapFactory.decodeFile(cached.getPath());
					contentView.setImageViewBitmap(R.id.home_message_my_vehicle_icon_image, bitmap);
					
					Notification noti = new Notification(R.drawable.notify_icon, message, System.currentTimeMillis());
			        noti.defaults |= Notification.DEFAULT_ALL;
					// flags is assigned rather than or-ed, so FLAG_ONGOING_EVENT is the only flag,
					// and the user cannot swipe the notification away.
					noti.flags = Notification.FLAG_ONGOING_EVENT;
					noti.contentView = contentView;
					Intent intent=new Intent(NotificationClickReceiver.ACTION);  
					// Each notification gets a new request code from the incremented
					// notificationNum; with FLAG_UPDATE_CURRENT, an equal code and an equal intent
					// would share one PendingIntent.
					PendingIntent pintent=PendingIntent.getBroadcast(getBaseContext(), ++CarBrotherApplication.notificationNum, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					noti.contentIntent = pintent;
					
					manager.notify(currentMessage,noti);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Blocking GET that decodes the body only on status 200; any other status, a
	 * ClientProtocolException or an IOException returns null.
	 */
	public Bitmap getUrlBitMap(String imageUrl)
	{
		Bitmap bitmap = null;
		HttpGet httpRequest = new HttpGet(imageUrl);
		HttpClient httpclient = new DefaultHttpClient();
		try
		{
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

}
