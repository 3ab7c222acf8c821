/*
 * Shows one recipe's details on a TV screen. onCreate reads the recipe id from the launching
 * intent, looks up the views and asks a JsonLoader for the detail JSON. When loading completes,
 * the parsed RecipeDetailBean fills the header item, a grid of "major" entries (title and note)
 * and a grid of numbered cook-step tiles; on failure the error view replaces the content. Each
 * cook-step tile gets id position + 1 and this activity as its click listener. A click opens
 * CookStepDialog, a ViewPager over the same steps, whose CookStepAdapter reads the shared
 * recipeDetail field. toHalfWidth converts step text for both the tiles and the pager pages.
 */
package tv.fun.orange.foods.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayDeque;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.foods.bean.RecipeDetailBean;
import tv.fun.orange.foods.wdiget.RecipeItemView;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.utils.ApiUrls;

public class RecipeDetailActivity extends BaseUMActivity implements View.OnClickListener{

    public static final String EXTRA_ID = "id";
    /**
     * Replaced from the intent in onCreate before any load; the activity finishes instead when no
     * id is passed.
     */
    private int recipeId = 1108697;
    /**
     * -1 means no favorite; updateFavoriteText picks its label from this value.
     */
    private long favoriteId = -1;

    private View recipeContainer;
    private View errorView;
    private GridLayout cookStepContainer;
    private TextView favoriteView;
    private RecipeItemView recipeItemView;
    private GridLayout majorContainer;
    private TvRelativeLayout majorLayout;

