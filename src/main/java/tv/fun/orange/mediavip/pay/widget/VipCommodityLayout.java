/*
 * Shows a vertical, scrollable list of commodity items and reports which one gains focus. The
 * ScrollView's single child is a ViewGroup holding one inflated item per commodity. addCommoditys
 * builds those items and wraps the same list as the only section of a SectionList, so a child's
 * index in the container doubles as its global position. updateCommodities rebinds existing items
 * in place, setSelection moves focus to a remembered or default item, and onFocusChange records
 * the focused index and passes its section and data to the listener.
 * computeScrollDeltaToGetChildRectOnScreen makes focus moves scroll by a fixed item height.
 */
package tv.fun.orange.mediavip.pay.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.utils.SectionList;

public class VipCommodityLayout extends ScrollView implements View.OnFocusChangeListener {
    /**
     * Parallel to the container's children: global position i holds the data bound to child i.
     */
    private final SectionList<CommodityData> mCommoditys;
    /**
     * Scroll step for one item, used by scrollToSection and by the focus scrolling below.
     */
    private final int mItemHeight;
    private Context mContext;
    private OnCommoditySelectedListener mListener;
    /**
     * Index of the last focused item, or -1 when none has been recorded or setSelection has just
     * used it.
     */
    private int mPosition;

