/*
 * Shows a full-screen exit confirmation with a commodity's price. OK dismisses the dialog and
 * finishes the owner activity, while Cancel only dismisses it. Prices are shown on a single line
 * when the real price equals the price; otherwise the original price is struck through above the
 * real price.
 */
package tv.fun.orange.mediavip.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;

public class ExitDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be non-null, since onCreate reads its prices without a check.
     */
    private CommodityData commodity;

    public ExitDialog(Context context, CommodityData commodity) {
        super(context, R.style.ExitDialogTheme);
        this.commodity = commodity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exit_dialog);

        Resources res = getContext().getResources();
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        String price = commodity.getPrice();
        // A null real price becomes "", so the equality test and the append below work on a
        // string.
        String pricevip = TextUtils.isEmpty(commodity.getRealPrice()) ? "" : commodity.getRealPrice();

        TextView originalPriceText = findViewById(R.id.price);
        TextView vipPriceText = findViewById(R.id.vip_price);

        // Price "30" with real price "30" shows only the VIP line. Price "30" with real price "20"
        // shows "30" struck through and the prefix, "20" and the unit. An empty real price takes
        // the second branch with nothing between prefix and unit.
        if (!TextUtils.isEmpty(pricevip) && pricevip.equals(price)) {
            originalPriceText.setVisibility(View.GONE);
            vipPriceText.setText(res.getString(R.string.price_prefix, pricevip));
        } else {
            // The strike flag is ORed with the view's current flags so the others are kept.
            TextPaint paint = originalPriceText.getPaint();
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | originalPriceText.getPaintFlags()); //中间横线
            originalPriceText.setText(res.getString(R.string.single_original_price, price));

            SpannableStringBuilder vipBuilder = new SpannableStringBuilder(res.getString(R.string.single_price_prefix));
            vipBuilder.append(pricevip).append(res.getString(R.string.memory_unit));
            vipPriceText.setText(vipBuilder);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();

        // Relies on an owner activity having been set for this dialog; getOwnerActivity returns
        // null otherwise.
        if (v.getId()==R.id.ok){
            getOwnerActivity().finish();
        }
    }
}
