/*
 * Binds one tab of a tab bar: a title plus up to three icons, for the normal, focused and
 * selected-but-unfocused states. Icons are fetched by Glide when DevicesStrategy.isNotRtd299xBox
 * is true and by ImageLoaderWrapper otherwise. Loaded icons are stored on the TabLayout along with
 * links to the title and image views. updateIconState and showNoFocusSelectedIcon later swap the
 * stored icon into the image view and hide or show the title. Each bind first clears the previous
 * tab's Glide requests, icons and view links, so a recycled holder shows only the new tab.
 */
package tv.fun.orange.waterfall.item;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.imageloader.core.assist.FailReason;
import com.nostra13.imageloader.core.listener.ImageLoadingListener;

import java.util.Locale;

import tv.fun.orange.R;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TabLayout;
import tv.fun.orange.commonres.widget.TvTabIndicator;

public class TabItem2 extends WaterfallItemViewHolder {
    private TabLayout tabLayout;
    private TextView tabTitle;
    private ImageView tabImage;
    /**
     * Glide targets of the latest requests, kept so the next bind can clear them before the holder
     * is reused.
     */
    private SimpleTarget<Drawable> iconTarget;
    private SimpleTarget<Drawable> focusIconTarget;
    private SimpleTarget<Drawable> noFocusSelectedIconTarget;

    public TabItem2(View rootView, int viewType) {
        super(rootView, viewType);

        tabLayout = (TabLayout) this.rootView.findViewById(R.id.tab_layout);
        tabTitle = (TextView) this.rootView.findViewById(R.id.tab_title);
        tabImage = (ImageView) this.rootView.findViewById(R.id.tab_image);

        // Focus and click listeners are attached only when the layout is focusable, and this
        // holder receives both.
        if (tabLayout.isFocusable()) {
            tabLayout.setOnFocusChangeListener(this);
            tabLayout.setOnClickListener(this);
        }
    }

    @Override
    public void initViews() {
    }

    public String getTabName(HomeTabDataObject.TabData tabData){
        // An English locale uses eng_name when it is non-empty and name otherwise. Every other
        // locale uses name, and null tab data gives null.
        if(tabData!=null){

            if("en".equalsIgnoreCase(Locale.getDefault().getLanguage())){//国际版展示英文的名字

                if(!TextUtils.isEmpty(tabData.getEng_name())){
                    return tabData.getEng_name();

                }else{
                    return tabData.getName();
                }

            }else{//国内展示中文名字
                return tabData.getName();
            }
        }

        return null;
    }

