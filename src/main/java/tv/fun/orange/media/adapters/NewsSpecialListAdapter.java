/*
 * Lists news topics in the player and tracks which topic is playing. Each item is identified by a
 * URL string derived in getItem. That same string serves as both the holder's topic id and the
 * adapter's playing topic, so setPlayingTopic and isPlaying compare like with like. getView reuses
 * the holder from the row tag, and bindItem keeps a reference to the adapter so the holder can
 * read the playing topic. isSpecialStyle uses the first item's action template to decide whether
 * the list uses the topic style.
 */
package tv.fun.orange.media.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.ui.special.SpecialPlayerItemBaseHolder;
import tv.fun.orange.ui.vlongsearch.TVListAdapter;
import tv.fun.orange.utils.ApiUrls;

public class NewsSpecialListAdapter extends TVListAdapter {
    public static final String TAG = "NewsSpecialListAdapter";

    private List<NewsTabBean.NewsTabData.NewsTabItem> data = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Holds the derived URL of the playing topic, not the raw topic_id.
     */
    private String playingTopicId;

    /**
     * Static, shared by all instances and holders, and overwritten by each constructor call.
     */
    private static int color_gray;
    private static int color_selected;
    private static int color_playing;

    public NewsSpecialListAdapter(Activity act, List<NewsTabBean.NewsTabData.NewsTabItem> data) {
        mInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        color_gray = act.getResources().getColor(R.color.font_color_alpha_50);
        color_selected = act.getResources().getColor(R.color.font_color_alpha_100);
        color_playing = act.getResources().getColor(R.color.news_special_playing_status_color);

        this.data = data;
    }

    /**
     * Does not notify observers; a refresh must be triggered separately for visible rows to
     * change.
     */
    public void setData(List<NewsTabBean.NewsTabData.NewsTabItem> data) {
        this.data = data;
    }

    /**
     * A position at or past the end stores null, after which no row reports playing.
     */
    public void setPlayingTopic(int position){
        playingTopicId = getItem(position);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }


    @Override
    public String getItem(int position) {
        // Builds the URL by appending the common parameters and then stripping the page
        // parameters. If the result is empty, it is rebuilt from topic_id through topicUrl. A null
        // list, or a position at or past the size, returns null.
        String url = null;
        if( data != null &&  data.size() > position){
            url = HomeConstant.removePageParams(ApiUrls.appendCommonParams(data.get(position).getUrl()));
            if( TextUtils.isEmpty(url)){
                url = ApiUrls.topicUrl(String.valueOf(data.get(position).getTopic_id()));
            }
        }
        return url;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getTitle(int position) {
        return (data != null && data.size() > position) ? data.get(position).getName() : null;
    }

    public String getContentId(int position){
        return (data != null && data.size() > position) ? data.get(position).getContent_id() : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView position=" + position);
        final NewsSpecialBaseHolder holder;
        if (convertView != null) {
            holder = (NewsSpecialBaseHolder) convertView.getTag();
        } else {
            holder = onCreateViewHolder(parent);
        }
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private NewsSpecialBaseHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        View view = mInflater.
                inflate(R.layout.news_special_list_item_layout, parent, false);
        return new NewsSpecialItemHolder(view);
    }

    protected void onBindViewHolder(NewsSpecialBaseHolder holder, int position) {
        // Unlike getItem, this indexes the list with no bounds check, so the position must be in
        // range.
        Log.d(TAG, "==onBindViewHolder position=" + data.get(position).toString());
        String title = data.get(position).getName();
        String topicId = getItem(position);
        ((NewsSpecialListAdapter.NewsSpecialItemHolder) holder).bindItem(title, topicId,this);
    }
    /**
     * 根据action_template判断是否是专题样式
     * */
    public boolean isSpecialStyle(){
        // Defaults to true for a null or empty list. Otherwise only the first item decides: a
        // non-empty action_template that isTopicAction accepts keeps it true, and anything else
        // makes it false.
        boolean isSptyle = true;
        if( data != null && data.size() > 0){
            if(!TextUtils.isEmpty(data.get(0).getAction_template()) &&
                    HomeConstant.isTopicAction(data.get(0).getAction_template())){

            }else{
                isSptyle = false;
            }
        }
        return isSptyle;
    }

    protected static abstract class NewsSpecialBaseHolder {
        public View itemView;

        public NewsSpecialBaseHolder(View view) {
            this.itemView = view;
            this.itemView.setTag(this);
        }
    }

    public static class NewsSpecialItemHolder extends NewsSpecialBaseHolder implements SpecialPlayerItemBaseHolder {
        private TextView titleView;
        private String title;
        private String topicId;
        private NewsSpecialListAdapter adapter;

        @Override
        public String getTitle() {
            return title;
        }

        public NewsSpecialItemHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.news_special_list_item_title);
            titleView.setHorizontalFadingEdgeEnabled(false);
        }

        /**
         * Every bind clears the background and colors the row as list focused and item unfocused.
         * A playing topic therefore shows the playing color and others show gray until resetItem
         * passes the real focus.
         */
        public void bindItem(String name, String item, NewsSpecialListAdapter adapter) {
            this.title = name;
            this.topicId = item;
            this.adapter = adapter;

            titleView.setText(title);
            updateTextColor(true, false);
            itemView.setBackgroundDrawable(null);
        }

        @Override
        public boolean isPlaying() {
            // Both sides are URLs from getItem. An empty id, or a holder with no adapter, is never
            // playing.
            return !TextUtils.isEmpty(topicId) && adapter!=null && topicId.equals(adapter.playingTopicId);
        }

        @Override
        public void setBackgaroud(boolean isListFocused) {
            // The row background shows only while the list is unfocused and is cleared while it
            // has focus.
            if (isListFocused) {
                itemView.setBackgroundDrawable(null);
            } else {
                itemView.setBackgroundResource(R.drawable.news_special_list_item_bg);
            }
        }

        @Override
        public void setItemPlayStatus() {

        }

        @Override
        public void setTextViewTitle(String title) {

        }

        @Override
        public void setTextViewTitle(SpannableStringBuilder ssb) {

        }


        /**
         * A playing row uses the selected color only when the list and the item are both focused,
         * and the playing color otherwise. A non-playing row uses the selected color whenever the
         * item is focused, even without list focus, and gray otherwise.
         */
        public void updateTextColor(boolean listFocus, boolean itemFocus) {
            int gray = color_gray;
            int textColor = gray;
            if (isPlaying()) {
                if (listFocus && itemFocus) {
                    textColor = color_selected;
                } else {
                    textColor = color_playing ;
                }
            } else {
                if (itemFocus) {
                    textColor = color_selected;
                }
            }
            titleView.setTextColor(textColor);
        }

        @Override
        public void resetItem(boolean listFocus, boolean itemFocus) {

            updateTextColor(listFocus, itemFocus);

        }


    }
}
