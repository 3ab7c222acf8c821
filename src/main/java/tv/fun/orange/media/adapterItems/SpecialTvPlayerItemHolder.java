/*
 * Binds an episode or a media entry into a row of a special-episode player list, with the layout
 * chosen by viewType. Types 1 and 4 show the media entry with an optional mplay badge, type 3
 * shows the episode in up to two lines, and any other type shows the episode name in one marquee
 * line with a VIP, pay or preview badge. Each branch sets mediaId, which isPlaying compares with
 * the adapter's playing state to choose the playing color. setVipType and setFreeCount are read
 * during bind, so they take effect only when called before it.
 */
package tv.fun.orange.media.adapterItems;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.media.adapters.SpecialEpisodeAdapter;

public class SpecialTvPlayerItemHolder extends TvViewHolder implements PlayerItemHolder {
    private TextView titleView;
    private ImageView tagView;
    private ImageView mplayTagView;
    private SpecialEpisodeAdapter adapter;
    private String mediaId;
    private int viewType;
    public String vipType;
    /**
     * Number of leading positions treated as free; positions at or above it may get VIP or pay
     * badges. The default of 1 leaves only position 0 free unless setFreeCount changes it.
     */
    public int freeCount = 1;
    private View rootView;//for width

    private int normalColor;
    private int focusColor;
    private int playingColor;

    public void setFreeCount(int freeCount) {
        // A zero or negative count is ignored and the previous value is kept.
        if (freeCount > 0) {
            this.freeCount = freeCount;
        }
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public SpecialTvPlayerItemHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        rootView = itemView;
        titleView = (TextView) itemView.findViewById(R.id.media_title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        tagView = (ImageView) itemView.findViewById(R.id.tag);
        // Only these types look up the mplay badge view. For other types mplayTagView stays null,
        // and only the branches for 1, 3 and 4 touch it.
        if (viewType == 1 || viewType == 3 || viewType == 4) {
            mplayTagView = (ImageView) itemView.findViewById(R.id.mplay_tag);
        }
        normalColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_50);
        focusColor = itemView.getContext().getResources().getColor(R.color.font_color_alpha_100);
        playingColor = itemView.getResources().getColor(R.color.news_special_playing_status_color);
    }

