/*
 * Builds a fixed confirm-to-exit dialog on CommonDialog's layout with one title, one content and
 * two buttons. The constructor fills in an icon title, the message, and the exit and cancel labels
 * with no listeners. Callers attach click handlers afterwards through setOnClickListener.
 */
package com.obrilor.sdk.internal.ui;

import android.content.Context;
import android.view.View;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.utils.TypefaceUtil;

class ComfirmDialog extends CommonDialog {
	
	public ComfirmDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen, COMMON_DIALOG_TITLE1_CONTENT1_BUTTON2);
		init();
	}
	
	/**
	 * The title is a single glyph drawn with the font from TypefaceUtil, with size and color taken
	 * from resources, not plain styled text.
	 */
	private void init() {
		setTitle1("\ue6fc",
				TypefaceUtil.getFont(getContext()),
				getContext().getResources().getDimensionPixelSize(R.dimen.dimen_90px),
				getContext().getResources().getColor(R.color.dialog_title_icon_color));
        setContent(R.string.content_pay_comfirm_exitdlg, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_44px));
        setButton1(R.string.exit, null);
        setButton2(R.string.cancel, null);
	}
	
	/**
	 * Both labels are set again along with the listeners. Either listener may be null, and then a
	 * click on that button only dismisses the dialog.
	 */
	public void setOnClickListener(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		setButton1(R.string.exit, confirmListener);
		setButton2(R.string.cancel,	cancelListener);
	}
}
