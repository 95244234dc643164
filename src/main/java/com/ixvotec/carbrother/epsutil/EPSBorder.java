/*
 * Holds a box's four edges; each is 0 until its setter runs.
 */
package com.ixvotec.carbrother.epsutil;

/**
 * The box around a position (EPSUtil._border) that the camera database is searched in: its
 * smallest and largest longitude and latitude, in degrees.
 */
public class EPSBorder {

	/**
	 * Longitude edges; the latitude edges follow, each pair read as smallest and largest.
	 */
	private double minlng;
	private double maxlng;
	private double minlat;
	private double maxlat;

	public double getMinlng() {
		return minlng;
	}

	public void setMinlng(double minlng) {
		this.minlng = minlng;
	}

	public double getMaxlng() {
		return maxlng;
	}

	public void setMaxlng(double maxlng) {
		this.maxlng = maxlng;
	}

	public double getMinlat() {
		return minlat;
	}

	public void setMinlat(double minlat) {
		this.minlat = minlat;
	}

	public double getMaxlat() {
		return maxlat;
	}

	public void setMaxlat(double maxlat) {
		this.maxlat = maxlat;
	}
}
