/*
 * A plain data holder with getters and setters and no validation. Every field starts as null.
 */
package com.ixvotec.carbrother.listcity;

import java.io.Serializable;

/**
 * One row of a pinyin-sorted list (a city, a brand or a series): its code, name, picture URL and
 * the letter it is filed under. Serializable, so a picked row travels in a result intent.
 */
public class SortModel implements Serializable {

	private String code;
	private String name;
	private String pathUrl;
	/**
	 * PinyinComparator orders rows by this value and SortAdapter groups them by it. "#" sorts
	 * after every other letter.
	 */
	private String sortLetters;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
