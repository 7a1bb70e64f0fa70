/*
 * Orders sid strings by their integer value, so "9" sorts before "10"; a non-numeric sid makes
 * parseInt throw during the sort.
 */
package com.syteza.cloud.collection;

import android.annotation.SuppressLint;

import java.util.Comparator;

class SidComparator implements Comparator {
	final CollectionUpdateRequest owner;

	SidComparator(CollectionUpdateRequest collectionUpdateRequest) {
		this.owner = collectionUpdateRequest;
	}

	@SuppressLint("NewApi")
	public int compareSids(String lhs, String rhs) {
		// Integer.compare avoids the overflow a subtraction of two ints could hit.
		return Integer.compare(Integer.parseInt(lhs), Integer.parseInt(rhs));
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareSids((String) lhs, (String) rhs);
	}

}
