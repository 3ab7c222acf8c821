/*
 * Wraps Log.i behind a per-instance level and tag. Nothing is logged at Disable, and info logs at
 * Info or Debug. debug formats its arguments only at Debug and then passes the text through info.
 */
package com.obrilor.toolkits.android.commlib;

import android.text.TextUtils;
import android.util.Log;

public class SimpleLogger {
	
	public static enum Level {
		Disable,
		Info,
		Debug
	}

	private static String defaultTag = "";

	private Level level = Level.Disable;
	private String tag = defaultTag;
	
	public void setLevel(Level level) {
		this.level = level;
	}

	public void setEnabled(final boolean enabled)
	{
		// Enabling reaches only Info; Debug needs setLevel.
		this.setLevel(enabled ? Level.Info : Level.Disable);
	}
	
	public void setTag(final String tag)
	{
		// A null or empty tag is ignored and the previous tag is kept.
		if (!TextUtils.isEmpty(tag))
		{
			this.tag = tag;
		}
	}
	
	public void info(final String message)
	{
		if ((this.level != Level.Disable) && !TextUtils.isEmpty(message))
		{
			Log.i(this.tag, message);
		}
	}
	
	public void debug(final String format, final Object...args)
	{
		if (this.level == Level.Debug)
		{
			this.info(String.format(format, args));
		}
	}
}
