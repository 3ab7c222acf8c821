/*
 * A text span that swaps the typeface used both to measure and to draw the text it covers, so
 * glyph metrics and rendering agree. Both paint hooks go through one helper that keeps the paint's
 * existing bold and italic style.
 */
package tv.fun.orange.mediabuy.internal.ui.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TvTypefaceSpan extends MetricAffectingSpan implements ParcelableSpan {

    private Typeface typeface;

    public TvTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int getSpanTypeId() {
        return 13;
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    /**
     * Typeface.create asks the given family for the paint's current style, and any style bit the
     * result lacks is faked. A bold-italic paint (style 3) with a font that resolves to normal (0)
     * gives fake = 3, so fake bold and a -0.25 skew are both applied.
     */
    private static void applyTypeface(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        Typeface fontToSet = Typeface.create(tf, oldStyle);
        int fake = oldStyle & ~fontToSet.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(fontToSet);
    }


}
