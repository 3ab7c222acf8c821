/*
 * Orders map entries by natural String order of their keys; a non-String key raises
 * ClassCastException and a null key NullPointerException.
 */
package com.elberio.device;

import java.util.Comparator;
import java.util.Map;

class EntryKeyComparator implements Comparator {
	private DeviceInfo deviceInfo;

	EntryKeyComparator(DeviceInfo owner) {
		this.deviceInfo = owner;
	}

	public final int compare(Object first, Object second) {
		Map.Entry entry1 = (Map.Entry) first;
		Map.Entry entry2 = (Map.Entry) second;
		int i = ((String) entry1.getKey()).toString().compareTo(
				((String) entry2.getKey()));
		return i;
	}
}
