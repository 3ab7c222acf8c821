/*
 * Holds a row of VIP package items, tracks which one is selected, and lets focus enter the row as
 * one unit. addPackage inflates an item and stores a PackageViewHolder as its tag, which binds the
 * package's name, subtitle and icon; updatePackages rebinds those holders by index. setFocusedView
 * moves the selected state between items, shows the selected item's icon, and loads the image from
 * getAdImg into a view the caller supplies. addFocusables offers only the layout until a child
 * holds focus, and onFocusChange then passes focus to the remembered or first item.
 */
package tv.fun.orange.mediavip.pay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;

public class VipPackageLayout extends LinearLayout implements View.OnFocusChangeListener {
    /**
     * The selected item, or null until one is chosen; read by getSelectedPackage and
     * onFocusChange.
     */
    private View mFocused;
    private Context mContext;

    public VipPackageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFocusable(true);
        setOnFocusChangeListener(this);
    }

    public View addPackage(VipCommodityData.VipPackageData packageData) {
        View item = LayoutInflater.from(getContext()).inflate(
                R.layout.vip_package_item, this, false);
        item.setTag(new PackageViewHolder(mContext, item, packageData));
        addView(item);
        return item;
    }

    public void updatePackages(List<VipCommodityData.VipPackageData> vipPackageDataList) {
        // Skips the update when the list is null, empty or shorter than the child count; entries
        // beyond the children add no items.
        if (vipPackageDataList == null || vipPackageDataList.size() == 0 || vipPackageDataList.size() < getChildCount()) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Children without a PackageViewHolder tag are left as they are.
            if (view == null || !(view.getTag() instanceof PackageViewHolder)) {
                continue;
            }
            PackageViewHolder viewHolder = (PackageViewHolder) view.getTag();
            viewHolder.bind(vipPackageDataList.get(i));
        }
    }

    public View getFocusedView() {
        return mFocused;
    }

    public VipCommodityData.VipPackageData getSelectedPackage() {
        VipCommodityData.VipPackageData packageData = null;
        // When the layout is hidden and nothing has been chosen, the first item counts as selected
        // so a package can still be returned; a visible layout with no choice returns null.
        if (mFocused == null && this.getVisibility() != View.VISIBLE) {
            mFocused = getChildAt(0);
        }
        if (mFocused != null) {
            PackageViewHolder viewHolder = (PackageViewHolder) mFocused.getTag();
            packageData = viewHolder.packageData;
        }

        return packageData;
    }

    public VipCommodityData.VipPackageData setFocusedView(View v, ImageView rightView) {
        VipCommodityData.VipPackageData packageData = null;
        // Switching items clears the old item's selected state and hides its icon before marking
        // the new one.
        if (mFocused != v) {
            if (mFocused != null) {
                mFocused.setSelected(false);
                PackageViewHolder viewHolder = (PackageViewHolder) mFocused.getTag();
                viewHolder.setVipRightVisible(rightView, false);
            }
            mFocused = v;
            mFocused.setSelected(true);
            PackageViewHolder viewHolder = (PackageViewHolder) mFocused.getTag();
            viewHolder.setVipRightVisible(rightView, true);
            packageData = viewHolder.packageData;
        } else if (v != null) {
            v.setSelected(true);
            PackageViewHolder viewHolder = (PackageViewHolder) v.getTag();
            packageData = viewHolder.packageData;
        }
        // Holds the chosen item's package data, or null when v and the current selection are both
        // null.
        return packageData;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (mFocused == null) {
                mFocused = getChildAt(0);
            }
            if (mFocused != null) {
                // Focus returns to the remembered item, so leaving and re-entering the row keeps
                // the last choice.
                mFocused.requestFocus();
            }
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (this.getFocusedChild() == null) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    private static final class PackageViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public VipCommodityData.VipPackageData packageData;
        private Context context;

        public PackageViewHolder(Context context, View item, VipCommodityData.VipPackageData packageData) {
            this.context = context;
            icon = (ImageView) item.findViewById(R.id.vip_package_icon);
            title = (TextView) item.findViewById(R.id.vip_package_name);
            subtitle = (TextView) item.findViewById(R.id.vip_package_desc);
            bind(packageData);
        }

        /**
         * Runs both on creation and from updatePackages, so each call resets the subtitle's
         * visibility and reloads the icon for the new data.
         */
        public void bind(VipCommodityData.VipPackageData packageData) {
            this.packageData = packageData;
            title.setText(packageData.getPackageName());
            String desc = packageData.getSubtitle();
            if (!TextUtils.isEmpty(desc)) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(desc);
            } else {
                subtitle.setVisibility(View.GONE);
            }

            GlideImageLoader.loadNoCache(context, icon, packageData.getIcon());
        }

        public final void setVipRightVisible(ImageView view, boolean focus) {
            if (focus) {
                // With a null view, only the icon's visibility changes.
                if (view != null) {
                    GlideImageLoader.loadWithPlaceholder(context, view, packageData.getAdImg(), 0);
                }
                // The package icon stays visible only on the selected item.
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }
}
