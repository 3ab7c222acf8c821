/*
 * A LinearLayout that paints a focus indicator over its children: draw() does the normal drawing,
 * then has the FocusIndicator draw on the same canvas. The indicator comes from the Indicator
 * styleable's focus attribute or a default drawable, and setFocusDrawable can replace it later.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obrilor.sdk.account.R;

public class TabLayout extends LinearLayout {
  private FocusIndicator focusIndicator;

  public TabLayout(Context context) {
    this(context, null);
  }

  public TabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // A ViewGroup with willNotDraw set skips draw(), so without this the indicator would never be
    // painted.
    setWillNotDraw(false);
    Drawable focusDrawable = null;
    // With the one-argument constructor attrs is null, so no indicator exists until
    // setFocusDrawable gives one.
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
      focusDrawable = typedArray.getDrawable(R.styleable.Indicator_focus);
      if (focusDrawable != null) {
        focusIndicator = new FocusIndicator(focusDrawable);
      }
      // fall back to the default focus drawable
      if (focusIndicator == null) {
        focusIndicator = new FocusIndicator(context.getResources(), R.drawable.indicator_focus);
      }
      typedArray.recycle();
    }

    setFocusable(true);
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    if (focusIndicator != null) {
      focusIndicator.drawIndicator(canvas, this);
    }
  }

  public void setFocusDrawable(Drawable drawable) {
    if (drawable != null) {
      focusIndicator = new FocusIndicator(drawable);
      invalidate();
    }
  }
}
