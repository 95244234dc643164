/*
 * Supplies constants for EPSUtil._recalc's iterative ellipsoid distance and bearing: degree-radian
 * factors, ellipsoid shape values, a convergence tolerance, an iteration cap and the series
 * coefficients.
 */
package com.ixvotec.carbrother.epsutil;

/**
 * 椭球面距离和方位角迭代计算中用到的常量
 */
public final class EPSConstant {

	public static final double RADIANS_PER_DEGREE = 0.017453292519943295;

	/**
	 * Multiplies tan(latitude) to give the reduced latitude.
	 */
	public static final double POLAR_TO_EQUATORIAL_RATIO = 0.996647189328169;

	public static final double SECOND_ECCENTRICITY_SQUARED = 0.006739496756586903;

	public static final double FLATTENING_SIXTEENTH = 0.00020955066698943685;

	public static final double FLATTENING = 0.0033528106718309896;

	/**
	 * In metres, so the distance _recalc returns is in metres.
	 */
	public static final double SEMI_MINOR_AXIS = 6.3567523142E06;

	public static final double DEGREES_PER_RADIAN = 57.29577951308232;

	/**
	 * Iteration stops once lambda's relative change falls below this.
	 */
	public static final double R_LIMIT = 1e-12;

	/**
	 * After 20 passes without converging, _recalc uses the last pass's values.
	 */
	public static final int LIMIT = 20;

	public static final double NUM_DEFAULT = 0D;
	public static final double NUM_1 = 1D;
	public static final double NUM_2 = 2D;
	public static final double NUM_3 = 3D;
	public static final double NUM_4 = 4D;
	public static final double NUM_6 = 6D;
	public static final double NUM_47 = 47D;
	public static final double NUM_74 = 74D;
	public static final double NUM_128 = 128D;
	public static final double NUM_175 = 175D;
	public static final double NUM_256 = 256D;
	public static final double NUM_320 = 320D;
	public static final double NUM_768 = 768D;
	public static final double NUM_1024 = 1024D;
	public static final double NUM_4096 = 4096D;
	public static final double NUM_16384 = 16384D;
	public static final double NUM_109055 = 109055D;

}
