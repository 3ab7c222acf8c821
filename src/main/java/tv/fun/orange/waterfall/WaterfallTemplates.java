/*
 * Maps row style keys to layout templates for a waterfall grid. Each template says how many cells
 * a row has, which view type and how many span columns each cell uses, and which data goes into
 * it. The static block fills templateMap once, when the class loads. The orange_slide entry is
 * chosen from OrangeApplication.home_mode at that moment, so a later change to home_mode does not
 * swap it. A template pads the row's data list in ensureItems, reports getViewType and getSpanSize
 * per cell position, and pushes data into a WaterfallItemViewHolder through bindRow and bindItem.
 * rowSpans is a separate static position-to-span table read and written through getSpan and
 * setSpan.
 */
package tv.fun.orange.waterfall;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.bean.IWaterfallRowObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.utils.CommonConfig;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

/**
 * 模板定义
 * 每个模板代表一组列表项，即规定列表项的排列样式
 */
public class WaterfallTemplates {

    /**
     * 这些样式定义都是通用模板
     */
    // 海报(Poster)
    public static final String TEMPLATE_FIXED = "fixed";
    // 剧照(Clip)
    public static final String TEMPLATE_FIXED2 = "fixed2";
    // 头像类(Icon)
    public static final String TEMPLATE_STAR = "star";
    // 侧面头像类(Animation)
    public static final String TEMPLATE_STAR2 = "star2";
    // 轮播类(Carousel)
    public static final String TEMPLATE_SLIDE = "slide";
    // 长条推荐类(NORMAL1)
    public static final String TEMPLATE_GENERAL1 = "general1";

    /**
     * 创建定制模板
     */
    public static final String TEMPLATE_GENERAL2 = "general2";
    /**
     * templateMap is keyed by these string values, so changing a value changes which rows find
     * their template; general2 to general19 each map to their own BaseTemplate subclass in the
     * static block.
     */
    public static final String TEMPLATE_GENERAL3 = "general3";
    public static final String TEMPLATE_GENERAL4 = "general4";
    public static final String TEMPLATE_GENERAL5 = "general5";
    public static final String TEMPLATE_GENERAL6 = "general6";
    public static final String TEMPLATE_GENERAL7 = "general7";
    public static final String TEMPLATE_GENERAL8 = "general8";
    public static final String TEMPLATE_GENERAL9 = "general9";
    public static final String TEMPLATE_GENERAL10 = "general10";
    public static final String TEMPLATE_GENERAL11 = "general11";
    public static final String TEMPLATE_GENERAL12 = "general12";
    public static final String TEMPLATE_GENERAL13 = "general13";
    public static final String TEMPLATE_GENERAL14 = "general14";
    public static final String TEMPLATE_GENERAL15 = "general15";
    public static final String TEMPLATE_GENERAL16 = "general16";
    public static final String TEMPLATE_GENERAL17 = "general17";
    public static final String TEMPLATE_GENERAL18 = "general18";
    public static final String TEMPLATE_GENERAL19 = "general19";
    /**
     * The constant name and its value differ: lookups use the value general36, which the static
     * block maps to LabelTemplate.
     */
    public static final String TEMPLATE_LABEL = "general36";
    //会员入口
    public static final String TEMPLATE_VIP_ENTRY = "vip_entry";
    //非会员入口
    public static final String TEMPLATE_NOVIP_ENTRY = "novip_entry";
    /**
     * Registered to ShowAdTemplate, a single full-width cell of span 12.
     */
    public static final String TEMPLATE_SHOW_AD = "miniprogram_ad";
    //垂直模板
    public static final String TEMPLATE_VERTICAL_PLAY = "orange_vertical_auto";

    /**
     * Registered to ActionBannerTemplate, also a single 12-span cell.
     */
    public static final String TEMPLATE_ACTION_BANNER = "action_banner";
    //圆角主播标签
    public static final String TEMPLATE_ANCHOR_ROUND = "general32";
    // 矩形主播标签
    public static final String TEMPLATE_ANCHOR_RECT = "general31";
    // 顶置广告
    public static final String TEMPLATE_ANCHOR = "anchor_floor";
    // 主播列表
    public static final String TEMPLATE_ANCHOR_POSTER = "general34";
    // 主播列表
    public static final String TEMPLATE_ANCHOR_POSTER2 = "general33";
    // 主播列表
    public static final String TEMPLATE_ANCHOR_LABEL_RECT = "general_anchor_label";
    //主播标签
    public static final String TEMPLATE_ANCHOR_LABEL_RECT_FLOW ="general_anchor_label_flow";
    /**
     * These keys map to different classes: 23 and 24 become StyleTemplate with styles still and
     * poster, 25 CompactTemplate, 26 HighlightTemplate, 28 WideGridTemplate and 29
     * General29Template.
     */
    public static final String TEMPLATE_GENERAL23 = "general23";
    public static final String TEMPLATE_GENERAL24 = "general24";
    public static final String TEMPLATE_GENERAL25 = "general25";
    public static final String TEMPLATE_GENERAL26 = "general26";
    /**
     * The value general27 is registered to PosterFocusTemplate.
     */
    public static final String TEMPLATE_POSTERFOCUS = "general27";
    public static final String TEMPLATE_GENERAL28 = "general28";
    public static final String TEMPLATE_GENERAL29 = "general29";
    /**
     * Shares the ListTemplate layout with general12, each key getting its own instance.
     */
    public static final String TEMPLATE_ORANGE_VERTICAL = "orange_vertical";
    //推荐视频列表
    public static final String TEMPLATE_ORANGE_HOT = "orange_hot";
    //新推荐样式
    public static final String TEMPLATE_ORANGESLIDE = "orange_slide";
    //新推荐样式-首页模板
    public static final String TEMPLATE_VIDEO_PLAYLIST = "video_playlist";
    //新推荐播放样式
    public static final String TEMPLATE_VIDEO_PLAY = "video_play";
    // 限时回看
    public static final String TEMPLATE_VIDEO_HISTORY = "video_history";
    // 我的收藏-视频
    public static final String TEMPLATE_VIDEO_FAVORITY = "video_favority";
    // 我的收藏-主播
    public static final String TEMPLATE_ANCHOR_FAVORITY = "anchor_favority";
    /**
     * The value star12 is registered as a StyleTemplate with style star, which resolves to view
     * type 2104.
     */
    public static final String TEMPLATE_STAR_SCROLL = "star12";
    // 设置界面
    public static final String TEMPLATE_SETTING = "setting";
    // 榜单模版
    public static final String TEMPLATE_RANK = "rank";
    // 榜单模版(新)
    public static final String TEMPLATE_RANK_NEW = "general35";
    // 橙子榜单模版(新)
    public static final String TEMPLATE_ORANGE_RANK = "orange_rank";
    // 橙子榜单模版(新)
    public static final String TEMPLATE_ORANGE_RANK_VERTICAL = "orange_rank_vertical";
    // 频道列表模版
    public static final String TEMPLATE_CHANNEL = "channel_entry";

