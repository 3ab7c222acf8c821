/*
 * Row that shows a channel name cut to its first two characters. Its colour depends on focus and
 * on whether its position equals the adapter's selected index. The colour fields are initialised
 * from itemView, which the superclass constructor has already set before field initialisers run.
 */
package tv.fun.orange.ui.special.group;

import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.commonres.widget.TvViewHolder;

public class GlobalChannelHolder extends TvViewHolder {
    private TextView titleView;
    private GlobalChannelAdapter adapter;
    private int normalColor = itemView.getContext()
            .getResources().getColor(R.color.font_color_alpha_70);

    private int selectedColor = itemView.getContext()
            .getResources().getColor(R.color.font_color_alpha_100);

    private int focusedSelectedColor = itemView.getResources().getColor(
            R.color.recommend_play_list_tv_selected_color);

    public GlobalChannelHolder(View itemView, GlobalChannelAdapter adapter) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        this.adapter = adapter;
    }

    public void bindData(NewsTabBean.NewsTabData data, int pos) {
        titleView.setTextColor(normalColor);

        String title = data.getName();
        // Keeps at most the first two characters; a four-character name becomes its first two. A
        // null name would throw here.
        if (title.length() > 2) {
            title = title.substring(0, 2);
        }

        titleView.setText(title);
        // The selected row gets focusedSelectedColor even when it is not focused.
        if (pos == adapter.getSelectedIndex()) {
            titleView.setTextColor(focusedSelectedColor);
        }

        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus gives selectedColor. Losing focus gives focusedSelectedColor on the
        // selected row and normalColor on the others.
        super.onFocusChange(view, hasFocus);
        if (hasFocus) {
            titleView.setTextColor(selectedColor);
        } else if (getAdapterPosition() == adapter.getSelectedIndex()) {
            titleView.setTextColor(focusedSelectedColor);
        } else {
            titleView.setTextColor(normalColor);
        }
    }

    /**
     * Unlike onFocusChange, a focused row gets focusedSelectedColor here, and the selected index
     * is not consulted.
     */
    public void updateColor() {
        if (itemView.hasFocus()) {
            titleView.setTextColor(focusedSelectedColor);
        } else {
            titleView.setTextColor(normalColor);
        }
    }

}
