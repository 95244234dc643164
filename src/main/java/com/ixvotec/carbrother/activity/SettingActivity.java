/*
 * Runs the account settings screen. It loads the signed-in user's profile and the list of blocked
 * shop push types from the server, shows them in the setting rows, and turns each row tap into a
 * dialog or a child screen whose result is sent back through a PUT request. getUserInfo fetches
 * the profile on every resume, stores it in ConfigManager, copies it into userInfo and then calls
 * initData to fill the views, so rows keep their layout defaults until that answer arrives.
 * Dialogs are rebuilt on every tap, and their confirm buttons call the matching ...FromNet method,
 * whose success callback updates the row and the SharedPreferences copy. Child screens report back
 * through onActivityResult under request codes 4005, 4002 and 4006.
 */
package com.ixvotec.carbrother.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.ShopperSecrityBean;
import com.ixvotec.carbrother.bean.ShopperSecrityBean.UserShareMsgType;
import com.ixvotec.carbrother.bean.UserBean;
import com.ixvotec.carbrother.bean.UserInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.service.MessageService;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.UIUtil;
import com.carbrotherlib.widget.OFAlertDialog;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * All ten setting rows and the logout button share the one onClick switch below. The two
 * checkboxes get their own change listeners in setListener.
 */
public class SettingActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout vIconLayout;
	private RelativeLayout vPhoneLayout;
	private RelativeLayout vMailLayout;
	private RelativeLayout vBrotherCodeLayout;
	private RelativeLayout vModiftyPasswdLayout;
	private RelativeLayout vNotifyMessageLayout;
	private RelativeLayout vNoTouchTimeLayout;
	private RelativeLayout vShopperLayout;
	private RelativeLayout vDeleteRecordLayout;
	private RelativeLayout vAboutLayout;
	private Button vLoginOutButton;
	private TextView vPhoneTextView;
	private TextView vMailTextView;
	private TextView vBrotherCodeText;
	private TextView vUserNameText;
	private TextView vNoTouchTimeText;
	private ImageView vUserIcon;
	private CheckBox vNotifyCheck;
	private CheckBox vShadeCheck;
	private TextView vShoperInfo;
	private ImageView vSetCodeIcon;
	private ImageView vSetPassIcon;

	/**
	 * Each of these is reassigned to a new dialog every time its row is tapped. Only the phone
	 * dialog and the check-code dialog are set back to null when they are dismissed.
	 */
	private OFAlertDialog alertDialogPhone;
	private OFAlertDialog alertDialogMail;
	private OFAlertDialog alertDialogDelete;
	private OFAlertDialog alertDialogOut;
	private OFAlertDialog alertDialogPassword;
	private OFAlertDialog alertDialogCheckPhone;
	/**
	 * brotherCode and shopperDescription are written only in onActivityResult, from the extras the
	 * child screens return.
	 */
	private String brotherCode;
	private String shopperDescription;
	/**
	 * Do-not-disturb bounds handed to SetNoTouchTimeActivity. They start empty, then initData
	 * overwrites them with the profile values, which may be null.
	 */
	private String startTime = "";
	private String endTime = "";
	/**
	 * Display options for the avatar: a stub and empty-URI fallback image, memory and disk
	 * caching, and a rounded display with radius 5.
	 */
	DisplayImageOptions options;

	/**
	 * Kept as a field because the phone dialog's delete and confirm listeners read it.
	 * initPhoneDialog replaces it with the new dialog's EditText on every tap.
	 */
	private EditText newPhone;

	/**
	 * Stays null until the first getUserInfo success. The dialogs check for null before prefilling
	 * from it.
	 */
	private UserInfo userInfo;

	/**
	 * initView must run before setListener, because setListener attaches listeners to the views
	 * that initView looks up. options is built here so that it exists before onResume's
	 * getUserInfo reaches initData. The shop privacy list is loaded once per creation, while the
	 * profile is reloaded on every resume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

		initView();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_icon).showImageForEmptyUri(R.drawable.user_icon).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();

		setListener();

		getUserPrivacyShopFromNet();
	}

	/**
	 * Refreshes the profile each time the screen comes back into view, so changes made in child
	 * screens such as ModiftyUserInfoActivity appear in the rows.
	 */
	@Override
	protected void onResume() {
		getUserInfo();
		super.onResume();
	}

	/**
	 * The casts rely on activity_setting declaring these ids with exactly these widget types. A
	 * mismatch throws ClassCastException during onCreate.
	 */
	private void initView() {
		setTitles(R.string.setting);
		vIconLayout = (RelativeLayout) findView(R.id.set_user_icon_layout);
		vPhoneLayout = (RelativeLayout) findView(R.id.set_user_phone_layout);
		vMailLayout = (RelativeLayout) findView(R.id.set_user_mail_layout);
		vBrotherCodeLayout = (RelativeLayout) findView(R.id.set_user_brother_code_layout);
		vModiftyPasswdLayout = (RelativeLayout) findView(R.id.set_user_modifty_passwd_layout);
		vNotifyMessageLayout = (RelativeLayout) findView(R.id.set_user_notify_message_layout);
		vNoTouchTimeLayout = (RelativeLayout) findView(R.id.set_user_no_touch_time_layout);
		vShopperLayout = (RelativeLayout) findView(R.id.set_user_busy_shoper_layout);
		vDeleteRecordLayout = (RelativeLayout) findView(R.id.set_user_delete_all_record_layout);
		vAboutLayout = (RelativeLayout) findView(R.id.set_user_about_brother_layout);
		vLoginOutButton = (Button) findView(R.id.set_user_login_out_button);

		vPhoneTextView = (TextView) findView(R.id.set_user_phone_text);
		vMailTextView = (TextView) findView(R.id.set_user_mail_text);
		vBrotherCodeText = (TextView) findView(R.id.set_user_brother_code_text);
		vUserNameText = (TextView) findView(R.id.set_user_name_text);
		vNoTouchTimeText = (TextView) findView(R.id.set_user_no_touch_time_text);

		vUserIcon = (ImageView) findView(R.id.set_user_icon_image);
		vNotifyCheck = (CheckBox) findView(R.id.set_user_notify_message_check);
		vShadeCheck = (CheckBox) findView(R.id.set_user_notify_shade_message_check);
		vShoperInfo = (TextView) findView(R.id.set_user_busy_shoper_text);
		vSetCodeIcon = (ImageView) findView(R.id.set_user_brother_code_icon);
		vSetPassIcon = (ImageView) findView(R.id.set_user_passwd_code_icon);

	}

	/**
	 * Called only from getUserInfo's success callback. When userInfo is null, every binding is
	 * skipped and only the final setPieVisible call runs.
	 */
	private void initData() {
		if (userInfo != null) {
			// An empty membercode shows the set-code icon. A null membercode takes the first
			// branch because "".equals(null) is false, and setText(null) leaves the row text
			// empty.
			if (!"".equals(userInfo.getMembercode())) {
				vBrotherCodeText.setText(userInfo.getMembercode());
				vSetCodeIcon.setVisibility(View.GONE);
			} else {
				vSetCodeIcon.setVisibility(View.VISIBLE);
			}
			// These emptiness checks read ConfigManager.getUserInfo(), while the text comes from
			// userInfo. getUserInfo assigns userInfo from that same call just before initData
			// runs, so the two match.
			if (!"".equals(ConfigManager.getUserInfo().getCellphone())) {
				vPhoneTextView.setText(userInfo.getCellphone());
			}
			if (!"".equals(ConfigManager.getUserInfo().getEmail())) {
				vMailTextView.setText(userInfo.getEmail());
			}
			if (!"".equals(ConfigManager.getUserInfo().getUsername())) {
				vUserNameText.setText(userInfo.getUsername());
			}
			// Only a password status of "1" hides the set-password hint icon. Any other value,
			// including null, shows it.
			if (!"1".equals(ConfigManager.getUserInfo().getPasswdStatus())) {
				vSetPassIcon.setVisibility(View.VISIBLE);
			} else {
				vSetPassIcon.setVisibility(View.GONE);
			}
			// setChecked fires the change listener only when the state actually changes. If the
			// loaded value differs from the box's current state, it is sent back to the server,
			// and the shade box also starts or stops MessageService.
			if (userInfo.getNotificationstatus() == 1) {
				vShadeCheck.setChecked(true);
			} else {
				vShadeCheck.setChecked(false);
			}
			if (userInfo.getNewstatus() == 1) {
				vNotifyCheck.setChecked(true);
			} else {
				vNotifyCheck.setChecked(false);
			}
			startTime = userInfo.getDndstart();
			endTime = userInfo.getDndend();
			// Shows the range only when both bounds exist; for example "22:00" and "07:00" become
			// "22:00 - 07:00". If either is null the row shows "--".
			if (startTime != null && endTime != null) {
				vNoTouchTimeText.setText(startTime + " - " + endTime);
			} else {
				vNoTouchTimeText.setText("--");
			}
			// The options built in onCreate supply the stub image while the avatar loads and when
			// the avatar URI is empty.
			ImageLoader.getInstance().displayImage(userInfo.getAvatar(), vUserIcon, options);
		}
		setPieVisible(View.GONE);
	}

	/**
	 * setListener requires initView to have filled every view field first; otherwise the calls
	 * below throw NullPointerException.
	 */
	private void setListener() {
		vIconLayout.setOnClickListener(this);
		vPhoneLayout.setOnClickListener(this);
		vMailLayout.setOnClickListener(this);
		vBrotherCodeLayout.setOnClickListener(this);
		vModiftyPasswdLayout.setOnClickListener(this);
		vNotifyMessageLayout.setOnClickListener(this);
		vNoTouchTimeLayout.setOnClickListener(this);
		vShopperLayout.setOnClickListener(this);
		vDeleteRecordLayout.setOnClickListener(this);
		vAboutLayout.setOnClickListener(this);
		vLoginOutButton.setOnClickListener(this);
		vNotifyCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean status) {
				// The preference is written at once, before the server answers.
				// setNotifyStatusFromNet writes it again on success. Its onError is empty, so a
				// failed request leaves both the box and the preference as set here.
				if (status) {
					setNotifyStatusFromNet(1);
					SharePreferencesManager.instance().setInt("newstatus", 1);
				} else {
					setNotifyStatusFromNet(0);
					SharePreferencesManager.instance().setInt("newstatus", 0);
				}
			}
		});
		vShadeCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean status) {

				// The shade box also controls MessageService: checking it starts the service
				// through the application context and unchecking it stops the service. Both
				// intents name the same service class, so the stop matches the earlier start.
				if (status) {
					setNotifyNotificationFromNet(1);
					// 启动消息服务
					Intent intent = new Intent(getApplicationContext(), MessageService.class);
					getApplicationContext().startService(intent);
					SharePreferencesManager.instance().setInt("notificationstatus", 1);
				} else {
					setNotifyNotificationFromNet(0);
					// 关闭消息服务
					Intent intent = new Intent(SettingActivity.this, MessageService.class);
					stopService(intent);
					SharePreferencesManager.instance().setInt("notificationstatus", 0);

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is made for every click, but only the branches that open another screen
		// use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.set_user_icon_layout:
			// 进入修改用户信息界面
			intent.setClass(this, ModiftyUserInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.set_user_phone_layout:
			// initPhoneDialog already shows the dialog. The call below only reapplies the soft
			// input mode to its window.
			initPhoneDialog();
			autoShowInputSoft(alertDialogPhone);
			break;

		case R.id.set_user_mail_layout:
			initMailDialog();
			alertDialogMail.show();
			break;
		case R.id.set_user_brother_code_layout:
			// Tapping this row does nothing once a membercode exists. Only an unset code opens
			// SetBrotherCodeActivity, whose result returns as request 4005.
			if (ConfigManager.getUserInfo().getMembercode() == null || "".equals(ConfigManager.getUserInfo().getMembercode()))
			// 跳转至设置车网号界面
			{
				intent.setClass(this, SetBrotherCodeActivity.class);
				startActivityForResult(intent, 4005);
			}
			break;
		case R.id.set_user_modifty_passwd_layout:
			initChangeUserPasswd();
			alertDialogPassword.show();
			break;
		case R.id.set_user_no_touch_time_layout:
			// 跳转至设置免打扰时间界面
			intent.setClass(this, SetNoTouchTimeActivity.class);
			// These extras may be null if initData copied null bounds from the profile.
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			startActivityForResult(intent, 4006);
			break;
		case R.id.set_user_busy_shoper_layout:
			// 跳转至设置拒绝推送商家界面
			intent.setClass(this, SetShopperActivity.class);
			startActivityForResult(intent, 4002);
			break;
		case R.id.set_user_delete_all_record_layout:
			initDeleteData();
			alertDialogDelete.show();
			break;

		case R.id.set_user_about_brother_layout:
			// 跳转至关于车网界面
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;

		case R.id.set_user_login_out_button:
			// signOut only builds the confirmation dialog. It is shown here.
			signOut();
			alertDialogOut.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the mail dialog without showing it; onClick shows it.
	 */
	public void initMailDialog() {
		alertDialogMail = new OFAlertDialog(this);
		alertDialogMail.setTitles(R.string.change_mail_num);
		alertDialogMail.setCustomView(R.layout.view_dialog_edit);
		View writeView = alertDialogMail.getCustomView();
		final EditText newMail = (EditText) writeView.findViewById(R.id.edit_dilog);
		newMail.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		autoShowInputSoft(alertDialogMail);
		// userInfo is null until the user info request has answered.
		if (userInfo != null) {
			newMail.setText(userInfo.getEmail());
		}
		newMail.setHint(R.string.please_input_mail_num);
		ImageView delete = (ImageView) writeView.findViewById(R.id.edit_dilog_delete);
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newMail.setText("");

			}
		});
		alertDialogMail.setPositiveButton(R.string.ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// trim() never returns null, so the empty check is what rejects blank input. For
				// example, "   " trims to "" and shows the toast instead of sending a request.
				String emails = newMail.getText().toString().trim();
				if (emails == null || "".equals(emails)) {
					Toast.makeText(SettingActivity.this, R.string.please_input_mail_num, Toast.LENGTH_SHORT).show();
				} else {
					changeMailFromNet(emails);
				}
			}
		});
		alertDialogMail.setNegativeButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Builds the chat-record deletion warning dialog without showing it; onClick shows it.
	 */
	public void initDeleteData() {
		alertDialogDelete = new OFAlertDialog(this);
		alertDialogDelete.setTitles(R.string.warn);
		alertDialogDelete.setMessage(R.string.delete_all_chat_record);
		alertDialogDelete.setPositiveButton(R.string.ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		alertDialogDelete.setNegativeButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Builds the logout confirmation dialog. Nothing is cleared until the user confirms it.
	 */
	public void signOut() {
		alertDialogOut = new OFAlertDialog(this);
		alertDialogOut.setTitles(R.string.warn);
		alertDialogOut.setMessage(R.string.quit_out_current_user);
		alertDialogOut.setPositiveButton(R.string.ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// LoginActivity is started before finishAllActivity closes the existing stack. The
				// stored user info and the application state are cleared only after both of those
				// steps.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
				ActivityStackManager.finishAllActivity();
				ConfigManager.clearUserInfo();
				CarBrotherApplication.clearInfo();
			}
		});
		alertDialogOut.setNegativeButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * First step of changing the phone number. Unlike the other dialog builders, it shows its own
	 * dialog. Confirming requests a verification code, and on success getCheckCodeFromNet opens
	 * the code dialog.
	 */
	public void initPhoneDialog() {
		alertDialogPhone = new OFAlertDialog(this);
		alertDialogPhone.setCustomView(R.layout.view_dialog_edit);
		View writeView = alertDialogPhone.getCustomView();
		newPhone = (EditText) writeView.findViewById(R.id.edit_dilog);
		newPhone.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		autoShowInputSoft(alertDialogPhone);
		newPhone.requestFocus();
		ImageView delete = (ImageView) writeView.findViewById(R.id.edit_dilog_delete);
		// Prefills the current number and puts the cursor at its end. For an 11-digit number the
		// selection index is 11.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getCellphone())) {
			newPhone.setText(userInfo.getCellphone());
			newPhone.setSelection(userInfo.getCellphone().length());
		}
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newPhone.setText("");
			}
		});
		alertDialogPhone.setTitles(R.string.change_phone_num);
		alertDialogPhone.setPositiveButton(R.string.ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phones = newPhone.getText().toString().trim();
				if (!TextUtils.isEmpty(phones)) {
					// A non-empty number is sent with the method value "5". That same value also
					// becomes a segment of the request path in getCheckCodeFromNet.
					getCheckCodeFromNet(phones, "5");
				} else {
					showToast(R.string.please_input_new_phone);
				}
			}
		});
		alertDialogPhone.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Drops the reference once the dialog closes; the next tap builds a new dialog.
				alertDialogPhone = null;
			}
		});
		alertDialogPhone.show();
	}

	/** 设置验证码对话框 */
	public void setPhoneCheckCodeDialog(final String phoneNum) {
		// Second step of the phone change. It opens only from getCheckCodeFromNet's success
		// callback and keeps the number that received the code.
		alertDialogCheckPhone = new OFAlertDialog(this);
		alertDialogCheckPhone.setCustomView(R.layout.view_dialog_edit);
		View writeView = alertDialogCheckPhone.getCustomView();
		final EditText checkCode = (EditText) writeView.findViewById(R.id.edit_dilog);
		checkCode.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		// The LengthFilter caps input at 6 characters and the confirm check refuses anything
		// shorter, so only exactly 6 digits reach changePhoneFromNet. For example, "12345" brings
		// up the hint toast.
		checkCode.setFilters(new InputFilter[] { new LengthFilter(6) });
		autoShowInputSoft(alertDialogCheckPhone);
		ImageView delete = (ImageView) writeView.findViewById(R.id.edit_dilog_delete);
		checkCode.setHint(R.string.please_input_checkcode);
		checkCode.requestFocus();
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkCode.setText("");
			}
		});
		alertDialogCheckPhone.setTitles(R.string.phone_checkcode);
		alertDialogCheckPhone.setPositiveButton(R.string.ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phones = checkCode.getText().toString().trim();
				if (phones.length() < 6) {
					showToast(R.string.please_input_checkcode);
				} else {
					// The argument order is the code first and then the phone number, matching
					// changePhoneFromNet's parameters.
					changePhoneFromNet(phones, phoneNum);
				}
			}
		});
		alertDialogCheckPhone.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				alertDialogCheckPhone = null;
			}
		});
		alertDialogCheckPhone.show();
	}

	/** 修改用户登录密码 */
	public void initChangeUserPasswd() {
		// The old-password row appears only when the preference "pwdstatus" is "1". Otherwise the
		// old field stays hidden and the request goes out without an old password.
		alertDialogPassword = new OFAlertDialog(this);
		alertDialogPassword.setCustomView(R.layout.view_dialog_modifty_passwd);
		View writeView = alertDialogPassword.getCustomView();
		final EditText oldPasswdEdit = (EditText) writeView.findViewById(R.id.edit_dilog_old);
		final EditText newPasswdEdit = (EditText) writeView.findViewById(R.id.edit_dilog_new);
		final LinearLayout oldPasswdLayout = (LinearLayout) writeView.findViewById(R.id.dialog_old_passwd_layout);
		String passwd = SharePreferencesManager.instance().getString("pwdstatus");
		if (passwd != null && "1".equals(passwd)) {
			oldPasswdLayout.setVisibility(View.VISIBLE);
		} else {
			oldPasswdLayout.setVisibility(View.GONE);
		}
		ImageView deleteOld = (ImageView) writeView.findViewById(R.id.edit_dilog_delete_1);
		ImageView deleteNew = (ImageView) writeView.findViewById(R.id.edit_dilog_delete_2);
		deleteOld.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				oldPasswdEdit.setText("");
			}
		});
		deleteNew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newPasswdEdit.setText("");
			}
		});
		alertDialogPassword.setTitles(R.string.modifty_passwd);
		alertDialogPassword.setPositiveButton(R.string.ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPasswd = oldPasswdEdit.getText().toString().trim();
				// The old password is required only while its row is visible. A hidden row yields
				// "", which changePasswordFromNet then leaves out of the request.
				if (oldPasswdLayout.getVisibility() == View.VISIBLE && (oldPasswd == null || (oldPasswd != null && "".equals(oldPasswd)))) {
					Toast.makeText(SettingActivity.this, R.string.input_old_passwd, Toast.LENGTH_SHORT).show();
				} else {
					String newPasswd = newPasswdEdit.getText().toString().trim();
					if (newPasswd == null || (newPasswd != null && "".equals(newPasswd))) {
						Toast.makeText(SettingActivity.this, R.string.input_new_passwd, Toast.LENGTH_SHORT).show();
					} else {
						changePasswordFromNet(oldPasswd, newPasswd);
					}
				}
			}
		});

		alertDialogPassword.setNegativeButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * On success, the row text is set at once and onResume is called directly, which requests the
	 * profile again through getUserInfo and rebinds every row.
	 */
	public void changeMailFromNet(final String email) {
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("email", email);
		DiaryManager.instance().putRespondInfo(this, true, "user/email", params, BaseRequestBean.class, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				Toast.makeText(SettingActivity.this, R.string.chage_successed, Toast.LENGTH_SHORT).show();
				vMailTextView.setText(email);
				onResume();
			}

			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			// When the request layer calls onDissmiss, every activity is finished and
			// LoginActivity is opened. The other request methods here do the same, except
			// getUserInfo and the two notify methods.
			@Override
			public void onDissmiss(Object object) {
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * The verification code goes both into the path, as "user/phone/<code>", and into the
	 * parameters. The new number is not sent; it is only shown in the row on success.
	 */
	public void changePhoneFromNet(String checkCode, final String phoneNum) {
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("code", checkCode);
		DiaryManager.instance().putRespondInfo(this, true, "user/phone" + File.separator + checkCode, params, BaseRequestBean.class, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				Toast.makeText(SettingActivity.this, R.string.chage_successed, Toast.LENGTH_SHORT).show();
				vPhoneTextView.setText(phoneNum);
			}

			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDissmiss(Object object) {
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	/** 更换用户登录密码 */
	public void changePasswordFromNet(final String oldPasswd, final String newPasswd) {
		// oldPasswd reaches this method as "" only when its row was hidden, so the oldpassword
		// parameter is sent only when an old password was entered.
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		if (!"".equals(oldPasswd))
			params.put("oldpassword", oldPasswd);
		params.put("newpassword", newPasswd);

		DiaryManager.instance().putRespondInfo(this, true, "user/password", params, BaseRequestBean.class, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				Toast.makeText(SettingActivity.this, R.string.chage_successed, Toast.LENGTH_SHORT).show();
				// Saves the new password and marks the password as set. As a result, the next
				// password dialog asks for the old password and initData's hint icon is hidden.
				SharePreferencesManager.instance().setString("carbother.prefs.core.password", newPasswd);
				SharePreferencesManager.instance().setString("pwdstatus", "1");
				vSetPassIcon.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDissmiss(Object object) {
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});

	}

	/** 获取用户验证码 */
	public void getCheckCodeFromNet(final String phone, final String method) {
		// The phone number and method are sent twice: as parameters and as path segments. For
		// method "5" the path is "user/verify-code/5/<phone>".
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("cellphone", phone);
		params.put("method", method);
		DiaryManager.instance().getRespondInfo(false, this, true, "user/verify-code" + File.separator + method + File.separator + phone, params, BaseRequestBean.class, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				// Only a successful code request opens the code-entry dialog. On failure the
				// server's message is shown and the number dialog stays as it was.
				setPhoneCheckCodeDialog(phone);
			}

			@Override
			public void onError(Throwable error, String msg) {
				showToast(msg);
			}

			@Override
			public void onDissmiss(Object object) {
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int request, int respond, Intent intent) {
		// The result code is never checked, so any returned intent for a known request code is
		// applied. A cancelled child that returns no intent is ignored.
		super.onActivityResult(request, respond, intent);

		// 车网号返回结果
		if (request == 4005 && intent != null) {
			brotherCode = intent.getStringExtra("brotherCode");
			vSetCodeIcon.setVisibility(View.GONE);
			vBrotherCodeText.setText(brotherCode);
		}

		// 拒绝推送商家返回结果
		if (request == 4002 && intent != null) {
			shopperDescription = intent.getStringExtra("describle");
			vShoperInfo.setText(shopperDescription);
		}

		// 设置勿扰时间返回结果
		if (request == 4006 && intent != null) {
			// These locals shadow the fields, so the startTime and endTime fields keep their old
			// values until the next getUserInfo refresh rebinds them.
			String startTime = intent.getStringExtra("startTime");
			String endTime = intent.getStringExtra("endTime");
			if (startTime != null && endTime != null) {
				// This uses " -" without a trailing space, unlike initData's " - ", so the same
				// range is displayed slightly differently until the screen reloads.
				vNoTouchTimeText.setText(startTime + " -" + endTime);
				setDndTimeFromNet(startTime.trim(), endTime.trim());
				// The untrimmed values are stored here first. setDndTimeFromNet overwrites them
				// with the trimmed values when the request succeeds.
				SharePreferencesManager.instance().setString("dndstart", startTime);
				SharePreferencesManager.instance().setString("dndend", endTime);
			}
		}

	}

	/**
	 * Called once from onCreate. It fills the blocked-shop row with the descriptions of the
	 * message types whose status is 1.
	 */
	public void getUserPrivacyShopFromNet() {
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		DiaryManager.instance().getRespondInfo(this, true, "user/privacy/shop", params, ShopperSecrityBean.class, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				ShopperSecrityBean bean = (ShopperSecrityBean) object;
				if (bean != null) {
					ArrayList<UserShareMsgType> mesType = bean.data;
					if (mesType != null && mesType.size() > 0) {
						// Joins the enabled descriptions with a trailing comma, then cuts the last
						// character. For example, A (status 1), B (status 0) and C (status 1) give
						// "A,C," and then "A,C". With no enabled entries the builder stays empty
						// and the row keeps its text.
						StringBuilder stringB = new StringBuilder();
						for (int i = 0; i < mesType.size(); i++) {
							if (mesType.get(i).status == 1) {
								stringB.append(mesType.get(i).typedesc);
								stringB.append(",");
							}
						}
						if (stringB.toString().length() > 1) {
							vShoperInfo.setText(stringB.toString().substring(0, stringB.toString().length() - 1));
						}
					}
				}
			}

			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDissmiss(Object object) {
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * No response bean class is passed and onDissmiss is not overridden. Only a success updates
	 * the stored bounds, and an error shows the message as a toast.
	 */
	public void setDndTimeFromNet(final String startTime, final String endTime) {
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("start", startTime);
		params.put("end", endTime);
		DiaryManager.instance().putRespondInfo(this, false, "user/dnd", params, null, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				SharePreferencesManager.instance().setString("dndstart", startTime);
				SharePreferencesManager.instance().setString("dndend", endTime);
			}

			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 设置接收新消息通知 */
	public void setNotifyStatusFromNet(final int status) {
		// Sends 1 or 0 as "value". Success stores the same number that the checkbox listener
		// already wrote, and an error is ignored.
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("value", status + "");
		DiaryManager.instance().putRespondInfo(this, false, "user/news", params, null, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				SharePreferencesManager.instance().setInt("newstatus", status);
			}

			@Override
			public void onError(Throwable error, String msg) {
			}
		});
	}

	/** 设置通知消息是否显示在通知栏 */
	public void setNotifyNotificationFromNet(final int status) {
		// Same pattern as setNotifyStatusFromNet, but the key is "status", and it sits behind the
		// shade checkbox that also starts or stops MessageService.
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("status", status + "");
		DiaryManager.instance().putRespondInfo(this, false, "user/notification", params, null, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				SharePreferencesManager.instance().setInt("notificationstatus", status);
			}

			@Override
			public void onError(Throwable error, String msg) {
			}
		});
	}

	/**
	 * 自动弹出软键盘
	 */
	public void autoShowInputSoft(Dialog dialog) {
		// Only sets the dialog window's soft input mode. The keyboard appears when that window
		// gains focus, so this can run before or after show.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		// The path goes in as a map key with an empty value, and NetUrlUtil builds the GET URL
		// from it.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("/user/info", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(this, true, url, UserBean.class, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				UserBean userBean = (UserBean) object;
				// If the response has no data, ConfigManager keeps its previous values. userInfo
				// is still assigned and initData still runs, so the rows show the cached profile.
				if (userBean != null && userBean.data != null)
					ConfigManager.setUserOtherInfo(userBean.data.username, userBean.data.cellphone, userBean.data.email, userBean.data.avatar, userBean.data.signature, userBean.data.bgfilename, userBean.data.bgcolor,
							userBean.data.citycode, userBean.data.membercode, userBean.data.pwdstatus, userBean.data.sex,
							userBean.data.licensedate, userBean.data.newstatus, userBean.data.notificationstatus, userBean.data.dndstart, userBean.data.dndend);
				// userInfo is taken from ConfigManager after the update, which is why initData can
				// mix userInfo and ConfigManager.getUserInfo() reads and still see the same
				// values.
				userInfo = ConfigManager.getUserInfo();
				initData();
			}

			@Override
			public void onError(Throwable error, String msg) {
				UIUtil.showShortMessage(msg);
			}

			@Override
			public void onDissmiss(Object object) {

			}
		});
	}
}
