package com.ixvotec.carbrother.epsutil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers over one shared, mutable list; filtering writes distances back into its entries.
 */
public class EPSUtil {

	/**
	 * 在缓存中存放着所有的电子狗数据，每次获取到当前的GPS坐标后与缓存中的所有电子狗进行筛选比较
	 */
	public static List<EPS> eps = new ArrayList<EPS>();

	/**
	 * 角度范围，用来校验电子狗的监视角度范围，车辆到电子狗的方向位于这个范围内则认为此电子狗可能对车辆有影响 以电子狗角度为中心，左右各允许90度
	 */
	private static int CONST_ANGEL_CAR = 90;

	/**
	 * 角度范围，用来校验车辆从前一次定位到当前定位的行驶方向，此方向要在电子狗角度左右各25度之内
	 */
	private static int CONST_ANGEL_DRIVING = 25;

	/**
	 * 以车辆当前坐标为中心计算一个矩形地域的边界：纬度上下各偏移固定的度数，经度左右的偏移为同样的度数乘以当前纬度的余弦值
	 *
	 * @param lng
	 *            车辆当前的经度
	 * @param lat
	 *            车辆当前的纬度
	 * @return 返回以当前坐标为中心的矩形地域的最小、最大经纬度，消费者可用于框选地图中的电子狗数据
	 */
	public static EPSBorder _border(double lng, double lat) {
		double tempDis = 0.027509055063958555;
		EPSBorder border = new EPSBorder();
		// Each bound is rounded half up to six decimals. new BigDecimal(double) keeps the exact
		// binary value until that rounding.
		border.setMinlat(new BigDecimal(lat).subtract(new BigDecimal(tempDis)).setScale(6, BigDecimal.ROUND_HALF_UP)
				.doubleValue());
		border.setMaxlat(new BigDecimal(lat).add(new BigDecimal(tempDis)).setScale(6, BigDecimal.ROUND_HALF_UP)
				.doubleValue());
		// A degree of longitude spans cos(lat) times the ground of a degree of latitude, so the
		// longitude offset grows by 1/cos(lat) to keep the box's ground width; at latitude 60 it
		// doubles to about 0.055018.
		tempDis = tempDis / Math.cos((lat * Math.PI) / 180.0);
		border.setMinlng(new BigDecimal(lng).subtract(new BigDecimal(tempDis)).setScale(6, BigDecimal.ROUND_HALF_UP)
				.doubleValue());
		border.setMaxlng(new BigDecimal(lng).add(new BigDecimal(tempDis)).setScale(6, BigDecimal.ROUND_HALF_UP)
				.doubleValue());
		return border;
	}

