/*
 * Renders a price string as a row of digit images rather than text. Integer digits are drawn at
 * full height size, followed by a dot image. Fraction digits are drawn at size/divisor and pushed
 * down so their bottoms line up with the integer digits. Each digit's width comes from its own
 * dimension, scaled by size against a reference height so the images keep their proportions.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.fun.orange.commonres.R;

public class PriceView extends LinearLayout {
    private Context  mContext;
    private int mDefaultHeight;
    /**
     * largeImage and largeWidth are parallel arrays indexed by digit value; entry i of each
     * belongs to digit i.
     */
    private int largeImage[] = {R.drawable.number_0, R.drawable.number_1, R.drawable.number_2, R.drawable.number_3, R.drawable.number_4,
            R.drawable.number_5, R.drawable.number_6, R.drawable.number_7, R.drawable.number_8, R.drawable.number_9};

    private int largeWidth[] = {R.dimen.dimen_55px, R.dimen.dimen_26px, R.dimen.dimen_55px, R.dimen.dimen_55px,R.dimen.dimen_60px,
            R.dimen.dimen_54px, R.dimen.dimen_55px, R.dimen.dimen_55px, R.dimen.dimen_58px,R.dimen.dimen_54px};

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mDefaultHeight = (int) context.getResources().getDimension(R.dimen.dimen_118px);
    }

    /**
     * Appends to any existing children without clearing them. divisor must be non-zero because it
     * divides the fraction digit sizes. The dot is added even when the string has no fractional
     * part.
     */
    public void initUI(String priceText, int size, int divisor) {
        String[] prices = priceText.split("\\.");

        for (int i = 0; i < prices[0].length(); i++) {
            int index = 0;
            // A character that is not a digit throws and is caught, leaving index 0, so it is
            // drawn as the 0 image.
            try {index = Integer.valueOf(prices[0].substring(i, i + 1));
            } catch (Exception e) {e.printStackTrace();}
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(largeWidth[index]) * size/mDefaultHeight, size);
            layoutParams2.rightMargin = (int) getResources().getDimension(R.dimen.dimen_8px);

            imageView.setImageResource(largeImage[index]);
            imageView.setLayoutParams(layoutParams2);
            addView(imageView);
        }

        ImageView point = new ImageView(mContext);
        LinearLayout.LayoutParams pointParam = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.dimen_6px), size);
        pointParam.rightMargin = (int) getResources().getDimension(R.dimen.dimen_8px);
        point.setImageResource(R.drawable.number_dot);
        point.setLayoutParams(pointParam);
        addView(point);

        if (prices.length >= 2) {
            for (int i = 0; i < prices[1].length(); i++) {
                int index = 0;
                try { index = Integer.valueOf(prices[1].substring(i, i + 1));
                } catch (Exception e) { e.printStackTrace();}

                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        (int) getResources().getDimension(largeWidth[index]) * size/mDefaultHeight/divisor,
                        size/divisor);
                layoutParams2.rightMargin =(int) getResources().getDimension(R.dimen.dimen_8px)/divisor;
                // The top margin fills the height the smaller digit lacks. With divisor 2, a digit
                // of height size/2 gets a margin of size * 0.5, so the row stays bottom-aligned.
                layoutParams2.topMargin = (int) (size*(1.0-1.0/divisor));

                imageView.setImageResource(largeImage[index]);
                imageView.setLayoutParams(layoutParams2);
                addView(imageView);
            }
        }

    }
}
