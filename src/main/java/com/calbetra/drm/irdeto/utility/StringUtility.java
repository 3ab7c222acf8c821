/*
 * Static wrappers over TextUtils.isEmpty that treat null and zero-length strings alike as empty.
 */
package com.calbetra.drm.irdeto.utility;

import android.text.TextUtils;

/**
 * Utility class contains string operation.
 */
public class StringUtility {
	
	static public boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}
	
	static public boolean notEmpty(String text) {
		return !TextUtils.isEmpty(text);
	}

}
