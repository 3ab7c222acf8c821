/*
 * Lets the user pick an episode from a ten-column grid, with a side list of groups of thirty
 * episodes for jumping through it. newInstance packs the episode list, count text, finished flag
 * and playing index into arguments. onCreate reads them, marks the playing episode and builds the
 * group labels, and onCreateView then wires both lists. Focusing a group scrolls the grid to its
 * first episode and updates the up and down arrows. Clicking an episode reports its index to the
 * BestvEpisodeListener and dismisses the dialog.
 */
package tv.fun.orange.ui.bestvPage;

import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.SimpleItemAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.BestvEpisodesPageInfo;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

/**
 * 选集
 */
public class BestvEpisodeDialog extends DialogFragment {

    /**
     * Episode list taken from the arguments; its order defines the index passed to
     * BestvEpisodeListener.
     */
    private ArrayList<BestvEpisodesPageInfo.EpisodeData.Episode> episodes;
    private String episodeCountText;
    private boolean isEnd;
    /**
     * Index into episodes of the one being played; readArguments flags that entry as the current
     * play.
     */
    private int currentPlayIndex = 0;
    /**
     * One EpisodeGroup per 30 episodes, in order, so group i covers 0-based episode positions i*30
     * to i*30+29.
     */
    private List<EpisodeGroup> selectItems;
    private RecyclerViewExt episodeRecycler;
    private RecyclerViewExt selectRecycler;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager selectLayoutManager;
    private EpisodeAdapter episodeAdapter;
    private SelectAdapter selectAdapter;
    private int lastSelectedIndex = -1;
    private BestvEpisodeListener episodeListener;
    private ImageView upArrow;
    private ImageView downArrow;

    // 点击集数后往剧集页传递集数数据
    interface BestvEpisodeListener {
        /**
         * Receives the 0-based position in episodes of the clicked item.
         */
        void onEpisodeClick(int episodeIndex);
    }

    /**
     * Called by SelectItemHolder when its text view gains or loses focus, with the holder's
     * position as the group index.
     */
    public interface OnItemSelectedListener {
        public void onItemSelected(View v, int position);

        public void onItemLostSelected(View v, int position);
    }

    public void setEpisodeListener(BestvEpisodeListener episodeListener) {
        this.episodeListener = episodeListener;
    }

    // 监听集数Adapter的Item点击
    interface onEpisodeListener {
        void onEpisodeItemClick(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bestv_episode, container, false);
        initViews(view);
        setCancelable(true);
        return view;
    }

    private void initViews(View view) {
        upArrow = (ImageView) view.findViewById(R.id.iv_bestv_episode_up);
        downArrow = (ImageView) view.findViewById(R.id.iv_bestv_episode_down);
        TextView numText = (TextView) view.findViewById(R.id.tv_episode_total_num);
        TextView endText = (TextView) view.findViewById(R.id.tv_episode_is_end);
        if (!TextUtils.isEmpty(episodeCountText)) {
            numText.setText(episodeCountText);
        }
        // Shows one of two string resources depending on whether the series is finished.
        endText.setText(isEnd ? getResources().getString(R.string.bestv_is_end) : getResources().getString(R.string.bestv_not_end));

        // 剧集列表
        gridLayoutManager = new GridLayoutManager(getContext(), 10);
        episodeRecycler = (RecyclerViewExt) view.findViewById(R.id.recycler_episode);
        episodeRecycler.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_DOWN);
        episodeRecycler.setLayoutManager(gridLayoutManager);
        episodeAdapter = new EpisodeAdapter(episodes);
        episodeRecycler.setAdapter(episodeAdapter);
        // Without an episodeListener a click does nothing and the dialog stays open.
        episodeAdapter.setOnEpisodeListener(new onEpisodeListener() {
            @Override
            public void onEpisodeItemClick(int position) {
                if(episodeListener != null) {
                    episodeListener.onEpisodeClick(position);  // 点击集数后，通知剧集页面播放对应的片源
                    dismissSafely();
                }
            }
        });
        // Focus starts in the grid, so the D-pad lands on episodes first.
        episodeRecycler.requestFocus();

