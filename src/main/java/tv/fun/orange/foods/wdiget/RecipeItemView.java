/*
 * Shows one recipe in a card. onFinishInflate looks up the child views by id, and setData fills
 * them from a RecipeDetailBean or clears them when it is missing; the cover and anchor icon
 * loaders run in both cases. The view is its own focus listener, so the title scrolls as a marquee
 * only while the card has focus. setData depends on the fields set in onFinishInflate, so it must
 * run only after inflation.
 */
package tv.fun.orange.foods.wdiget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.widget.RoundImageView;
import tv.fun.orange.foods.bean.RecipeDetailBean;

public class RecipeItemView extends LinearLayout implements View.OnFocusChangeListener {
    private static final String TAG = "RecipeItemView";
    private ImageView mImage;
    private LabelView mLabel;
    private TextView mTitle;
    private TextView mCookDiff;
    private TextView mCookTime;
    private RoundImageView mAnchorIcon;
    private TextView mAnchorName;
    private TextView mRecipeCount;
    private TextView mDescription;

    public RecipeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecipeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnFocusChangeListener(this);
    }

    public final void setData(RecipeDetailBean recipeDetail) {
        String anchorIcon = null;
        String imgUrl = null;
        // A null bean, or a bean without data, takes the clearing branch, and the image loaders
        // below are then called with null URLs.
        if (recipeDetail != null && recipeDetail.getData() != null) {
            RecipeDetailBean.DataBean data = recipeDetail.getData();
            Log.e(TAG, "==设置详情展示界面==" + data.toString());
            //头像icon
            anchorIcon = data.getAnchor_icon();
            //图片
            imgUrl = data.getCover_img();

            //标题
            mTitle.setText(data.getName());
            //简述
            mDescription.setText(data.getCook_story());

            Resources resources = getResources();
            //耗时
            mCookTime.setText((data.getCook_time() ) + "");
            //难度
            mCookDiff.setText((data.getCook_difficulty()) + "");

            //主播名字
            mAnchorName.setText(data.getAnchor_name());
            //总菜谱
            mRecipeCount.setText(resources.getString(R.string.recipe_count, String.valueOf(data.getAnchor_recipe_cnt())));
            //标签
            mLabel.setLabels(data.getTags());
        } else {
            mTitle.setText(null);
            mLabel.setLabels(null);
            mCookDiff.setText(null);
            mCookTime.setText(null);
            mAnchorName.setText(null);
            mRecipeCount.setText(null);
            mDescription.setText(null);
        }

        GlideImageLoader.loadAnchorPlaceholder(getContext(), mAnchorIcon, anchorIcon);
        GlideImageLoader.loadImageWithResource(imgUrl, mImage, 12);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // A TextView marquee only runs while the view is selected, so selection and MARQUEE
            // ellipsizing are switched together. Losing focus removes ellipsizing entirely.
            mTitle.setSelected(true);
            mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            mTitle.setSelected(false);
            mTitle.setEllipsize(null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each cast relies on the inflated layout holding these ids with matching view types; a
        // different type throws ClassCastException here.
        mImage = (ImageView) findViewById(R.id.image);
        mLabel = (LabelView) findViewById(R.id.label);
        mTitle = (TextView) findViewById(R.id.title);
        mCookDiff = (TextView) findViewById(R.id.cook_diff);
        mCookTime = (TextView) findViewById(R.id.cook_time);
        mAnchorIcon = (RoundImageView) findViewById(R.id.anchor_icon);
        mAnchorName = (TextView) findViewById(R.id.anchor_name);
        mRecipeCount = (TextView) findViewById(R.id.recipe_count);
        mDescription = (TextView) findViewById(R.id.description);
    }

}
