/*
 * Holds a key, name and value whose identity is the key alone: equals and hashCode ignore name and
 * value.
 */
package com.youku.player.entity;

public class PlayItemKey {

	public String key;
	
	public String name;
	
	public String value;
	
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	/**
	 * Two instances are equal when both keys are null or the keys are equal, so items with the
	 * same key and different values collapse to one entry in a HashMap or HashSet.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PlayItemKey other = (PlayItemKey) obj;
		if (key != null && !key.equals(other.key))
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}
}
