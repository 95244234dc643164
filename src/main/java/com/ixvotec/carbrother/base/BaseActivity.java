/*
 * Base activity that registers itself with ActivityStackManager and, in onCreate, builds a custom
 * action bar and sets up an HTTP client from AsyncHttpClientManager, a FinalDb database and
 * preferences. initActionBar looks up the bar's widgets once and keeps them in fields. The many
 * setters then only change visibility, text, images or click listeners on those fields, so none of
 * them may run before onCreate. actionBarType, given through a constructor, picks the starting
 * layout, and setType, setInitStatus, setTypeDiary and setDiaryType change it later.
 * dispatchTouchEvent watches each touch for near-horizontal swipes and calls the overridable
 * right2Left or left2Right hooks.
 */
package com.ixvotec.carbrother.base;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.AsyncHttpClientManager;
import com.ixvotec.carbrother.utils.MetricsUtil;
import com.ixvotec.carbrother.utils.SharedPreferenceService;
import com.ixvotec.carbrother.utils.ShowUtils;
import com.jk.chexd.R;
import com.ta.util.http.AsyncHttpClient;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalDb;

@SuppressLint("NewApi")
public class BaseActivity extends ActionBarActivity {

	/**
	 * Set to this activity in onCreate; null until then, and onDestroy passes it to ShowUtils.
	 */
	protected Context vContext;
	private TextView vTitle;
	private ImageView vCow;
	private ImageView vPie;
	private LinearLayout vCowLayout;
	private LinearLayout vSelectLayout;
	private RelativeLayout vCreateTitle;
	private LinearLayout vPieLayout;
	private Button vRightImageButton;
	private Button vClose;
	private Button vSubmit;
	private ImageView vFinish;
	private ImageButton vRightSrcButton;
	private TextView vRightTitleText;
	private ImageView vRightIconImage;
	private ImageView vLeftImageButton;
	/**
	 * Holds only the dialog from the latest createProgressDialog call; hideProgressDialog cancels
	 * that one.
	 */
	private ProgressDialog pDialog;
 
	private ImageView vAdd;
	private LinearLayout vDetaillayout;
	private TextView vDiaryTitle;
	private ImageView vCarDown;
	private TextView vCarTxt;

	/**
	 * Subclasses clear these to stop dispatchTouchEvent from calling right2Left or left2Right.
	 * mCanL2R is set back to true on every ACTION_DOWN, so it must be cleared again during a
	 * gesture to block it; mCanR2L keeps whatever value it was given.
	 */
	protected boolean mCanR2L = true;
	protected boolean mCanL2R = true;
	/**
	 * http客户端 {@link #client} <br>
	 * db {@link #db} <br>
	 * TAG {@link #TAG} <br>
	 * sharedPreference {@link #mSharedPreferenceService} <br>
	 */

	public AsyncHttpClient client;

	protected FinalDb db;

	/**
	 * Read from the runtime class, so each subclass gets its own simple name, not "BaseActivity".
	 */
	public String TAG = this.getClass().getSimpleName();

	public SharedPreferenceService mSharedPreferenceService = null;
 
	protected View viewTitleBar;
	
	/**
	 * Read by initActionBar during onCreate, so it must be set by a constructor, usually through
	 * super(type). Left null by the no-argument constructor, which takes the fallback branch that
	 * hides the pie and cow areas and the car arrow.
	 */
	public ActionBarType actionBarType;
	public BaseActivity() {
		 
	}


	public BaseActivity(int res, ActionBarType type) {
		this(type);
	}

	public BaseActivity(ActionBarType type) {
		this.actionBarType = type;
	}

	/**
	 * Starting layouts for the custom bar; initActionBar and setType each turn a value into a set
	 * of visibility changes.
	 */
	public static enum ActionBarType {
		LOGIN, DIARY, ADDDIARY, CREATE;

	}

