/*
 * Holds the views of one tab row and fills them from tab data: a localized title, a lock indicator
 * for switched-off tabs, and a pair of side icons that callers toggle while the row is being
 * reordered. Each show or hide method sets both icons, so only the last call decides what is
 * shown.
 */
package tv.fun.orange.ui.home.tab;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import tv.fun.orange.R;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;

public class TabItemHolder extends BaseViewHolder {
    private TextView titleView;
    private View selectIndicator;

    private View leftIcon;
    private View rightIcon;

    public TabItemHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tab_title);
        selectIndicator = itemView.findViewById(R.id.tab_select);
        leftIcon = itemView.findViewById(R.id.left_icon);
        rightIcon = itemView.findViewById(R.id.right_icon);
    }

    public void showLeftIcon(){
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
    }

    public void showRightIcon(){
        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
    }

    public void showBothIcons(){
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
    }

    public void hideIcons(){
        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
    }

    public void bindData(HomeTabDataObject.TabData tab){
        String title;
        // Under an English default locale the English name is used, falling back to the plain name
        // when it is empty. Any other locale uses the plain name.
        if ("en".equalsIgnoreCase(Locale.getDefault().getLanguage())){
            title = TextUtils.isEmpty(tab.getEng_name()) ? tab.getName() : tab.getEng_name();
        } else {
            title = tab.getName();
        }
        titleView.setText(title);

        // An is_off value of 1 marks a locked tab and shows the lock drawable. Any other value
        // hides the indicator.
        if (tab.getIs_off() == 1){
            selectIndicator.setVisibility(View.VISIBLE);
            selectIndicator.setBackgroundResource(R.drawable.tab_lock_icon);
        }else {
            selectIndicator.setVisibility(View.GONE);
        }
    }
}
