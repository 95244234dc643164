/*
 * Form for applying for, binding, replacing or unbinding a car's move-car number. The car id, a
 * flag for a car being added (which forces the id to "0") and any existing number arrive through
 * the Intent extras below. The existing number is prefilled into the field. The right title button
 * reads all four fields and picks a request, PUT or DELETE call from the existing number and the
 * typed one. A successful bind or unbind stores the new number in the static
 * AddOrEditVehicleInfoActivity.move and closes the screen.
 */
package com.ixvotec.carbrother.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvotec.carbrother.base.BaseWebActivity;
import com.ixvotec.carbrother.bean.OnlyDataBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.InjectByName;
import com.ixvotec.carbrother.utils.Injection;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.Util;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

/**
 * 功能:绑定和解绑挪车号
 */
public class BindMoveCarNumberActivity extends BaseWebActivity{
	/**
	 * Intent 传递的字段
	 */
	public static final String BIND_MOVECARNUM="BIND_MOVECARNUM";
	public static final String CAR_CID="CAR_CID";
	public static final String CAR_ISADD="CAR_ISADD";
	
	@InjectByName
	private EditText bind_movecarnum_num;
	@InjectByName
	private EditText bind_movecarnum_name;
	@InjectByName
	private EditText bind_movecarnum_address;
	@InjectByName
	private EditText bind_movecarnum_phone;
	
	private String movecarnum_num;
	private String movecarnum_name;
	private String movecarnum_address;
	private String movecarnum_phone;
	//传递进来的车辆
	private String car_cid;
	//传递进来的车辆的挪车号
	private String car_cidmove;
	/**
	 * True when the car is being added, in which case car_cid is sent as "0".
	 */
	private boolean isAdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindmovecarnum);
		Injection.init(this);
		initView();
		setListener();
	}

	private void initView() {
		setTitles(R.string.bind_move_car_num);
		setRightName(R.string.sure);
		// Missing extras give false and null.
		isAdd = getIntent().getBooleanExtra(CAR_ISADD, false);
		car_cid = getIntent().getStringExtra(CAR_CID);
		if (isAdd) {
			car_cid = "0";
		}
		car_cidmove=getIntent().getStringExtra(BIND_MOVECARNUM);
		// The existing number is prefilled with the cursor placed at its end.
		if(!TextUtils.isEmpty(car_cidmove)){
			bind_movecarnum_num.setText(car_cidmove);
			bind_movecarnum_num.setSelection(car_cidmove.length());
		}
	}

	private void setListener() {
		setRightListener(R.drawable.selector_green_button, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The values are captured into fields at click time; the request methods below
				// read these fields, not the EditTexts.
				movecarnum_num=bind_movecarnum_num.getText().toString();
				movecarnum_name=bind_movecarnum_name.getText().toString();
				movecarnum_address=bind_movecarnum_address.getText().toString();
				movecarnum_phone=bind_movecarnum_phone.getText().toString();
				// With no existing number: an empty field applies for a number and a filled field
				// binds it. With an existing number: an empty field unbinds, another number is
				// bound in its place and the unchanged number applies.
				if(TextUtils.isEmpty(car_cidmove)){
					if(TextUtils.isEmpty(movecarnum_num)){
						//申请挪车号
						applyForMoveCarNum();
					}else {
						//添加挪车号
						addMoveCarNum();
					}
				}else {
					if(TextUtils.isEmpty(movecarnum_num)){
						deleteMoveCarNum();
					}else if(!movecarnum_num.equals(car_cidmove)){
						//添加挪车号
						addMoveCarNum();
					}else {
						//申请挪车号
						applyForMoveCarNum();
					}
				}
			}
		});
	}
	/**
	 * 功能:申请挪车号
	 */
	private void applyForMoveCarNum() {
		// Applying needs name, address and phone all non-empty and a phone accepted by
		// Util.checkPHONE. The number field itself is not sent.
		if(TextUtils.isEmpty(movecarnum_name)||TextUtils.isEmpty(movecarnum_address)||TextUtils.isEmpty(movecarnum_phone)){
			showToast("请填写你的收件信息");
			return;
		}
		else if(!Util.checkPHONE(movecarnum_phone)){
			showToast("请输入正确的手机号");
			return;
		}
		RequestParams params=new RequestParams();
		params.put("token",ConfigManager.getUserInfo().getToken());
		params.put("name", movecarnum_name);
		params.put("address", movecarnum_address);
		params.put("cellphone", movecarnum_phone);
		DiaryManager.instance().postRespondInfo(this, true, "user/car/movecar/request", params, OnlyDataBean.class, new RequsetBackListener() {
			
			@Override
			public void onSuccess(Object object) {
				OnlyDataBean carbean=(OnlyDataBean)object;
				showToast(TextUtils.isEmpty(carbean.msg)?"申请成功":carbean.msg);
				BindMoveCarNumberActivity.this.finish();
				
			}

			@Override
			public void onError(Throwable error, String msg) {
				showToast(msg);
			}
		});
	}
	/**
	 * 功能:添加挪车号
	 */
	private void addMoveCarNum() {
		// The number must be exactly 9 characters: "12345678" is rejected and "123456789" passes.
		if(TextUtils.isEmpty(movecarnum_num)||movecarnum_num.length()!=9){
			showToast("请填写9位挪车号");
			return;
		}
		if(isAdd){
			car_cid="0";
		}
		RequestParams params=new RequestParams();
		params.put("token",ConfigManager.getUserInfo().getToken());
		params.put("cid", car_cid);
		params.put("number", movecarnum_num);
		// The car id is sent both in the path and as the cid parameter; an added car gives
		// "user/car/0/movecar".
		DiaryManager.instance().putRespondInfo(this, true, "user/car/"+car_cid+"/movecar", params, OnlyDataBean.class, new RequsetBackListener() {

			@Override
			public void onError(Throwable error, String msg) {
				showToast(msg);
			}

			@Override
			public void onSuccess(Object object) {
				OnlyDataBean carbean=(OnlyDataBean)object;
				showToast(TextUtils.isEmpty(carbean.msg)?"绑定成功":carbean.msg);
				// Static handoff so AddOrEditVehicleInfoActivity can pick up the bound number.
				AddOrEditVehicleInfoActivity.move=movecarnum_num;
				BindMoveCarNumberActivity.this.finish();
			}
		});
	}
	/**
	 * 功能:删除挪车号
	 */
	private void deleteMoveCarNum() {
		// Only reached when an existing number was cleared from the field; sends a DELETE on the
		// same path with an empty body and no validation.
		DiaryManager.instance().deleteRespondInfo(this, true, "user/car/"+car_cid+"/movecar","" ,OnlyDataBean.class , new RequsetBackListener() {
			
			@Override
			public void onError(Throwable error, String msg) {
				showToast(msg);
			}

			@Override
			public void onSuccess(Object object) {
				OnlyDataBean carbean=(OnlyDataBean)object;
				showToast(TextUtils.isEmpty(carbean.msg)?"解绑成功":carbean.msg);
				// An empty string, not null, marks the number as unbound for
				// AddOrEditVehicleInfoActivity.
				AddOrEditVehicleInfoActivity.move="";
				BindMoveCarNumberActivity.this.finish();
			}
		});
	}
}
