/*
 * Runs the screen for adding a new car or editing an existing one. In edit mode it fills the form
 * from an intent extra. It opens picker screens for brand, series, model, picture and move-car
 * code, then posts the collected fields to the user/car endpoint. Picker results come back through
 * onActivityResult keyed by request code and land in brandsInfo, seriesInfo, typesInfo and the
 * text views. A car picture is first uploaded to Qiniu storage: with a known car id the returned
 * key is PUT to that car's avatar endpoint, otherwise it waits in qiNiuPath for the add request.
 * Typing the first two plate characters fetches which identification numbers are required, and
 * each resume re-fetches the offered plate colours.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.CarBrandsBean;
import com.ixvotec.carbrother.bean.CommonKeyValueBean;
import com.ixvotec.carbrother.bean.OnlyDataBean;
import com.ixvotec.carbrother.bean.UserVehicleListBean;
import com.ixvotec.carbrother.bean.VehicleInfoOnlyBean;
import com.ixvotec.carbrother.bean.VehicleLimitInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.listcity.SortModel;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.AndroidUtils;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.UIUtil;
import com.carbrotherlib.crop.util.CropUtil;
import com.carbrotherlib.widget.OFAlertDialog;
import com.carbrotherlib.widget.OFDatePicker;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * The implemented onClick is empty; every control gets its own anonymous listener in setListener
 * instead.
 */
public class AddOrEditVehicleInfoActivity extends BaseActivity implements OnClickListener{
	
	private RelativeLayout vBrandsLayout;
	private RelativeLayout vSeriesLayout;
	private RelativeLayout vTypeLayout;
	private RelativeLayout vPictureLayout;
	private TextView vBrandsText;
	private TextView vSeriesText;
	private TextView vTypeText;
	private EditText vPriceText;
	private TextView vBuyTimeText;
	/**
	 * True unless the launching intent passes isAdd=false. It picks the titles, which submit
	 * branch runs, which success toast appears, and whether plate-prefix hints are applied.
	 */
	private boolean isAdd;
	private UserVehicleListBean.VehicleBean vehicleBean;
	private VehicleInfoOnlyBean vehicleBeanOn;
	private OFDatePicker mTimePicker;
	private ListView vList;
	/**
	 * Request code shared by the TestActivity picker, the system crop intent and
	 * CropImageActivity, so each of their results takes the same crop-file branch in
	 * onActivityResult.
	 */
	private static final int PHOTO_REQUEST_CUT = 303;
	private DisplayImageOptions options;
	/**
	 * Target file for the full-size camera capture started from initUserIconDialog.
	 */
	private File pictureUrl;
	private ImageView addCarIconImage;
	private RelativeLayout vWarnGetMoveNumLayout;
	/**
	 * Server id of the car being edited; null in add mode. A null or empty value sends picture
	 * uploads down the deferred path, and a null value makes submission create a car.
	 */
	private String cid;
	/**
	 * Storage key of a picture uploaded before the car exists; postUserCarInfoFromNet sends it as
	 * avatar only when no cid is given.
	 */
	private String qiNiuPath;
	/**
	 * Last plate-prefix rule set returned by getQueryCondition; it is replaced on every successful
	 * query.
	 */
	private VehicleLimitInfo limitBean;
	
	private ImageView vWhiteColor;
	private ImageView vBlackColor;
	private ImageView vYellowColor;
	private ImageView vBlueColor;
	private ImageView vGreenColor;
	
	private RelativeLayout vWhiteColorLayout;
	private RelativeLayout vBlackColorLayout;
	private RelativeLayout vYellowColorLayout;
	private RelativeLayout vBlueColorLayout;
	private RelativeLayout vGreenColorLayout;
	
	/**
	 * Plate colour code as a string: 1 blue, 2 yellow, 3 white, 4 black, 5 green, matching the
	 * layouts that selectCarColor and getOilKeyValueFromNet pair with each number.
	 */
	private String carColor;
	private TextView vMoveText;
	private EditText vNumberText;
	private EditText vEngnoText;
	private EditText vArcnoText;
	private EditText vRegistnoText;
	
