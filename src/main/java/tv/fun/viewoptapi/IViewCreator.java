package tv.fun.viewoptapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Builds a view for a layout tag name in code instead of by reflection; null when the name is not
 * one it knows.
 */
public interface IViewCreator {
    View createView(String name, Context context, AttributeSet attrs);
}