    /**
     * Registered to ActorTemplate, a capped template of at most six cells.
     */
    public static final String TEMPLATE_YOUKU_ACTOR = "actor";

    // 详情推荐
    public static final String TEMPLATE_DETAIL_RELATIVE = "detail_relative";

    // 全部模板列表
    public static HashMap<String, BaseTemplate> templateMap = new HashMap<>(40);

    static {
        // 轮播（Carousel）
        templateMap.put(TEMPLATE_SLIDE, new SlideTemplate());
        // 宽海报（Poster）
        templateMap.put(TEMPLATE_FIXED, new FixedTemplate());

        // 窄海报（Poster）
        templateMap.put(TEMPLATE_FIXED2, new FixedTemplate2());
        templateMap.put(TEMPLATE_STAR, new StarTemplate());
        templateMap.put(TEMPLATE_STAR2, new StarTemplate2());
        // star12 uses StyleTemplate with the star style rather than StarTemplate, so it is one
        // full-width cell bound to the whole row list.
        templateMap.put(TEMPLATE_STAR_SCROLL, new StyleTemplate(TEMPLATE_STAR));

        // 顶置广告
        templateMap.put(TEMPLATE_ANCHOR, new AnchorFloorTemplate());
        // AnchorPosterTemplate and AnchorPoster2Template share view type 3003 and span 3 and
        // differ only in cell count; the rect and round templates are single 9-span cells that
        // take the whole row list.
        templateMap.put(TEMPLATE_ANCHOR_POSTER, new AnchorPosterTemplate());
        templateMap.put(TEMPLATE_ANCHOR_POSTER2, new AnchorPoster2Template());
        templateMap.put(TEMPLATE_ANCHOR_RECT, new RectAnchorTemplate());
        templateMap.put(TEMPLATE_ANCHOR_ROUND, new RoundAnchorTemplate());
        templateMap.put(TEMPLATE_ANCHOR_LABEL_RECT, new AnchorLabelTemplate());
        templateMap.put(TEMPLATE_ANCHOR_LABEL_RECT_FLOW, new AnchorLabelFlowTemplate());

        // 长条推荐列表（NORMAL1）
        templateMap.put(TEMPLATE_GENERAL1, new StripTemplate());
        // 超长条推荐列表（NORMAL2）
        templateMap.put(TEMPLATE_GENERAL2, new TriStateTemplate());
        // 长条推荐双列（NORMAL3）
        templateMap.put(TEMPLATE_GENERAL3, new DualTemplate());
        // 新长条推荐列表（NORMAL4）
        templateMap.put(TEMPLATE_GENERAL4, new CascadeTemplate());
        // 新海报推荐列表（NORMAL5）
        templateMap.put(TEMPLATE_GENERAL5, new NineGridTemplate());
        // 新海报推荐列表（NORMAL6）
        templateMap.put(TEMPLATE_GENERAL6, new CardTemplate());
        // 新宽海报推荐列表（NORMAL7）
        templateMap.put(TEMPLATE_GENERAL7, new WrapGridTemplate());
        // 新剧照推荐列表（NORMAL8）
        templateMap.put(TEMPLATE_GENERAL8, new DenseGridTemplate());
        // 新剧照推荐列表（NORMAL8）
        templateMap.put(TEMPLATE_ORANGE_HOT, new DenseGridTemplate());
        // 新剧照推荐列表（NORMAL9）
        templateMap.put(TEMPLATE_GENERAL9, new FlexGridTemplate());
        // 新剧照推荐列表（NORMAL10）
        templateMap.put(TEMPLATE_GENERAL10, new MixedGridTemplate());
        // 新剧照推荐列表（NORMAL11）
        templateMap.put(TEMPLATE_GENERAL11, new MixedListTemplate());
        // 新剧照推荐列表（NORMAL12）
        templateMap.put(TEMPLATE_GENERAL12, new ListTemplate());
        // 橙子新剧照推荐列表
        templateMap.put(TEMPLATE_ORANGE_VERTICAL, new ListTemplate());
        // 新头像推荐列表（NORMAL13）
        templateMap.put(TEMPLATE_GENERAL13, new RowPairTemplate());
        // 新头像推荐列表（NORMAL14）
        templateMap.put(TEMPLATE_GENERAL14, new TripleTemplate());
        // 新头像推荐列表（NORMAL15）
        templateMap.put(TEMPLATE_GENERAL15, new PairedTemplate());
        // 新头像推荐列表（NORMAL16）
        templateMap.put(TEMPLATE_GENERAL16, new TwoColumnTemplate());
        // 新通栏广告（NORMAL17）
        templateMap.put(TEMPLATE_GENERAL17, new SingleBannerTemplate());
        // 新一行四个推荐（NORMAL18）
        templateMap.put(TEMPLATE_GENERAL18, new FourColumnTemplate());
        // 新大通栏广告（NORMAL19）
        templateMap.put(TEMPLATE_GENERAL19, new WideBannerTemplate());

        // （NORMAL23）
        templateMap.put(TEMPLATE_GENERAL23, new StyleTemplate("still"));
        // （NORMAL24）
        templateMap.put(TEMPLATE_GENERAL24, new StyleTemplate("poster"));
        // （NORMAL25）
        templateMap.put(TEMPLATE_GENERAL25, new CompactTemplate());
        // （NORMAL26）
        templateMap.put(TEMPLATE_GENERAL26, new HighlightTemplate());
        // Three 4-span cells of view type 2008.
        templateMap.put(TEMPLATE_POSTERFOCUS, new PosterFocusTemplate());
        //精彩推荐列表样式
        templateMap.put(TEMPLATE_GENERAL28, new WideGridTemplate());
        templateMap.put(TEMPLATE_GENERAL29, new General29Template());
        //橙子新推荐样式
        templateMap.put(TEMPLATE_ORANGESLIDE, OrangeApplication.home_mode == 1 ? new OrangeSlideHomeTemplate() : new OrangeSlideTemplate());
        // The two video templates below skip padding and pick their data by style_template from
        // MediaExtend entries in the row list.
        templateMap.put(TEMPLATE_VIDEO_PLAYLIST, new VideoPlaylistTemplate());
        templateMap.put(TEMPLATE_VIDEO_PLAY, new VideoPlayTemplate());
        // 设置
        templateMap.put(TEMPLATE_SETTING, new SettingTemplate());

        // 收藏、限时回看、等
        templateMap.put(TEMPLATE_VIDEO_FAVORITY, new VideoFavoriteTemplate());
        // History and both favorite templates extend CappedTemplate, so their cell count comes
        // from setItemCount, bounded by the constructor value.
        templateMap.put(TEMPLATE_VIDEO_HISTORY, new VideoHistoryTemplate());
        templateMap.put(TEMPLATE_ANCHOR_FAVORITY, new AnchorFavoriteTemplate());

        // 榜单模版
        templateMap.put(TEMPLATE_RANK, new RankListTemplate());
        // 榜单模版 (新)
        templateMap.put(TEMPLATE_RANK_NEW, new RankNewTemplate());
        // 橙子榜单模版
        templateMap.put(TEMPLATE_ORANGE_RANK, new OrangeRankTemplate());
        // 橙子榜单模版
        templateMap.put(TEMPLATE_ORANGE_RANK_VERTICAL, new RankVerticalTemplate());
        // 频道列表
        templateMap.put(TEMPLATE_CHANNEL, new ChannelEntryTemplate());
        // LabelTemplate is registered under general36, the value of TEMPLATE_LABEL.
        templateMap.put(TEMPLATE_LABEL, new LabelTemplate());
        //会员入口
        templateMap.put(TEMPLATE_VIP_ENTRY, new VipEntryTemplate());
        //非会员入口
        templateMap.put(TEMPLATE_NOVIP_ENTRY, new NoVipEntryTemplate());
        // Each of the next templates is a single 12-span cell; the vertical auto-play one binds
        // the whole row list to that cell.
        templateMap.put(TEMPLATE_SHOW_AD, new ShowAdTemplate());
        templateMap.put(TEMPLATE_VERTICAL_PLAY, new VerticalAutoPlayTemplate());
        templateMap.put(TEMPLATE_ACTION_BANNER, new ActionBannerTemplate());
        // detail_relative lays out twelve 2-span cells of type 4001, the same layout as
        // StripTemplate but without its first-group focus.
        templateMap.put(TEMPLATE_DETAIL_RELATIVE, new DetailRelativeTemplate());
        templateMap.put(TEMPLATE_YOUKU_ACTOR, new ActorTemplate());
    }

