/*
 * Builds a focusable button from two text views: an icon glyph drawn with the shared icon
 * typeface, above or beside a caption. The constructor picks a vertical or horizontal layout and
 * sets the first icon, caption and their color lists. updateUI and updateText later replace these
 * without inflating again, and the typeface stays as set once.
 */
package tv.fun.orange.ui.detail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;

public class DetailButtonItem extends RelativeLayout {
    private TextView mIncoView;
    private TextView mTextView;
    private Typeface mFont;
    private Context mContext;
    public static final int VERTICAL   = 1;
    public static final int HORIZONTAL = 2;

    public DetailButtonItem(Context context, String icon, ColorStateList iconColors,
                            String discripse, ColorStateList discripseColors, int direction) {
        super(context);
        mContext = context;
        View view ;
        // Any direction other than VERTICAL, including HORIZONTAL, gets the horizontal layout.
        if(direction == VERTICAL)
            view =  LayoutInflater.from(mContext).inflate(R.layout.detail_button_item_vertical, null);
        else
            view = LayoutInflater.from(mContext).inflate(R.layout.detail_button_item_horizontal, null);
        // Duplicating parent state lets the inflated children take this item's focused or pressed
        // state, so the ColorStateLists passed in change color with it.
        view.setDuplicateParentStateEnabled(true);
        // The layout is inflated with a null root, so its own root params are dropped and these
        // params make it fill the item instead.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextView = (TextView) view.findViewById(R.id.discripse);
        mIncoView = (TextView) view.findViewById(R.id.icon);
        mFont = ResourceCache.getIconTypeface();

        mIncoView.setTypeface(mFont);
        mIncoView.setText(icon);
        mIncoView.setTextColor(iconColors);
        mTextView.setText(discripse);
        mTextView.setTextColor(discripseColors);
        setDuplicateParentStateEnabled(true);
    }

    public void updateUI(String icon, ColorStateList iconColors,
                         String discripse, ColorStateList discripseColors) {
        mIncoView.setText(icon);
        mIncoView.setTextColor(iconColors);
        mTextView.setText(discripse);
        mTextView.setTextColor(discripseColors);
    }
    public TextView getmIncoView() {
        return mIncoView;
    }
    public void updateText(String text) {
        mTextView.setText(text);
    }
    public String getText() {
        return mTextView.getText().toString();
    }

}