	/**
	 * 在椭球面上迭代计算两点之间的距离和从第一点指向第二点的方位角
	 *
	 * @param lat1
	 *            第一点的纬度
	 * @param lng1
	 *            第一点的经度
	 * @param lat2
	 *            第二点的纬度
	 * @param lng2
	 *            第二点的经度
	 * @return 第一个元素是两点之间的距离，单位是米；第二个元素是方位角，范围0到360度
	 */
	public static float[] _recalc(double lat1, double lng1, double lat2, double lng2) {
		float[] results = new float[2];
		results[0] = 0F;
		results[1] = 0F;

		// Longitude difference in radians; lambda starts from it and is refined on each pass.
		double l = ((lng2 - lng1) * EPSConstant.RADIANS_PER_DEGREE);
		double u1 = Math.atan((EPSConstant.POLAR_TO_EQUATORIAL_RATIO * Math.tan((lat1 * EPSConstant.RADIANS_PER_DEGREE))));
		double u2 = Math.atan((EPSConstant.POLAR_TO_EQUATORIAL_RATIO * Math.tan((lat2 * EPSConstant.RADIANS_PER_DEGREE))));

		double cosu1 = Math.cos(u1);
		double cosu2 = Math.cos(u2);
		double sinu1 = Math.sin(u1);
		double sinu2 = Math.sin(u2);
		double cosu1cosu2 = (cosu1 * cosu2);
		double sinu1sinu2 = (sinu1 * sinu2);

		double sigma = 0;
		double a = 0;
		double deltaSigma = 0;
		double coss = 0;
		double sins = 0;
		double lambda = l;
		int i = 0;
		do {
			coss = Math.cos(lambda);
			sins = Math.sin(lambda);

			double tans = cosu2 * sins;
			double x = cosu1 * sinu2 - sinu1 * cosu2 * coss;
			double sinSigma = Math.sqrt(tans * tans + x * x);
			double cosSigma = sinu1sinu2 + cosu1cosu2 * coss;
			sigma = Math.atan2(sinSigma, cosSigma);
			// Coincident points give sinSigma 0; the guard keeps this finite and the distance
			// comes out 0.
			double sina = (sinSigma == 0.0) ? 0.0 : cosu1cosu2 * sins / sinSigma;
			double cossqa = 1 - sina * sina;
			// The guard avoids dividing by zero when cossqa is 0.
			double cos2sigma = (cossqa == 0.0) ? 0.0 : (cosSigma - 2 * sinu1sinu2 / cossqa);
			double y = cossqa * EPSConstant.SECOND_ECCENTRICITY_SQUARED;
			a = ((1 + y / EPSConstant.NUM_16384
					* (EPSConstant.NUM_4096 + y * (-EPSConstant.NUM_768 + y * (EPSConstant.NUM_320 - EPSConstant.NUM_175 * y))))); // equation a
			double c = (y / EPSConstant.NUM_1024 * (EPSConstant.NUM_256 + y
					* (-EPSConstant.NUM_128 + y * (EPSConstant.NUM_74 - EPSConstant.NUM_47 * y)))); // equation b
			double q = EPSConstant.FLATTENING_SIXTEENTH * cossqa
					* (EPSConstant.NUM_4 + EPSConstant.FLATTENING * (EPSConstant.NUM_4 - EPSConstant.NUM_3 * cossqa));
			double cos2sigmaSq = cos2sigma * cos2sigma;
			deltaSigma = ((cosSigma * (-EPSConstant.NUM_1 + EPSConstant.NUM_2 * cos2sigmaSq)
					- (EPSConstant.NUM_4 * cos2sigmaSq - EPSConstant.NUM_3) * c / EPSConstant.NUM_6 * cos2sigma
							* (-EPSConstant.NUM_3 + EPSConstant.NUM_4 * sinSigma * sinSigma))
					* (c / EPSConstant.NUM_4) + cos2sigma) * c * sinSigma;
			double newLambda = ((cosSigma * q * (-EPSConstant.NUM_1 + EPSConstant.NUM_2 * cos2sigma * cos2sigma)
					+ cos2sigma) * sinSigma * q + sigma) * sina * (EPSConstant.NUM_1 - q) * EPSConstant.FLATTENING + l;
			// Stops once the relative change is under R_LIMIT; otherwise at most LIMIT passes run.
			if (Math.abs((newLambda - lambda) / newLambda) < EPSConstant.R_LIMIT) {
				break;
			}
			lambda = newLambda;
			i++;
		} while (i < EPSConstant.LIMIT);

		// Uses sigma, a and deltaSigma from the last pass of the loop.
		results[0] = (float) ((sigma - deltaSigma) * a * EPSConstant.SEMI_MINOR_AXIS);

		if (results.length > 1) {
			// The bearing uses coss and sins of the last lambda tried, not newLambda.
			float tempd = (float) Math.atan2((cosu2 * sins), (cosu1 * sinu2 - sinu1 * cosu2 * coss));
			results[1] = (float) (tempd * EPSConstant.DEGREES_PER_RADIAN);
		}

		// 由于返回角度的正负问题，如果经计算得到的角度是负值，则正北方向的基准角为360度，负值时用360加上负值即为真实角度
		if (results[1] < 0) {
			// For example, -45 becomes 315.
			results[1] = results[1] + 360;
		}

		return results;
	}

