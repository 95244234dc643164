package com.ixvotec.carbrother.epsutil;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Plain holder; after construction only d, r and lose can change, and EPSUtil writes d back into
 * cached entries while filtering.
 */
public class EPS implements Serializable {
	
	private double x;
	private double y;
	private String t;
	private int r;
	private int l;
	private int lose;
	private int d;
	
	public EPS() {
		
	}
	
	public EPS(double x, double y, String t, int r, int l) {
		this.x = x;
		this.y = y;
		this.t = t;
		this.r = r;
		this.l = l;
		this.lose = 0;
	}
	
	public EPS(double x, double y, String t, int r, int l, int lose) {
		this.x = x;
		this.y = y;
		this.t = t;
		this.r = r;
		this.l = l;
		this.lose = lose;
	}
	
	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public String getT() {
		return t;
	}

	public int getR() {
		return r;
	}

	public int getL() {
		return l;
	}
	
	public int getLOSE() {
		return lose;
	}

	public int getD() {
		return d;
	}

	public void setD(float f) {
		// Truncates toward zero, so 199.7 becomes 199. A NaN or infinite value would throw
		// NumberFormatException.
		this.d = new BigDecimal(f).intValue();
	}

	public void setR(int r) {
		this.r = r;
	}

	public void setLOSE(int lose) {
		this.lose = lose;
	}
	
}