    private JsonLoader loader;
    private RecipeDetailBean recipeDetail;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        inflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        // getIntExtra returns -1 for a missing extra, so a missing id and an explicit -1 are both
        // rejected. In either case the activity closes without building views or loading.
        if( intent == null || intent.getIntExtra(EXTRA_ID,-1) == -1){
            Log.e("RecipeDetailActivity","==菜谱Id为空==");
            finish();
        } else {
            recipeId = intent.getIntExtra(EXTRA_ID,-1);
            // initViews must run before loadRecipe, because the load callbacks write into the
            // views it looks up.
            initViews();
            loadRecipe();
        }
    }

    private void initViews(){
        recipeContainer = findViewById(R.id.recipe_container);
        errorView = findViewById(R.id.error_view);
        cookStepContainer = (GridLayout) recipeContainer.findViewById(R.id.cook_step_container);

        favoriteView = (TextView) recipeContainer.findViewById(R.id.recipe_favorite);

        recipeItemView = (RecipeItemView) recipeContainer.findViewById(R.id.recipe_item);
        majorContainer = (GridLayout) recipeContainer.findViewById(R.id.major_container);
        majorLayout = (TvRelativeLayout) recipeContainer.findViewById(R.id.rl_major);

        // id of the first cook step view
        majorLayout.setNextFocusDownId(1);
        majorLayout.setNextFocusUpId(R.id.recipe_item);
    }


    /**
     * Creates the loader on the first call and reuses it afterwards, so each later call only
     * issues another request for the current recipeId.
     */
    private void loadRecipe() {
        if (loader == null) {
            loader = new JsonLoader(new DefaultJsonLoadObserver("RecipeDetailActivity") {
                @Override
                public boolean OnLoadResult(String requestUrl, String result) {
                    boolean success = false;
                    // An empty body returns false without parsing, and recipeDetail keeps whatever
                    // it held before.
                    if (!TextUtils.isEmpty(result)) {
                        try {

                            recipeDetail = JSONObject.parseObject(result, RecipeDetailBean.class);
                            // A bean that parses but has no data counts as a failure, so
                            // onLoadComplete shows the error view.
                            if( recipeDetail != null && recipeDetail.getData() != null){
                                success = true;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // When parsing throws, the base observer decides whether the load
                            // counts as a success.
                            success = super.OnLoadResult(requestUrl, result);
                        }
                    }

                    return success;
                }

                @Override
                public void onLoadComplete() {
                    super.onLoadComplete();

                    // The error view is shown when there is no bean, no data or a failed load flag
                    // from the base observer. Otherwise the content is shown and filled in this
                    // order: header item, focus, major grid, cook-step grid.
                    if (recipeDetail == null || recipeDetail.getData() == null || !isSuccess()) {
                        setErrorVisible(true);
                    } else if (recipeDetail != null && recipeDetail.getData() != null){
                        Log.e("RecipeDetailActivity","==拉取菜谱详情成功==");
                        setErrorVisible(false);
                        recipeItemView.setData(recipeDetail);
                        // Focus starts on the header item, so the remote begins navigating from
                        // there.
                        recipeItemView.requestFocus();
                        addMajorViews(inflater, getResources(), recipeDetail.getData().getMajor());
                        addCookStepViews(inflater, getResources(), recipeDetail.getData().getCook_step());
                    }
                }
            });
        }
        loader.load(ApiUrls.recipeDetailUrl(recipeId));
    }

    private void addMajorViews(LayoutInflater inflater, Resources res, List<RecipeDetailBean.DataBean.MajorBean> majors) {
        // The usable width is the screen width minus two dimen_112px offsets, split evenly over
        // the grid's columns. For example, a 1920 px screen with a 112 px offset and 2 columns
        // gives (1920 - 224) / 2 = 848 px per cell.
        int width = res.getDisplayMetrics().widthPixels - (res.getDimensionPixelOffset(R.dimen.dimen_112px) * 2);
        int itemWidth = (int) ((float) width / majorContainer.getColumnCount());
        int len = majors.size();
        RecipeDetailBean.DataBean.MajorBean majorBean;
        TextView view;
        for (int i = 0; i < len; i++) {
            majorBean = majors.get(i);
            // Inflating against majorContainer without attaching gives the view grid layout
            // params, which are sized here before addView.
            view = (TextView) inflater.inflate(R.layout.recipe_major_item, majorContainer, false);
            view.getLayoutParams().width = itemWidth;
            view.getLayoutParams().height = ResourceCache.getCachedDimension(R.dimen.dimen_80px);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setText(res.getString(R.string.recipe_major_format, majorBean.getTitle(), majorBean.getNote()));
            majorContainer.addView(view);
        }
    }

    private void addCookStepViews(LayoutInflater inflater, Resources res, List<RecipeDetailBean.DataBean.CookStepBean> cookSteps) {
        RecipeDetailBean.DataBean.CookStepBean cookStepBean;
        int len = cookSteps.size();
        View view;
        ImageView imageView;
        for (int i = 0; i < len; i++) {
            cookStepBean = cookSteps.get(i);
            view = inflater.inflate(R.layout.recipe_cook_step_item, cookStepContainer, false);
            // Ids start at 1 to match the next-focus-down id set on majorLayout. The click
            // listener is what routes a tile press to onClick and the step dialog.
            view.setId(i + 1);
            view.setOnClickListener(this);
            ((TextView) view.findViewById(R.id.step)).setText(res.getString(R.string.recipe_cook_step_format, cookStepBean.getPosition()));
            ((TextView) view.findViewById(R.id.title)).setText(toHalfWidth(cookStepBean.getContent()));
            // The thumbnail is preferred, and the full image is used only when the thumb is empty.
            String url = cookStepBean.getThumb();
            if (TextUtils.isEmpty(url)) {
                url = cookStepBean.getImage();
            }
            imageView = (ImageView) view.findViewById(R.id.image);
            GlideImageLoader.loadImageWithResource(url, imageView, 11);
            cookStepContainer.addView(view);
        }
    }
    /**
     * Maps full-width characters to their ASCII forms. U+3000 becomes a space, and U+FF01..U+FF5E
     * are shifted down by 65248 (0xFEE0), so full-width 'Ａ' (U+FF21) becomes 'A' (U+0041). Null or
     * empty input returns an empty string, and all other characters are copied unchanged.
     */
    public static String toHalfWidth(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        char[] chars = content.toCharArray();
        char c;
        for (int i = 0, len = chars.length; i < len; i++) {
            c = chars[i];
            if (c == '\u3000') {
                chars[i] = ' ';
            } else if (c > '\uFF00' && c < '\uFF5F') {
                chars[i] = (char) (c - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * Makes the error view and the recipe content mutually exclusive: exactly one of them is
     * visible after each call.
     */
    public void setErrorVisible(boolean visible) {
        errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        recipeContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any other view reaching here is treated as a cook-step tile, the views given this
        // listener in addCookStepViews. Its child index in the grid is used as the starting page
        // of the dialog.
        if (v.getId() == R.id.recipe_favorite) {
            updateFavoriteText();
        } else {
            ReportData.getInstance().setClickType("79");
            ReportUtil.reportCurrentClick();
            new CookStepDialog(this, cookStepContainer.indexOfChild(v)).show();
        }
    }

    /**
     * Chooses the favorite label from favoriteId: -1 shows special_favorite, and any other value
     * shows un_favorited.
     */
    private void updateFavoriteText() {
        if (favoriteId == -1) {
            favoriteView.setText(R.string.special_favorite);
        } else {
            favoriteView.setText(R.string.un_favorited);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pager adapter over the cook steps of the outer recipeDetail. It recycles page views taken
     * down in destroyItem.
     */
    public final class CookStepAdapter extends PagerAdapter {

        /**
         * Holds detached page views for reuse. With an offscreen limit of 1, the pager keeps at
         * most three pages alive, which matches this initial capacity.
         */
        private final ArrayDeque<View> recycledViews = new ArrayDeque<>(3);

        @Override
        public int getCount() {
            // Reports zero pages until the detail and its data exist.
            return (recipeDetail == null || recipeDetail.getData() == null) ? 0 : recipeDetail.getData().getCook_step().size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Reuses a queued view when there is one and otherwise inflates a new page. Either
            // way, the step text and image are rebound for this position.
            View view = recycledViews.pollFirst();
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.cook_step_item, container, false);
            }

            List<RecipeDetailBean.DataBean.CookStepBean> cookSteps = recipeDetail.getData().getCook_step();
            TextView textView = (TextView) view.findViewById(R.id.step);
            textView.setText(view.getResources().getString(R.string.cook_step_format, cookSteps.get(position).getPosition(), toHalfWidth(cookSteps.get(position).getContent())));
            GlideImageLoader.loadImageToView(cookSteps.get(position).getImage(), (ImageView) view.findViewById(R.id.image));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
            // The removed view waits here for the next instantiateItem call.
            recycledViews.offerLast((View) object);
        }
    }

    /**
     * Full-size step viewer that opens at the clicked tile's index. The arrows show which
     * directions still have pages.
     */
    private final class CookStepDialog extends Dialog implements ViewPager.OnPageChangeListener {

        private ViewPager stepPager;
        private ImageView leftArrow, rightArrow;
        private int startPosition;

        CookStepDialog(Context context, int startPosition) {
            super(context, R.style.CookStepDialogTheme);
            this.startPosition = startPosition;
        }

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cook_step_dialog);
            Resources res = getContext().getResources();
            // Fixes the dialog window to the sizes of two dimension resources, with a transparent
            // background.
            getWindow().setLayout(res.getDimensionPixelOffset(R.dimen.dimen_1680px), res.getDimensionPixelOffset(R.dimen.dimen_900px));
            getWindow().setBackgroundDrawableResource(R.color.transparent);
            leftArrow = (ImageView) findViewById(R.id.left_arrow);
            rightArrow = (ImageView) findViewById(R.id.right_arrow);
            stepPager = (ViewPager) findViewById(R.id.cook_step_container);
            stepPager.setAdapter(new CookStepAdapter());
            stepPager.setOffscreenPageLimit(1);
            stepPager.addOnPageChangeListener(this);
            // Called directly because setCurrentItem on a fresh pager at position 0 reports no
            // page change, which would leave the arrows unset. For other start positions, the
            // listener repeats the same update.
            onPageSelected(startPosition);
            stepPager.setCurrentItem(startPosition, false);
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            // For example, with five steps, position 0 hides the left arrow, position 4 hides the
            // right one, and positions 1 to 3 show both.
            if (position == 0) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            } else if (position == stepPager.getAdapter().getCount() - 1) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {

        }
    }
}
