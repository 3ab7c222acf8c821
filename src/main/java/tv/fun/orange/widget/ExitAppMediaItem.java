/*
 * Shows one media entry as a poster image and a title, filled by setData each time the item is
 * bound. setData resets title state and pivot, chooses GIF or still-image loading, and for the
 * "vplay" template measures the title to decide on a left-aligned layout. setText and loadImg are
 * the steps a subclass can replace.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TvRelativeLayout;

public class ExitAppMediaItem extends TvRelativeLayout {
    /**
     * Set only when a vplay title measures wider than the cutoff; setData clears it first on each
     * bind.
     */
    private boolean mTitleTwoLines = false;

    private boolean mNoTitle = false;//无标题
    protected ImageView mPoster;
    protected TextView mTitle;
    protected TextPaint mTextPaint;
    protected Rect mBoundRect;

    /**
     * Values for imageType; GIF is chosen only when DevicesStrategy.isProvider338() is false and
     * the data has effects with a non-empty gif address.
     */
    public static final int IMAGE_TYPE_NORMAL = 0;//普通png、jpeg
    public static final int IMAGE_TYPE_GIF = 2;//gif动图
    private int imageType = IMAGE_TYPE_NORMAL;

    public ExitAppMediaItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.exit_app_media_layout, this);

        mPoster = (ImageView) findViewById(R.id.poster);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setHorizontalFadingEdgeEnabled(false);
        mTextPaint = mTitle.getPaint();
        mBoundRect = new Rect();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Focus handling runs before the base class sees the change.
        doFocusChange(gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void doFocusChange(boolean hasFocus) {
        if(mNoTitle){
            return;
        }
    }

    private boolean checkTitleHasTwoLines(String title){
        // Measures the unwrapped title with the title's own paint, so a width above dimen_380px
        // means it needs two lines; e.g. if the dimension is 380 px, a 420 px title gives true.
        // The title must not be null.
        mTextPaint.getTextBounds(title,0, title.length(),mBoundRect);
        return mBoundRect.width() > ResourceCache.getCachedDimension(R.dimen.dimen_380px);
    }

    private void changeSize(boolean isTwolines){
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)mTitle.getLayoutParams();
        // Re-applying the title's current params requests a new layout of it.
        mTitle.setLayoutParams(rlParams);
    }

    public void setData(MediaExtend mediaData) {
        // State is reset first because setData can run again on the same item with other data, and
        // each earlier choice must be undone.
        mTitleTwoLines = false;
        mNoTitle = false;
        // The pivot sets the point that scaling and rotation use, taken from cached dimensions.
        this.setPivotX(ResourceCache.getCachedDimension(R.dimen.dimen_206px));
        this.setPivotY(ResourceCache.getCachedDimension(R.dimen.dimen_180px));
        mPoster.setVisibility(VISIBLE);
        mPoster.setImageDrawable(null);
        mTitle.setVisibility(VISIBLE);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        boolean isVplay = "vplay".equalsIgnoreCase(mediaData.getAction_template());


        if (!DevicesStrategy.isProvider338() && (mediaData.getEffects() != null&& !TextUtils.isEmpty(mediaData.getEffects().gif))) {
            imageType = IMAGE_TYPE_GIF;
        } else {
            imageType = IMAGE_TYPE_NORMAL;
        }
        mNoTitle = false;
        mTitleTwoLines = false;

        String title = mediaData.getName();

        // setText runs before the vplay check so a subclass's text is in place first, while the
        // measurement below still uses getName().
        setText(mediaData);

        if(isVplay){
            // For vplay, the marquee set above is replaced by an end ellipsis.
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
            if(checkTitleHasTwoLines(title)){
                mTitle.setGravity(Gravity.LEFT);
                mTitleTwoLines = true;
                changeSize(mTitleTwoLines);
            }else{
                changeSize(mTitleTwoLines);
            }
            //vplay可能出现 title比较长的情况
        }

        // Reading effects again is covered by the check above, which proved it is non-null with a
        // gif address.
        if (imageType == IMAGE_TYPE_GIF) {
            GlideImageLoader.loadGifDefault(GlobalApplication.getApplication(),
                    mPoster, mediaData.getEffects().gif);
        } else {
            loadImg(mediaData);
        }
    }

    protected void setText(MediaExtend mediaData){
        mTitle.setText(mediaData.getName());
    }

    protected void loadImg(MediaExtend mediaData) {
        String imgUrl = mediaData.getImg();
        // Falls back to the still image when img is null or empty.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = mediaData.getStill();
        }
        GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), mPoster, imgUrl);
    }
}
