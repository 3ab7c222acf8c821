/*
 * Shows one prize-exchange record in a centered dialog and picks one of two layouts from the
 * record's commodity type. A "product" record shows its name, a status label for codes 1 to 3 and
 * a QR code of its accept URL, which is set through an encode callback. An "exchangeCode" record
 * shows its name, code and remarks. bindViews reads the record field that readArguments fills from
 * the arguments.
 */
package tv.fun.orange.ui.growth.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.widget.FocusTextView;
import tv.fun.orange.growth.bean.ExchangeRecord;

/**
 * 活动兑奖信息对话框
 */
public class ExchangeRecordDialog extends BaseDialog {

	private RelativeLayout productLayout;
	private TextView prizeNameText;
	private TextView prizeStatusText;
	private ImageView qrcodeImage;
	private RelativeLayout codeLayout;
    private FocusTextView codePrizeName;
	private TextView codePassword;
	private TextView codeTip;
	
	private ExchangeRecord record;
	
	/**
	 * Stores key_cancelable as true alongside the record under key_record.
	 */
	public static ExchangeRecordDialog newInstance(ExchangeRecord record) {
		ExchangeRecordDialog dialog = new ExchangeRecordDialog();
		Bundle args = new Bundle();
		args.putBoolean("key_cancelable", true);
		args.putSerializable("key_record", record);
		dialog.setArguments(args);
		
		return dialog;
	}
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.black_65);

        View view = inflater.inflate(R.layout.dialog_exchange_record, container, false);

        bindViews(view);
        return view;
    }
    
    @Override
    protected void readArguments() {
    	// Base argument handling runs first, and then the record is taken from key_record.
    	super.readArguments();
    	Bundle args = getArguments();
    	if (args != null) {
    		record = (ExchangeRecord) args.getSerializable("key_record");
    	}
    }
    
    private void bindViews(View view) {
        productLayout = (RelativeLayout) view.findViewById(R.id.record_product_layout);
        prizeNameText = (TextView) view.findViewById(R.id.record_product_prize_name);
        prizeStatusText = (TextView) view.findViewById(R.id.record_product_prize_status);
        qrcodeImage = (ImageView) view.findViewById(R.id.record_product_qrcode_img);
        
        codeLayout = (RelativeLayout) view.findViewById(R.id.record_code_layout);
        codePrizeName = (FocusTextView) view.findViewById(R.id.record_code_prize_name);
        codePassword = (TextView) view.findViewById(R.id.record_code_password);
        codeTip = (TextView) view.findViewById(R.id.record_code_tip);

		// Type comparisons ignore case; a null record or any other type leaves both layouts as
		// inflated.
		if (record != null) {
			if ("product".equalsIgnoreCase(record.getCommodityType())) {
				productLayout.setVisibility(View.VISIBLE);
				prizeNameText.setText(record.getCommodityName());
				// Any status other than 1, 2 or 3 leaves the status text unchanged.
				if (record.getStatus() == 1) {
					prizeStatusText.setText(R.string.growth_record_prize_status_unexchange);
				} else if (record.getStatus() == 2) {
					prizeStatusText.setText(R.string.growth_record_prize_status_exchanged);
				} else if (record.getStatus() == 3) {
					prizeStatusText.setText(R.string.growth_record_prize_status_expired);
				}
				// The QR code is square at the cached 274px dimension, and the image is set only
				// when the encoder calls back.
				int size = ResourceCache.getCachedDimension(R.dimen.dimen_274px);
				BarcodeEncoder.encode(record.getAcceptUrl(), null, size, size, 0, new BarcodeEncoder.OnEncodeListener() {
					@Override
					public void onEncodeComplete(Bitmap result) {
						qrcodeImage.setImageBitmap(result);
					}
				});
			} else if ("exchangeCode".equalsIgnoreCase(record.getCommodityType())) {
				codeLayout.setVisibility(View.VISIBLE);
				codePrizeName.setText(record.getCommodityName());
				codePassword.setText(record.getCode());
				codeTip.setText(record.getRemarks());
			}
		}
    }
}
