/*
 * Monthly cost summary with its own code and msg instead of extending BaseRequestBean. For each of
 * six categories (refuel, fines, maintenance, beauty, insurance, accident) it stores an amount and
 * that amount's share, both as strings, reached only through getters and setters.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;

public class CarsLogInfo implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * code and msg mirror BaseRequestBean but are private, so code written against that base type
	 * cannot read them from this class.
	 */
	private int code;
	private String msg;
	//月份
	private String month;
	// 加油费用
	private String refuel;
	// 加油费用占比
	private String refuelpercent;

	// 罚款费用
	private String charge;
	// 罚款费用占比
	private String chargepercent;

	// 保养金额
	private String maintenance;
	// 保养费用占比
	private String maintenancepercent;

	// 美容清洗费用
	private String brushup;
	// 美容清洗费用占比
	private String brushuppercent;

	// 保险费用
	private String insurance;
	// 保险费用占比
	private String insurancepercent;

	// 事故费用
	private String accident;
	// 事故费用占比 百分比
	private String accidentpercent;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getRefuel() {
		return refuel;
	}

	public void setRefuel(String refuel) {
		this.refuel = refuel;
	}

	/**
	 * Percent values come back exactly as stored, as strings, so parsing is left to the caller.
	 */
	public String getRefuelpercent() {
		return refuelpercent;
	}

	public void setRefuelpercent(String refuelpercent) {
		this.refuelpercent = refuelpercent;
	}



	/**
	 * The getter is named for charge, yet the field holds the fine amount, and chargepercent is
	 * its share.
	 */
	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getChargepercent() {
		return chargepercent;
	}

	public void setChargepercent(String chargepercent) {
		this.chargepercent = chargepercent;
	}



	public String getMaintenance() {
		return maintenance;
	}

	public void setMaintenance(String maintenance) {
		this.maintenance = maintenance;
	}

	public String getMaintenancepercent() {
		return maintenancepercent;
	}

	public void setMaintenancepercent(String maintenancepercent) {
		this.maintenancepercent = maintenancepercent;
	}

	/**
	 * brushup is the beauty and washing cost; getter names follow field names rather than display
	 * labels.
	 */
	public String getBrushup() {
		return brushup;
	}

	public void setBrushup(String brushup) {
		this.brushup = brushup;
	}

	public String getBrushuppercent() {
		return brushuppercent;
	}

	public void setBrushuppercent(String brushuppercent) {
		this.brushuppercent = brushuppercent;
	}



	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public String getInsurancepercent() {
		return insurancepercent;
	}

	public void setInsurancepercent(String insurancepercent) {
		this.insurancepercent = insurancepercent;
	}



	public String getAccident() {
		return accident;
	}

	public void setAccident(String accident) {
		this.accident = accident;
	}

	/**
	 * Nothing here checks the format of the percentage string before returning it.
	 */
	public String getAccidentpercent() {
		return accidentpercent;
	}

	public void setAccidentpercent(String accidentpercent) {
		this.accidentpercent = accidentpercent;
	}




}