	/**
	 * vCarTxt is found in initActionBar, so this throws a NullPointerException if called before
	 * onCreate.
	 */
	public void setvCarTxt(String title) {
		vCarTxt.setText(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with finishActivity in onDestroy, so the manager holds this activity only while
		// it is alive.
		ActivityStackManager.getActivityManager().addActivity(this);

		// Runs before the HTTP client, context and database fields are assigned, so action bar
		// setup must not use them.
		initActionBar();

		client = AsyncHttpClientManager.getClient();

		// JSON accept header and a 5000 timeout are applied to whatever client the manager
		// returns, on every onCreate.
		client.addHeader("accept", "application/json");
		client.setTimeout(5000);

		vContext = this;

		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		db = FinalDb.create(this, "CarBrother");

		MetricsUtil.getCurrentWindowMetrics(this);
	}

	/**
	 * Inflates actionbar_title with no parent and sets it as the platform ActionBar's custom view,
	 * filling the bar. Every widget field below comes from that view. Calling this again inflates
	 * a new bar and rebinds all fields, dropping any listeners set on the old widgets.
	 */
	public void initActionBar() {
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar_title,
				null);
		getActionBar().setCustomView(viewTitleBar, lp);

		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		// setDisplayOptions with only DISPLAY_SHOW_CUSTOM replaces all other display flags,
		// leaving the custom view as the only content.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);

		vTitle = (TextView) getActionBar().getCustomView().findViewById(
				R.id.actionbar_title);
		vRightTitleText = (TextView) getActionBar().getCustomView()
				.findViewById(R.id.title_right_text);
		vRightIconImage = (ImageView) getActionBar().getCustomView()
				.findViewById(R.id.title_right_image);
		vDiaryTitle = (TextView) getActionBar().getCustomView().findViewById(
				R.id.diray_title);
		vLeftImageButton = (ImageView) getActionBar().getCustomView()
				.findViewById(R.id.actionbar_left_image);
		vRightImageButton = (Button) getActionBar().getCustomView()
				.findViewById(R.id.actionbar_right_image);

		vRightSrcButton = (ImageButton) getActionBar().getCustomView()
				.findViewById(R.id.actionbar_right_imagebutton);

		// 记帐type布局
		vCarTxt = (TextView) getActionBar().getCustomView().findViewById(
				R.id.tongji_txt);
		vCarDown = (ImageView) getActionBar().getCustomView().findViewById(
				R.id.tongji_image);
		vClose = (Button) getActionBar().getCustomView().findViewById(
				R.id.close);
		vSelectLayout = (LinearLayout) getActionBar().getCustomView()
				.findViewById(R.id.statistic_layout);
		vCowLayout = (LinearLayout) getActionBar().getCustomView()
				.findViewById(R.id.cow_layout);
		vPieLayout = (LinearLayout) getActionBar().getCustomView()
				.findViewById(R.id.pie_layout);
		vDetaillayout = (LinearLayout) getActionBar().getCustomView()
				.findViewById(R.id.detail_layout);
		vCow = (ImageView) getActionBar().getCustomView().findViewById(
				R.id.cow);
		vPie = (ImageView) getActionBar().getCustomView().findViewById(
				R.id.pie);
		vAdd = (ImageView) getActionBar().getCustomView().findViewById(
				R.id.add);
		// 创建时候的布局
		vCreateTitle = (RelativeLayout) getActionBar().getCustomView()
				.findViewById(R.id.title);
		// 创建完成
		vFinish = (ImageView) getActionBar().getCustomView().findViewById(
                R.id.finish);
		vSubmit = (Button) getActionBar().getCustomView().findViewById(R.id.submit);
		// Only the widgets named in each branch are changed; all others keep the visibility given
		// in the layout XML. Unlike setType, these branches leave vCow and vPie alone, and CREATE
		// also hides the cow and pie areas and the car arrow.
		if (actionBarType != null) {
			if (actionBarType.equals(ActionBarType.DIARY)) {
				vSelectLayout.setVisibility(View.VISIBLE);
				vCowLayout.setVisibility(View.VISIBLE);
				vPieLayout.setVisibility(View.VISIBLE);
				vAdd.setVisibility(View.VISIBLE);
			} else if (actionBarType.equals(ActionBarType.LOGIN)) {
				vSelectLayout.setVisibility(View.GONE);
				vCowLayout.setVisibility(View.GONE);
				vPieLayout.setVisibility(View.GONE);
				vAdd.setVisibility(View.GONE);
			} else if (actionBarType.equals(ActionBarType.ADDDIARY)) {
				vSelectLayout.setVisibility(View.VISIBLE);
				vCowLayout.setVisibility(View.GONE);
				vPieLayout.setVisibility(View.GONE);
				vAdd.setVisibility(View.GONE);
				vRightImageButton.setVisibility(View.GONE);
				vClose.setVisibility(View.VISIBLE);

			} else if (actionBarType.equals(ActionBarType.CREATE)) {
				vLeftImageButton.setVisibility(View.GONE);
				vCreateTitle.setVisibility(View.VISIBLE);
				vCowLayout.setVisibility(View.GONE);
				vPieLayout.setVisibility(View.GONE);
				vCarDown.setVisibility(View.GONE);
			}

		} else {
			setPieVisible(View.GONE);
			vCarDown.setVisibility(View.GONE);
		}
		// Makes the left image act as Back by default; setLeftListener with a click listener
		// replaces this.
		setLeftBackListener();

	}

