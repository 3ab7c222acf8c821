/*
 * Binds a search-result media entry into a fixed-size card. The title is drawn with an optional
 * highlighted character range. For entries whose action template is "anchor", the poster shows a
 * randomly picked stock background and the entry's image is loaded into a centered icon; for other
 * entries the image goes straight into the poster. The constructor gives the card and its lighting
 * overlay the same size, and setupPadding replaces the right padding after the parent has set its
 * values.
 */
package tv.fun.orange.ui.search;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.imageloader.ImageLoader;
import tv.fun.orange.waterfall.item.MediaItemH;
import tv.fun.orange.widget.LightingView;

public class SearchItem extends MediaItemH {

  private LightingView lightingView;
  private ImageView anchorIcon2;

  /**
   * Three stock backgrounds; bindPoster picks an index from 0 to 2, so its multiplier must stay
   * equal to this length.
   */
  private int[] anchorDrawables = new int[] {
      R.drawable.search_anchor_1,
      R.drawable.search_anchor_2,
      R.drawable.search_anchor_3
  };

  public SearchItem(View mainView, int viewType) {
    super(mainView, viewType);
    setSize(DimenUtils.getPixelSize(R.dimen.dimen_376px),
        DimenUtils.getPixelSize(R.dimen.dimen_212px));

    lightingView = (LightingView) mainView.findViewById(R.id.light);
    // The lighting overlay gets the same two dimension resources as the card, so it covers the
    // card exactly.
    ViewGroup.LayoutParams params = lightingView.getLayoutParams();
    params.width = DimenUtils.getPixelSize(R.dimen.dimen_376px);
    params.height = DimenUtils.getPixelSize(R.dimen.dimen_212px);
    lightingView.setLayoutParams(params);

    anchorIcon2 = (ImageView) mainView.findViewById(R.id.anchor_center_icon);
  }

  @Override
  public void setupPadding() {
    super.setupPadding();
    padding.right = DimenUtils.getPixelSize(R.dimen.dimen_20px);
  }

  @Override
  protected void bindTitle(MediaExtend data) {
    String content = data.getName();
    int start = data.getStart();
    int end = data.getEnd();
    // Colors characters from start (inclusive) to end (exclusive): start 2 and end 5 color three
    // characters. Equal or reversed bounds fall back to plain text. Both bounds must lie within
    // the name's length, or setSpan throws.
    if(end > start) {
      SpannableStringBuilder ssb = new SpannableStringBuilder(content);
      ForegroundColorSpan fcs = new ForegroundColorSpan(0xEEF79522);
      ssb.setSpan(fcs, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      title.setText(ssb);
    } else {
      title.setText(content);
    }

  }

  @Override
  protected void bindPoster(MediaExtend data) {
    if ("anchor".equals(data.getAction_template())) {
      anchorIcon2.setVisibility(View.VISIBLE);
      // Math.random() is below 1, so the product stays under 3 and truncates to 0, 1 or 2.
      int index = (int)(3*Math.random());
      poster.setImageResource(anchorDrawables[index]);
      String url = data.getImg();
      // The still image is used when img is null or empty.
      if (TextUtils.isEmpty(url)) {
        url = data.getStill();
      }
      ImageLoader.loadAnchorImage(getHost(), anchorIcon2, url);
    } else {
      anchorIcon2.setVisibility(View.GONE);
      String url = data.getImg();
      if (TextUtils.isEmpty(url)) {
        url = data.getStill();
      }
      ImageLoader.loadImage(getHost(), poster, url);
    }
  }
}
