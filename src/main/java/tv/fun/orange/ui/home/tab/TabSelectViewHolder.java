/*
 * Inflates one tab view, fills in its title and shows or hides its selection mark. The constructor
 * inflates the layout and stores this holder as the view's tag, so code that only has the view can
 * get the holder back. bindData keeps the tab data and picks the title to show, and setSelected
 * keeps the stored flag, the mark and the view's own selected state in step.
 */
package tv.fun.orange.ui.home.tab;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import tv.fun.orange.R;
import tv.fun.orange.bean.HomeTabDataObject;

public class TabSelectViewHolder {
    private View itemView;
    private TextView titleView;
    private View selectView;
    private boolean selected;
    private boolean ready;
    /**
     * Stays null until bindData runs, so getType returns null for a holder that has not been
     * bound.
     */
    private HomeTabDataObject.TabData tabData;
    public TabSelectViewHolder(Context context, ViewGroup parent) {
        itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.app_tab_select_layout, parent, false);
        titleView = (TextView) itemView.findViewById(R.id.tab_title);
        selectView = itemView.findViewById(R.id.tab_select);
        // Lets code that has only the inflated view get this holder back with getTag.
        itemView.setTag(this);
        ready = true;
    }

    public View getView() {
        return itemView;
    }

    public boolean isReady() {
        return ready;
    }

    public void bindData(HomeTabDataObject.TabData tab) {
        this.tabData = tab;
        String language = Locale.getDefault().getLanguage();
        Log.i("TabSelectViewHolder", "getTitle, language:" + language);
        // The English name is used only when the default locale's language is "en" and that name
        // is not empty, so an English device with a blank English name still shows the normal
        // name.
        String name = "en".equalsIgnoreCase(language) ? (!TextUtils.isEmpty(tab.getEng_name()) ? tab.getEng_name() : tab.getName()) : tab.getName();
        setTitle(name);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // GONE rather than INVISIBLE, so a hidden mark takes up no layout space.
        selectView.setVisibility(selected ? View.VISIBLE : View.GONE);
        // Also sets the view's selected state, so state-based drawables and text colours follow
        // the same flag.
        itemView.setSelected(selected);
    }

    public boolean isSelected() {
        return selected;
    }

    public String getType() {
        return tabData != null ? tabData.getType() : null;
    }

    public HomeTabDataObject.TabData getTabData() {
        return tabData;
    }
}