    /**
     * Static position-to-span table shared by every caller of getSpan and setSpan; its entries
     * persist until overwritten.
     */
    private static SparseIntArray rowSpans = new SparseIntArray();

    /**
     * Returns 0 for a position that was never set, since that is SparseIntArray's default for a
     * missing key.
     */
    public static int getSpan(int position) {
        return rowSpans.get(position);
    }

    /**
     * Overwrites any span stored earlier for the same position.
     */
    public static void setSpan(int position,int span) {
        rowSpans.put(position,span);
    }

    /**
     * 基础模板类
     */
    public static abstract class BaseTemplate {
        /**
         * Number of cells the template lays out; the base ensureItems pads the data list up to
         * this size.
         */
        protected int itemCount;
        /**
         * CappedTemplate sets this to true for itself and its subclasses; every other template
         * leaves it false. Callers read it through isAutoFill.
         */
        protected boolean autoFill = false;

        /**
         * Subclasses pass their fixed cell count here.
         */
        public BaseTemplate(int itemCount) {
            this.itemCount = itemCount;
        }

        /**
         * Replaces the cell count. OrangeSlideHomeTemplate uses it to raise its inherited 6 to 7,
         * and CappedTemplate overrides it to store a limit instead.
         */
        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public int getItemCount() {
            return itemCount;
        }

        public boolean isAutoFill() {
            return autoFill;
        }

        /**
         * 获取类型区分
         *
         * @param pos　位置
         */
        public abstract int getViewType(int pos);

        /**
         * 获取各位置所占的空间数
         */
        public abstract int getSpanSize(int pos);

        /**
         * 转化成数据索引
         */
        public int toDataIndex(int pos) {
            // Identity mapping: cell position n reads data element n. Every override shown also
            // returns pos unchanged.
            return pos;
        }
        /**
         * 确保模板所需数据可用
         * 如果新建了数据项，则返回false; 如果是原有数据项，则返回true.
         *
         * @return true, 数据项已存在；false，新建了数据项
         */
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaType) throws InstantiationException, IllegalAccessException {
            // Starts as true and flips only when padding is needed.
            boolean itemExists = true;
            // A null list or one shorter than itemCount counts as missing data; a longer list is
            // left as it is, with its extra elements untouched.
            if (items == null || items.size() < itemCount) {
                itemExists = false;
                if (items == null) {
                    items = new ArrayList<>(itemCount);
                }
                // Pads by the shortfall: with itemCount 6 and 4 existing items, count is 2 and two
                // fresh instances are appended.
                int count = itemCount - items.size();
                while (count > 0) {
                    // mediaType must have an accessible no-argument constructor; otherwise
                    // newInstance throws the declared InstantiationException or
                    // IllegalAccessException to the caller.
                    items.add(mediaType.newInstance());
                    --count;
                }
            }
            return itemExists;
        }

