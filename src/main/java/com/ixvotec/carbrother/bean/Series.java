/*
 * Holds a series' code and name; Serializable, so it can go into an Intent or Bundle.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;

/**
 * A car's series as DiaryManager reads it by hand from the "user/car" reply: code and name.
 */
public class Series implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private long code;

	private String name;

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
