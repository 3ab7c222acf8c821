/*
 * Keeps key-value statistics in a JSONObject. Reads and writes through hasValue, toString and
 * updateValue are synchronized on a private lock, and toMap returns null.
 */
package com.yunos.tv.player.ut.vpm;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class StatisticsInfo implements IStatisticsInfo {
	
	private byte[] lock = new byte[0];
	private JSONObject json = null;

	public StatisticsInfo() throws Exception{
		json = new JSONObject();
	}
	
	@Override
	public boolean hasValue(String key) {
		boolean has = false;
		if(json != null) {
			synchronized (lock) {
				has = json.has(key);
			}
		}
		return has;
	}
	
	@Override
	public String toString(){
		String jsonText = "{}";
		if(json != null) {
			synchronized (lock) {
				jsonText = json.toString();
			}
		}
		return jsonText;
	}

	public JSONObject getJson() {
		return json;
	}

	@Override
	public void updateValue(String key,Object value) {
		try {
			// Empty or null keys are dropped. put errors, such as a NaN double that JSONObject
			// rejects, are caught and printed.
			if(TextUtils.isEmpty(key)) return;
			synchronized (lock) {
				json.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Map toMap() {
		return null;
	}
}
