/*
 * Holds one cached point that EPSUtil checks against the car's position, reading x as longitude
 * and y as latitude. While filtering, EPSUtil writes a whole-metre distance and may set lose; an
 * angle of 361 skips its direction checks.
 */
package com.ixvotec.carbrother.epsutil;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Plain holder; after construction only distance, angle and lose can change, and EPSUtil writes the
 * distance back into cached entries while filtering.
 */
public class EPS implements Serializable {
	
	private double x;
	private double y;
	private String type;
	/**
	 * Centre bearing in degrees; EPSUtil accepts bearings within 90 or 25 degrees of it.
	 */
	private int angle;
	private int limitSpeed;
	/**
	 * EPSUtil._validateNext sets 0 when both checks pass, 1 when the car's bearing fails, 2 when
	 * the driving direction fails.
	 */
	private int lose;
	private int distance;
	
	public EPS() {
		
	}
	
	public EPS(double x, double y, String type, int angle, int limitSpeed) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.angle = angle;
		this.limitSpeed = limitSpeed;
		this.lose = 0;
	}
	
	public EPS(double x, double y, String type, int angle, int limitSpeed, int lose) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.angle = angle;
		this.limitSpeed = limitSpeed;
		this.lose = lose;
	}
	
	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public String getType() {
		return type;
	}

	public int getAngle() {
		return angle;
	}

	public int getLimitSpeed() {
		return limitSpeed;
	}
	
	public int getLose() {
		return lose;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(float f) {
		// intValue drops the fraction, so 199.9 is stored as 199.
		this.distance = new BigDecimal(f).intValue();
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setLose(int lose) {
		this.lose = lose;
	}
	
}