	private String date;
	private String price;
	private String number;
	/**
	 * Static, so it outlives this instance and any code in the process can assign it. onResume
	 * copies it into vMoveText's hint, and submit reads it back from that hint.
	 */
	public static String move;
	private String engno;
	private String arcno;
	private String registno;
	/**
	 * Selected brand, series and model; submit sends their codes, or an empty string for any that
	 * is still null.
	 */
	private CarBrandsBean.CarBrands typesInfo;
	private SortModel seriesInfo;
	private SortModel brandsInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_edit_vehicleinfo);
		// initView must run first because initData writes into the views it looks up and
		// setListener attaches listeners to them.
		initView();
		initData();
		setListener();
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the shown plate colours follow the server's
		// current list; 9 is passed through as the key.
		getOilKeyValueFromNet(9);
		super.onResume();
		// Picks up any move code assigned to the static field while another screen was in front.
		vMoveText.setHint(move);
	}

	private void initData() {
		// Defaults to add mode when the extra is absent.
		isAdd = getIntent().getBooleanExtra("isAdd", true);
		if (isAdd) {
			// Clears the static code so a value left over from an earlier edit is not shown on a
			// new car.
			move = "";
		}
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon)
				.showImageForEmptyUri(R.drawable.user_icon).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
		if (!isAdd) {
			vehicleBean = (UserVehicleListBean.VehicleBean) getIntent()
					.getSerializableExtra("VehicleBean");
			vehicleBeanOn = (VehicleInfoOnlyBean) getIntent().getSerializableExtra("VehicleBeanOn");
			// VehicleBean takes priority; VehicleBeanOn is read only when VehicleBean is absent,
			// and its fields sit under data. With neither extra in edit mode, the form stays empty
			// apart from the titles.
			if (vehicleBean != null) {
				cid = vehicleBean.carid;
				brandsInfo = new SortModel();
				brandsInfo.setCode(vehicleBean.brand.code);
				brandsInfo.setName(vehicleBean.brand.name);
				brandsInfo.setPathUrl(vehicleBean.brand.avatar);
				
				seriesInfo = new SortModel();
				seriesInfo.setCode(vehicleBean.series.code);
				seriesInfo.setName(vehicleBean.series.name);
				seriesInfo.setPathUrl(vehicleBean.series.avatar);
				
				// CarBrands is an inner class, so a throwaway CarBrandsBean instance is needed to
				// create it.
				typesInfo = new CarBrandsBean().new CarBrands();
				typesInfo.code = vehicleBean.model.code;
				typesInfo.name = vehicleBean.model.name;
				typesInfo.avatar = vehicleBean.model.avatar;

				// In edit mode the series row shows "brand-series" and vBrandsText is left unset.
				vSeriesText.setText(vehicleBean.brand.name + "-"
						+ vehicleBean.series.name);
				vTypeText.setText(vehicleBean.model.name);
				// carColor keeps the raw server string; selectCarColor overwrites it only for
				// codes 1 to 5, and any other number leaves every tick unchanged.
				carColor = vehicleBean.carnumbercolor;
				selectCarColor(Integer.valueOf(carColor));
				date = vehicleBean.buydate;
				vBuyTimeText.setText(date);
				price = vehicleBean.buymoney;
				vPriceText.setText(price);
				
	            number = vehicleBean.carnumber;
	            vNumberText.setText(number);
	            
	            move = vehicleBean.movecarcode;
	            // The move code is shown as a hint, not as text, because submit and onResume both
	            // work through the hint.
	            vMoveText.setHint(move);
	            
	            engno = vehicleBean.engineno;
	            vEngnoText.setText(engno);
	            
	            arcno = vehicleBean.classno;
	            vArcnoText.setText(arcno);
	            
	            registno = vehicleBean.registno;
	            vRegistnoText.setText(registno);
	            
				ImageLoader.getInstance().displayImage(vehicleBean.avatar,
						addCarIconImage, options);
			}else if (vehicleBeanOn != null) {
				cid = vehicleBeanOn.data.carid;
				brandsInfo = new SortModel();
				brandsInfo.setCode(vehicleBeanOn.data.brand.code);
				brandsInfo.setName(vehicleBeanOn.data.brand.name);
				brandsInfo.setPathUrl(vehicleBeanOn.data.brand.avatar);
				
				seriesInfo = new SortModel();
				seriesInfo.setCode(vehicleBeanOn.data.series.code);
				seriesInfo.setName(vehicleBeanOn.data.series.name);
				seriesInfo.setPathUrl(vehicleBeanOn.data.series.avatar);
				
				typesInfo = new CarBrandsBean().new CarBrands();
				typesInfo.code = vehicleBeanOn.data.model.code;
				typesInfo.name = vehicleBeanOn.data.model.name;
				typesInfo.avatar = vehicleBeanOn.data.model.avatar;

				vSeriesText.setText(vehicleBeanOn.data.brand.name + "-"
						+ vehicleBeanOn.data.series.name);
				vTypeText.setText(vehicleBeanOn.data.model.name);
				carColor = vehicleBeanOn.data.carnumbercolor;
				selectCarColor(Integer.valueOf(carColor));
				date = vehicleBeanOn.data.buydate;
				vBuyTimeText.setText(date);
				price = vehicleBeanOn.data.buymoney;
				vPriceText.setText(price);
				
				number = vehicleBeanOn.data.carnumber;
				vNumberText.setText(number);
				
				move = vehicleBeanOn.data.movecarcode;
				vMoveText.setHint(move);
				
				engno = vehicleBeanOn.data.engineno;
				vEngnoText.setText(engno);
				
				arcno = vehicleBeanOn.data.classno;
				vArcnoText.setText(arcno);
				
				registno = vehicleBeanOn.data.registno;
				vRegistnoText.setText(registno);
				
				ImageLoader.getInstance().displayImage(vehicleBeanOn.data.avatar,
						addCarIconImage, options);
			}
		}else {
			// blue plate by default
			selectCarColor(1);
		}
		if (isAdd) {
			setRightName(R.string.add_str);
			setTitles(R.string.add_vehicle);
		} else {
			setRightName(R.string.sure);
			setTitles(R.string.edit_vehicle);
		}

		mTimePicker = new OFDatePicker(AddOrEditVehicleInfoActivity.this,
				0);
	}

	private void initView() {
		// findView is inherited from BaseActivity; each cast must match the view type declared in
		// the layout.
		vBrandsLayout = (RelativeLayout) findView(R.id.car_name_layout);
		vSeriesLayout = (RelativeLayout) findView(R.id.car_series_layout);
		vTypeLayout = (RelativeLayout) findView(R.id.car_type_layout);
		vBrandsText = (TextView) findView(R.id.car_name_text);
		vSeriesText = (TextView) findView(R.id.car_series_text);
		vTypeText = (TextView) findView(R.id.car_type_text);
		vBuyTimeText = (TextView) findView(R.id.buy_car_date_text);
		vPriceText = (EditText) findView(R.id.buy_car_money_text);
		vMoveText = (TextView) findView(R.id.bind_move_car_num_text);
		vEngnoText = (EditText) findView(R.id.engine_num_text);
		vArcnoText = (EditText) findView(R.id.car_frame_num_text);
		vNumberText = (EditText) findView(R.id.car_num_text);
		vRegistnoText = (EditText) findView(R.id.register_num_text);
		
		addCarIconImage = (ImageView) findView(R.id.car_picture_image);
		// These arrow images act as tick marks: selectCarColor shows exactly one of them for codes
		// 1 to 5.
		vWhiteColor = (ImageView) findView(R.id.car_type_white_arrow);
		vBlackColor = (ImageView) findView(R.id.car_type_black_arrow);
		vYellowColor = (ImageView) findView(R.id.car_type_yellow_arrow);
		vBlueColor = (ImageView) findView(R.id.car_type_blue_arrow);
		vGreenColor = (ImageView) findView(R.id.car_type_green_arrow);
		
		// Tapping a colour row selects it; getOilKeyValueFromNet makes the rows visible.
		vWhiteColorLayout = (RelativeLayout) findView(R.id.car_type_white_layout);
		vBlackColorLayout = (RelativeLayout) findView(R.id.car_type_black_layout);
		vYellowColorLayout = (RelativeLayout) findView(R.id.car_type_yellow_layout);
		vBlueColorLayout = (RelativeLayout) findView(R.id.car_type_blue_layout);
		vGreenColorLayout = (RelativeLayout) findView(R.id.car_type_green_layout);
		
		vPictureLayout = (RelativeLayout) findView(R.id.car_picture_layout);
		vWarnGetMoveNumLayout = (RelativeLayout) findView(R.id.share_move_car_num_layout);
	}

	private void setListener() {
		vBrandsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "brand");
				intent.setClass(AddOrEditVehicleInfoActivity.this,
						CarBrandsActivity.class);
				// 4002 marks the brand picker result in onActivityResult.
				startActivityForResult(intent, 4002);
			}
		});
		vSeriesLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "series");
				intent.setClass(AddOrEditVehicleInfoActivity.this,
						CarBrandsActivity.class);
				// 4003 marks the series picker result, which carries both brand and series.
				startActivityForResult(intent, 4003);
			}
		});
		vTypeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The model picker needs a brand and a series with non-empty names. A brand that
				// is non-null but has an empty name falls to the last branch, so the user is asked
				// for a series.
				if ((brandsInfo != null)&&(!("".equals(brandsInfo.getName())))&&(seriesInfo != null)&&(!("".equals(seriesInfo.getName())))) {
					intent.setClass(AddOrEditVehicleInfoActivity.this,
							CarTypeActivity.class);
					intent.putExtra("TypeName", seriesInfo.getName());
					// CarTypeActivity receives the series code as TypeId and its name as TypeName;
					// its result returns under 4004.
					intent.putExtra("TypeId", seriesInfo.getCode());
					startActivityForResult(intent, 4004);
				}else if(brandsInfo == null){
					Toast.makeText(
							AddOrEditVehicleInfoActivity.this,
							R.string.please_choose_brand,
							Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(
							AddOrEditVehicleInfoActivity.this,
							R.string.please_choose_series,
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		addCarIconImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickAndCropCarIcon();
			}
		});

		vBuyTimeText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The picked date only updates the text view; submit later reads it back from
				// there into date.
				mTimePicker
						.showDate(new com.carbrotherlib.widget.OFDatePicker.DateCallBack() {
							@Override
							public void onDateSet(String date) {
								vBuyTimeText.setText(date);
							}
						});
			}
		});
		
		vWhiteColorLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCarColor(3);
			}
		});
		
		vBlackColorLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCarColor(4);
			}
		});
		
		vYellowColorLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCarColor(2);
			}
		});
		
		vBlueColorLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCarColor(1);
			}
		});
		
		vGreenColorLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectCarColor(5);
			}
		});
		
		vNumberText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// the first two plate characters decide the required fields
				if (vNumberText.getText().toString().length() == 2) {
					// Runs each time the length is exactly 2, including after deleting back to two
					// characters. For example, typing a third character sends nothing.
					getQueryCondition(vNumberText.getText().toString().trim());
				}
			}
		});
		
		vWarnGetMoveNumLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddOrEditVehicleInfoActivity.this,
                        BindMoveCarNumberActivity.class);
				// No result is requested; the static move field and onResume carry any new code
				// back to this form.
				intent.putExtra("CAR_ISADD", isAdd);
				intent.putExtra("CAR_CID", cid);
				intent.putExtra("BIND_MOVECARNUM", move);
				startActivity(intent);
			}
		});
		
		setRightListener(R.drawable.selector_green_button,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Snapshots every input into fields first, because postUserCarInfoFromNet
						// reads engno, arcno and registno from fields rather than from its
						// parameters.
						date = vBuyTimeText.getText().toString().trim();
						price = vPriceText.getText().toString().trim();
						number = vNumberText.getText().toString().trim();
						// An empty hint yields "" so the move parameter is never null.
						move = TextUtils.isEmpty(vMoveText.getHint()) ? "" : vMoveText.getHint().toString().trim();
						engno = vEngnoText.getText().toString().trim();
						arcno = vArcnoText.getText().toString().trim();
						registno = vRegistnoText.getText().toString().trim();
						// Checks run in the order plate, date, colour, price and stop at the first
						// empty one with a toast. Engine, frame and registration numbers are not
						// checked here.
						if (number == null || "".equals(number)) {
							Toast.makeText(
									AddOrEditVehicleInfoActivity.this,
									"请输入车牌号",
									Toast.LENGTH_SHORT).show();
						}else if (date == null || "".equals(date)) {
							Toast.makeText(
									AddOrEditVehicleInfoActivity.this,
									"请输入购车日期",
									Toast.LENGTH_SHORT).show();
						}else if (carColor == null || "".equals(carColor)) {
							Toast.makeText(
									AddOrEditVehicleInfoActivity.this,
									"请输入颜色",
									Toast.LENGTH_SHORT).show();
						}else if (price == null || "".equals(price)) {
							Toast.makeText(
									AddOrEditVehicleInfoActivity.this,
									"请输入购车价格",
									Toast.LENGTH_SHORT).show();
						}else {
							String brandCode = "";
							String seriesCode = "";
							String typeCode = "";
							if (brandsInfo != null) {
								brandCode = brandsInfo.getCode();
							}
							if (seriesInfo != null) {
								seriesCode = seriesInfo.getCode();
							}
							if (typesInfo != null) {
								typeCode = typesInfo.code;
							}
							// A non-null cid makes postUserCarInfoFromNet update that car; null
							// creates a new one.
							if (!isAdd) {
								postUserCarInfoFromNet(brandCode, seriesCode,
										typeCode, carColor, number, date, price, move, cid);
							} else {
								postUserCarInfoFromNet(brandCode, seriesCode,
										typeCode, carColor, number, date, price, move, null);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Uses the system crop action at a 7:5 aspect ratio; 560x400 is that ratio at 80 px per unit.
	 * return-data asks for the bitmap in the result intent.
	 */
	private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 7);  
        intent.putExtra("aspectY", 5);  
        intent.putExtra("outputX", 560);  
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);  
    }
	
	/**
	 * Opens the in-app cropper on a file URI. The height is the width divided by 1.4 to keep the
	 * same 7:5 ratio, and both sizes go through px2dip.
	 */
	private void startCropPhoto(String path){
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("PATH", "file://"+path);
		intent.putExtra("width", AndroidUtils.px2dip(vContext, CarBrotherApplication.SCREEN_W));
		intent.putExtra("height", AndroidUtils.px2dip(vContext, CarBrotherApplication.SCREEN_W/1.4f));
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A custom result code of 200 is accepted as success alongside RESULT_OK.
		if (resultCode == RESULT_OK || resultCode == 200) {
			switch (requestCode) {
			case 4002:
				// 回调品牌的内容
				if (data != null) {
					// The brand picker also returns a series, so both are replaced and the chosen
					// model is cleared, forcing a new model pick for the new series.
					brandsInfo = (SortModel) data
							.getSerializableExtra("BrandObject");
					vBrandsText.setText(brandsInfo.getName());
					seriesInfo = (SortModel) data
							.getSerializableExtra("SeriesObject");
					// Here the series row shows the series name alone, while the 4003 case below
					// shows "brand-series".
					vSeriesText.setText(seriesInfo.getName());
					vTypeText.setText("");
					typesInfo = null;
				}
				break;
			case 4003:
				// 回调车系的内容
				if (data != null) {
					brandsInfo = (SortModel) data
							.getSerializableExtra("BrandObject");
					vBrandsText.setText(brandsInfo.getName());
					seriesInfo = (SortModel) data
							.getSerializableExtra("SeriesObject");
					vSeriesText.setText(brandsInfo.getName()+"-"+seriesInfo.getName());
					vTypeText.setText("");
					typesInfo = null;
				}
				break;
			case 4004:
				// 回调车型的内容
				if (data != null) {
					typesInfo = (CarBrandsBean.CarBrands) data
							.getSerializableExtra("TypeObject");
					vTypeText.setText(typesInfo.name);
				}
				break;
			case PHOTO_REQUEST_CUT:
				// The cropped image is read from CropUtil's path rather than from the result
				// intent, so this branch ignores data.
				String cropPhotoPath = CropUtil.getRealFilePath();
				if (new File(cropPhotoPath).exists()) {
					File fileIcon = new File(cropPhotoPath);
					if (fileIcon.exists()) {
						// Takes the extension including its dot, for example ".jpg" from
						// "/sd/crop.jpg". The path must contain a dot, or substring(-1) throws.
						int point = cropPhotoPath.lastIndexOf(".");
						String cutPoid = cropPhotoPath.substring(point);
						// With a car id the upload is followed by an immediate avatar update on
						// the server.
						if (cid != null && !("".equals(cid))) {
							uploadPicture(fileIcon, cutPoid,cid);
						}else {
							// no car yet: keep the uploaded path for the add request
							uploadPicture(fileIcon, cutPoid);
							// Decodes the local file for preview, since no server image URL exists
							// until the car is created.
							Bitmap bm = BitmapFactory.decodeFile(fileIcon.toString());
							addCarIconImage.setImageBitmap(bm);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The picker returns under PHOTO_REQUEST_CUT, so its result goes straight to the cropped-file
	 * branch.
	 */
	public void pickAndCropCarIcon() {
		Intent intent = new Intent(this,TestActivity.class);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * Builds a dialog offering camera capture (request 101) or gallery pick (request 100); each
	 * option dismisses the dialog after starting its activity.
	 */
	public void initUserIconDialog() {
		View writeView = LayoutInflater.from(AddOrEditVehicleInfoActivity.this)
				.inflate(R.layout.view_dialog_icon, null);
		final OFAlertDialog alertDialogIcon = new OFAlertDialog(
				AddOrEditVehicleInfoActivity.this);
		alertDialogIcon.setContentView(writeView);
		ImageView vLib = (ImageView) writeView.findViewById(R.id.icon_from_lib);
		ImageView vCamera = (ImageView) writeView
				.findViewById(R.id.icon_from_camera);
		vCamera.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String pictureName = getPhotoFileName();
						// Camera images go under the application's root, program and camera
						// directories, which are created when missing.
						String path = CarBrotherApplication.ROOT_DIR + CarBrotherApplication.PROGRAM_DIR + CarBrotherApplication.PROGRAM_CAMERA;
						File dirPath = new File(path);
						if (!dirPath.exists()) {
							dirPath.mkdirs();
						}
						pictureUrl = new File(dirPath, pictureName);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Uri uri = Uri.fromFile(pictureUrl);
						String path_i = uri.toString();
						Log.i("gp", path_i);
						// EXTRA_OUTPUT makes the camera write the full image to pictureUrl rather
						// than return a thumbnail.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureUrl));
						startActivityForResult(intent, 101);
						alertDialogIcon.dismiss();
					}
				});
		vLib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent,
						100);
				alertDialogIcon.dismiss();
			}
		});
		alertDialogIcon.show();
	}
	
	public void uploadPicture(File data,final String key,final String carId) {
		String token = CarBrotherApplication.QiNiuUploadToken;
		// The storage key combines a fixed prefix, the current millis and the extension; for
		// example millis 12345 and ".jpg" give "user/car/12345.jpg".
		final String name = "user/car"+File.separator+System.currentTimeMillis() + key;
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(data, name, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Only a confirmed upload is linked to the car; on failure the server
                        // avatar stays as it was.
                        if (info.isOK()) {
                            putUpdataIconFromNet(name,carId);
                        } else {
                            UIUtil.showShortMessage(R.string.upload_failed);
                        }
                    }
                }, null);
	}
	/**
	 * qiNiuPath is set only when the upload has stored the file. An add submitted before then sends
	 * whatever qiNiuPath held at that moment.
	 */
	public void uploadPicture(File data,final String key) {
		String token = CarBrotherApplication.QiNiuUploadToken;
		final String name = "user/car"+File.separator+System.currentTimeMillis() + key;
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(data, name, token,
				new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {
					qiNiuPath = name;
				} else {
					UIUtil.showShortMessage(R.string.upload_failed);
				}
			}
		}, null);
	}
	
	/**
	 * PUTs the storage key to the car's avatar endpoint "user/car/<carId>/avatar" with the user
	 * token. On success the returned data is loaded into the picture view.
	 */
	public void putUpdataIconFromNet(final String qiniuPath,String carId) {
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo()
				.getToken());
		params.put("cid", carId);
		params.put("path", qiniuPath);
		String path = "user/car"+File.separator+carId+"/avatar";
		DiaryManager.instance().putRespondInfo(this, true, path, params,
				OnlyDataBean.class, new RequsetBackListener() {

					@Override
					public void onError(Throwable error, String msg) {
						Toast.makeText(AddOrEditVehicleInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object object) {
						Toast.makeText(AddOrEditVehicleInfoActivity.this, R.string.chage_successed, Toast.LENGTH_SHORT).show();
						OnlyDataBean bean = (OnlyDataBean) object;
						// bean.data is used as the image URI for the new avatar.
						if (bean != null) {
							ImageLoader.getInstance().displayImage(
									bean.data,
									addCarIconImage, options);
						}
					}
				});
	}

	/**
	 * java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it. The quoted 'IMG' is
	 * literal, giving names such as IMG_yyyyMMdd_HHmmss.jpg.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	/**
	 * Each branch shows one tick, hides the other four and stores the matching code. A code
	 * outside 1 to 5 changes nothing, including carColor.
	 */
	public void selectCarColor(int color) {
		if (color == 3) {
			vWhiteColor.setVisibility(View.VISIBLE);
			vBlackColor.setVisibility(View.GONE);
			vYellowColor.setVisibility(View.GONE);
			vBlueColor.setVisibility(View.GONE);
			vGreenColor.setVisibility(View.GONE);
			carColor = "3";
		}
		if (color == 4) {
			vWhiteColor.setVisibility(View.GONE);
			vBlackColor.setVisibility(View.VISIBLE);
			vYellowColor.setVisibility(View.GONE);
			vBlueColor.setVisibility(View.GONE);
			vGreenColor.setVisibility(View.GONE);
			carColor = "4";
		}
		if (color == 2) {
			vWhiteColor.setVisibility(View.GONE);
			vBlackColor.setVisibility(View.GONE);
			vYellowColor.setVisibility(View.VISIBLE);
			vBlueColor.setVisibility(View.GONE);
			vGreenColor.setVisibility(View.GONE);
			carColor = "2";
		}
		if (color == 1) {
			vWhiteColor.setVisibility(View.GONE);
			vBlackColor.setVisibility(View.GONE);
			vYellowColor.setVisibility(View.GONE);
			vBlueColor.setVisibility(View.VISIBLE);
			vGreenColor.setVisibility(View.GONE);
			carColor = "1";
		}
		if (color == 5) {
			vWhiteColor.setVisibility(View.GONE);
			vBlackColor.setVisibility(View.GONE);
			vYellowColor.setVisibility(View.GONE);
			vBlueColor.setVisibility(View.GONE);
			vGreenColor.setVisibility(View.VISIBLE);
			carColor = "5";
		}
		
	}
	
	/**
	 * Posts to "user/car" with the user token and form fields. A non-null cid is sent to update
	 * that car; otherwise the pending qiNiuPath is sent as the avatar. Both success paths close
	 * the screen.
	 */
	public void postUserCarInfoFromNet(String brand,String series,String model,
			String color,String number,String date,String price,String move,String cid) {
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo()
				.getToken());
		params.put("brand", brand);
		params.put("series", series);
		params.put("model", model);
		params.put("color", color);
		params.put("number", number);
		params.put("date", date);
		params.put("price", price);
		params.put("move", move);
		params.put("engno", engno);
		params.put("arcno", arcno);
		params.put("registno", registno);
		// Only one of cid and avatar is ever sent, so editing never changes the picture through
		// this request.
		if (cid != null) {
			params.put("cid", cid);
		}else {
			params.put("avatar", qiNiuPath);
		}
		DiaryManager.instance().postV2RespondInfo(this, true, "user/car", params,
				OnlyDataBean.class, new RequsetBackListener() {

					@Override
					public void onError(Throwable error, String msg) {
						Toast.makeText(AddOrEditVehicleInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object object) {
						OnlyDataBean bean = (OnlyDataBean) object;
						if (isAdd) {
							Toast.makeText(AddOrEditVehicleInfoActivity.this, R.string.add_successed, Toast.LENGTH_SHORT).show();
							AddOrEditVehicleInfoActivity.this.finish();
						} else {
							Toast.makeText(AddOrEditVehicleInfoActivity.this, R.string.chage_successed, Toast.LENGTH_SHORT).show();
							AddOrEditVehicleInfoActivity.this.finish();
						}
					}
				});
	}
	
	public void getOilKeyValueFromNet(int key) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The path segment and the key go to NetUrlUtil, which builds the GET URL from the ordered
		// map.
		params.put("public/kv/", String.valueOf(key));
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(this, true, url,
				CommonKeyValueBean.class, new RequsetBackListener() {
					@Override
					public void onError(Throwable error, String msg) {

					}

					@Override
					public void onSuccess(Object object) {
						CommonKeyValueBean bean = (CommonKeyValueBean) object;
						// show only the plate colours the server offers
						if (bean != null && bean.data != null) {
							for (int i = 0; i < bean.data.size(); i++) {
								if (bean.data.get(i).key.equals("1")) {
									vBlueColorLayout.setVisibility(View.VISIBLE);
								}else if (bean.data.get(i).key.equals("2")) {
									vYellowColorLayout.setVisibility(View.VISIBLE);
								}else if (bean.data.get(i).key.equals("3")) {
									vWhiteColorLayout.setVisibility(View.VISIBLE);
								}else if (bean.data.get(i).key.equals("4")) {
									vBlackColorLayout.setVisibility(View.VISIBLE);
								}else if (bean.data.get(i).key.equals("5")) {
									vGreenColorLayout.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					@Override
					public void onDissmiss(Object object) {

					}
				});
	}
	
	/**
	 * Requests the identification rules for a two-character plate prefix. The response is stored
	 * in limitBean, and in add mode it updates the hints on the engine, frame and registration
	 * inputs.
	 */
	public void getQueryCondition(String prefix) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("public/violation/querycondition/", prefix);
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(this, true, url,
				VehicleLimitInfo.class, new RequsetBackListener() {

					@Override
					public void onError(Throwable error, String msg) {
					}

					@Override
					public void onSuccess(Object object) {
						limitBean = (VehicleLimitInfo) object;
						// In edit mode the rules are stored but the hints are left untouched.
						if (isAdd) {
							// A status of 1 means the number is needed. A non-zero length asks for
							// that many trailing characters, for example 6 gives a hint for the
							// last 6; length 0 asks for the full number; any other status marks it
							// optional.
							if (limitBean.data.needenginestatus == 1) {
								if (limitBean.data.enginenolength != 0) {
									vEngnoText.setHint("请输入后"+limitBean.data.enginenolength+"位");
								}else {
								vEngnoText.setHint("请输入完整号码");
								}
							} else {
								vEngnoText.setHint("可不填");
							}
							if (limitBean.data.needclassstatus == 1) {
								if (limitBean.data.classnolength != 0) {
									vArcnoText.setHint("请输入后"+limitBean.data.classnolength+"位");
								}else {
								vArcnoText.setHint("请输入完整号码");
								}
							} else {
								vArcnoText.setHint("可不填");
							}
							if (limitBean.data.needregisterstatus == 1) {
								// The registration hint asks for a number of exactly the given
								// length rather than its trailing part.
								if (limitBean.data.registernolength != 0) {
									vRegistnoText.setHint("请输入"+limitBean.data.registernolength+"位的注册证书号");
								}else {
								vRegistnoText.setHint("请输入完整号码");
								}
							} else {
								vRegistnoText.setHint("可不填");
							}
						}
					}

					@Override
					public void onDissmiss(Object object) {
					}
				});
	}
	
}
