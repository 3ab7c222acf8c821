/*
 * Defines five episode item layouts. Each one sets how an item is inflated, how many items fit on
 * a screen, the spacing added around items, and the item and page widths used for scrolling. A
 * layout is found by its string name through EpisodeUtils.findDisplayTypeByName. showEpisode then
 * decorates the RecyclerView, getEpisodeItemViewHolder builds rows, and getItemWidth and
 * getPageOffset give scroll distances. Widths come from EpisodeConfig and gaps from cached
 * dimensions. For every layout under TAB_UP, the gap added in getItemWidth equals the right offset
 * the decoration sets.
 */
package tv.fun.orange.player.uicontroller.episode;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.player.uicontroller.episode.adapter.EpisodeAdapter;
import tv.fun.orange.player.uicontroller.episode.viewholder.CommonTxtViewHolder;
import tv.fun.orange.player.uicontroller.episode.viewholder.DoubleTxtViewHolder;
import tv.fun.orange.player.uicontroller.episode.viewholder.EpisodeViewHolder;
import tv.fun.orange.player.uicontroller.episode.viewholder.LeftRightImgTxtViewHolder;
import tv.fun.orange.player.uicontroller.episode.viewholder.SingleTxtViewHolder;
import tv.fun.orange.player.uicontroller.episode.viewholder.UpDownImgTxtViewHolder;

public enum EpisodeItemDisplayType {

