/*
 * Displays a long text, passed in at construction, in a full-screen dialog that the user can
 * scroll. The constructor only stores the text; onCreate applies it once the pay_agreement layout
 * has been inflated.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.obrilor.sdk.account.R;

class PayAgreementDialog extends Dialog {
	private String mDetailFullInfo = "";
	private TextView mDetailInfoView = null;
	
	public PayAgreementDialog(Context context, String detailFullInfo) {
		super(context, R.style.MenuDialog_Fullscreen);
		mDetailFullInfo = detailFullInfo;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_agreement);
        mDetailInfoView = (TextView) findViewById(R.id.agreement_text);
        mDetailInfoView.setText(mDetailFullInfo);
        // ScrollingMovementMethod lets the TextView scroll through text longer than its own bounds
        // without a ScrollView around it.
        mDetailInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
}
