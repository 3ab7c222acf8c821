/*
 * Provides a reusable two-button dialog whose layout and bound widgets are chosen by an integer
 * mode passed to the constructor. The constructor removes the window title, inflates the layout
 * for the mode, then looks up the title, content and button views that the setters write to.
 * Button clicks go through one shared handler, which forwards to the listener stored for that
 * button and then always dismisses the dialog. Setters must be called after construction, and only
 * for widgets the chosen mode binds.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrilor.sdk.account.R;

class CommonDialog extends Dialog implements View.OnClickListener {
	/**
	 * These are the mode values for the constructor. The constructor and initWidgets act on
	 * TITLE1_CONTENT1_BUTTON2, which uses common_dialog3, and on TITLE2_CONTENT1_BUTTON2, which
	 * uses common_dialog2.
	 */
	public static final int COMMON_DIALOG_TITLE1_BUTTON1 = 0;
	public static final int COMMON_DIALOG_TITLE1_CONTENT1_BUTTON1 = 1;
	public static final int COMMON_DIALOG_TITLE1_CONTENT1_BUTTON2 = 2;
	public static final int COMMON_DIALOG_TITLE1_CONTENT2_BUTTON2 = 3;
	public static final int COMMON_DIALOG_TITLE2_BUTTON2 = 4;
    public static final int COMMON_DIALOG_TITLE2_CONTENT1_BUTTON2 = 5;
	
	private TextView mTxtTitle1;
    private TextView mTxtTitle2;
	private TextView mTxtContent;
	private Button mBtn1;
	private Button mBtn2;
    
    /**
     * The button setters store these listeners and onClick looks them up. A null listener means
     * the button only dismisses the dialog.
     */
    private View.OnClickListener mBtn1Listener;
    private View.OnClickListener mBtn2Listener;
	
	public CommonDialog(Context context, int theme, int mode) {
		super(context, theme);
        
        // Android requires requestWindowFeature to run before setContentView, which is why it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        if (mode == COMMON_DIALOG_TITLE2_CONTENT1_BUTTON2) {
        	setContentView(R.layout.common_dialog2);
        } else if (mode == COMMON_DIALOG_TITLE1_CONTENT1_BUTTON2) {
        	setContentView(R.layout.common_dialog3);
        }
        
		initWidgets(mode);
	}

	/**
	 * The two layouts use different view ids for the same roles, so each mode has its own lookup.
	 * Both buttons get this dialog as their click handler, not the caller's listener directly.
	 */
	private void initWidgets(int mode) {
		if (mode == COMMON_DIALOG_TITLE2_CONTENT1_BUTTON2) {
			mTxtTitle1 = (TextView) findViewById(R.id.dialog_title1);
			mTxtTitle2 = (TextView) findViewById(R.id.dialog_title2);
			mTxtContent = (TextView) findViewById(R.id.dialog_content);
			mBtn1 = (Button) findViewById(R.id.dialog_btn_confirm1);
			mBtn1.setOnClickListener(this);
			mBtn2 = (Button) findViewById(R.id.dialog_btn_confirm2);
			mBtn2.setOnClickListener(this);
		} else if (mode == COMMON_DIALOG_TITLE1_CONTENT1_BUTTON2) {
			mTxtTitle1 = (TextView) findViewById(R.id.dialog_title);
			mTxtContent = (TextView) findViewById(R.id.dialog_content);
			mBtn1 = (Button) findViewById(R.id.dialog_btn_confirm);
			mBtn1.setOnClickListener(this);
			mBtn2 = (Button) findViewById(R.id.dialog_btn_cancel);
			mBtn2.setOnClickListener(this);
		}
	}

	public void setTitle1(int id) {
		setTitle1(getContext().getResources().getString(id), null, 0, 0);
	}

	public void setTitle1(int id, Typeface typeface, int titleSize, int titleColor) {
		setTitle1(getContext().getResources().getString(id), typeface, titleSize, titleColor);
	}

	/**
	 * A typeface of null, a size of 0 or a color of 0 keeps the layout's value, so the
	 * one-argument overload changes only the text. A nonzero size is raw pixels: a 90px dimension
	 * stays 90 pixels whatever the screen density.
	 */
	public void setTitle1(String title, Typeface typeface, int titleSize, int titleColor) {
		mTxtTitle1.setText(title);
		
		if (typeface != null) {
			mTxtTitle1.setTypeface(typeface);
		}
		
		if (titleSize != 0) {
			mTxtTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		}
		
		if (titleColor != 0) {
			mTxtTitle1.setTextColor(titleColor);
		}
	}

	public void setTitle2(int id) {
		setTitle2(getContext().getResources().getString(id));
	}

	public void setTitle2(String title) {
		mTxtTitle2.setText(title);
	}

	public void setContent(int id) {
		setContent(getContext().getResources().getString(id), 0);
	}

	public void setContent(int id, int contentSize) {
		setContent(getContext().getResources().getString(id), contentSize);
	}
	
	/**
	 * A contentSize of 0 leaves the layout's text size as it is. Any other value is applied in
	 * pixels.
	 */
	public void setContent(String content, int contentSize) {
		if (mTxtContent != null) {
			mTxtContent.setText(content);
		}
		
		if (contentSize != 0) {
			mTxtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
		}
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

	/**
	 * Unlike setButton1, the text is written only when the second button was bound. The listener
	 * is stored either way.
	 */
	public void setButton2(String button, View.OnClickListener listener) {
		if (mBtn2 != null) {
			mBtn2.setText(button);
		}
		mBtn2Listener = listener;
	}

	/**
	 * Ids from both layouts are matched here. confirm1 or confirm maps to button 1, confirm2 or
	 * cancel maps to button 2, and any other view falls back to button 1's listener.
	 */
	@Override
	public void onClick(View v) {
		View.OnClickListener listener;
		int id = v.getId();
		if (id == R.id.dialog_btn_confirm1 || id == R.id.dialog_btn_confirm) {
			listener = mBtn1Listener;
		} else if (id == R.id.dialog_btn_confirm2 || id == R.id.dialog_btn_cancel) {
			listener = mBtn2Listener;
		} else {
			listener = mBtn1Listener;
		}
		
		if (listener != null) {
			listener.onClick(v);
		}
		
		// Dismissal comes after the listener runs, so a listener that opens another screen does so
		// while this dialog is still showing.
		dismiss();
	}
}
