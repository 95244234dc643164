/*
 * Serializable holder of three int values, osstart, osend and fine, each exposed through a getter
 * and setter. All three start at 0 until set, and the setters store any int exactly as given.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;

public class TrafficOverSpeedBean implements Serializable {

	private int osstart;
	private int fine;
	private int osend;
	public int getOsstart() {
		return osstart;
	}
	public void setOsstart(int osstart) {
		this.osstart = osstart;
	}
	public int getFine() {
		return fine;
	}
	public void setFine(int fine) {
		this.fine = fine;
	}
	public int getOsend() {
		return osend;
	}
	public void setOsend(int osend) {
		this.osend = osend;
	}
}
