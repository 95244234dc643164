/*
 * Runs a loading screen where a car thumb moves along a road SeekBar in step with a short sound
 * clip, then opens LoginActivity. initMediaplayer creates the player, and its prepared listener
 * sets the bar's maximum and starts the DelayThread built in onResume. That thread wakes every 90
 * ms and messages handler, which sets progress from the player's position through
 * getHeightFromTime. Automatic progress changes swap the thumb image and clear isJump at the
 * maximum, ending the thread's loop. A user drag is mapped back through getTimeFromHeight to seek
 * the audio.
 */
package com.ixvotec.carbrother.fragment.loading;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.utils.MetricsUtil;
import com.jk.chexd.R;

import java.io.IOException;

public class LoadingFourFragment extends Fragment 
{
	private static final int musicName = R.raw.loading_car_voice;
	
	private SeekBar mSeekBar;
	private MediaPlayer player;
	/** 定时器，每隔一段时间发一个msg，推动seekbar移动*/
	private DelayThread delaythread;


	/** 移动开始前图片*/
	private Drawable startDraw;
	/** 移动过程中图片 */
	private Drawable moveDraw;
	/** 是否处在移动过程中 */
	private boolean isJump;
	/** 声音持续时间（ms） */
	private int mediaPlayerTotalTime = 3000;

	private Handler handler;

	/**
	 * Coefficient of the quadratic time-to-progress curve: with 6, progress is 3·t², so 1000 ms of
	 * playback maps to 3,000,000.
	 */
	private static final int ADD_SPEED = 6;
	/**
	 * Progress value at which the automatic run counts as finished; onPrepared sets it to
	 * getHeightFromTime(3000) = 27,000,000, the same value used as the bar's max.
	 */
	private int seekbarTotalLength;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Called before getThumb and initSeekBar, which both read MetricsUtil.CURRENT_DENSITY.
		MetricsUtil.getCurrentWindowMetrics(getActivity());
		View view = inflater.inflate(R.layout.fragment_loading_four, null);
		mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		// These scaled thumbs are the ones the change listener swaps in; the first thumb set in
		// initSeekBar is the unscaled resource.
		startDraw = new BitmapDrawable(getThumb(getActivity(), R.drawable.vechicle_start));
		moveDraw = new BitmapDrawable(getThumb(getActivity(), R.drawable.vehicle_move));

		// Must start true, or the DelayThread loop would exit before its first pass.
		isJump = true;
		
