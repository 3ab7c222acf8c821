/*
 * Null-tolerant View and TextView setters: every method does nothing when the view is null, and
 * setVisibilityIfChanged also skips the call when the visibility already matches.
 */
package com.youku.player.widget;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {

	public static void setVisibilityIfChanged(View view, int visibility) {
		if (view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	public static void setTextOrEmpty(TextView tv, String showText) {
		if (tv != null) {
			// Null or empty text is written as an empty string.
			tv.setText(TextUtils.isEmpty(showText) ? "" : showText);
		}
	}

	public static void setCompoundDrawablePadding(TextView tv, int showText) {
		if (tv != null) {
			tv.setCompoundDrawablePadding(showText);
		}		
	}

	public static void setCompoundDrawablesAll(TextView tv, Drawable left, Drawable top, Drawable right, Drawable bottom) {
		if (tv != null) {
			tv.setCompoundDrawables(left, top, right, bottom);
		}
	}


}
