/*
 * Shows a fixed two-button dialog from the login_entry_dialog layout, with focus placed on the
 * first button. Callers set each button's label and listener. A click runs that button's listener,
 * if one is set, and then dismisses the dialog.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obrilor.sdk.account.R;

public class LoginEntryDialog extends Dialog implements View.OnClickListener {
	private Button mBtn1;
    private Button mBtn2;
    private View.OnClickListener mBtn1Listener;
    private View.OnClickListener mBtn2Listener;
	
	public LoginEntryDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);        
		setContentView(R.layout.login_entry_dialog);
		initWidgets();
	}
	
    private void initWidgets() {
		mBtn1 = (Button) findViewById(R.id.dialog_btn_confirm1);
		mBtn1.setOnClickListener(this);
		mBtn2 = (Button) findViewById(R.id.dialog_btn_confirm2);
		mBtn2.setOnClickListener(this);
        
        // Focusing the first button at creation makes it the starting selection for key
        // navigation.
        mBtn1.requestFocus();
	}
	public void setButton1(int id, View.OnClickListener listener) {
		setButton1(getContext().getResources().getString(id), listener);
	}

	public void setButton1(String button, View.OnClickListener listener) {
		mBtn1.setText(button);
		mBtn1Listener = listener;
	}

	public void setButton2(int id, View.OnClickListener listener) {
		setButton2(getContext().getResources().getString(id), listener);
	}

	public void setButton2(String button, View.OnClickListener listener) {
		mBtn2.setText(button);
		mBtn2Listener = listener;
	}

	/**
	 * Unlike CommonDialog, a view id that matches neither button runs no listener, but the dialog
	 * is still dismissed.
	 */
	@Override
	public void onClick(View v) {
		View.OnClickListener listener = null;
		int id = v.getId();
		if (id == R.id.dialog_btn_confirm1) {
			listener = mBtn1Listener;
		} else if (id == R.id.dialog_btn_confirm2) {
			listener = mBtn2Listener;
		}
		
		if (listener != null) {
			listener.onClick(v);
		}
		
		dismiss();
	}
}
