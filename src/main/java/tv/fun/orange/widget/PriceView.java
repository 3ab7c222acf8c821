/*
 * Renders a price string as a row of digit images added as child views: the integer digits at a
 * height the caller chooses, then a dot image, then the fractional digits, which are shrunk by a
 * caller-given factor and pushed down so their bottoms line up with the full-height digits. Each
 * digit's width comes from a per-digit dimension, scaled from the reference height that the
 * constructor reads.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.fun.orange.R;

public class PriceView extends LinearLayout {

    private Context context;
    /**
     * digitImages and digitWidths are both indexed by digit value 0 to 9, so entry n of one array
     * pairs with entry n of the other.
     */
    private int[] digitImages = {R.drawable.number_0, R.drawable.number_1, R.drawable.number_2, R.drawable.number_3, R.drawable.number_4,
    R.drawable.number_5, R.drawable.number_6, R.drawable.number_7, R.drawable.number_8, R.drawable.number_9};
    private int[] digitWidths = {R.dimen.dimen_55px, R.dimen.dimen_26px, R.dimen.dimen_55px, R.dimen.dimen_55px, R.dimen.dimen_60px, R.dimen.dimen_54px,
            R.dimen.dimen_55px, R.dimen.dimen_55px, R.dimen.dimen_58px, R.dimen.dimen_54px};
    private int digitHeight;

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // This is the reference height that the digitWidths dimensions belong to; setPrice scales
        // each width by the requested height divided by this value.
        this.digitHeight = (int)context.getResources().getDimension(R.dimen.dimen_118px);
    }

    /**
     * Each call appends new views and keeps existing children. decimals divides sizes and margins,
     * so it must be nonzero; a value of 1 draws the fractional digits at full size.
     */
    public void setPrice(String price, int digitHeight, int decimals) {
        String[] priceArr = price.split("\\.");
        for (int i = 0; i < priceArr[0].length(); i ++) {
            int digit = 0;
            try {
                // A character that is not a digit, such as a minus sign, makes the parse throw,
                // and that position is then drawn as 0.
                digit = Integer.valueOf(priceArr[0].substring(i, i + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageView imageView = new ImageView(context);
            // Multiplying before dividing keeps the digit's aspect without losing precision early:
            // a dimension of 55 with digitHeight 59 and reference 118 gives 55 * 59 / 118 = 27
            // after integer division.
            LayoutParams layoutParams = new LayoutParams((int)getResources().getDimension(digitWidths[digit]) * digitHeight / this.digitHeight, digitHeight);
            layoutParams.rightMargin = (int)getResources().getDimension(R.dimen.dimen_8px);
            imageView.setImageResource(digitImages[digit]);
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }
        // The dot is added even when the string has no fractional part, and also for an empty
        // string, which splits into one empty integer part.
        ImageView imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams((int)getResources().getDimension(R.dimen.dimen_6px), digitHeight);
        layoutParams.rightMargin = (int)getResources().getDimension(R.dimen.dimen_8px);
        imageView.setImageResource(R.drawable.number_dot);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        if (priceArr.length >= 2) {
            for (int i = 0; i < priceArr[1].length(); i ++) {
                int digit = 0;
                try {
                    digit = Integer.valueOf(priceArr[1].substring(i, i + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageView = new ImageView(context);
                // Fractional digits shrink in both directions by decimals: with a width of 27 and
                // height 59 from the integer case and decimals 2, the width is 13 and the height
                // is 29.
                layoutParams = new LayoutParams((int)getResources().getDimension(digitWidths[digit]) * digitHeight / this.digitHeight / decimals, digitHeight / decimals);
                layoutParams.rightMargin = (int)getResources().getDimension(R.dimen.dimen_8px) / decimals;
                // The top margin equals the height that the smaller digit lacks: digitHeight 100
                // and decimals 2 give a height of 50 and a topMargin of 50, so its bottom edge
                // matches the full-height digits.
                layoutParams.topMargin = (int)(digitHeight * (1 - 1.0 / decimals));
                imageView.setImageResource(digitImages[digit]);
                imageView.setLayoutParams(layoutParams);
                addView(imageView);
            }
        }
    }
}