	/**
	 * 从缓存的电子狗中筛选出200米以内且角度有效的电子狗，返回其中距离最近的一个
	 *
	 * @param lng
	 *            车辆当前的经度
	 * @param lat
	 *            车辆当前的纬度
	 * @param oldlng
	 *            前一个车辆行驶坐标的经度
	 * @param oldlat
	 *            前一个车辆行驶坐标的纬度
	 * @return 距离最近的有效电子狗，没有时返回null
	 */
	public static EPS _filter(double lng, double lat, double oldlng, double oldlat) {
		EPS validate = null;
		List<EPS> tempEPS = new ArrayList<EPS>();

		EPS tempEPSItem = null;
		// Every cached entry is checked, and each one within 200 metres gets its d overwritten
		// even if it is then rejected on angle.
		for (Iterator<EPS> epsIter = eps.iterator(); epsIter.hasNext();) {
			tempEPSItem = epsIter.next();

			if (isValidEPS(tempEPSItem, lng, lat, oldlng, oldlat)) {
				tempEPS.add(tempEPSItem);
			}
		}

		if (tempEPS == null || tempEPS.isEmpty()) {
			return validate;
		}

		// The sort is stable, so entries with equal truncated distance keep cache order and the
		// earlier one wins.
		Collections.sort(tempEPS, new EPSComparator());
		validate = tempEPS.get(0);

		return validate;
	}

