/*
 * Renders one tab of a retrieve tab row. updateData sets the title from a RetrieveTabItem, and the
 * RetrieveTab container reports selection changes back through onSelected. onSelected restyles the
 * title and, for every viewType except 3102, also changes the container height and title color.
 */
package tv.fun.orange.waterfall.item;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.ui.retrieve.RetrieveTab;

public class TabItem extends WaterfallItemViewHolder implements RetrieveTab.OnSelectStateChangeListener{

    public RetrieveTab tabContainer;
    private OnRetrieveTabClickListener clickListener2 ;
    private TextView titleView;
    public void setOnRetrieveTabClickListener(OnRetrieveTabClickListener mOnRetrieveTabClickListener){
        clickListener2 = mOnRetrieveTabClickListener;
    }

    public TabItem(View rootView, int viewType) {
        super(rootView, viewType);

        tabContainer =   (RetrieveTab) rootView.findViewById(R.id.tab_container);
        // Registering in the constructor means every selection change of this container reaches
        // onSelected for this holder.
        tabContainer.setOnSelectStateChangeListener(this);
        titleView = (TextView) rootView.findViewById(R.id.title);
        if(getViewType() == 3102){

        }
    }

    @Override
    public void onSelected(boolean isSelected) {
        if(isSelected)
            applySelectedStyle();
        else
            applyUnselectedStyle();
    }

    private void applyUnselectedStyle() {

        // viewType 3102 gets the same dimen_36px text size in both states and keeps its height and
        // color. Other types shrink to the dimen_78px height, dimen_30px text and the alpha_30
        // color.
        if(getViewType() == 3102){
             titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_36px));
        }else {
            ViewGroup.LayoutParams lp = tabContainer.getLayoutParams();
            lp.height = ResourceCache.getCachedDimension(R.dimen.dimen_78px);
             tabContainer.setLayoutParams(lp);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_30px));
            titleView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_30));
        }
    }
    private void applySelectedStyle() {

        // This is the selected counterpart of applyUnselectedStyle: non-3102 tabs grow from the
        // dimen_78px height to dimen_89px, with dimen_36px text and the alpha_80 color.
        if(getViewType() == 3102){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_36px));

        }else{
            ViewGroup.LayoutParams lp = tabContainer.getLayoutParams();
            lp.height = ResourceCache.getCachedDimension(R.dimen.dimen_89px);
             tabContainer.setLayoutParams(lp);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_36px));
            titleView.setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_80));
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public boolean updateData(Object data) {
         boolean needBind = super.updateData(data);
        if(needBind){

            // When binding, data must be a RetrieveTabItem; any other type makes this cast throw
            // ClassCastException.
            RetrieveTabData.RetrieveTabItem tabItem = (RetrieveTabData.RetrieveTabItem) data;
            titleView.setText(tabItem.getName());

            if(getViewType() == 3102){
            }

        }
        // Returns the base class's verdict unchanged, so callers can tell whether the title was
        // rebound.
        return needBind;
    }

    public interface OnRetrieveTabClickListener{
        void onRetrieveTabClick();
    }
}
