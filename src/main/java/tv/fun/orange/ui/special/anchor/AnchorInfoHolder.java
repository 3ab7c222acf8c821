/*
 * Binds the anchor profile card: avatar, name, one-line intro and up to three short tags, with the
 * holder acting as its own click and selection listener. bindMedia clears every view first, so a
 * reused holder shows nothing stale. It then fills the views and returns the base class's
 * bindMedia result. A click writes anchor and position fields into the shared ReportData, reports
 * action code 81, and opens AnchorPlayerActivity for the anchor. Selection toggles the intro
 * text's selected state.
 */
package tv.fun.orange.ui.special.anchor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.special.AnchorPlayerActivity;

public class AnchorInfoHolder extends AnchorBaseHolder implements TvRecyclerView.OnItemClickListener, TvRecyclerView.OnItemSelectedListener {
    private MediaExtend mediaExtend;
    private ImageView anchorHead;
    private TextView anchorNameView;
    private TextView anchorInfo;
    private TextView tag1;
    private TextView tag2;
    private TextView tag3;

    public AnchorInfoHolder(View itemView) {
        super(itemView);
        anchorHead = (ImageView) itemView.findViewById(R.id.anchor_head);
        anchorNameView = (TextView) itemView.findViewById(R.id.anchor_name);
        anchorInfo = (TextView) itemView.findViewById(R.id.anchor_info);
        tag1 = (TextView) itemView.findViewById(R.id.tag1);
        tag2 = (TextView) itemView.findViewById(R.id.tag2);
        tag3 = (TextView) itemView.findViewById(R.id.tag3);
    }

    @Override
    protected boolean bindMedia(MediaExtend mediaExtend) {
        resetViews();
        if (mediaExtend != null) {
            this.mediaExtend = mediaExtend;
            String url = mediaExtend.getImg();
            if (TextUtils.isEmpty(url)) {
                url = mediaExtend.getStill();
            }
            anchorNameView.setText(mediaExtend.getName());
            anchorInfo.setText(mediaExtend.getAword());

            int sum = 0;
            String[] tags ;

            // getTags is null or empty, so a built-in default string split on commas is used as
            // the tag list.
            if (mediaExtend.getTags() != null && mediaExtend.getTags().length != 0){
                tags = mediaExtend.getTags();
            }else {
                tags = "\u5b9d\u85cf\u4e3b\u64ad".split(",");
            }

            // sum is cumulative and never reset, so once it reaches 9 no later tag is shown.
            // Example: tags "ab","cde","fg" give sums 2, 5, 7, so all three pass to setTag.
            for (int i = 0; i < tags.length; i++) {
                String tag = tags[i];
                sum += tag.length();
                //最多显示3个标签,超过中文3个词的不显示
                if (i < 3 && sum < 9) {
                    setTag(i, tag);
                }
            }
            GlideImageLoader.loadAnchorPlaceholder(GlobalApplication.getApplication(), anchorHead, url);
            // Registers itself only after a successful bind, so clicks always have a non-null
            // mediaExtend to read.
            setOnItemClickListener(this);
            setOnItemSelectedListener(this);
            ReportUtil.reportRecommendDefault(mediaExtend);
        }
        return super.bindMedia(mediaExtend);
    }

    private void setTag(int tagIndex, String value) {
        // The third tag shows only when the first two together are at most 6 characters. Example:
        // "abcd" and "efg" total 7, so tag3 is hidden even though its own sum check passed.
        switch (tagIndex) {
            case 0:
                tag1.setVisibility(View.VISIBLE);
                tag1.setText(value);
                break;
            case 1:
                tag2.setVisibility(View.VISIBLE);
                tag2.setText(value);
                break;
            case 2:
                String oldValue1 = tag1.getText().toString();
                String oldValue2 = tag2.getText().toString();
                //显示位置有限,只显示一个是比较合适
                if (oldValue1.length() + oldValue2.length() <= 6) {
                    tag3.setVisibility(View.VISIBLE);
                    tag3.setText(value);
                }else {
                    tag3.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void resetViews(){
        anchorHead.setImageDrawable(null);
        anchorNameView.setText("");
        anchorInfo.setText("");
        tag1.setText("");
        tag1.setVisibility(View.GONE);
        tag2.setText("");
        tag2.setVisibility(View.GONE);
        tag3.setText("");
        tag3.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        //跳转到主播专场
        String anchorId = mediaExtend.getAnchor_id()+"";
        Intent intent = new Intent();
        // These setters change the shared ReportData singleton, so later reports read from it
        // carry this anchor id, action 81 and the position values too.
        ReportData.getInstance().setAnchorId(anchorId);
        ReportData.getInstance().setActionCode("81");
        ReportData.getInstance().setChannelId(anchorId);
        ReportData.getInstance().setSourceType("1");//视频来源
        ReportData.getInstance().setPositionType("2");//马上看位置
        ReportData.getInstance().setMediaTypeCode(mediaExtend.getMtype());
        ReportUtil.reportClick(ReportData.getInstance());

        intent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The anchor id is passed as a string extra, built from the int id.
        intent.putExtra("anchor_id", anchorId);
        GlobalApplication.getApplication().startActivity(intent);
    }

    @Override
    public void onItemSelected(View itemView, int position) {
        // Selected state lets the intro TextView scroll, when its layout uses marquee ellipsizing.
        anchorInfo.setSelected(true);
    }

    @Override
    public void onItemLostSelected(View itemView, int position) {
        anchorInfo.setSelected(false);
    }
}