	/**
	 * 判断某个电子狗是否在200米以内且角度有效，在200米以内时同时记录它的距离
	 *
	 * @param itemEPS
	 *            需要判断的电子狗
	 * @param lng
	 *            车辆的当前经度坐标
	 * @param lat
	 *            车辆当前的纬度坐标
	 * @param oldlng
	 *            车辆前一次定位的经度坐标
	 * @param oldlat
	 *            车辆前一次定位的纬度坐标
	 * @return 电子狗有效时返回true，否则false
	 */
	public static boolean isValidEPS(EPS itemEPS, double lng, double lat, double oldlng, double oldlat) {
		// Y goes in as latitude and X as longitude; array[1] is the bearing from the car to this
		// item.
		float[] array = _recalc(lat, lng, itemEPS.getY(), itemEPS.getX());
		// The negated test also rejects a NaN distance before setDistance sees it.
		if (!(array[0] <= 200F)) {
			return false;
		}
		// The distance is stored before the angle checks, so a rejected item still carries the
		// updated d.
		itemEPS.setDistance(array[0]);
		if (itemEPS.getAngle() == 361) {
			// 角度值为361时不做角度校验，直接通过
			return true;
		}

		// 对车辆的行进角度做判断，在这个角度内就认为有影响
		if (_isCorrectAngel(itemEPS.getAngle(), CONST_ANGEL_CAR, array[1])) {

			// 没有前一次的定位坐标时不做行驶方向校验
			if (!(oldlng > 0 && oldlat > 0)) {
				// Any non-positive previous coordinate counts as no previous fix.
				return true;
			}

			// 对前一次的定位与这一次的定位所形成的角度与此电子狗有影响的角度做比较
			// 如果是比较相似（参数CONST_ANGEL_DRIVING定义）
			// 则认为这两个坐标点是正常的定位点，认为电子狗有效
			float drivingRecal[] = _recalc(oldlat, oldlng, lat, lng);
			if (drivingRecal.length != 2) {
				return false;
			}

			// The driving bearing, from the previous fix to the current one, must lie within
			// getAngle() plus or minus 25 degrees.
			if (_isCorrectAngel(itemEPS.getAngle(), CONST_ANGEL_DRIVING, drivingRecal[1])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 重新校验之前选出的电子狗：超过200米时返回null，否则更新距离，并在角度小于361时用LOSE记录角度校验结果
	 * （0：校验通过，1：车辆到电子狗的方向不符，2：行驶方向不符）
	 *
	 * @param validateItemEPS
	 *            需要校验的电子狗
	 * @param lng
	 *            车辆的当前经度坐标
	 * @param lat
	 *            车辆当前的纬度坐标
	 * @param oldlng
	 *            车辆前一次定位的经度坐标
	 * @param oldlat
	 *            车辆前一次定位的纬度坐标
	 * @return 校验后的电子狗，无效时返回null
	 */
	public static EPS _validateNext(EPS validateItemEPS, double lng, double lat, double oldlng, double oldlat) {
		// Null input is returned as null.
		if (validateItemEPS != null) {
			float[] array = _recalc(lat, lng, validateItemEPS.getY(), validateItemEPS.getX());
			if (!(array[0] <= 200F)) {
				// Beyond 200 metres, or for NaN, the item is dropped and LOSE is left untouched.
				validateItemEPS = null;
			} else {
				validateItemEPS.setDistance(array[0]);
				// At 361 or above no angle check runs, and LOSE keeps its earlier value.
				if (validateItemEPS.getAngle() < 361) {
					// 对车辆的行进角度做判断，在这个角度内就认为有影响
					if (_isCorrectAngel(validateItemEPS.getAngle(), CONST_ANGEL_CAR, array[1])) {
						// Without a previous fix, LOSE also keeps its earlier value rather than
						// being reset to 0.
						if (oldlng > 0 && oldlat > 0) {
							// 对前一次的定位与这一次的定位所形成的角度与此电子狗有影响的角度做比较
							// 如果是比较相似（参数CONST_ANGEL_DRIVING定义）
							// 则认为这两个坐标点是正常的定位点，认为电子狗有效
							float drivingRecal[] = _recalc(oldlat, oldlng, lat, lng);
							if (drivingRecal.length == 2
									&& _isCorrectAngel(validateItemEPS.getAngle(), CONST_ANGEL_DRIVING, drivingRecal[1])) {
								validateItemEPS.setLose(0);
							} else {
								validateItemEPS.setLose(2);
							}
						}
					} else {
						validateItemEPS.setLose(1);
					}
				}
			}
		}

		// Returns the same instance, updated in place, or null.
		return validateItemEPS;
	}

	/**
	 * 用来校验当前角度是否在标准角度的一定范围内
	 *
	 * @param angel
	 *            标准角度，作为角度范围的中心
	 * @param angelRange
	 *            标准角度左右各允许的角度范围
	 * @param angelOriginal
	 *            当前需要校验的角度
	 * @return 如果校验角度在标准角度范围内，返回true，否则false
	 */
	public static boolean _isCorrectAngel(int angel, int angelRange, float angelOriginal) {
		boolean isCorrectAngle = false;

		// A bound may leave [0, 360]; it is then wrapped and the check splits into two arcs.
		int angelStart = (angel - angelRange);
		int angelEnd = (angel + angelRange);

		if (angelStart < 0) {
			angelStart = angelStart + 360;

			// For example, angel 10 with range 25: start -15 wraps to 345, so [345, 360] or [0,
			// 35] passes. The private overload takes end before start.
			isCorrectAngle = _isCorrectAngel(angelOriginal, 360, angelStart)
					|| _isCorrectAngel(angelOriginal, angelEnd, 0);
		} else if (angelEnd > 360) {
			// For example, angel 350 with range 25: end 375 wraps to 15, so [325, 360] or [0, 15]
			// passes.
			angelEnd = angelEnd - 360;

			isCorrectAngle = _isCorrectAngel(angelOriginal, 360, angelStart)
					|| _isCorrectAngel(angelOriginal, angelEnd, 0);
		} else {
			isCorrectAngle = _isCorrectAngel(angelOriginal, angelEnd, angelStart);
		}

		return isCorrectAngle;
	}

	/**
	 * 用来判断当前角度是否处于给定的角度范围内
	 *
	 * @param angelOriginal
	 *            当前角度
	 * @param angelEnd
	 *            角度范围的右限值
	 * @param angelStart
	 *            角度范围的左限值
	 * @return 当前角度处于角度范围内，返回true，不处于返回false
	 */
	private static boolean _isCorrectAngel(float angelOriginal, int angelEnd, int angelStart) {
		// Both bounds are inclusive.
		if (angelOriginal >= angelStart && angelOriginal <= angelEnd) {
			return true;
		}

		return false;
	}

	/**
	 * 辅助查询方法，将当前坐标的筛选结果输出到控制台
	 *
	 * @param lng
	 *            当前车辆经度坐标
	 * @param lat
	 *            当前车辆纬度坐标
	 * @param oldlng
	 *            前一次定位的经度坐标
	 * @param oldlat
	 *            前一次定位的纬度坐标
	 */
	public static void _query(double lng, double lat, double oldlng, double oldlat) {
		// Console output only; the search goes through _filter.
		System.out.println("车辆坐标：经度 = " + lng + ", 纬度 = " + lat);

		EPS validate = _filter(lng, lat, oldlng, oldlat);
		if (validate == null) {
			System.out.println("附近200米内没有电子狗探测点");
		} else {
			System.out.println("电子狗坐标：经度 = " + validate.getX() + ", 纬度 = " + validate.getY() + ", 前方 "
					+ validate.getDistance() + " 米, 类型：" + validate.getType() + ", 限速：" + validate.getLimitSpeed() + "KM/H, 角度："
					+ validate.getAngle());
		}
	}

}
