/*
 * Lays out several ad images over one area, with one AdRenderView per item index of the current
 * SceneDot, kept in a map keyed by that index. prepareByInx creates the child hidden and starts
 * its load. Once the child has loaded, LayoutUtils sets its position and size from the matching
 * SceneDot item and this view's current size. showByInx and hideByInx only switch visibility;
 * showByInx also sends the SUS monitor when a loaded child goes from hidden to visible. dismissAll
 * drops the images but keeps the children, while reset removes the children and empties the map.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.LayoutUtils;
import com.zalmefen.ad.util.MonitorReporter;

import java.util.HashMap;
import java.util.Map;

public class MultiAdRenderView extends AdReleativeLayout {

    /**
     * Keys are item indexes into sceneDot.ITEM, and each index has at most one child view.
     */
    private HashMap<Integer, AdRenderView> adRenderViews;
    private SceneDot sceneDot;

    public MultiAdRenderView(Context context) {
        super(context);
        init(context);
    }

    public MultiAdRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiAdRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        adRenderViews = new HashMap<Integer, AdRenderView>();
    }

    public void setSceneDot(SceneDot sceneDot) {
        this.sceneDot = sceneDot;
    }

    public void reset() {
        if (adRenderViews != null) {
            for (Map.Entry<Integer, AdRenderView> entry : adRenderViews.entrySet()) {
                AdRenderView adRenderView = entry.getValue();
                try {
                    // Removal errors are ignored, so one failing child does not stop the others
                    // from being removed or the map from being cleared.
                    super.removeView(adRenderView);
                } catch (Exception ex) {

                }
            }
            adRenderViews.clear();
        }
    }

    public void prepareByInx(int inx) {
        AdRenderView adRenderView = null;
        if (adRenderViews.containsKey(inx)) {
            adRenderView = adRenderViews.get(inx);
        } else {
            adRenderView = new AdRenderView(getContext());
            // New children start at 200x200 pixels, hidden, with auto-render on so the image is
            // drawn as soon as it loads. updateSizeByInx later sets the real layout.
            super.addView(adRenderView,200,200);
            adRenderView.setAutoRender(true);
            adRenderView.setVisibility(View.GONE);
            adRenderViews.put(inx, adRenderView);
        }
        // A child that already has content is not loaded again. Nothing loads without a SceneDot
        // and an AdValue for this index.
        if (adRenderView != null && !adRenderView.hasAdContent()) {
            if (sceneDot != null){
                AdValue AdValue = sceneDot.getAdValue(inx);
                if (AdValue != null){
                    adRenderView.prepareAsync(inx, AdValue.RS, AdValue.RST, new AdRenderView.AdRenderListener() {
                        @Override
                        public void onPrepared(int inx) {
                            // The size is taken from this view's width and height at load time,
                            // which are 0 if layout has not happened yet.
                            updateSizeByInx(inx, MultiAdRenderView.this.getWidth(), MultiAdRenderView.this.getHeight());
                        }

                        @Override
                        public void onFail(String code) {
                        }
                    });
                }
            }

        }

    }

    public void updateSizeByInx(int inx, int maxWidth, int maxHeight) {
        AdRenderView adRenderView = null;
        if (adRenderViews.containsKey(inx)) {
            adRenderView = adRenderViews.get(inx);
        }
        if (adRenderView != null){
            // Only indexes that already have a child are laid out. inx must also be below
            // sceneDot.ITEM.size(), because ITEM.get(inx) is called directly.
            if (sceneDot != null && sceneDot.ITEM != null && sceneDot.ITEM.size() > 0) {
                adRenderView.setLayoutParams(LayoutUtils.layoutDotItem(sceneDot.ITEM.get(inx),(RelativeLayout.LayoutParams)adRenderView.getLayoutParams(),maxWidth,maxHeight));

            }
        }

    }

    public void updateAllSize(int maxWidth, int maxHeight) {
        if (sceneDot != null && sceneDot.ITEM != null && sceneDot.ITEM.size() > 0) {
            for (int i = 0; i < sceneDot.ITEM.size(); i++) {
                updateSizeByInx(i, maxWidth, maxHeight);
            }
        }
        // After the new params are set, a layout pass is requested on the main looper for every
        // child in the map.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adRenderViews != null){
                    for (Map.Entry<Integer, AdRenderView> entry : adRenderViews.entrySet()) {
                        entry.getValue().requestLayout();
                    }
                }
            }
        });

    }

    public void showByInx(int inx, VideoInfo videoInfo, AdInfo AdInfo) {
        AdRenderView adRenderView = null;
        if (adRenderViews.containsKey(inx)) {
            adRenderView = adRenderViews.get(inx);
        }
        if (adRenderView != null) {
            // 由隐藏变为显示且已有内容时上报SUS监测
            if (adRenderView.getVisibility() != View.VISIBLE) {
                adRenderView.setVisibility(View.VISIBLE);
                if (sceneDot != null && sceneDot.ITEM != null && sceneDot.ITEM.size() > 0 && sceneDot.ITEM.get(inx).adValue != null) {
                    if(adRenderView.hasAdContent()){
                        // Missing video or ad info is sent as empty strings rather than null.
                        String vid = videoInfo != null ? videoInfo.vid : "";
                        String reqid = AdInfo != null ? AdInfo.REQID : "";
                        MonitorReporter.report(sceneDot.ITEM.get(inx).adValue.SUS, "SUS", vid, reqid, sceneDot.ITEM.get(inx).adValue);
                    }
                }
            }
        }

        // Runs even when no child exists for inx, in which case it does nothing.
        updateSizeByInx(inx, this.getWidth(), this.getHeight());
    }

    public void hideByInx(int inx) {
        AdRenderView adRenderView = null;
        if (adRenderViews.containsKey(inx)) {
            adRenderView = adRenderViews.get(inx);
        }
        if (adRenderView != null) {
            adRenderView.setVisibility(View.GONE);
        }
    }

    public void dismissAll() {
        if (adRenderViews != null) {
            for (Map.Entry<Integer, AdRenderView> entry : adRenderViews.entrySet()) {
                // Only the images are cleared; the children stay in the map and the layout.
                // hasAdContent turns false, so prepareByInx will load them again.
                entry.getValue().clear();
            }
        }
    }

}
