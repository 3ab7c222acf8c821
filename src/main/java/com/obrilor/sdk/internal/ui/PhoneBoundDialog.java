/*
 * Sets up CommonDialog's layout with two titles, one content and two buttons, using fixed
 * phone-binding texts. The two button actions are left to the caller through setOnClickListener.
 */
package com.obrilor.sdk.internal.ui;

import android.content.Context;
import android.view.View;

import com.obrilor.sdk.account.R;

class PhoneBoundDialog extends CommonDialog {
	
	public PhoneBoundDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen, COMMON_DIALOG_TITLE2_CONTENT1_BUTTON2);
		init();
	}
	
	private void init() {
		setTitle1(R.string.phone_bound_title1);
        setTitle2(R.string.phone_bound_title2);
        setContent(R.string.phone_bound_content);
        setButton1(R.string.phone_bound_btn1, null);
        setButton2(R.string.phone_bound_btn2, null);
	}
	
	/**
	 * The labels are set again with the listeners. A null listener leaves that button only
	 * dismissing the dialog.
	 */
	public void setOnClickListener(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		setButton1(R.string.phone_bound_btn1, confirmListener);
		setButton2(R.string.phone_bound_btn2,	cancelListener);
	}
}