        /**
         * Clears focus so that each position starts unfocused; subclasses call this first and then
         * set focus on their own positions, so reversing that order would lose their focus.
         */
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            viewHolder.setFocused(false);
        }

        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            // Maps the cell position to a data index before reading; a negative result skips
            // binding.
            position = toDataIndex(position);
            if(position<0)    return;
            // Positions past the end of the row data, or a null data list, leave the holder
            // untouched instead of throwing.
            if (row.getRowData() != null && position < row.getRowData().size()) {
                viewHolder.updateData(row.getRowData().get(position));
            }
        }
    }

    /**
     * 轮播
     */
    public static class SlideTemplate extends BaseTemplate {
        /**
         * A single carousel cell of span 12 that receives the whole data list.
         */
        public SlideTemplate() {
            super(1);
        }

        /**
         * Pads to three items instead of itemCount 1. For example, two existing items get one new
         * instance appended, and the method returns false.
         */
        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaType) throws InstantiationException, IllegalAccessException {
            boolean itemExists = true;
            //保证轮播有三个item
            if (items == null || items.size() < 3) {
                itemExists = false;
                if (items == null) {
                    items = new ArrayList<>(3);
                }
                int count = 3 - items.size();
                while (count > 0) {
                    items.add(mediaType.newInstance());
                    --count;
                }
            }

            return itemExists;
        }

        @Override
        public int getViewType(int pos) {
            return 20001;
        }

        @Override
        public int getSpanSize(int pos) {
            return 12;
        }

        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            // Passes the full list, not one element, so the carousel holder sees every item,
            // including any padding.
            viewHolder.updateData(row.getRowData());
        }
    }

    /**
     * 海报高序列表
     */
    public static class FixedTemplate extends BaseTemplate {
        /**
         * Six 2-span cells fill a span of 12.
         */
        public FixedTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int pos) {
            return 2001;
        }

        @Override
        public int getSpanSize(int pos) {
            return 2;
        }
    }

    /**
     * 剧照高序列表(NORMAL)
     */
    public static class FixedTemplate2 extends BaseTemplate {
        /**
         * Three 4-span cells, also 12 in total.
         */
        public FixedTemplate2() {
            super(3);
        }

        @Override
        public int getViewType(int pos) {
            return 2013;
        }

        @Override
        public int getSpanSize(int pos) {
            return 4;
        }
    }

    /**
     * 头像高序列表
     */
    public static class StarTemplate extends BaseTemplate {
        /**
         * Six 2-span cells of view type 3001, a type that AnchorFloorTemplate and
         * AnchorFavoriteTemplate reuse.
         */
        public StarTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int pos) {
            return 3001;
        }

        @Override
        public int getSpanSize(int pos) {
            return 2;
        }
    }

    /**
     * 头像高序列表
     */
    public static class StarTemplate2 extends BaseTemplate {
        /**
         * Same shape as StarTemplate, with view type 3002.
         */
        public StarTemplate2() {
            super(6);
        }

        @Override
        public int getViewType(int pos) {
            return 3002;
        }

        @Override
        public int getSpanSize(int pos) {
            return 2;
        }
    }

    /**
     * Twelve 2-span cells, two groups of six, using StarTemplate's view type 3001.
     */
    public static class AnchorFloorTemplate extends BaseTemplate {
        public AnchorFloorTemplate() {
            super(12);
        }

        @Override
        public int getViewType(int pos) {
            return 3001;
        }

        @Override
        public int getSpanSize(int pos) {
            return 2;
        }
    }

    public static class AnchorPosterTemplate extends BaseTemplate {
        public AnchorPosterTemplate() {
            super(4);
        }

        @Override
        public int getViewType(int pos) {
            return 3003;
        }

        @Override
        public int getSpanSize(int pos) {
            return 3;
        }
    }

    /**
     * Six 3-span cells: the first four total 12 and the last two total 6.
     */
    public static class AnchorPoster2Template extends BaseTemplate {
        public AnchorPoster2Template() {
            super(6);
        }

        @Override
        public int getViewType(int pos) {
            return 3003;
        }

        @Override
        public int getSpanSize(int pos) {
            return 3;
        }
    }

    /**
     * Six 3-span cells of view type 3006.
     */
    public static class AnchorLabelTemplate extends BaseTemplate {
        public AnchorLabelTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int pos) {
            return 3006;
        }

        @Override
        public int getSpanSize(int pos) {
            return 3;
        }
    }

    /**
     * Three 4-span cells of view type 3008.
     */
    public static class AnchorLabelFlowTemplate extends BaseTemplate {
        public AnchorLabelFlowTemplate() {
            super(3);
        }

        @Override
        public int getViewType(int pos) {
            return 3008;
        }

        @Override
        public int getSpanSize(int pos) {
            return 4;
        }

        /**
         * Every one of the three cells receives the full row list rather than its own element.
         */
        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            viewHolder.updateData(row.getRowData());
        }
    }

    /**
     * One 9-span cell bound to the whole list; RectAnchorTemplate is the same except for view type
     * 3004.
     */
    public static class RoundAnchorTemplate extends BaseTemplate {
        public RoundAnchorTemplate() {
            super(1);
        }

        @Override
        public int getViewType(int pos) {
            return 3005;
        }

        @Override
        public int getSpanSize(int pos) {
            return 9;
        }

        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            viewHolder.updateData(row.getRowData());
        }
    }

    public static class RectAnchorTemplate extends BaseTemplate {
        public RectAnchorTemplate() {
            super(1);
        }

        @Override
        public int getViewType(int pos) {
            return 3004;
        }

        @Override
        public int getSpanSize(int pos) {
            return 9;
        }

        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            viewHolder.updateData(row.getRowData());
        }
    }

    /**
     * 长条推荐列表
     */
    public static class StripTemplate extends BaseTemplate {
        /**
         * Twelve 2-span cells, which make two groups of six.
         */
        public StripTemplate() {
            super(12);
        }

        @Override
        public int getViewType(int pos) {
            return 4001;
        }

        @Override
        public int getSpanSize(int pos) {
            return 2;
        }

        /**
         * Positions 0 to 5 are exactly the first group of six 2-span cells, so only that group is
         * marked focused.
         */
        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            super.bindRow(viewHolder, position);
            if (position < 6) {
                viewHolder.setFocused(true);
            }
        }
    }

    /**
     * 超长推荐列表
     */
    public static class TriStateTemplate extends BaseTemplate {
        /**
         * Eight cells: an 8-span and a 4-span make the first 12, then six 2-span cells make the
         * second.
         */
        public TriStateTemplate() {
            super(8);
        }

        @Override
        public int getViewType(int pos) {
            // Position 0 gets type 2002, position 1 type 2003, and every later one 4001.
            return pos == 0 ? 2002 : (pos == 1 ? 2003 : 4001);
        }

        @Override
        public int getSpanSize(int pos) {
            return pos == 0 ? 8 : (pos == 1 ? 4 : 2);
        }
    }

    /**
     * 长条推荐双列
     */
    public static class DualTemplate extends BaseTemplate {

        /**
         * Two 6-span cells of type 2004, then six 2-span cells of type 4001.
         */
        public DualTemplate() {
            super(8);
        }

        @Override
        public int getViewType(int pos) {
            return pos == 0 || pos == 1 ? 2004 : 4001;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos == 0 || pos == 1 ? 6 : 2;
        }

    }

    /**
     * 新长条推荐推荐列表
     */
    public static class CascadeTemplate extends BaseTemplate {

        /**
         * Eleven cells: a 4-span at position 0, then ten 2-span cells. Positions 0 to 4 total 12
         * and positions 5 to 10 total 12.
         */
        public CascadeTemplate() {
            super(11);
        }

        @Override
        public int getViewType(int pos) {
            return pos == 0 ? 4002 : 4001;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos == 0 ? 4 : 2;
        }

        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            super.bindRow(viewHolder, position);
            // Positions 0 to 4 sum to 4 + 4×2 = 12, so focus covers exactly that first group.
            if (position < 5) {
                viewHolder.setFocused(true);
            }
        }
    }

    /**
     * 新海报推荐推荐列表
     */
    public static class NineGridTemplate extends BaseTemplate {

        /**
         * Nine cells: three 4-span cells of type 2003, then six 2-span cells of type 4001.
         */
        public NineGridTemplate() {
            super(9);
        }

        @Override
        public int getViewType(int pos) {
            return pos == 0 || pos ==1 || pos ==2 ? 2003 : 4001;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos == 0 || pos ==1 || pos ==2 ? 4 : 2;
        }

    }

    /**
     * 新海报推荐推荐列表
     */
    public static class CardTemplate extends BaseTemplate {

        /**
         * A 12-span cell of type 2005 followed by six 2-span cells.
         */
        public CardTemplate() {
            super(7);
        }

        @Override
        public int getViewType(int pos) {
            return pos == 0 ? 2005 : 4001;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos == 0 ? 12 : 2;
        }

    }

    /**
     * 新宽海报推荐列表
     */
    public static class WrapGridTemplate extends BaseTemplate {

        /**
         * Seven cells: positions 0 to 3 span 3 each and positions 4 to 6 span 4 each, each group
         * totalling 12.
         */
        public WrapGridTemplate() {
            super(7);
        }

        @Override
        public int getViewType(int pos) {
            // Only position 0 takes type 5002.
            return pos == 0 ? 5002 : 5001;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos > 3 ? 4 : 3;
        }

        @Override
        public int toDataIndex(int pos) {
            return pos;
        }

        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            super.bindRow(viewHolder, position);
            // Focus covers positions 1 to 3, skipping the 5002 cell at position 0 and the whole
            // second group.
            if (position > 0 && position < 4) {
                viewHolder.setFocused(true);
            }
        }
    }

    /**
     * 新剧照推荐列表，总数为8
     */
    public static class DenseGridTemplate extends BaseTemplate {
        /**
         * Eight 3-span cells in two groups of four; registered for both general8 and orange_hot.
         */
        public DenseGridTemplate() {
            super(8);
        }

        @Override
        public int getViewType(int pos) {
            return 5001;
        }

        @Override
        public int getSpanSize(int pos) {
            return 3;
        }

        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            super.bindRow(viewHolder, position);
            // Positions 0 to 3 form the first group of four.
            if (position < 4) {
                viewHolder.setFocused(true);
            }
        }
    }

    /**
     * 新剧照推荐列表，总数为6
     */
    public static class FlexGridTemplate extends BaseTemplate {
        /**
         * Six cells: positions 0 to 3 span 3 each and positions 4 and 5 span 4 each, so the second
         * group totals 8.
         */
        public FlexGridTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int pos) {
            // Positions 0 and 3 use type 5002, the rest 5001.
            return pos == 0 || pos == 3 ? 5002 : 5001;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos > 3 ? 4 : 3;
        }

        @Override
        public int toDataIndex(int pos) {
            return pos;
        }

        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            super.bindRow(viewHolder, position);
            // Focus covers positions 1 and 2 only.
            if (position > 0 && position < 3) {
                viewHolder.setFocused(true);
            }
        }
    }

    /**
     * 新剧照推荐列表，总数为5
     */
    public static class MixedGridTemplate extends BaseTemplate {
        /**
         * Five cells: two 6-span cells of type 2004, then three 4-span cells of type 2003.
         */
        public MixedGridTemplate() {
            super(5);
        }

        @Override
        public int getViewType(int pos) {
            return pos < 2 ? 2004 : 2003;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos < 2 ? 6 : 4;
        }

    }

    /**
     * 新剧照推荐列表，总数为7
     */
    public static class MixedListTemplate extends BaseTemplate {
        /**
         * Seven cells: three 4-span cells of type 2003, then four 3-span cells of type 5001.
         */
        public MixedListTemplate() {
            super(7);
        }

        @Override
        public int getViewType(int pos) {
            return pos < 3 ? 2003 : 5001;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos < 3 ? 4 : 3;
        }

    }

    /**
     * 新剧照推荐列表，总数为6
     */
    public static class ListTemplate extends BaseTemplate {
        /**
         * Six 2-span cells of type 4001; the same class serves general12 and orange_vertical.
         */
        public ListTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int pos) {
            return 4001;
        }

        @Override
        public int getSpanSize(int pos) {
            return 2;
        }
    }

    /**
     * 新头像推荐列表,总数为5
     */
    public static class RowPairTemplate extends BaseTemplate {
        /**
         * A 4-span cell of type 4002, then four 2-span cells, 12 in total.
         */
        public RowPairTemplate() {
            super(5);
        }

        @Override
        public int getViewType(int pos) {
            return pos == 0 ? 4002 : 4001;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos == 0 ? 4 : 2;
        }
    }

    /**
     * 新头像推荐列表,总数为3
     */
    public static class TripleTemplate extends BaseTemplate {
        /**
         * Three 4-span cells of type 2015.
         */
        public TripleTemplate() {
            super(3);
        }

        @Override
        public int getViewType(int pos) {
            return 2015;
        }

        @Override
        public int getSpanSize(int pos) {
            return 4;
        }
    }

    /**
     * 新头像推荐列表,总数为2
     */
    public static class PairedTemplate extends BaseTemplate {
        /**
         * An 8-span cell of type 2002 beside a 4-span cell of type 2003.
         */
        public PairedTemplate() {
            super(2);
        }

        @Override
        public int getViewType(int pos) {
            return pos == 0 ? 2002 : 2003;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos == 0 ? 8 : 4;
        }
    }

    /**
     * 新大提示标签推荐列表
     */
    public static class TwoColumnTemplate extends BaseTemplate {
        /**
         * Two 6-span cells of type 2004.
         */
        public TwoColumnTemplate() {
            super(2);
        }

        @Override
        public int getViewType(int pos) {
            return 2004;
        }

        @Override
        public int getSpanSize(int pos) {
            return 6;
        }
    }

    /**
     * 新超窄通栏广告
     */
    public static class SingleBannerTemplate extends BaseTemplate {
        /**
         * One 12-span cell of type 2005, the type CardTemplate uses for its first cell.
         */
        public SingleBannerTemplate() {
            super(1);
        }

        @Override
        public int getViewType(int pos) {
            return 2005;
        }

        @Override
        public int getSpanSize(int pos) {
            return 12;
        }
    }

    /**
     * 新一行四个推荐
     */
    public static class FourColumnTemplate extends BaseTemplate {
        /**
         * Four 3-span cells of type 5001.
         */
        public FourColumnTemplate() {
            super(4);
        }

        @Override
        public int getViewType(int pos) {
            return 5001;
        }

        @Override
        public int getSpanSize(int pos) {
            return 3;
        }
    }

    /**
     * 新宽通栏广告
     */
    public static class WideBannerTemplate extends BaseTemplate {
        /**
         * Twelve 2-span cells of type 2001, FixedTemplate's cell shape with twice as many cells.
         */
        public WideBannerTemplate() {
            super(12);
        }

        @Override
        public int getViewType(int pos) {
            return 2001;
        }

        @Override
        public int getSpanSize(int pos) {
            return 2;
        }
    }

    /**
     * One 12-span cell whose view type comes from the style string given at registration; it is
     * bound to the whole row list.
     */
    public static class StyleTemplate extends BaseTemplate {
        private String style;

        public StyleTemplate(String style) {
            super(1);
            this.style = style;
        }

        @Override
        public int getViewType(int pos) {
            // Defaults to 2103, so any style other than poster, still or star, including null,
            // gets the still type.
            int resId = 2103;
            // The comparison ignores case, so POSTER matches too.
            if ("poster".equalsIgnoreCase(style)) {
                resId = 2102;
            } else if ("still".equalsIgnoreCase(style)) {
                resId = 2103;
            } else if ("star".equalsIgnoreCase(style)) {
                resId = 2104;
            }
            return resId;
        }

        @Override
        public int getSpanSize(int pos) {
            return 12;
        }

        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            viewHolder.updateData(row.getRowData());
        }
    }

    /**
     * Two 6-span cells of type 2006.
     */
    public static class CompactTemplate extends BaseTemplate {
        public CompactTemplate() {
            super(2);
        }

        @Override
        public int getViewType(int pos) {
            return 2006;
        }

        @Override
        public int getSpanSize(int pos) {
            return 6;
        }
    }

    /**
     * Five cells: positions 0 and 2 span 3 and position 1 spans 6, together 12; positions 3 and 4
     * span 6 each, another 12.
     */
    public static class HighlightTemplate extends BaseTemplate {
        public HighlightTemplate() {
            super(5);
        }

        @Override
        public int getViewType(int pos) {
            // Only position 1 gets type 2009; the rest use 2101.
            return pos == 1 ? 2009
                    : 2101;
        }

        @Override
        public int getSpanSize(int pos) {
            // True for positions 0 and 2 only, which get 3; every other position gets 6.
            return pos <= 2 && pos != 1 ? 3 : 6;
        }

        @Override
        public int toDataIndex(int pos) {
            return pos;
        }

        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            super.bindRow(viewHolder, position);
            // Focuses the 6-span cells at positions 1, 3 and 4 and leaves the 3-span cells at 0
            // and 2 unfocused.
            if (position == 1 || position > 2) {
                viewHolder.setFocused(true);
            }
        }
    }

    public static class PosterFocusTemplate extends BaseTemplate {
        public PosterFocusTemplate() {
            super(3);
        }

        @Override
        public int getViewType(int pos) {
            return 2008;
        }

        @Override
        public int getSpanSize(int pos) {
            return 4;
        }
    }

    /**
     * Six 2-span cells of type 2011.
     */
    public static class WideGridTemplate extends BaseTemplate {
        public WideGridTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int pos) {
            return 2011;
        }

        @Override
        public int getSpanSize(int pos) {
            return 2;
        }

        @Override
        public int toDataIndex(int pos) {
            return pos;
        }
    }
    /**
     * Two 6-span cells of type 2010.
     */
    public static class General29Template extends BaseTemplate {
        public General29Template() {
            super(2);
        }

        @Override
        public int getViewType(int pos) {
            return 2010;
        }

        @Override
        public int getSpanSize(int pos) {
            return 6;
        }
        @Override
        public int toDataIndex(int pos) {
            return pos;
        }
        /**
         * Does not call super, so both cells are set focused on every bind with no reset first.
         */
        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            viewHolder.setFocused(true);
        }
    }

    /**
     * Six cells built from MediaExtend groups in the row: a 9-span slide cell, a 3-span topic
     * cell, then four 3-span recommend cells. 9 + 3 and 4×3 each make 12.
     */
    public static class OrangeSlideTemplate extends BaseTemplate {
        public OrangeSlideTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int pos) {
            // Position 2 switches to type 100001 when CommonConfig.isMediaVipEnabled() is true at
            // the time of the call; otherwise it falls through to 2101, like positions 3 to 5.
            return pos==0?7004 :
                    pos==1?3020:
                            pos==2&& CommonConfig.isMediaVipEnabled()?100001:
                                    2101;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos==0?9:3;
        }

        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            super.bindRow(viewHolder, position);
            // Positions 2 to 5, the recommend cells, are focused; the slide and topic cells are
            // not.
            if(position>1){
                viewHolder.setFocused(true);
            }
        }

        /**
         * Returns true without padding, because cells read from named MediaExtend groups rather
         * than from list positions.
         */
        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaType) throws InstantiationException, IllegalAccessException {
            return true;
        }

        /**
         * Linear scan that returns the first MediaExtend whose style_template equals the key.
         * Elements that are not MediaExtend are skipped, and null is returned when nothing
         * matches.
         */
        public MediaExtend findExtend(List<? extends Object> datas,String styleTemplate){
            for(Object item:datas){
                if(item instanceof MediaExtend){
                    MediaExtend extend=(MediaExtend)item;
                    // Calls equals on the key, so an element whose style_template is null simply
                    // does not match.
                    if(styleTemplate.equals(extend.getStyle_template()))
                        return extend;
                }
            }
            return null;
        }

        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            // Any exception during binding is printed and swallowed, leaving the holder with
            // whatever it showed before.
            try{
                // A null or empty row list binds nothing at any position.
                if(row.getRowData()!=null&&row.getRowData().size()>0){
                    switch(position){
                        case 0: {
                            // The slide cell gets the whole slide_row group object, not its items
                            // list.
                            MediaExtend extend=findExtend(row.getRowData(),"slide_row");
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>0){
                                viewHolder.updateData(extend);
                            }
                            break;
                        }
                        case 1:{
                            MediaExtend extend=findExtend(row.getRowData(),"topic_row");
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>0){
                                // Rewrites every topic child's style_template to recommend_row in
                                // place, so those data objects keep that change after binding.
                                for(MediaExtend item:extend.getItems())
                                    item.setStyle_template("recommend_row");
                                viewHolder.updateData(extend.getItems());
                            }
                            break;
                        }
                        default:{
                            MediaExtend extend=findExtend(row.getRowData(),"recommend_row");
                            // Recommend cells start at position 2, so position p reads item p-2.
                            // With three recommend items, positions 2 to 4 bind and position 5
                            // stays unbound.
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>0&&position-2<extend.getItems().size()){
                                MediaExtend item=extend.getItems().get(position-2);
                                item.setStyle_template("recommend_row");
                                viewHolder.updateData(item);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Variant registered when OrangeApplication.home_mode is 1 at class load. Seven cells: a
     * 6-span slide, two 3-span topic cells, then four recommend cells.
     */
    public static class OrangeSlideHomeTemplate extends OrangeSlideTemplate{
        public OrangeSlideHomeTemplate(){
            // The implicit super() sets the count to 6 first, then this raises it to 7.
            setItemCount(7);
        }

        @Override
        public int getViewType(int pos) {
            // Positions 1 and 2 both use 3020; position 3 becomes 100001 when media VIP is
            // enabled, and every other position gets 2101.
            return pos==0?7004 :
                    pos<=2?3020:
                            pos<=3&&CommonConfig.isMediaVipEnabled()?100001:
                                    2101;
        }

        @Override
        public int getSpanSize(int pos) {
            // 6 + 3 + 3 fills the first 12, then positions 3 to 6 add 4×3 = 12.
            return pos==0?6:3;
        }

        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            super.bindRow(viewHolder, position);
            // Only the recommend cells, at positions 3 and up, are focused.
            if(position>2){
                viewHolder.setFocused(true);
            }
        }
        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            try{
                if(row.getRowData()!=null&&row.getRowData().size()>0){
                    switch(position){
                        case 0: {
                            MediaExtend extend=findExtend(row.getRowData(),"slide_row");
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>0){
                                viewHolder.updateData(extend);
                            }
                            break;
                        }
                        case 1:{
                            MediaExtend extend=findExtend(row.getRowData(),"topic_row");
                            List<MediaExtend> items=new ArrayList<>();
                            // Requires more than three topic items; with exactly three, this cell
                            // binds nothing.
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>3){
                                ArrayList<MediaExtend> topics=extend.getItems();
                                // Copies topic items from index 2 onward into a new list and marks
                                // them recommend_row. With five topics, the cell gets items 2, 3
                                // and 4.
                                for (int i=2;i<topics.size();i++){
                                    MediaExtend item=topics.get(i);
                                    item.setStyle_template("recommend_row");
                                    items.add(item);
                                }

                                viewHolder.updateData(items);
                            }
                            break;
                        }
                        case 2:{
                            // This cell binds the full topic list, including the items that
                            // position 1 also shows.
                            MediaExtend extend=findExtend(row.getRowData(),"topic_row");
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>0){
                                for(MediaExtend item:extend.getItems())
                                    item.setStyle_template("recommend_row");
                                viewHolder.updateData(extend.getItems());
                            }
                            break;
                        }
                        default:{
                            MediaExtend extend=findExtend(row.getRowData(),"recommend_row");
                            // Recommend cells start at position 3 here, so position p reads item
                            // p-3.
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>0&&position-3<extend.getItems().size()){
                                MediaExtend item=extend.getItems().get(position-3);
                                item.setStyle_template("recommend_row");
                                viewHolder.updateData(item);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Two cells: a 3-span recommend cell of type 3020 and a 9-span playlist cell of type 7002.
     */
    public static class VideoPlaylistTemplate extends BaseTemplate {
        public VideoPlaylistTemplate() {
            super(2);
        }

        @Override
        public int getViewType(int pos) {
            return pos==0?3020:7002;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos==0?3:9;
        }

        /**
         * Only resets focus; no position is focused.
         */
        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            super.bindRow(viewHolder, position);
        }
        /**
         * No padding, since data is taken from named MediaExtend groups.
         */
        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaType) throws InstantiationException, IllegalAccessException {
            return true;
        }
        /**
         * Same lookup as OrangeSlideTemplate.findExtend, repeated here because this class does not
         * extend it.
         */
        private MediaExtend findExtend(List<? extends Object> datas,String styleTemplate){
            for(Object item:datas){
                if(item instanceof MediaExtend){
                    MediaExtend extend=(MediaExtend)item;
                    if(styleTemplate.equals(extend.getStyle_template()))
                        return extend;
                }
            }
            return null;
        }
        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            try{
                if(row.getRowData()!=null&&row.getRowData().size()>0){
                    switch(position){
                        case 0: {
                            // Position 0 gets the recommend_row items list; any other position
                            // gets the playlist_row group object.
                            MediaExtend extend=findExtend(row.getRowData(),"recommend_row");
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>0){
                                viewHolder.updateData(extend.getItems());
                            }
                            break;
                        }
                        default:{
                            MediaExtend extend=findExtend(row.getRowData(),"playlist_row");
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>0){
                                viewHolder.updateData(extend);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Three cells: a 3-span recommend cell, a 6-span playlist cell of type 7001, and another
     * 3-span recommend cell, 12 in total.
     */
    public static class VideoPlayTemplate extends BaseTemplate {
        public VideoPlayTemplate() {
            super(3);
        }

        @Override
        public int getViewType(int pos) {
            return pos==1?7001:3020;
        }

        @Override
        public int getSpanSize(int pos) {
            return pos==1?6:3;
        }

        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaType) throws InstantiationException, IllegalAccessException {
            return true;
        }
        private MediaExtend findExtend(List<? extends Object> datas,String styleTemplate){
            for(Object item:datas){
                if(item instanceof MediaExtend){
                    MediaExtend extend=(MediaExtend)item;
                    if(styleTemplate.equals(extend.getStyle_template()))
                        return extend;
                }
            }
            return null;
        }
        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            super.bindRow(viewHolder,position);
        }
        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            try{
                if(row.getRowData()!=null&&row.getRowData().size()>0){
                    switch(position){
                        case 0: {
                            MediaExtend extend=findExtend(row.getRowData(),"recommend_row");
                            // Needs at least two recommend items. The left cell shows subList(0,
                            // 2), a view over the first two, and the holder is given index 0, the
                            // start of that slice.
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>=2){
                                viewHolder.updateData(extend.getItems().subList(0,2));
                                viewHolder.setIndex(0);
                            }
                            break;
                        }
                        case 1:{
                            MediaExtend extend=findExtend(row.getRowData(),"playlist_row");
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>0){
                                viewHolder.updateData(extend);
                            }
                            break;
                        }
                        case 2:
                            MediaExtend extend=findExtend(row.getRowData(),"recommend_row");
                            // Needs at least four items. The right cell shows items 2 and 3 and is
                            // given index 2; with only two or three items, just the left cell
                            // binds.
                            if(extend!=null&&extend.getItems()!=null&&extend.getItems().size()>=4){
                                viewHolder.updateData(extend.getItems().subList(2,4));
                                viewHolder.setIndex(2);
                            }
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    // 我的收藏-视频
    public static class VideoFavoriteTemplate extends CappedTemplate {
        /**
         * Capped at 8 cells of type 5001, span 3.
         */
        public VideoFavoriteTemplate() {
            super(8);
        }

        @Override
        public int getViewType(int position) {
            return 5001;
        }

        @Override
        public int getSpanSize(int position) {
            return 3;
        }
    }

    // 限时回看
    public static class VideoHistoryTemplate extends CappedTemplate {
        /**
         * Capped at 4 cells of type 5001, span 3.
         */
        public VideoHistoryTemplate() {
            super(4);
        }

        @Override
        public int getViewType(int position) {
            return 5001;
        }

        @Override
        public int getSpanSize(int position) {
            return 3;
        }
    }

    // 我的收藏-主播
    public static class AnchorFavoriteTemplate extends CappedTemplate {
        /**
         * Capped at 12 cells of type 3001, span 2.
         */
        public AnchorFavoriteTemplate() {
            super(12);
        }

        @Override
        public int getViewType(int position) {
            return 3001;
        }

        @Override
        public int getSpanSize(int position) {
            return 2;
        }
    }

    /**
     * Base for templates whose cell count is set at runtime through setItemCount and bounded by
     * the constructor value, which is kept in itemCount.
     */
    public static abstract class CappedTemplate extends BaseTemplate {
        /**
         * Starts at 0, because the constructor stores its argument only in itemCount; getItemCount
         * therefore returns 0 until setItemCount is called.
         */
        protected int limit;

        public CappedTemplate(int limit) {
            super(limit);
            // Marks these templates as auto-fill for callers that check isAutoFill.
            autoFill = true;
        }

        @Override
        public void setItemCount(int itemCount) {
            // Stores the requested count as limit and leaves the cap in itemCount unchanged.
            this.limit = itemCount;
        }

        @Override
        public int getItemCount() {
            // Returns the smaller of limit and the cap. With cap 8, setItemCount(20) gives 8 and
            // setItemCount(5) gives 5.
            return limit > super.getItemCount() ? super.getItemCount() : limit;
        }

        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaType) throws InstantiationException, IllegalAccessException {
            // No padding; the cell count comes from setItemCount instead.
            return true;
        }
    }

    // 设置
    public static class SettingTemplate extends CappedTemplate {
        /**
         * Capped at 4 cells of type 6002, span 3.
         */
        public SettingTemplate() {
            super(4);
        }

        @Override
        public int getViewType(int position) {
            return 6002;
        }

        @Override
        public int getSpanSize(int position) {
            return 3;
        }

        @Override
        public int toDataIndex(int pos) {
            return pos;
        }
    }

    // 榜单
    public static class RankListTemplate extends CappedTemplate {
        /**
         * Capped at 300 cells; span 4 gives three cells per 12.
         */
        public RankListTemplate() {
            super(300);
        }

        @Override
        public int getViewType(int position) {
            // The first three positions use 5004 and all later ones 5005.
            return position < 3 ? 5004 : 5005;
        }

        @Override
        public int getSpanSize(int position) {
            return 4;
        }
    }

    // 榜单（新）
    public static class RankNewTemplate extends BaseTemplate {
        /**
         * Six 4-span cells of type 5007, two groups of three.
         */
        public RankNewTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int position) {
            return 5007;
        }

        @Override
        public int getSpanSize(int position) {
            return 4;
        }
    }

    // 橙子榜单（新）
    public static class OrangeRankTemplate extends BaseTemplate {
        /**
         * Same shape as RankNewTemplate, with type 5010.
         */
        public OrangeRankTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int position) {
            return 5010;
        }

        @Override
        public int getSpanSize(int position) {
            return 4;
        }
    }

    /**
     * Six 2-span cells of type 5011.
     */
    public static class RankVerticalTemplate extends BaseTemplate {
        public RankVerticalTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int position) {
            return 5011;
        }

        @Override
        public int getSpanSize(int position) {
            return 2;
        }
    }

    /**
     * Eight 3-span cells of type 2012.
     */
    public static class ChannelEntryTemplate extends BaseTemplate {
        public ChannelEntryTemplate() {
            super(8);
        }

        @Override
        public int getViewType(int position) {
            return 2012;
        }

        @Override
        public int getSpanSize(int position) {
            return 3;
        }
    }

    /**
     * Six 2-span cells of type 2014, registered under general36.
     */
    public static class LabelTemplate extends BaseTemplate {
        public LabelTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int position) {
            return 2014;
        }

        @Override
        public int getSpanSize(int position) {
            return 2;
        }
    }
    /**
     * One 12-span cell of type 6003 bound to row.getRowDataExtra() rather than the row list;
     * NoVipEntryTemplate matches it apart from type 6004.
     */
    public static class VipEntryTemplate extends BaseTemplate {
        public VipEntryTemplate() {
            super(1);
        }

        @Override
        public int getViewType(int position) {
            return 6003;
        }

        /**
         * No padding, since the bound data is the extra object, not the list.
         */
        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaType) throws InstantiationException, IllegalAccessException {
            return true;
        }

        @Override
        public int getSpanSize(int position) {
            return 12;
        }
        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            viewHolder.updateData(row.getRowDataExtra());
        }

    }
    public static class NoVipEntryTemplate extends BaseTemplate {
        public NoVipEntryTemplate() {
            super(1);
        }

        @Override
        public int getViewType(int position) {
            return 6004;
        }

        @Override
        public <Media> boolean ensureItems(List<Media> items, Class<Media> mediaType) throws InstantiationException, IllegalAccessException {
            return true;
        }

        @Override
        public int getSpanSize(int position) {
            return 12;
        }
        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            viewHolder.updateData(row.getRowDataExtra());
        }

    }
    /**
     * One 12-span cell of type 7003 that uses the base per-element binding.
     */
    public static class ShowAdTemplate extends BaseTemplate {
        public ShowAdTemplate() {
            super(1);
        }

        @Override
        public int getViewType(int position) {
            return 7003;
        }

        @Override
        public int getSpanSize(int position) {
            return 12;
        }
    }
    /**
     * One 12-span cell of type 9001 bound to the whole row list.
     */
    public static class VerticalAutoPlayTemplate extends BaseTemplate {
        public VerticalAutoPlayTemplate() {
            super(1);
        }

        @Override
        public int getViewType(int position) {
            return 9001;
        }

        @Override
        public int getSpanSize(int position) {
            return 12;
        }
        @Override
        public <Row extends IWaterfallRowObject<? extends Object>> void bindItem(WaterfallItemViewHolder viewHolder, int position, Row row) {
            viewHolder.updateData(row.getRowData());
        }
    }
    /**
     * One 12-span cell of type 7005.
     */
    public static class ActionBannerTemplate extends BaseTemplate {
        public ActionBannerTemplate() {
            super(1);
        }

        @Override
        public int getViewType(int position) {
            return 7005;
        }

        @Override
        public int getSpanSize(int position) {
            return 12;
        }
    }
    /**
     * Capped at six 2-span cells of type 3007.
     */
    public static class ActorTemplate extends CappedTemplate {
        public ActorTemplate() {
            super(6);
        }

        @Override
        public int getViewType(int position) {
            return 3007;
        }

        @Override
        public int getSpanSize(int position) {
            return 2;
        }
        @Override
        public void bindRow(WaterfallItemViewHolder viewHolder, int position) {
            super.bindRow(viewHolder, position);
            // Only position 5, the last cell allowed by the cap of six, is focused.
            if (position == 5) {
                viewHolder.setFocused(true);
            }
        }
    }
    /**
     * Twelve 2-span cells of type 4001.
     */
    public static class DetailRelativeTemplate extends BaseTemplate {
        public DetailRelativeTemplate() {
            super(12);
        }

        @Override
        public int getViewType(int position) {
            return 4001;
        }

        @Override
        public int getSpanSize(int position) {
            return 2;
        }
    }


}