    /**
     * The only layout whose decoration adds no bottom gap, just a right gap after each item.
     */
    COMMON("common") {
        @Override
        public void showEpisode(final EpisodeAdapter adapter, RecyclerView episodeList, final EpisodeDisplayType playerType) {
            // Each call adds another decoration, so calling showEpisode twice on the same list
            // doubles the gaps; it should run once per list. The offset is read inside
            // getItemOffsets, so it is looked up for every item on each layout pass.
            episodeList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int offset = ResourceCache.getCachedDimension(R.dimen.dimen_16px);
                    outRect.set(0, 0, offset, 0);
                }
            });
        }

        @Override
        public int getEpisodeOneScreenNum() {
            return EpisodeConfig.EPISODE_COMMON_ONE_SCREEN_NUM;
        }

        @Override
        public EpisodeViewHolder getEpisodeItemViewHolder(Context context) {
            // With a null root the item's own root layout attributes have no parent to be resolved
            // against; the holder is stored as the view's tag so code that has only the view can
            // reach it.
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_episode_common_item, null);
            CommonTxtViewHolder holder = new CommonTxtViewHolder(itemView);
            itemView.setTag(holder);
            return holder;
        }

        @Override
        public int getPageOffset() {
            // A page is the per-screen count times the item-plus-gap stride; e.g. if the width
            // resolved to 100 px and the gap to 16 px, a page is (100 + 16) * 15 = 1740 px.
            return (EpisodeConfig.EPISODE_COMMON_ITEM_WIDTH + ResourceCache.getCachedDimension(R.dimen.dimen_16px)) * EpisodeConfig.EPISODE_COMMON_ONE_SCREEN_NUM;
        }

        @Override
        public int getItemWidth() {
            // Stride from one item's start to the next: the fixed width plus the right gap the
            // decoration adds.
            return EpisodeConfig.EPISODE_COMMON_ITEM_WIDTH + ResourceCache.getCachedDimension(R.dimen.dimen_16px);
        }
    },

    /**
     * Adds the same gap to the right of and below each item, and shows four items per screen.
     */
    TXT_SINGLE("txt_single") {
        @Override
        public void showEpisode(final EpisodeAdapter adapter, RecyclerView episodeList, final EpisodeDisplayType playerType) {
            episodeList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int offset = ResourceCache.getCachedDimension(R.dimen.dimen_16px);
                    outRect.set(0, 0, offset, offset);
                }
            });
        }

        @Override
        public int getEpisodeOneScreenNum() {
            return EpisodeConfig.EPISODE_TXT_SINGLE_ONE_SCREEN_NUM;
        }

        @Override
        public EpisodeViewHolder getEpisodeItemViewHolder(Context context) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_episode_single_txt_item, null);
            SingleTxtViewHolder holder = new SingleTxtViewHolder(itemView);
            itemView.setTag(holder);
            return holder;
        }

        @Override
        public int getPageOffset() {
            return (EpisodeConfig.EPISODE_TXT_SINGLE_ITEM_WIDTH + ResourceCache.getCachedDimension(R.dimen.dimen_16px)) * EpisodeConfig.EPISODE_TXT_SINGLE_ONE_SCREEN_NUM;
        }

        @Override
        public int getItemWidth() {
            return EpisodeConfig.EPISODE_TXT_SINGLE_ITEM_WIDTH + ResourceCache.getCachedDimension(R.dimen.dimen_16px);
        }
    },

    /**
     * Differs from TXT_SINGLE only in its item layout and holder class; the width resource, the
     * gaps and the count of four are the same, so both give equal scroll distances.
     */
    TXT_DOUBLE("txt_double") {
        @Override
        public void showEpisode(final EpisodeAdapter adapter, RecyclerView episodeList, final EpisodeDisplayType playerType) {
            episodeList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int offset = ResourceCache.getCachedDimension(R.dimen.dimen_16px);
                    outRect.set(0, 0, offset, offset);
                }
            });
        }

        @Override
        public int getEpisodeOneScreenNum() {
            return EpisodeConfig.EPISODE_TXT_DOUBLE_ONE_SCREEN_NUM;
        }

        @Override
        public EpisodeViewHolder getEpisodeItemViewHolder(Context context) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_episode_double_txt_item, null);
            DoubleTxtViewHolder holder = new DoubleTxtViewHolder(itemView);
            itemView.setTag(holder);
            return holder;
        }

        @Override
        public int getPageOffset() {
            return (EpisodeConfig.EPISODE_TXT_DOUBLE_ITEM_WIDTH + ResourceCache.getCachedDimension(R.dimen.dimen_16px)) * EpisodeConfig.EPISODE_TXT_DOUBLE_ONE_SCREEN_NUM;
        }

        @Override
        public int getItemWidth() {
            return EpisodeConfig.EPISODE_TXT_DOUBLE_ITEM_WIDTH + ResourceCache.getCachedDimension(R.dimen.dimen_16px);
        }
    },

    /**
     * Spacing depends on tab placement: the right gap changes with it, while the bottom gap stays
     * the same.
     */
    UP_DOWN_IMG_TXT("up_down_img_txt") {
        @Override
        public void showEpisode(final EpisodeAdapter adapter, RecyclerView episodeList, final EpisodeDisplayType episodeDisplayType) {
            episodeList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Any other placement, including null, leaves the rect unset, so the item gets
                    // no extra gap.
                    if (episodeDisplayType == EpisodeDisplayType.TAB_UP) {
                        int right = ResourceCache.getCachedDimension(R.dimen.dimen_24px);
                        outRect.set(0, 0, right, ResourceCache.getCachedDimension(R.dimen.dimen_16px));
                    } else if (episodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                        int right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
                        outRect.set(0, 0, right, ResourceCache.getCachedDimension(R.dimen.dimen_16px));
                    }
                }
            });

            // Only TAB_DOWN changes the list itself: it sets a right margin and new left and top
            // padding while keeping the current right and bottom padding. The cast requires the
            // list's layout params to be LinearLayout.LayoutParams; setLayoutParams is called so
            // the new margin takes effect on the next layout.
            if (episodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) episodeList.getLayoutParams();
                params.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_50px);
                episodeList.setLayoutParams(params);
                episodeList.setPadding(ResourceCache.getCachedDimension(R.dimen.dimen_5px),
                        ResourceCache.getCachedDimension(R.dimen.dimen_5px),
                        episodeList.getPaddingRight(),
                        episodeList.getPaddingBottom());
            }
        }

        @Override
        public int getEpisodeOneScreenNum() {
            return EpisodeConfig.EPISODE_UP_DOWN_IMG_TXT_ONE_SCREEN_NUM;
        }

        @Override
        public EpisodeViewHolder getEpisodeItemViewHolder(Context context) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_episode_up_down_img_txt_item, null);
            UpDownImgTxtViewHolder holder = new UpDownImgTxtViewHolder(itemView);
            itemView.setTag(holder);
            return holder;
        }

        @Override
        public int getPageOffset() {
            // Uses the dimen_24px gap, the TAB_UP right offset, for both placements, so under
            // TAB_DOWN the page and item steps follow TAB_UP spacing rather than the drawn
            // dimen_36px gap.
            return (EpisodeConfig.EPISODE_UP_DOWN_IMG_TXT_ITEM_WIDTH + ResourceCache.getCachedDimension(R.dimen.dimen_24px)) * EpisodeConfig.EPISODE_UP_DOWN_IMG_TXT_ONE_SCREEN_NUM;
        }

        @Override
        public int getItemWidth() {
            return EpisodeConfig.EPISODE_UP_DOWN_IMG_TXT_ITEM_WIDTH + ResourceCache.getCachedDimension(R.dimen.dimen_24px);
        }
    },

    /**
     * Three items per screen. Under TAB_DOWN the right gap switches to dimen_36px, and the list
     * gets the same margin and padding as UP_DOWN_IMG_TXT.
     */
    LEFT_RIGHT_IMG_TXT("left_right_img_txt") {
        @Override
        public void showEpisode(final EpisodeAdapter adapter, RecyclerView episodeList, final EpisodeDisplayType episodeDisplayType) {
            episodeList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (episodeDisplayType == EpisodeDisplayType.TAB_UP) {
                        int offset = ResourceCache.getCachedDimension(R.dimen.dimen_16px);
                        outRect.set(0, 0, offset, offset);
                    } else if (episodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                        int right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
                        outRect.set(0, 0, right, ResourceCache.getCachedDimension(R.dimen.dimen_16px));
                    }
                }
            });

            if (episodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) episodeList.getLayoutParams();
                params.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_50px);
                episodeList.setLayoutParams(params);
                episodeList.setPadding(ResourceCache.getCachedDimension(R.dimen.dimen_5px),
                        ResourceCache.getCachedDimension(R.dimen.dimen_5px),
                        episodeList.getPaddingRight(),
                        episodeList.getPaddingBottom());
            }
        }

        @Override
        public int getEpisodeOneScreenNum() {
            return EpisodeConfig.EPISODE_LEFT_RIGHT_IMG_TXT_ONE_SCREEN_NUM;
        }

        @Override
        public EpisodeViewHolder getEpisodeItemViewHolder(Context context) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_episode_left_right_img_txt_item, null);
            LeftRightImgTxtViewHolder holder = new LeftRightImgTxtViewHolder(itemView);
            itemView.setTag(holder);
            return holder;
        }

        @Override
        public int getPageOffset() {
            // Covers three strides; e.g. a 500 px width and a 16 px gap give (500 + 16) * 3 = 1548
            // px.
            return (EpisodeConfig.EPISODE_LEFT_RIGHT_IMG_TXT_ITEM_WIDTH + ResourceCache.getCachedDimension(R.dimen.dimen_16px)) * EpisodeConfig.EPISODE_LEFT_RIGHT_IMG_TXT_ONE_SCREEN_NUM;
        }

        @Override
        public int getItemWidth() {
            return EpisodeConfig.EPISODE_LEFT_RIGHT_IMG_TXT_ITEM_WIDTH + ResourceCache.getCachedDimension(R.dimen.dimen_16px);
        }
    };

    /**
     * Stores the name that findDisplayTypeByName matches against; each constant's name is
     * distinct, so a lookup maps back to exactly one constant.
     */
    EpisodeItemDisplayType(String episodeTypeName) {
        mEpisodeTypeName = episodeTypeName;
    }

    private String mEpisodeTypeName;

    public String getDisplayTypeName() {
        return mEpisodeTypeName;
    }

    /*
    * 选集一屏下能显示的数量
    * */
    public abstract int getEpisodeOneScreenNum();

    /*
    * 创建选集item视图持有者
    * */
    public abstract EpisodeViewHolder getEpisodeItemViewHolder(Context context);

    /**
     * Prepares the list for this layout: it adds item spacing and, for the two image layouts under
     * TAB_DOWN, it also changes margin and padding.
     */
    public abstract void showEpisode(EpisodeAdapter adapter, RecyclerView episodeList, EpisodeDisplayType playerType);

    /**
     * 选集一屏的页面偏移量
     */
    public abstract int getPageOffset();

    /**
     * 选集item宽度（固定宽度+ item间距）
     */
    public abstract int getItemWidth();
}
