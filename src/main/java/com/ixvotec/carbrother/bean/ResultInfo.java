/*
 * Holds a decoded reply: a code and a message, with data in either listInfo or info. The fields
 * start as 0 or null and are filled by their setters one at a time.
 */
package com.ixvotec.carbrother.bean;

import java.util.List;

/**
 * A reply read by hand: code and msg, with either a list (listInfo) or one object (info) as data.
 */
public class ResultInfo<T> {

	private int code;

	private String msg;

	/**
	 * Null unless set, so callers check whichever of listInfo and info their reply fills.
	 */
	private List<T> listInfo;

	private T info;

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

	public List<T> getListInfo() {
		return listInfo;
	}

	public void setListInfo(List<T> listInfo) {
		this.listInfo = listInfo;
	}

	public T getInfo() {
		return info;
	}

	public void setInfo(T info) {
		this.info = info;
	}
}