    @Override
    public boolean updateData(Object data) {

        boolean result = super.updateData(data);
        if(result){
            // Targets are cleared only on the Glide path, the only path that fills them.
            if (DevicesStrategy.isNotRtd299xBox()) {
                Glide.with(rootView.getContext()).clear(iconTarget);
                Glide.with(rootView.getContext()).clear(focusIconTarget);
                Glide.with(rootView.getContext()).clear(noFocusSelectedIconTarget);
            }
            tabTitle.setText("");
            tabImage.setImageResource(0);
            tabImage.setVisibility(View.GONE);
            tabTitle.setVisibility(View.GONE);

            // The stored icons and view links are nulled, so updateIconState and
            // showNoFocusSelectedIcon, which check each for null, cannot show the previous tab's
            // icons.
            tabLayout.setmIconFocus(null);
            tabLayout.setmIcon(null);
            tabLayout.setmIconNoFocusSelected(null);

            tabLayout.setmTitleView(null);
            tabLayout.setmIconView(null);
        }
        if (!result) {
            return false;
        }

        // data is cast without a type check, so an accepted bind must pass a TabData.
        HomeTabDataObject.TabData mediaExtend = (HomeTabDataObject.TabData) data;

        tabLayout.setSelected(false);//重用后的选中状态强制设置为false

        // The title is set for every tab, icon tabs included, because it is the fallback whenever
        // no icon is shown.
        tabTitle.setText(getTabName(mediaExtend));

        if (viewType == 3105) { // text-only tab
            tabImage.setVisibility(View.GONE);
            tabTitle.setVisibility(View.VISIBLE);
            return true;
        }else {
            // Only icon tabs link their views to the layout. A text-only tab returns above with
            // both links null, so the icon-state methods leave it as it is.
            tabLayout.setmTitleView(tabTitle);
            tabLayout.setmIconView(tabImage);
        }

        //load Tab Background Image
        String icon = mediaExtend.getIcon();
        // Without a background icon the title is shown. Otherwise the image view is made visible
        // and gets its content from the load below.
        if (TextUtils.isEmpty(icon)) {
            tabImage.setVisibility(View.GONE);
            tabTitle.setVisibility(View.VISIBLE);
        } else {
            tabImage.setVisibility(View.VISIBLE);

            if(DevicesStrategy.isNotRtd299xBox()){
                RequestOptions options = new RequestOptions();
                // Only the focused tab uses the Glide target, so a failed background load shows
                // the title; the IconLoadListener receives the load result as well.
                options.skipMemoryCache(true);
                Glide.with(rootView.getContext())
                        .load(icon)
                        .apply(options)
                        .listener(new TvTabIndicator.IconLoadListener(tabImage, tabTitle, tabLayout))
                       .into(iconTarget = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // The icon is sized to the title's line height before it is shown.
                                resizeIcon(resource);
                                tabImage.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        tabTitle.setVisibility(View.VISIBLE);
                    }
                });
            }else{
                // On this path the loader reports through ImageLoadingListener, and the start
                // callback needs no action.
                ImageLoaderWrapper.loadImage(icon,ImageLoaderWrapper.simpleOptions,new ImageLoadingListener(){

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                        Log.d("HomeTabItem","loadBackgroundImage onLoadingFailed "+"failReason:"+failReason.getType()+"  "+failReason.getCause());

                        // On failure there is no icon to fall back to, so the image is hidden and
                        // the cached icon cleared, and the title is shown instead.
                        tabLayout.setmIcon(null);
                        tabImage.setVisibility(View.GONE);
                        tabTitle.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                        Log.d("HomeTabItem", "loadBackgroundImage onLoadingComplete");
                        // The bitmap is wrapped in a drawable and stored as the normal icon at
                        // once, while the view changes are deferred through postTask.
                        final Drawable resource = new BitmapDrawable(GlobalApplication.getApplication().getResources(), bitmap);

                        tabLayout.setmIcon(resource);
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                resizeIcon(resource);
                                tabImage.setImageBitmap(bitmap);
                                tabTitle.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        // A cancelled load leaves no stored normal icon, so the unfocused state
                        // falls back to the title.
                        tabLayout.setmIcon(null);
                    }
                });

            }
        }

        //load Tab Focused Image
        String icon_focus = mediaExtend.getIcon_focus();
        // With no focus icon nothing is loaded and the stored one stays null from the reset, so
        // gaining focus leaves the icon and title as they are.
        if (TextUtils.isEmpty(icon_focus)) {
        } else {

            if(DevicesStrategy.isNotRtd299xBox() ){
                RequestOptions options = new RequestOptions();
                options.skipMemoryCache(true);
                Glide.with(tabLayout.getContext())
                        .load(icon_focus)
                        .apply(options)
                        .into(focusIconTarget = new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The focus icon is always stored but shown at once only if the tab
                            // already has focus; otherwise updateIconState shows it when focus
                            // arrives.
                            tabLayout.setmIconFocus(resource);

                            if (tabLayout.hasFocus()) {
                                tabTitle.setVisibility(View.GONE);
                                resizeIcon(resource);
                                tabImage.setImageDrawable(resource);

                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // On failure the stored focus icon is dropped, and the image view is
                            // hidden only while the tab is focused.
                            tabLayout.setmIconFocus(null);
                            if (tabLayout.hasFocus()) {
                                tabImage.setVisibility(View.GONE);
                            }
                        }
                    });
            }else{
                ImageLoaderWrapper.loadImage(icon_focus,ImageLoaderWrapper.simpleOptions,new ImageLoadingListener(){

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                        Log.d("HomeTabItem","loadBackgroundImage onLoadingFailed "+"failReason:"+failReason.getType()+"  "+failReason.getCause());

                        tabLayout.setmIconFocus(null);
                        if (tabLayout.hasFocus()) {
                            tabImage.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                        final Drawable resource = new BitmapDrawable(GlobalApplication.getApplication().getResources(), bitmap);

                        tabLayout.setmIconFocus(resource);
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                // Focus is checked when the posted task runs, not when the load
                                // completed.
                                if (tabLayout.hasFocus()) {
                                    resizeIcon(resource);
                                    tabImage.setImageDrawable(resource);
                                    tabTitle.setVisibility(View.GONE);

                                }
                            }
                        });



                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        tabLayout.setmIconFocus(null);
                    }
                });
            }
        }

        //load Tab nofocus_selected Image
        loadNoFocusSelectedIcon(mediaExtend);

        return true;
    }

    /**
     * Loads the third icon the same way as the other two. updateData clears the selection before
     * calling this, so a fresh bind stores the icon without showing it until the tab is selected
     * and unfocused.
     */
    private void loadNoFocusSelectedIcon(HomeTabDataObject.TabData mediaExtend){

        // A null TabData or an empty URL loads nothing and leaves the stored icon null, so
        // showNoFocusSelectedIcon falls back to the normal unfocused state.
        if(mediaExtend!=null){

            String icon_nofocus_selected = mediaExtend.getIcon_nofocus_selected();
            if (!TextUtils.isEmpty(icon_nofocus_selected)) {

                if (DevicesStrategy.isNotRtd299xBox() ) {
                    RequestOptions options = new RequestOptions();
                    options.skipMemoryCache(true);
                    Glide.with(tabLayout.getContext())
                            .load(icon_nofocus_selected)
                            .apply(options)
                            .into(noFocusSelectedIconTarget = new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // Stored in every case, so showNoFocusSelectedIcon can use it
                                    // later even if it is not shown now.
                                    tabLayout.setmIconNoFocusSelected(resource);

                                    // The icon is shown at once only while the tab is selected
                                    // and unfocused.
                                    if (tabLayout.isSelected() && !tabLayout.hasFocus()) {
                                        tabTitle.setVisibility(View.GONE);
                                        resizeIcon(resource);
                                        tabImage.setImageDrawable(resource);

                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // A failed load clears the stored icon; the image view is
                                    // hidden only while the tab has focus.
                                    tabLayout.setmIconNoFocusSelected(null);
                                    if (tabLayout.hasFocus()) {
                                        tabImage.setVisibility(View.GONE);
                                    }
                                }
                            });
                } else {
                    ImageLoaderWrapper.loadImage(icon_nofocus_selected,ImageLoaderWrapper.simpleOptions,new ImageLoadingListener(){

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                            Log.d("HomeTabItem","loadBackgroundImage onLoadingFailed "+"failReason:"+failReason.getType()+"  "+failReason.getCause());
                            tabLayout.setmIconNoFocusSelected(null);
                            if (tabLayout.hasFocus()) {
                                tabImage.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                            final Drawable resource = new BitmapDrawable(GlobalApplication.getApplication().getResources(), bitmap);

                            // Stored at once; the view update is deferred and checks selection and
                            // focus only when it runs.
                            tabLayout.setmIconNoFocusSelected(resource);
                            GlobalApplication.getInstance().postTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (tabLayout.isSelected() && !tabLayout.hasFocus()) {
                                        resizeIcon(resource);
                                        tabImage.setImageDrawable(resource);
                                        tabTitle.setVisibility(View.GONE);

                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            // A cancelled load leaves no stored icon, as a failed one does.
                            tabLayout.setmIconNoFocusSelected(null);
                        }
                    });
                }
            }
        }
    }

    public void resizeIcon(Drawable resource) {
        if (resource == null)
            return;

        // Width scales the icon's intrinsic width by the screen width over 1920. For example, an
        // icon 240 wide on a 1280-wide screen gets 240 × 1280 / 1920 = 160.
        int width = resource.getIntrinsicWidth();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabImage.getLayoutParams();
        lp.width = (int) (width * ((float) DeviceUtil2.getScreenWidth(GlobalApplication.getApplication()) / 1920));

        // Height matches the title: both paddings plus the rounded-up font height. For example,
        // ascent -30, descent 8 and paddings of 5 and 5 give 10 + 38 = 48, so the icon fills the
        // title's place at the same height.
        TextPaint textPaint = tabTitle.getPaint();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int height = (int) (tabTitle.getPaddingTop() + tabTitle.getPaddingBottom() + Math.ceil(fontMetrics.descent - fontMetrics.ascent));

        lp.height = height;
        tabImage.setLayoutParams(lp);

    }

    public void updateIconState(View tab, boolean isfocused) {
        // Focused: a stored focus icon replaces the title; with none, nothing changes. Unfocused:
        // a stored normal icon replaces the title, otherwise the image is hidden and the title
        // shown. A null view link, as on text-only tabs, skips that view.
        if (isfocused) {
            if (tabLayout.getmIconFocus() != null) {
                if (tabLayout.getmIconView() != null) {
                    tabLayout.getmIconView().setImageDrawable(tabLayout.getmIconFocus());
                    tabLayout.getmIconView().setVisibility(View.VISIBLE);
                }
                if (tabLayout.getmTitleView() != null) {
                    tabLayout.getmTitleView().setVisibility(View.GONE);
                }
            }
        } else {
            if (tabLayout.getmIcon() != null) {
                if (tabLayout.getmIconView() != null) {
                    tabLayout.getmIconView().setImageDrawable(tabLayout.getmIcon());
                    tabLayout.getmIconView().setVisibility(View.VISIBLE);
                }
                if (tabLayout.getmTitleView() != null) {
                    tabLayout.getmTitleView().setVisibility(View.GONE);
                }
            } else {
                if (tabLayout.getmIconView() != null) {
                    tabLayout.getmIconView().setVisibility(View.GONE);
                }
                if (tabLayout.getmTitleView() != null) {
                    tabLayout.getmTitleView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 无焦点时显示选中项图标
     */
    public void showNoFocusSelectedIcon(){
        // A stored selected-but-unfocused icon replaces the title; with none, the tab is drawn in
        // its normal unfocused state.
        if(tabLayout.getmIconNoFocusSelected()!=null){
            if(tabLayout.getmIconView()!=null){
                tabLayout.getmIconView().setVisibility(View.VISIBLE);
                tabLayout.getmIconView().setImageDrawable(tabLayout.getmIconNoFocusSelected());
            }
            if(tabLayout.getmTitleView() != null){
                tabLayout.getmTitleView().setVisibility(View.GONE);
            }
        }else{ //不用选中提示图标
            updateIconState(null,false);
        }
    }
}
