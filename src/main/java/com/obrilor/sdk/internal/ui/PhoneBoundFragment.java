/*
 * Acts as a host screen whose only job is to pop up the phone-binding dialog once its view is
 * created. The dialog's first button swaps in a RegisterFragment created with 2. The second swaps
 * in a PayQrCodeFragment carrying the order data. Both swaps go through the hosting BaseActivity,
 * and CommonDialog dismisses the dialog after either click.
 */
package com.obrilor.sdk.internal.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.PayOrderData;

public class PhoneBoundFragment extends Fragment {
    /**
     * Order data passed on to the QR code screen. It is null when the no-argument constructor was
     * used.
     */
    private PayOrderData mData;

    public PhoneBoundFragment() {
    }

    public PhoneBoundFragment(PayOrderData data) {
        this.mData = data;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phonebound, container,
                false);
        // The dialog is created and shown on every onCreateView, so each recreation of the view
        // shows it again.
        initView();
        return view;
    }

    private void initView() {
        PhoneBoundDialog bindDlg = new PhoneBoundDialog(getActivity());

        bindDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).replaceFragment(new RegisterFragment(2));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity())
                        .replaceFragment(new PayQrCodeFragment(mData));
            }
        });
        bindDlg.show();

    }

}