        // 划分进度列表
        final int episodeNum = 10;
        selectRecycler = (RecyclerViewExt) view.findViewById(R.id.recycler_episode_select);
        selectRecycler.setRememberFocus(true);
        selectRecycler.setBlockFocusOutDirections(View.FOCUS_UP, View.FOCUS_DOWN);
        ((SimpleItemAnimator) selectRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        selectLayoutManager = new LinearLayoutManager(getContext());
        selectLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        selectRecycler.setLayoutManager(selectLayoutManager);
        selectAdapter = new SelectAdapter(selectItems);
        // Registered before setAdapter because SelectAdapter hands the listener to each holder
        // only when that holder is created.
        selectAdapter.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View v, int position) {
                // Scrolls so the group's first episode is the top row, e.g. group 2 puts episode
                // position 60 at the top.
                gridLayoutManager.scrollToPositionWithOffset(position * (episodeNum * 3), 0); //每屏集数为30，position默认从0开始
                // The focused group drops its selected state, and its focus background takes over.
                selectItems.get(position).setSelected(false);
                selectAdapter.notifyItemChanged(position);
                // Arrows change only at the two ends and only when there are at least two groups;
                // focusing a middle group leaves them as they were. E.g. with 3 groups, focus on 0
                // hides up and shows down, and focus on 2 hides down and shows up.
                if(position == 0 && selectItems.size() - 1 > 0) {
                    upArrow.setVisibility(View.INVISIBLE);
                    downArrow.setVisibility(View.VISIBLE);
                } else if((position + 1) == selectItems.size() && selectItems.size() - 1 > 0) {
                    downArrow.setVisibility(View.INVISIBLE);
                    upArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemLostSelected(View v, int position) {
                // Marks the group as selected only when focus has moved into the episode grid, so
                // the group whose episodes are on screen stays highlighted; moving from one group
                // to another does not mark the group that was left.
                if(episodeRecycler.hasFocus()) {
                    selectItems.get(position).setSelected(true);
                    selectAdapter.notifyItemChanged(position);
                }
            }
        });
        selectRecycler.setAdapter(selectAdapter);
    }

    /**
     * Binds each Episode to a number cell and forwards clicks through onEpisodeListener.
     */
    class EpisodeAdapter extends RecyclerView.Adapter {
        onEpisodeListener listener;
        ArrayList<BestvEpisodesPageInfo.EpisodeData.Episode> episodes;

        public void setOnEpisodeListener(onEpisodeListener listener) {
            this.listener = listener;
        }

        public EpisodeAdapter(ArrayList<BestvEpisodesPageInfo.EpisodeData.Episode> episodes) {
            this.episodes = episodes;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEpisodeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEpisodeHolder((EpisodeNumHolder)holder, position);
        }

        public EpisodeNumHolder createEpisodeHolder(ViewGroup parent, int viewType) {
            LayoutInflater factory = LayoutInflater.from(getContext());
            View view = factory.inflate(R.layout.layout_episode_item, null);
            return new EpisodeNumHolder(view);
        }

        public void bindEpisodeHolder(final EpisodeNumHolder holder, final int position) {
            holder.numberView.setText(this.episodes.get(position).getIndex());
            // 监听Focus
            holder.numberView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On losing focus only the playing episode's text color changes back; other
                    // cells keep the focus background and white text set on bind.
                    if(!hasFocus) {
                        if(episodes.get(position).isCurrentPlay()) { //播放的集浅色显示
                            holder.numberView.setTextColor(getResources().getColor(R.color.bestv_episode_selected));
                        }
                    } else {
                        holder.numberView.setBackgroundResource(R.drawable.bestv_episode_focus_bg);
                        holder.numberView.setTextColor(getResources().getColor(R.color.white_255));
                    }
                }
            });

            // Cells other than the playing one get the focus background and white text up front,
            // while the playing one only gets the selected text color.
            if(this.episodes.get(position).isCurrentPlay()) { //播放的集浅色显示
                holder.numberView.setTextColor(getResources().getColor(R.color.bestv_episode_selected));
            } else {
                holder.numberView.setBackgroundResource(R.drawable.bestv_episode_focus_bg);
                holder.numberView.setTextColor(getResources().getColor(R.color.white_255));
            }
            // 监听Click
            holder.numberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // position is captured at bind time and matches the index in episodes.
                        listener.onEpisodeItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return episodes.size();
        }

    }

    class EpisodeNumHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        public EpisodeNumHolder(View itemView) {
            super(itemView);
            numberView = (TextView)itemView.findViewById(R.id.tv_episode_num);
        }
    }


    /**
     * Reports focus changes of a group's text view to OnItemSelectedListener.
     */
    class SelectItemHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener{
        TextView textView;

        private OnItemSelectedListener itemSelectedListener;

        public void setmItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
            this.itemSelectedListener = itemSelectedListener;
        }

        public SelectItemHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.tv_episode_select_item);
            // The listener is attached only if the layout makes the text view focusable; otherwise
            // this group never triggers selection callbacks.
            if(textView.isFocusable()) {
                textView.setOnFocusChangeListener(this);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && itemSelectedListener != null){
                // getPosition gives the holder's current position in the adapter, which is used as
                // the group index.
                itemSelectedListener.onItemSelected(v, getPosition());
            }else if (!hasFocus && itemSelectedListener != null) {
                itemSelectedListener.onItemLostSelected(v, getPosition());
            }
        }

    }

    class SelectAdapter extends RecyclerView.Adapter {
        private List<EpisodeGroup> items;
        private OnItemSelectedListener itemSelectedListener;

        public void setOnItemSelectedListener(OnItemSelectedListener listener) {
            this.itemSelectedListener = listener;
        }

        public SelectAdapter(List<EpisodeGroup> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSelectHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSelectHolder((SelectItemHolder)holder, position);
        }

        public SelectItemHolder createSelectHolder(ViewGroup parent, int viewType) {
            LayoutInflater factory = LayoutInflater.from(getContext());
            View view = factory.inflate(R.layout.layout_episode_select_item, null);
            SelectItemHolder holder = new SelectItemHolder(view);
            // The listener is copied at creation time, so a listener set after holders exist does
            // not reach them.
            holder.setmItemSelectedListener(itemSelectedListener);
            return holder;
        }

        public void bindSelectHolder(SelectItemHolder holder, int position) {
            holder.textView.setText(items.get(position).getLabel());
            // Selected groups get the selected text color, and the others get the focus background
            // and the 60-alpha text color. New groups start unselected.
            if(items.get(position).selected) {
                holder.textView.setTextColor(getResources().getColor(R.color.bestv_episode_selected));
            } else {
                holder.textView.setBackgroundResource(R.drawable.bestv_episode_select_focus_bg);
                holder.textView.setTextColor(getResources().getColor(R.color.font_color_alpha_60));
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds a label such as "31-45" and a flag marking the group whose episodes are shown while
     * focus is in the grid.
     */
    class EpisodeGroup {
        private String label;
        private boolean selected;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static BestvEpisodeDialog newInstance(ArrayList<BestvEpisodesPageInfo.EpisodeData.Episode> episodes,
                                                 String episodeCountText,
                                                 boolean isEnd,
                                                 int currentPlayIndex) {
        Bundle bundle = new Bundle();
        // Episodes travel as a Parcelable list, so Episode has to be Parcelable.
        bundle.putParcelableArrayList("dialog_list_data", episodes);
        bundle.putString("dialog_list_num", episodeCountText);
        bundle.putBoolean("dialog_list_is_end", isEnd);
        bundle.putInt("dialog_list_current_play_index", currentPlayIndex);
        BestvEpisodeDialog fragment = new BestvEpisodeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // The style is set here so it applies when the dialog window is built.
        setStyle(STYLE_NORMAL, R.style.bestv_episode_dialog);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        episodes = bundle.getParcelableArrayList("dialog_list_data");
        isEnd = bundle.getBoolean("dialog_list_is_end");
        episodeCountText = bundle.getString("dialog_list_num");
        currentPlayIndex = bundle.getInt("dialog_list_current_play_index");
        Log.i("BestvEpisodeDialog", "currPlayIndex:" + currentPlayIndex);
        // Flags the playing episode so the grid shows it in the selected color; currentPlayIndex
        // must fall within the list.
        episodes.get(currentPlayIndex).setCurrentPlay(true);  // 显示播放的集数
        selectItems = new ArrayList<EpisodeGroup>();
        int episodeCount = episodes.size();
        // With no episodes, selectItems stays empty and no groups are shown.
        if(episodes == null || episodes.size() <= 0) return;
        int episodeNum = 10; //一列默认显示的集数
        // Makes one page group per 30 episodes, rounding up, e.g. 45 episodes -> 2 groups.
        for (int i = 0; i < (episodeCount + episodeNum * 3 - 1) / (episodeNum * 3); i++) { //每屏集数为一列的3倍
            EpisodeGroup episodeGroup = new EpisodeGroup();
            // Labels are 1-based and the last group is capped at the count, e.g. 45 episodes give
            // "1-30" and "31-45".
            String desc = (i * (episodeNum * 3) + 1) + "-" + Math.min((i + 1) * (episodeNum * 3), episodeCount);
            episodeGroup.setLabel(desc);
            selectItems.add(episodeGroup);
        }
    }

    public void addDialog(FragmentManager fragmentManager, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        // Commits even after the host saved its state, so showing the dialog late does not throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void dismissSafely() {
        // Dismisses without throwing if the host has already saved its state.
        dismissAllowingStateLoss();
    }

}