		handler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				// The message content is ignored; progress is recomputed from the player's current
				// position, e.g. 2000 ms gives 12,000,000. Because setProgress is called from
				// code, the listener sees fromUser false.
				mSeekBar.setProgress(getHeightFromTime(player.getCurrentPosition()));
			}
		};
		initSeekBar();
		initMediaplayer();
		return view;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		//需要sleep的间隔
		delaythread = new DelayThread(90);
	}
	
	/**
	 * 动画启动处
	 */
	public void setAnimationStart()
	{
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent();
				if(getActivity() != null)
				{
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}				
			}
		}, 2000);
	}
	
	
	/**
	 * 初始化seekbar progress的样式，控制滑动所需的最大长度，每次滑动的间距，设置OnSeekBarChangeListener
	 */
	private void initSeekBar() 
	{
		//根据密度设置seekbar的宽高
		ViewGroup.LayoutParams more_layoutParams = mSeekBar.getLayoutParams();
		// Both width and height go through getCurrentHeightSize, then are scaled by density/160,
		// so a result of 100 at density 320 becomes 200 px.
		more_layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize((int)getResources().getDimension(R.dimen.activity_splash_road_back_hight)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		more_layoutParams.width = (int) (MetricsUtil.getCurrentHeightSize((int)getResources().getDimension(R.dimen.activity_splash_road_back_width)) * MetricsUtil.CURRENT_DENSITY / 160.0);
		mSeekBar.setLayoutParams(more_layoutParams);
		
		
		//先设置滑动开始的图片
		Drawable drawable = getResources().getDrawable(R.drawable.vechicle_start);
		mSeekBar.setThumb(drawable);

		//控制seekbar滑动效果的开始
		LayerDrawable layer = (LayerDrawable) mSeekBar.getProgressDrawable();

		//背景层，就是图片提前放好，滑块移动的地方
		//需要背景图片显示完整，所以用LayerDrawable
		layer.findDrawableByLayerId(android.R.id.progress);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.road_back);
		// Wrapping road_back in a ClipDrawable shows only the horizontal share matching the
		// current progress, because the progress bar drives the drawable's level; the front layer
		// stays whole on top.
		Drawable draw = new ClipDrawable(new BitmapDrawable(bitmap), 2, ClipDrawable.HORIZONTAL);
		layer.setDrawableByLayerId(android.R.id.progress, draw);

		//前景帧，遮盖背景帧，上面有阴影，突出立体感，但是这个图片的长度不能和背景帧相同，要不然没有移动的效果
		layer.findDrawableByLayerId(android.R.id.background);
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.road_front);
		Drawable draw1 = new BitmapDrawable(bitmap1);
		layer.setDrawableByLayerId(android.R.id.background,draw1);

		

		//根据进度在开始图片和移动图片之间切换滑块
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Only a drag moves the audio: the dragged progress is turned back into
				// milliseconds and playback resumes from there. IllegalStateException from the
				// player is printed and the drag still proceeds.
				if(fromUser)
				{
					//获取当前的时间，来设置mediaplayer的播放进度
					try
					{
						player.seekTo(getTimeFromHeight(progress));
						player.start();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					//处理自动滑，到达长度时跳转的情况，
					if(seekbarTotalLength == progress)
					{
						// Reaching the maximum clears isJump, which ends the DelayThread loop
						// after its current sleep.
						if(isJump)
						{
							isJump = false;
						}
					}
					else
					{
						// Any automatic change below the maximum sets isJump again; zero shows the
						// start image, anything else the moving image.
						if(progress == 0)
						{
							isJump = true;
							mSeekBar.setThumb(startDraw);

						}
						else
						{
							isJump = true;
							mSeekBar.setThumb(moveDraw);
							
						}
					}
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// Touching the bar switches to a freshly scaled moving thumb and resumes playback
				// before any drag progress arrives.
				Drawable drawable = new BitmapDrawable(getThumb(getActivity(), R.drawable.vehicle_move));
				mSeekBar.setThumb(drawable);
				player.start();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}
		});

	}

	/**
	 * 初始化音频文件
	 */

	public void initMediaplayer()
	{
		player = MediaPlayer.create(getActivity(), musicName);
		try
		{
			player.prepare();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		//设置播放开始时mSeekBar的max，根据总的播放时长转换得到
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// The end point comes from the fixed mediaPlayerTotalTime of 3000 ms, not from the
				// player, giving 3·3000² = 27,000,000.
				seekbarTotalLength = getHeightFromTime(mediaPlayerTotalTime);
				mSeekBar.setMax(getHeightFromTime(mediaPlayerTotalTime));
				//开启线程，定时刷新
				delaythread.start();
			}
		});
		//设置结束后的事件监听，更改小车图标，跳转界面
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				
				// On completion the thumb offset is changed and, after 2000 ms, LoginActivity is
				// opened; the null check skips the switch if the fragment is detached by then.
				mSeekBar.setThumbOffset(-4000);
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						Intent intent = new Intent();
						if(getActivity() != null)
						{
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
							getActivity().finish();
						}						
					}
				}, 2000);
			}
		});

	}

	/**
	 * 获取缩放后的drawable
	 */
	public static Bitmap getThumb(Context context, int drawableId)
	{
		// Resizes the resource to MetricsUtil's size scaled by density/160; e.g. a 50 px wide
		// image whose current size is 100 at density 240 gets newWidth 150, a scale of 3.0.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int newWidth = (int) ((MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0));
		int newHeight = (int) ((MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0));

		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

	}
	
	/**
	 * 线程，每隔一段时间请求handler，在handler中更新seekbar
	 */
	class DelayThread extends Thread
	{
		int milliseconds;
		public DelayThread(int milliseconds)
		{
			this.milliseconds = milliseconds;
		}
		
		@Override
		public void run() 
		{
			// isJump is re-read on each pass, so the loop ends only after an automatic change
			// reaches the maximum; an interrupted sleep is printed and the loop continues.
			while(isJump)
			{
				try 
				{
					sleep(milliseconds);
				} 
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * 根据时间设置水位
	 */
	public int getHeightFromTime(int time)
	{
		// Integer arithmetic: 3000 ms gives 27,000,000; the int result overflows for times above
		// about 26,754 ms.
		return time * ADD_SPEED * time / 2;
	}
	
	/**
	 * 根据水位返回时间
	 */
	public int getTimeFromHeight(int height)
	{
		// This inverts getHeightFromTime and rounds down, e.g. 27,000,000 gives sqrt(9,000,000) =
		// 3000 ms. The division is integer division.
		return (int) Math.sqrt(height * 2 / ADD_SPEED);
	}
	
}
