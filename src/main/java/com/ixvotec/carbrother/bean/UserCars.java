/*
 * Describes one of a user's cars with private fields behind getter and setter pairs: identity
 * (carid, carnumber, carnumbercolor, carname), purchase data, running totals, next service and
 * insurance dates, and the engineno, classno, registno and movecarcode strings. It extends
 * BaseRequestBean, re-exposes the inherited code and msg through accessors, and is Serializable
 * with a fixed UID. Numbers here are long or int, while UserVehicleListBean.VehicleBean and
 * UserVehicleInfoBean.Usercar keep the same values as strings, so moving data between them needs
 * parsing.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;

public class UserCars extends BaseRequestBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long carid;

	/**
	 * Brand, Series and Model here resolve to types in this package, not the inner classes of the
	 * same names in UserVehicleListBean, which can only be created with an enclosing instance.
	 */
	private Brand brand;

	private Series series;

	private Model model;

	private String carname;

	private int carnumbercolor;

	private String carnumber;

	private String buydate;

	/**
	 * buymoney is a long, so only whole amounts can be stored and a fractional price cannot be
	 * kept exactly.
	 */
	private long buymoney;

	private String avatar;

	/**
	 * totalmileage and totalfee default to 0, which cannot be told apart from a reported zero.
	 */
	private int totalmileage;

	private int totalfee;

	/**
	 * nextmaintenancetime, insurancetime and nextannualsurveytime are unparsed strings, so their
	 * format is whatever the setter received.
	 */
	private String nextmaintenancetime;

	private String insurancetime;

	private String nextannualsurveytime;

	private String insuranceCompany;

	private int nextmaintenancemileage;
	
	private String engineno;
	private String classno;
	private String registno;
	private String movecarcode;
	

	/**
	 * Returns the code field inherited from BaseRequestBean; this class declares no code of its
	 * own, so it reads and writes the same field the base class holds.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Like getCode, this reaches the inherited msg field rather than a field of this class.
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getCarid() {
		return carid;
	}

	public void setCarid(long carid) {
		this.carid = carid;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public Series getSeries() {
		return series;
	}

	public void setSeries(Series series) {
		this.series = series;
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public String getCarname() {
		return carname;
	}

	public void setCarname(String carname) {
		this.carname = carname;
	}

	public int getCarnumbercolor() {
		return carnumbercolor;
	}

	public void setCarnumbercolor(int carnumbercolor) {
		this.carnumbercolor = carnumbercolor;
	}

	public String getCarnumber() {
		return carnumber;
	}

	public void setCarnumber(String carnumber) {
		this.carnumber = carnumber;
	}

	public String getBuydate() {
		return buydate;
	}

	public void setBuydate(String buydate) {
		this.buydate = buydate;
	}

	public long getBuymoney() {
		return buymoney;
	}

	public void setBuymoney(long buymoney) {
		this.buymoney = buymoney;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getTotalmileage() {
		return totalmileage;
	}

	public void setTotalmileage(int totalmileage) {
		this.totalmileage = totalmileage;
	}

	public int getTotalfee() {
		return totalfee;
	}

	public void setTotalfee(int totalfee) {
		this.totalfee = totalfee;
	}

	public String getNextmaintenancetime() {
		return nextmaintenancetime;
	}

	public void setNextmaintenancetime(String nextmaintenancetime) {
		this.nextmaintenancetime = nextmaintenancetime;
	}

	public String getInsurancetime() {
		return insurancetime;
	}

	public void setInsurancetime(String insurancetime) {
		this.insurancetime = insurancetime;
	}

	public String getNextannualsurveytime() {
		return nextannualsurveytime;
	}

	public void setNextannualsurveytime(String nextannualsurveytime) {
		this.nextannualsurveytime = nextannualsurveytime;
	}

	public String getInsuranceCompany() {
		return insuranceCompany;
	}

	public void setInsuranceCompany(String insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
	}

	public int getNextmaintenancemileage() {
		return nextmaintenancemileage;
	}

	public void setNextmaintenancemileage(int nextmaintenancemileage) {
		this.nextmaintenancemileage = nextmaintenancemileage;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getRegistno() {
		return registno;
	}

	public void setRegistno(String registno) {
		this.registno = registno;
	}

	public String getMovecarcode() {
		return movecarcode;
	}

	public void setMovecarcode(String movecarcode) {
		this.movecarcode = movecarcode;
	}
	
}