    public void bind(SpecialEpisodeAdapter adapter, MediaExtend mediaExtend,
                     EpisodesPageInfo.EpisodeData.Episode episode, int position) {
        this.adapter = adapter;
        int width, titleWidth = 0;
        String name;
        switch (viewType) {
            // Handles every viewType other than 1, 3 and 4. Type 2 uses the
            // dimen_144px/dimen_200px title widths and the rest use dimen_234px/dimen_290px,
            // taking the first of each pair when a badge is visible.
            default: {
                width = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_144px);

                // With freeCount 3, positions 0 to 2 take the else branch, where only a "vplay"
                // episode gets the preview badge. Position 3 onward checks vipType: VIP-free shows
                // the VIP badge, pay-per-view shows the pay badge, and anything else shows none.
                if (position >= freeCount) {
                    if (MediaConstant.isVipFree(vipType)) {
                        tagView.setVisibility(View.VISIBLE);
                        tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_vip));
                        if (viewType == 2) {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_144px);
                        } else {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_234px);
                        }
                    } else if (MediaConstant.isVod(vipType)) {
                        tagView.setVisibility(View.VISIBLE);
                        tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_pay));
                        if (viewType == 2) {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_144px);
                        } else {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_234px);
                        }
                    } else {
                        tagView.setVisibility(View.GONE);
                        if (viewType == 2) {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_200px);
                        } else {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_290px);
                        }
                    }
                } else {
                    // This template check is case-sensitive, unlike the equalsIgnoreCase checks in
                    // SpecialItemHolder.
                    if ("vplay".equals(episode.getAction_template())) {
                        tagView.setVisibility(View.VISIBLE);
                        tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_preview));
                        if (viewType == 2) {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_144px);
                        } else {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_234px);
                        }
                    } else {
                        tagView.setVisibility(View.GONE);
                        if (viewType == 2) {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_200px);
                        } else {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_290px);
                        }
                    }
                }
                name = episode.getName();
                titleView.setWidth(titleWidth);
                mediaId = episode.getEpisode_id();
                // One line with marquee ellipsizing, so a long episode name is kept on a single
                // line within titleWidth rather than wrapping.
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleView.setText(name);
                break;
            }
            // Types 1 and 4 read the name and id from mediaExtend rather than from episode, so
            // mediaExtend must be non-null here; the log call already dereferences it.
            case 1:
            case 4: {
                Log.d("SpecialTvPlayerItemHolder", "mViewType:" + viewType + ", name:" + mediaExtend.getName()
                        + ", template:" + mediaExtend.getAction_template());
                // An mplay entry gets title width dimen_244px, switched to dimen_188px when a VIP
                // or pay badge also shows at a position at or above freeCount. Non-mplay entries
                // hide both badges and allow two unellipsized lines at dimen_300px.
                if ("mplay".equals(mediaExtend.getAction_template())) {
                    mplayTagView.setVisibility(View.VISIBLE);
                    mplayTagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_mplay));
                    titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_244px);
                    if (position >= freeCount) {
                        if (MediaConstant.isVipFree(vipType)) {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_188px);
                            tagView.setVisibility(View.VISIBLE);
                            tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_vip));
                        } else if (MediaConstant.isVod(vipType)) {
                            titleWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_188px);
                            tagView.setVisibility(View.VISIBLE);
                            tagView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_pay));
                        } else {
                            tagView.setVisibility(View.GONE);
                        }
                    } else {
                        tagView.setVisibility(View.GONE);
                    }
                    titleView.setWidth(titleWidth);
                    titleView.setSingleLine();
                    titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                } else {
                    titleView.setWidth(rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_300px));
                    tagView.setVisibility(View.GONE);
                    mplayTagView.setVisibility(View.GONE);
                    titleView.setMaxLines(2);
                    titleView.setEllipsize(null);
                }
                // mediaId comes from the media entry here, so isPlaying matches these types by
                // media id and the other types by episode id.
                name = mediaExtend.getName();
                mediaId = mediaExtend.getMedia_id();
                titleView.setText(name);
                break;
            }
            case 3: {
                // setMaxWidth, unlike the setWidth used in the other branches, lets a short title
                // take less than dimen_300px.
                titleView.setMaxWidth(rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_300px));
                tagView.setVisibility(View.GONE);
                mplayTagView.setVisibility(View.GONE);
                titleView.setMaxLines(2);
                titleView.setEllipsize(null);
                mediaId = episode.getEpisode_id();
                StringBuilder builder = new StringBuilder(episode.getNum());
                builder.append(episode.getName());
                titleView.setText(builder.toString());
                break;
            }
        }
        // Binding paints as if neither list nor item were focused, which gives the playing color
        // to the playing row and the normal color to the rest.
        updateFocusColor(false, false);
    }

    /**
     * When the list is focused, the focused item gets the focus color whether or not it is
     * playing. In every other case a playing row gets the playing color and the rest the normal
     * color, so isItem has no effect while isList is false.
     */
    public void updateFocusColor(boolean isList, boolean isItem) {
        int color = normalColor;
        Log.d("SpecialTvPlayerItemHolder", "listFocus:" + isList + ", itemFocus:" + isItem);
        if (isList) {
            if (isItem) {
                color = focusColor;
            } else {
                if (isPlaying()) {
                    color = playingColor;
                }
            }
        } else {
            if (isPlaying()) {
                color = playingColor;
            }
        }
        titleView.setTextColor(color);
    }

    /**
     * False while mediaId is empty, as before bind. Otherwise the id must equal
     * adapter.playingMediaId and adapter.playingPosition must equal adapter.episodeIndex.
     */
    public boolean isPlaying() {
        if (!TextUtils.isEmpty(mediaId) &&
                mediaId.equals(adapter.playingMediaId) &&
                adapter.playingPosition == adapter.episodeIndex) {
            return true;
        }
        return false;
    }

    @Override
    public void setItemPlayStatus() {

    }

    @Override
    public void refreshPlayingIcon() {

    }

    @Override
    public void resetItem(boolean listFocus, boolean itemFocus) {
        updateFocusColor(listFocus, itemFocus);
    }
}
