/*
 * Waterfall cell that shows a list of MediaExtend entries as an auto-scrolling circular image
 * pager. When updateData reports new data, the list goes to ImagePagerAdapter, the adapter is
 * refreshed and auto-scroll is started from a posted task. The adapter binds each page's
 * BannerViewHolder with its entry, index, title and label. Each page picks a plain, GIF or
 * multilayer image from the entry's effects, and a click fills the report data and opens the
 * media. findChildByPosition and handleClick reach pages through the BannerViewHolder kept in each
 * page view's tag.
 */
package tv.fun.orange.media.adapterItems;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaEffects;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.commonres.widget.CircleViewPager;
import tv.fun.orange.commonres.widget.MultiLayerImageView;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class BannerItem extends WaterfallItemViewHolder {
    /**
     * Field initializers run after the superclass constructor, so rootView must already be set by
     * then.
     */
    private CircleViewPager pager = (CircleViewPager) rootView.findViewById(R.id.pager);
    private ImagePagerAdapter adapter;
    private String title;

    public BannerItem(View itemView, int styleType) {
        super(itemView, styleType);

        pager.setPageMargin(ResourceCache.getCachedDimension(R.dimen.dimen_45px));
        adapter = new ImagePagerAdapter(itemView.getContext(), pager);
        pager.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        bounds.right = 0;
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_60px);
    }

    @Override
    public boolean updateData(Object object) {
        // The pager is refreshed only when the superclass reports a change; data is cast to a raw
        // ArrayList, and the adapter treats its elements as MediaExtend.
        boolean updated = super.updateData(object);
        if (updated) {
            adapter.setItems((ArrayList)data);
            adapter.setTitle(title);
            adapter.notifyDataSetChanged();
            // Posting defers auto-scroll to a later pass of the UI thread's message queue, after
            // this refresh has returned.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.startAutoScroll();
                }
            });
        }
        return updated;
    }

    /**
     * Only page views the pager currently holds are scanned, so the result is null for a position
     * with no attached page or no BannerViewHolder tag.
     */
    public View findChildByPosition(int position) {
        View ret = null;
        int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = pager.getChildAt(i);
            Object tag = child.getTag();
            if (tag != null && tag instanceof BannerViewHolder) {
                BannerViewHolder holder = (BannerViewHolder)tag;
                if (position == holder.position) {
                    ret = child;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Views whose tag is not a BannerViewHolder are ignored.
     */
    public void handleClick(View view) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof BannerViewHolder) {
            BannerViewHolder holder = (BannerViewHolder)tag;
            holder.onClick(view);
        }
    }

    public static class BannerViewHolder extends CircleViewPager.PageViewHolder
            implements View.OnClickListener{
        int position;
        String reportSource;
        String reportPage;

        ImageView imageView;
        MultiLayerImageView multiLayerView;

        int imageType = Cell.IMAGE_TYPE_NORMAL;

        public BannerViewHolder(View view) {
            super(view);

            // Only focusable page views get this holder as their click listener; other pages reach
            // onClick only through handleClick.
            if (view.isFocusable()) {
                view.setOnClickListener(this);
            }

            imageView = (ImageView) view.findViewById(R.id.image);
            multiLayerView = (MultiLayerImageView)view.findViewById(R.id.multilayer);
        }

        @Override
        public void setData(Object data) {
            super.setData(data);

            MediaExtend extend = (MediaExtend) data;
            // With no effects the plain image is used. A non-empty GIF is used when
            // DeviceUtil2.isChip338Or358 is false. Otherwise the page is multilayer if at least
            // one layer exists, or plain if none does. Example: effects with a gif and two layers
            // on a device where isChip338Or358 is true give a multilayer page.
            int imageType = Cell.IMAGE_TYPE_NORMAL;
            if (extend.getEffects() != null) {
                if (DeviceUtil2.isChip338Or358() || TextUtils.isEmpty(extend.getEffects().gif)) {
                    if (extend.getEffects().multilayer != null && extend.getEffects().multilayer.size() > 0) {
                        imageType = Cell.IMAGE_TYPE_MULTILAYER;
                    }
                } else {
                    imageType = Cell.IMAGE_TYPE_GIF;
                }
            }
            // The overlay is hidden and both of its images cleared for every page except a
            // multilayer page with two or more layers.
            if(imageType != Cell.IMAGE_TYPE_MULTILAYER || extend.getEffects().multilayer.size() < 3){
                multiLayerView.setVisibility(View.GONE);
                multiLayerView.getBaseImageView().setImageDrawable(null);
                multiLayerView.getTopImageView().setImageDrawable(null);
            }
            // Layer 0 loads into the main image, layer 1 into the overlay's base image and layer 2
            // into its top image. Layers 1 and 2 also set their scale type from their direction,
            // and layers past the third are not shown.
            if (imageType == Cell.IMAGE_TYPE_MULTILAYER) {
                ArrayList<MediaEffects.Layer> mulLayer = extend.getEffects().multilayer;
                GlideImageLoader.loadImageToView(mulLayer.get(0).url, imageView);
                if (mulLayer.size() > 1) {
                    multiLayerView.setVisibility(View.VISIBLE);
                    multiLayerView.setBaseLayerScaleType(mulLayer.get(1).direction);
                    GlideImageLoader.loadImageToView(mulLayer.get(1).url, multiLayerView.getBaseImageView());
                    if (mulLayer.size() > 2) {
                        multiLayerView.setTopLayerScaleType(mulLayer.get(2).direction);
                        GlideImageLoader.loadImageToView(mulLayer.get(2).url, multiLayerView.getTopImageView());
                    }
                }
            } else if (imageType == Cell.IMAGE_TYPE_GIF) {
                GlideImageLoader.loadGifDefault(GlobalApplication.getApplication(), imageView, extend.getEffects().gif);
            } else {
                GlideImageLoader.loadImageToView(extend.getImg(), imageView);
            }
        }

        @Override
        public void onClick(View view) {
            Log.d("BannerItem", "onItemClick view:" + view + ", position:" + position);

            // Without a network connection only a toast is shown; nothing is reported or opened.
            if (!DeviceUtil2.isNetworkAvailable()) {
                GlobalApplication.getInstance().showToastRes((R.string.networkdisconnect));
                return ;
            }

            // sendReport is called before ReportData is filled for this click: type 1, page id 7,
            // position "0_" plus the page index (for example "0_2" for the third page), source and
            // page as stored at bind time, and the other fields cleared.
            ReportManager.getInstance().sendReport();
            ReportData.getInstance().setType("1");
            ReportData.getInstance().setSource(reportSource);
            ReportData.getInstance().setPosition("0_" + String.valueOf(position));
            ReportData.getInstance().setSubType(null);
            ReportData.getInstance().setPageId("7");
            ReportData.getInstance().setChannel(null);
            ReportData.getInstance().setColumn(null);
            ReportData.getInstance().setPage(reportPage);
            ReportData.getInstance().setExtra1(null);
            ReportData.getInstance().setExtra2(null);
            ReportData.getInstance().setExtra3(null);

            MediaExtend mediaExtend = (MediaExtend)getData();
            MediaClickHelper.doMediaClick(getView().getContext(), mediaExtend, 3);
        }
    }

    public class ImagePagerAdapter extends CircleViewPager.Adapter<BannerViewHolder> {
        private ArrayList<MediaExtend> items;
        private String title;

        public ImagePagerAdapter(Context context, ViewPager pager) {
            super(context, pager);
        }

        public void setItems(ArrayList<MediaExtend> items) {
            this.items = items;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Zero pages until setItems receives a non-null list.
         */
        @Override
        public int getPageCount() {
            int count = 0;
            if (items != null) {
                count = items.size();
            }
            return count;
        }

        @Override
        public BannerViewHolder createViewHolder(ViewGroup parent) {
            View view = getInflater().inflate(R.layout.waterfall_item_banner_inner_layout, parent, false);
            BannerViewHolder holder = new BannerViewHolder(view);
            return holder;
        }

        @Override
        public void bindViewHolder(BannerViewHolder holder, int position) {
            // Index, title and adapter label are stored on the holder at bind time for onClick to
            // put into the report.
            holder.setData(items.get(position));
            holder.position = position;
            holder.reportSource = title;
            holder.reportPage = getLabel();
        }
    }
}