    public VipCommodityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPosition = -1;
        mCommoditys = new SectionList<>(3);
        mItemHeight = context.getResources()
                .getDimensionPixelOffset(R.dimen.dimen_168px);
    }

    public void removeAllCommoditys() {
        ((ViewGroup) getChildAt(0)).removeAllViews();
        mCommoditys.clear();
    }

    public void addCommoditys(List<CommodityData> commodities) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup container = (ViewGroup) getChildAt(0);
        container.removeAllViewsInLayout();
        mCommoditys.clear();
        // The section keeps a reference to the caller's list, so getItem reads whatever that list
        // holds at the time of the call.
        mCommoditys.append(new CommoditySection(commodities));
        int count = commodities.size();
        for (int i = 0; i < count; i++) {
            CommodityData commodityData = commodities.get(i);
            View itemView = inflater.inflate(R.layout.vip_commodity_item, container, false);
            setItemView(itemView, commodityData);
            // Each item reports its own focus changes to this layout, which is how onFocusChange
            // learns the selected commodity.
            itemView.setOnFocusChangeListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_164px));
            lp.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_4px);
            container.addView(itemView, lp);
        }
    }

    public void updateCommodities(List<CommodityData> commodityDataList, CommodityData selectCommodityData) {
        if (commodityDataList == null || commodityDataList.size() == 0) {
            return;
        }

        ViewGroup container = (ViewGroup) getChildAt(0);
        if (container == null) {
            return;
        }

        int childCount = container.getChildCount();
        // Rebinds in place only: a shorter list is ignored, and entries beyond the existing
        // children get no views.
        if (commodityDataList.size() < childCount) {
            return;
        }
        mCommoditys.clear();
        mCommoditys.append(new CommoditySection(commodityDataList));

        for (int i = 0; i < childCount; i++) {
            View view = container.getChildAt(i);
            if (view == null) {
                continue;
            }
            CommodityData commodityData = commodityDataList.get(i);
            setItemView(view, commodityData);
            // Ids match ignoring case, and the matching item takes focus, which fires
            // onFocusChange and so the listener.
            if (null != selectCommodityData && !TextUtils.isEmpty(selectCommodityData.getCommodityId())
                    && selectCommodityData.getCommodityId().equalsIgnoreCase(commodityData.getCommodityId())) {
                view.requestFocus();
            }
        }
    }

    public int getSectionCount() {
        return mCommoditys.getSectionCount();
    }

    public void scrollToSection(int index) {
        if (index >= 0 && index < mCommoditys.getSectionCount()) {
            // With one section, section 0 maps to position 0 and scrolls to the top; a later
            // section would scroll to its first item's position times the item height.
            scrollTo(0, mCommoditys.toGlobalPosition(index, 0) * mItemHeight);
        }
    }

    public void setSelection(VipCommodityData mediaPayInfo) {
        // A position remembered from an earlier focus wins over the package default; it is used
        // once and without scrolling.
        if (mPosition != -1) {
            handleSetSelection(mPosition, false);
            mPosition = -1;
        } else {
            int columnIndex = mediaPayInfo.getDefaultIndex();
            int controlIndex = 0;
            List<VipCommodityData.VipPackageData> vipPackages = mediaPayInfo.getPackages();
            if (vipPackages != null) {
                // getDefaultIndex must be a valid index into the packages list.
                VipCommodityData.VipPackageData vipPackageData = vipPackages.get(columnIndex);
                controlIndex = findDefaultCommodity(vipPackageData);
            }
            // addCommoditys appends a single section, so the default commodity lies in section 0.
            handleSetSelection(mCommoditys.toGlobalPosition(0, controlIndex), true);
        }
    }

    private void handleSetSelection(int position, boolean scroll) {
        // The section is only needed for scrolling; focus goes straight to the child at the global
        // position, which equals its container index.
        int section = mCommoditys.indexOfSection(position);
        if (scroll) {
            scrollToSection(section);
        }
        ViewGroup vg = (ViewGroup) getChildAt(0);
        View control = vg.getChildAt(position);
        // A position with no child, such as a default index beyond the inflated items, leaves
        // focus unchanged.
        if (control != null) {
            control.requestFocus();
        }
    }

    public void setOnCommoditySelectedListener(OnCommoditySelectedListener l) {
        mListener = l;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // With no listener the focused index is not recorded either, so setSelection falls back to
        // the default.
        if (!hasFocus || mListener == null)
            return;
        ViewGroup vg = (ViewGroup) getChildAt(0);
        // Every item is a direct child of the container, so its child index is also its global
        // position in mCommoditys.
        mPosition = vg.indexOfChild(v);
        mListener.onCommoditySelected(v,
                mCommoditys.indexOfSection(mPosition),
                mCommoditys.getItem(mPosition));
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) {
            return 0;
        }
        int height = getHeight();
        int screenTop = getScrollY();
        int screenBottom = screenTop + height;

        int fadingEdge = getVerticalFadingEdgeLength();
        // The fading edge is reserved only on a side where content lies beyond the rect.
        if (rect.top > 0) {
            screenTop += fadingEdge;
        }
        if (rect.bottom < getChildAt(0).getHeight()) {
            screenBottom -= fadingEdge;
        }

        // scroll by one item height unless the rect is taller than the view
        int scrollYDelta = 0;
        // Moving down: a rect past the visible bottom scrolls one item height, or up to its top
        // when it is taller than the view. A rect already fully visible matches neither branch and
        // gives 0.
        if (rect.bottom > screenBottom && rect.top > screenTop) {
            if (rect.height() > height) {
                scrollYDelta += (rect.top - screenTop);
            } else {
                scrollYDelta += mItemHeight;
            }
            // Never scrolls past the content's end; for example, with the content bottom at 1000
            // and screenBottom at 900, a step of 168 is cut to 100.
            scrollYDelta = Math.min(scrollYDelta, getChildAt(0).getBottom() - screenBottom);
        } else if (rect.top <= screenTop && rect.bottom <= screenBottom) {
            // Moving up mirrors the downward case, and the max below keeps the scroll position
            // from going under 0.
            if (rect.height() > height) {
                scrollYDelta -= (screenBottom - rect.bottom);
            } else {
                scrollYDelta -= mItemHeight;
            }
            scrollYDelta = Math.max(scrollYDelta, -getScrollY());
        }
        return scrollYDelta;
    }

    private void setItemView(View item, final CommodityData commodityData) {
        final String badge = commodityData.getIcon();
        ImageView bv = (ImageView) item.findViewById(R.id.vip_badge);
        // The badge is shown only when an icon URL is present; otherwise it is removed from
        // layout.
        if (!TextUtils.isEmpty(badge)) {
            bv.setVisibility(View.VISIBLE);
            GlideImageLoader.loadNoCache(mContext, bv, badge);
        } else {
            bv.setVisibility(View.GONE);
        }

        setPrice(item, commodityData);
        setDescription(item, commodityData);
    }

    private void setPrice(View item, CommodityData commodityData) {
        final String price = commodityData.getPrice();
        final String realPrice = commodityData.getRealPrice();

        boolean isRealAndPriceEqual = false;

        TextView tv = (TextView) item.findViewById(R.id.price);
        NumericView nv = (NumericView) item.findViewById(R.id.vip_price);
        // A null or empty real price counts as different from the price, so the struck-through
        // original price is shown.
        if (!TextUtils.isEmpty(realPrice)) {
            if (realPrice.equals(price)) {
                isRealAndPriceEqual = true;
            }
        }
        if (isRealAndPriceEqual) {
            tv.setVisibility(View.GONE);
            // With no original price to show, the numeric price is centered vertically and the
            // unit label's top margin is changed to suit.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nv.getLayoutParams();
            lp.topMargin = 0;
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            RelativeLayout.LayoutParams unitLp = (RelativeLayout.LayoutParams) item.findViewById(R.id.memory_unit).getLayoutParams();
            unitLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_66px);
        } else {
            TextPaint paint = tv.getPaint();
            // The strike flag is ORed into the existing paint flags so that the other flags are
            // kept.
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv.setText(tv.getResources().getString(R.string.original_price, price));
        }
        // realPrice must hold only digits and '.', because NumericView draws one image per
        // character.
        nv.setNumbers(realPrice);
    }

    private void setDescription(View item, CommodityData commodityData) {
        final String aword = commodityData.getAword();
        TextView awordTV = (TextView) item.findViewById(R.id.aword);
        if (!TextUtils.isEmpty(aword)) {
            awordTV.setText("(" + aword + ")");
            awordTV.setVisibility(View.VISIBLE);
        } else {
            awordTV.setVisibility(View.GONE);
        }

        final String description = commodityData.getDescription();
        final String displayName = commodityData.getDisplayName();
        TextView displayNameTV = (TextView) item.findViewById(R.id.display_name);
        TextView descriptionTV = (TextView) item.findViewById(R.id.description);
        if (TextUtils.isEmpty(description)) {
            descriptionTV.setVisibility(GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) displayNameTV.getLayoutParams();
            // The first time the name is centered, its original top margin is saved in the tag, so
            // that a later rebind with a description can restore it.
            if (displayNameTV.getTag() == null) {
                displayNameTV.setTag(lp.topMargin);
            }
            lp.topMargin = 0;
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            displayNameTV.setLayoutParams(lp);
        } else {
            descriptionTV.setText(description);
            descriptionTV.setVisibility(VISIBLE);
            if (displayNameTV.getTag() != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) displayNameTV.getLayoutParams();
                lp.topMargin = (Integer) displayNameTV.getTag();
                // Passing 0 removes the centering rule added in the branch above.
                lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                displayNameTV.setLayoutParams(lp);
            }
        }
        displayNameTV.setText(displayName);
    }

    private static int findDefaultCommodity(VipCommodityData.VipPackageData vipPackageData) {
        // -1 means no default; any other id is compared as text, so 12 matches a commodity id of
        // "12".
        int defaultPlanId = vipPackageData.getDefaultCommodityId();
        if (defaultPlanId != -1) {
            List<CommodityData> commodityDatas = vipPackageData.getCommodities();
            int count = commodityDatas.size();
            for (int i = 0; i < count; i++) {
                CommodityData commodityData = commodityDatas.get(i);
                if (("" + defaultPlanId).equalsIgnoreCase(commodityData.getCommodityId())) {
                    return i;
                }
            }
        }
        // Falls back to the first commodity when there is no default or when no id matches.
        return 0;
    }

    public interface OnCommoditySelectedListener {
        public void onCommoditySelected(View view, int sectionIndex, CommodityData commodityData);
    }

    /**
     * Implements the raw Section type, so getItem returns Object and SectionList casts it back to
     * CommodityData.
     */
    private static final class CommoditySection implements SectionList.Section {
        private final List<CommodityData> commodities;

        public CommoditySection(List<CommodityData> commodities) {
            this.commodities = commodities;
        }

        @Override
        public int getCount() {
            return commodities != null ? commodities.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getCommodity(position);
        }

        public CommodityData getCommodity(int position) {
            // Positions out of range yield null instead of throwing.
            return (position >= 0 && position < getCount()) ? commodities.get(position) : null;
        }
    }
}
