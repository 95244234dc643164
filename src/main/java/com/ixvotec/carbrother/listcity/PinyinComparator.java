/*
 * Compares SortModel rows by getSortLetters, which must be non-null on the first row.
 */
package com.ixvotec.carbrother.listcity;

import java.util.Comparator;

/**
 * Orders rows by their sort letter, with "#" after every letter. Rows under the same letter keep
 * their order.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else {
			// Plain String order for all other pairs, so "A" comes before "B" and longer values
			// compare character by character.
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