	public interface ClickListener {
		public void Click(View view);
	}

	/* 设置点击左下角的内容布局 */
	public void setClickListener(final ClickListener listener) {
		// listener is called on every click without a check, so it must not be null.
		vDetaillayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				listener.Click(v);
			}
		});
	}

	public void setTitles(int stringId) {
		vTitle.setText(stringId);
	}

	public void setTitles(String title) {
		vTitle.setText(title);
	}

	public void setRightTitles(int stringId) {
		vRightTitleText.setVisibility(View.VISIBLE);
		vRightTitleText.setText(stringId);
	}

	public void setRightTitles(String title) {
		vRightTitleText.setVisibility(View.VISIBLE);
		vRightTitleText.setText(title);
	}

	public TextView getRightTitleText() {
		return vRightTitleText;
	}

	public View getActionBarView() {
		return viewTitleBar;
	}

	public void setDiaryTitle(int stringId) {
		vDiaryTitle.setText(stringId);
	}

	public void setDiaryTitle(String title) {
		vDiaryTitle.setText(title);
	}

	/**
	 * GONE also frees the button's space in the bar, so neighbouring views can shift.
	 */
	public void setLeftVisible(boolean isShow) {

		if (isShow) {
			vLeftImageButton.setVisibility(View.VISIBLE);
		} else {
			vLeftImageButton.setVisibility(View.GONE);

		}
	}

	public void setRightVisible(boolean isShow) {

		if (isShow) {
			vRightImageButton.setVisibility(View.VISIBLE);
		} else {
			vRightImageButton.setVisibility(View.GONE);
		}
	}

	/**
	 * setInitStatus first hides almost everything, so this shows exactly the diary widgets listed
	 * below; the order of the two steps matters.
	 */
	public void setTypeDiary() {

		this.setInitStatus();
		vCarTxt.setVisibility(View.VISIBLE);
		vCarDown.setVisibility(View.VISIBLE);
		vSelectLayout.setVisibility(View.VISIBLE);
		vCowLayout.setVisibility(View.VISIBLE);
		vPieLayout.setVisibility(View.VISIBLE);
		vCow.setVisibility(View.VISIBLE);
		vPie.setVisibility(View.VISIBLE);
		vAdd.setVisibility(View.VISIBLE);

	}

	/**
	 * Unlike setTypeDiary, this does not reset first, so widgets not listed keep their current
	 * visibility.
	 */
	public void setAddVisible() {
		vTitle.setVisibility(View.GONE);
		vSelectLayout.setVisibility(View.VISIBLE);
		vCarTxt.setVisibility(View.VISIBLE);
		vCarDown.setVisibility(View.VISIBLE);
		vAdd.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to both the pie
	 * and cow areas.
	 */
	public void setPieVisible(int visible) {

		vPieLayout.setVisibility(visible);
		vCowLayout.setVisibility(visible);
	}

	/**
	 * Gives the same images as setTab(LIST).
	 */
	public void setInitStatisticStatus() {
	 

		vCow.setImageResource(R.drawable.cow_down);
		vPie.setImageResource(R.drawable.pie_nomal);
	}

	/**
	 * Picks which of the statistics areas (cow and pie) or the detail area setDiaryType shows;
	 * OTHER hides all three.
	 */
	public enum DiaryType {
		STATISTICS, DETAIL, OTHER;
	}

	public void setDiaryType(DiaryType diaryType) {
		// A null diaryType throws a NullPointerException here, since switching on an enum reads
		// its ordinal.
		switch (diaryType) {
		case STATISTICS:
			vCowLayout.setVisibility(View.VISIBLE);
			vPieLayout.setVisibility(View.VISIBLE);
			vDetaillayout.setVisibility(View.GONE);

			break;
		case DETAIL:
			vDetaillayout.setVisibility(View.VISIBLE);
			vCowLayout.setVisibility(View.GONE);
			vPieLayout.setVisibility(View.GONE);
			break;

		case OTHER:
			vCowLayout.setVisibility(View.GONE);
			vPieLayout.setVisibility(View.GONE);
			vDetaillayout.setVisibility(View.GONE);

			break;
		}
	}

	/**
	 * Changes only the widgets listed for the given type and does nothing for null; nothing is
	 * reset first, so earlier calls can leave other widgets showing. CREATE here only hides the
	 * left button and shows the create title.
	 */
	public void setType(ActionBarType barType) {
		if (barType != null) {
			if (barType.equals(ActionBarType.DIARY)) {
				vSelectLayout.setVisibility(View.VISIBLE);
				vCowLayout.setVisibility(View.VISIBLE);
				vPieLayout.setVisibility(View.VISIBLE);
				vCow.setVisibility(View.VISIBLE);
				vPie.setVisibility(View.VISIBLE);
				vAdd.setVisibility(View.VISIBLE);

			} else if (barType.equals(ActionBarType.LOGIN)) {
				vSelectLayout.setVisibility(View.GONE);
				vCowLayout.setVisibility(View.GONE);
				vPieLayout.setVisibility(View.GONE);
				vCow.setVisibility(View.GONE);
				vPie.setVisibility(View.GONE);
				vAdd.setVisibility(View.GONE);

			} else if (barType.equals(ActionBarType.ADDDIARY)) {
				vSelectLayout.setVisibility(View.VISIBLE);
				vCowLayout.setVisibility(View.GONE);
				vPieLayout.setVisibility(View.GONE);
				vCow.setVisibility(View.GONE);
				vPie.setVisibility(View.GONE);
				vAdd.setVisibility(View.GONE);
				vRightImageButton.setVisibility(View.GONE);
				vClose.setVisibility(View.VISIBLE);
			} else if (barType.equals(ActionBarType.CREATE)) {

				vLeftImageButton.setVisibility(View.GONE);
				vCreateTitle.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Resets through setInitStatus, which hides vTitle, then shows it again, leaving a bar with
	 * the title and left button.
	 */
	public void setTitleStatus() {
		this.setInitStatus();
		vTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * The text button is hidden whatever the flag is, so at most the image-only right button stays
	 * visible.
	 */
	public void setSrcRightGone(boolean isShow) {
		if (isShow) {
			vRightSrcButton.setVisibility(View.VISIBLE);
		} else {
			vRightSrcButton.setVisibility(View.GONE);
		}
		vRightImageButton.setVisibility(View.GONE);
	}

	public void setLeftListener(int resourceId, OnClickListener click) {
		vLeftImageButton.setImageResource(resourceId);
		vLeftImageButton.setOnClickListener(click);

	}

	/**
	 * Only swaps the image; the current click listener, by default the Back one, is kept.
	 */
	public void setLeftListener(int resourceId) {
		vLeftImageButton.setImageResource(resourceId);
	}

	public void setLeftBackListener() {
		vLeftImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	public void setRightListener(int resourceId, OnClickListener click) {
		vRightImageButton.setVisibility(View.VISIBLE);
		// vRightImageButton is a Button, so the resource goes to its background, not an image
		// source.
		vRightImageButton.setBackgroundResource(resourceId);
		vRightImageButton.setOnClickListener(click);
	}

	/**
	 * 设置右上角更多大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setRightImageButtonParams(int width, int height) {
		// Both sizes are run through MetricsUtil and then multiplied by CURRENT_DENSITY / 160.0,
		// and the result is truncated to int. For example, if getCurrentWidthSize returns 40 and
		// CURRENT_DENSITY is 320, the width becomes 40 * 320 / 160.0 = 80.
		ViewGroup.LayoutParams layoutParams = vRightImageButton
				.getLayoutParams();

		layoutParams.width = (int) (MetricsUtil
				.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
		layoutParams.height = (int) (MetricsUtil
				.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
		vRightImageButton.setLayoutParams(layoutParams);
	}

	public void setLeftBackImageButtonParams(int width, int height) {
		ViewGroup.LayoutParams layoutParams = vLeftImageButton.getLayoutParams();

		layoutParams.width = (int) (MetricsUtil
				.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
		layoutParams.height = (int) (MetricsUtil
				.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
		vLeftImageButton.setLayoutParams(layoutParams);
	}

	public void setRightListener(int resourceNameId, int resourceId, OnClickListener click) {
		vRightImageButton.setVisibility(View.VISIBLE);
        vRightImageButton.setText(resourceNameId);
		vRightImageButton.setBackgroundResource(resourceId);
		vRightImageButton.setOnClickListener(click);
	}

    public void setRightName(int resourceNameId) {
        vRightImageButton.setText(resourceNameId);
    }

	public void setSrcRightListener(int resourceId, OnClickListener click) {

		vRightSrcButton.setBackgroundResource(resourceId);
		vRightSrcButton.setOnClickListener(click);

	}

	/**
	 * Unlike setRightListener, this does not make the button visible; the caller must do that.
	 */
	public void setRightTextListener(int resourceId, int resourceText,
			OnClickListener click) {
		vRightImageButton.setBackgroundResource(resourceId);
		vRightImageButton.setText(resourceText);
		vRightImageButton.setOnClickListener(click);
	}

	/**
	 * Despite the name, these two overloads set no click listener; any listener set before stays
	 * attached.
	 */
	public void setRightTitleListener(int stringId) {
		vRightTitleText.setVisibility(View.VISIBLE);
		vRightTitleText.setText(stringId);
	}

	public void setRightTitleListener(String stringId) {
		vRightTitleText.setVisibility(View.VISIBLE);
		vRightTitleText.setText(stringId);
	}

	public void setRightTitleListener(int stringId, OnClickListener click) {
		vRightTitleText.setVisibility(View.VISIBLE);
		vRightTitleText.setText(stringId);
		vRightTitleText.setOnClickListener(click);
	}

	public void setRightTitleListener(String stringId, OnClickListener click) {
		vRightTitleText.setVisibility(View.VISIBLE);
		vRightTitleText.setText(stringId);
		vRightTitleText.setOnClickListener(click);
	}

	public void setRightImageVisible(boolean isShow) {
		if (isShow) {
			vRightIconImage.setVisibility(View.VISIBLE);

		} else {
			// INVISIBLE keeps the icon's space in the bar, so nearby views do not move when it is
			// hidden.
			vRightIconImage.setVisibility(View.INVISIBLE);
		}
	}

	public void setSelectListener(OnClickListener click) {

		vSelectLayout.setOnClickListener(click);
	}

	/**
	 * 添加日记
	 * 
	 * @param click
	 */
	public void setAddDiary(OnClickListener click) {
		vAdd.setOnClickListener(click);
	}

	public void closedAddDiary(OnClickListener click) {
		vClose.setOnClickListener(click);
	}

	/**
	 * 详细统计
	 * 
	 * @param click
	 */
	public void setCowListener(OnClickListener click) {
		vCowLayout.setOnClickListener(click);
	}

    public void closedJizhang(OnClickListener click){
        vFinish.setOnClickListener(click);
    }

    public void submitJizhang(OnClickListener click){
        vSubmit.setOnClickListener(click);
    }


	/**
	 * 过去统计
	 * 
	 * @param click
	 */
	public void setPieListener(OnClickListener click) {
		vPieLayout.setOnClickListener(click);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, undoing the addActivity call made in onCreate.
		ActivityStackManager.getActivityManager().finishActivity(this);

		ShowUtils.hideLoadingDialog(vContext);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * The cast is unchecked, so a wrong T fails with a ClassCastException where the result is
	 * assigned, not here.
	 */
	public <T extends View> T findView(int id) {

		return (T) findViewById(id);
	}

	protected void createProgressDialog(int id) {
		pDialog = new ProgressDialog(BaseActivity.this);
		pDialog.setMessage(getResources().getString(id));
		pDialog.setIndeterminate(false);
		// The dialog cannot be closed by the user, so hideProgressDialog must be called once the
		// work ends.
		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * Shows generic toast messages with default duration LENGTH_SHORT
	 */
	public void showToast(String msg) {
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows generic toast messages with default duration LENGTH_SHORT
	 */
	public void showToast(int stringID) {
		Toast.makeText(BaseActivity.this, stringID, Toast.LENGTH_SHORT).show();
	}

	protected void hideProgressDialog() {
		// Skipped while the activity is finishing, and when no dialog has been created yet.
		if (!isFinishing() && pDialog != null) {
			pDialog.cancel();
		}
	}

	public static enum PicType {
		LIST, PIE;
	}

	/***
	 * 设置统计饼状图，列表按钮
	 * 
	 * @param type
	 */
	public void setTab(PicType type) {
		// LIST gives cow_down and pie_nomal, PIE the reverse, so exactly one of the two shows its
		// "_down" image. A null type throws a NullPointerException.
		switch (type) {
		case LIST:

			vCow.setImageResource(R.drawable.cow_down);
			vPie.setImageResource(R.drawable.pie_nomal);
			break;
		case PIE:

			vCow.setImageResource(R.drawable.cow_nomal);
			vPie.setImageResource(R.drawable.pie_down);
			break;
		default:
			break;
		}

	}

	/**
	 * 日记状态初始化
	 */
	public void setInitStatus() {
		// vAdd becomes INVISIBLE, not GONE, so it keeps its space; vCreateTitle, vDiaryTitle and
		// vRightIconImage are not touched.
		vTitle.setVisibility(View.GONE);
		vLeftImageButton.setVisibility(View.VISIBLE);
		vRightImageButton.setVisibility(View.GONE);
		vRightSrcButton.setVisibility(View.GONE);
		vCarTxt.setVisibility(View.GONE);
		vCarDown.setVisibility(View.GONE);
		vClose.setVisibility(View.GONE);
		vAdd.setVisibility(View.INVISIBLE);
		vDetaillayout.setVisibility(View.GONE);
		vSelectLayout.setVisibility(View.GONE);
		vCowLayout.setVisibility(View.GONE);
		vPieLayout.setVisibility(View.GONE);
		vRightTitleText.setVisibility(View.GONE);
	}

	/**
	 * Touch positions saved across dispatchTouchEvent calls: x1, y1 at ACTION_DOWN, x2, y2 at
	 * ACTION_UP.
	 */
	int x1 = 0;
	int y1 = 0;
	int x2 = 0;
	int y2 = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下屏幕
			mCanL2R = true;// 初始化标志位
			x1 = (int) ev.getX();
			y1 = (int) ev.getY();

			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:
			// 手指离开屏幕一瞬间
			// 判断滑动方向
			x2 = (int) ev.getX();
			y2 = (int) ev.getY();
			int absy = Math.abs(y1 - y2);
			int absx = Math.abs(x1 - x2);
			double angle = Math.toRadians(15);
			// A swipe needs more than 200 px of horizontal travel and a vertical-to-horizontal
			// ratio under tan 15°, about 0.268. For example, going from (500, 300) to (200, 350)
			// gives absx 300 and absy 50; 50 / 300 ≈ 0.167 passes, so right2Left runs. The absx
			// test is checked first, so the division never runs with absx 0.
			if (absx > 200 && ((double) absy / absx) < Math.tan(angle)) {
				// x1 > x2 means the finger moved leftward, x1 < x2 rightward; each goes to its
				// own handler while that direction is allowed.
				if (x1 > x2 && mCanR2L) {
					right2Left();
				} else if (x1 < x2 && mCanL2R) {
					left2Right();
				}
			}
			break;
		default:
			break;
		}

		boolean b = false;
		try {
			// The swipe hooks have already run by now, and the event still reaches the views. If
			// dispatch throws, the trace is printed and false is returned, as if nothing handled
			// the event.
			b = super.dispatchTouchEvent(ev);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}

	/**
	 * Empty hooks for subclasses, called on the UI thread from dispatchTouchEvent when a leftward
	 * or rightward swipe ends.
	 */
	protected void right2Left() {

	}

	protected void left2Right() {

	}
}
