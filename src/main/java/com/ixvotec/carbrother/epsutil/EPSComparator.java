/*
 * Sorts points nearest first by the last whole-metre distance stored.
 */
package com.ixvotec.carbrother.epsutil;

import java.util.Comparator;

/**
 * 电子狗按照距离从近到远排序用到的比较器类
 *
 */
public class EPSComparator implements Comparator<EPS> {

	@Override
	public int compare(EPS o1, EPS o2) {
		return o1.getDistance() - o2.getDistance();
	}

}
