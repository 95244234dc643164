/*
 * Keeps the signed-in user's details as private fields behind getters and setters: uid, token,
 * hxid and hxpwd, contact data, profile appearance, limitTime, passwdStatus, and dndstart and
 * dndend. It is Serializable with a fixed UID. Two accessor pairs are aliases: getUsername and
 * setUsername reach the userName field, and getPassword and setPassword read and write the same
 * hxpwd field as getHxpwd and setHxpwd, so a value set through either pair is seen by the other.
 * Unset strings read as null and unset ints as 0.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;

public class UserInfo extends BaseRequestBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String token;
	private String hxid;
	private String hxpwd;
	private String email;
	private String signature;
	private String citycode;
	private String membercode;
	private String cellphone;
	private String avatar;
	private String bgfilename;
	private String bgcolor;

	private String limitTime;
	private String passwdStatus;
	/**
	 * sex, newstatus and notificationstatus are ints and read 0 when never set.
	 */
	private int sex;
	private String licenseDate;
	private int newstatus;
	private int notificationstatus;
	/**
	 * userName is reached through getUsername and setUsername, so bean tools that derive property
	 * names from accessors see the property as "username", not "userName".
	 */
	private String userName;
	
	/**
	 * dndstart and dndend are plain strings, stored without parsing or any ordering check between
	 * them.
	 */
	private String dndstart;
	private String dndend;

	public String getUsername() {
		return userName;
	}

	public void setUsername(String username) {
		this.userName = username;
	}

	/**
	 * Alias of getHxpwd: both return hxpwd, so exactly one password value is stored however it was
	 * set.
	 */
	public String getPassword() {
		return hxpwd;
	}

	/**
	 * Writes the same hxpwd field as setHxpwd, so when both are called only the later value is
	 * kept.
	 */
	public void setPassword(String password) {
		this.hxpwd = password;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getHxid() {
		return hxid;
	}

	public void setHxid(String hxid) {
		this.hxid = hxid;
	}

	public String getHxpwd() {
		return hxpwd;
	}

	public void setHxpwd(String hxpwd) {
		this.hxpwd = hxpwd;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getMembercode() {
		return membercode;
	}

	public void setMembercode(String membercode) {
		this.membercode = membercode;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBgfilename() {
		return bgfilename;
	}

	public void setBgfilename(String bgfilename) {
		this.bgfilename = bgfilename;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public String getPasswdStatus() {
		return passwdStatus;
	}

	public void setPasswdStatus(String passwdStatus) {
		this.passwdStatus = passwdStatus;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getLicenseDate() {
		return licenseDate;
	}

	public void setLicenseDate(String licenseDate) {
		this.licenseDate = licenseDate;
	}

	public int getNewstatus() {
		return newstatus;
	}

	public void setNewstatus(int newstatus) {
		this.newstatus = newstatus;
	}

	public int getNotificationstatus() {
		return notificationstatus;
	}

	public void setNotificationstatus(int notificationstatus) {
		this.notificationstatus = notificationstatus;
	}

	public String getDndstart() {
		return dndstart;
	}

	public void setDndstart(String dndstart) {
		this.dndstart = dndstart;
	}

	public String getDndend() {
		return dndend;
	}

	public void setDndend(String dndend) {
		this.dndend = dndend;
	}
}
