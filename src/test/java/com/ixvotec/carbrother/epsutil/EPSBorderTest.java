/*
 * Checks EPSUtil's search box and distance helpers: _border gives a box around a longitude and
 * latitude, and _recalc gives metres at index 0 and a bearing in degrees at index 1.
 */
package com.ixvotec.carbrother.epsutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The camera search box keeps the same ground size east-west as north-south at any latitude; distances follow the ellipsoid. */
public class EPSBorderTest {

	@Test
	public void theBoxWidensInLongitudeAwayFromTheEquator() {
		EPSBorder equator = EPSUtil._border(116.4, 0);
		assertEquals(0.027509, equator.getMaxlng() - 116.4, 1e-6);
		EPSBorder north = EPSUtil._border(116.4, 60);
		assertEquals(0.027509, north.getMaxlat() - 60, 1e-6);
		// At 60 degrees the cosine is 0.5, so the same ground half-width spans 0.027509 / 0.5 =
		// 0.055018 degrees of longitude.
		assertEquals(0.055018, north.getMaxlng() - 116.4, 1e-6);
		assertEquals(0.055018, 116.4 - north.getMinlng(), 1e-6);
	}

	@Test
	public void aDegreeAlongTheEquatorIsTheEllipsoidsEquatorialRadiusTimesItsAngle() {
		// 6378137 m (WGS-84) x pi / 180, due east
		float[] east = EPSUtil._recalc(0, 116.4, 0, 117.4);
		assertEquals(111319.49, east[0], 0.5);
		assertEquals(90, east[1], 0.01);
	}
}
