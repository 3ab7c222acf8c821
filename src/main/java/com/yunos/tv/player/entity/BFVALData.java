/*
 * Serializable container for a list of BFINFO entries, each with AL, a VID and a nested DOTINFO
 * holding STA. The nested types are inner classes, so each instance keeps a reference to its
 * enclosing BFVALData. Their toString methods combine into one multi-line log string.
 */
package com.yunos.tv.player.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BFVALData implements Serializable {
	public ArrayList<BFINFO> BFVAL;

	public class BFINFO implements Serializable {
		public int AL;
        public String VID;//视频id
        public DOTINFO DOT;
        
        @Override
        public String toString() {
            return "{AL="  + AL +
                    ",VID=" + VID +
                    ",DOT=" + DOT + "}";
        }
	}
	
	public class DOTINFO implements Serializable{
	    public int STA;
	    
        @Override
        public String toString() {
            return "<STA=" + STA + ">";
        }
	}
	
    @Override
    public String toString() {
        String msg;
        // Null and empty lists get a one-line summary. Otherwise each non-null entry goes on its
        // own line, tagged with its list index, so nulls leave gaps: entries at 0 and 2 print i=0
        // and i=2.
        if(BFVAL == null){
            msg = "BFVAL=null.";
        }else if(BFVAL.size()<1){
            msg = "BFVAL.size=" + BFVAL.size();
        }else{
            StringBuilder sb = new StringBuilder();
            sb.append("BFVAL=[");
            for (int i = 0; i < BFVAL.size(); i++) {
                if(BFVAL.get(i) == null){
                    continue;
                }
                sb.append("\n")
                  .append("i=").append(i)
                  .append(BFVAL.get(i).toString());
            }
            sb.append("\n").append("]");
            msg = sb.toString();
        }
        return msg;
    }
	
}
