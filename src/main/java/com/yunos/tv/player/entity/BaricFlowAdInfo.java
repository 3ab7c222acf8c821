/*
 * Serializable flat record of AL, VID, STA and CTYPE whose natural order is by STA.
 */
package com.yunos.tv.player.entity;

import java.io.Serializable;

/**
 * <p>define a entity, it's used to base start flow ad info.</p>
 */
public class BaricFlowAdInfo implements Serializable, Comparable<BaricFlowAdInfo> {
	
	public int AL;
	public String VID;
	public int STA;
	public String CTYPE;


	@Override
	public int compareTo(BaricFlowAdInfo another) {
		// Sorts ascending by STA, so 3 comes before 5; a null argument returns 1, placing this
		// instance after null.
		int result = 1;
		if(another != null){
			result = (this.STA - another.STA);
		}
		return result;
	}
	
	@Override
    public String toString() {
        return "[AL=" + AL +
                ",VID=" + VID + 
                ",STA=" + STA +
                ",CTYPE=" + CTYPE + "]";
    }
	
}
