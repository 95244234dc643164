/*
 * Relative request paths for the user endpoints: password login, registration, SMS verify code,
 * phone login and car lookup.
 */
package com.ixvotec.carbrother.utils.ssl;

public class NetRequestName {
	/**
	 * * 用户	user
	 */
	public static final String LOGIN = "user/auth/classic";//登录
	public static final String REGISTER = "user/register";//注册
	public static final String GET_SMS_VERIFY_CODE = "user/verify-code";//获取短信验证码

    public static final String PHONE_LOGIN = "user/auth/phone";//手机短信登录

	public static final String GETCARS = "user/car";//获取车辆
}
