/*
 * Runs the recommend tab of the home screen as a two-column waterfall whose first adapter position
 * holds the video play item. It slides the top cards sideways to clear space for a floating advert
 * and slides them back afterwards. It merges advert data from a sticky EventBus event into the
 * tab's rows. The merge needs both the advert event and the page data, so it runs from either
 * arrival path and does nothing until both flags are set. After a refresh it also reloads the init
 * page, either replacing all rows or appending more rows, according to the load type stored in
 * HomeInitDataManager.
 */
package tv.fun.orange.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.funactivity.FunActivity;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.HomeInsertAdvertBean;
import tv.fun.orange.bean.IJsonDataObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.event.HomeAdvertDataEvent;
import tv.fun.orange.event.HomeRecommendDataParseEvent;
import tv.fun.orange.event.HomeTopAdvertEvent;
import tv.fun.orange.event.StartAdvertAnimEndEvent;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.utils.CommonConfig;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.orange.waterfall.item.PairItem;
import tv.fun.orange.waterfall.item.TitledItem;
import tv.fun.orange.waterfall.item.VideoPlayItem;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;
import tv.fun.orange.waterfall.item.YoukuHistoryItem;

@SuppressLint("NewApi")
public class RecommendWaterfallFragment extends BasePlayWaterfallFragment {
    /**
     * Set to true in every onCreateView and cleared at the end of the first onResume.
     * playAfterDelay() passes its negation, so only calls made before that first resume finishes
     * pass false.
     */
    private boolean firstEnter = true;
    /**
     * Fallback animation duration, used when a caller passes zero or a negative duration.
     */
    private static long defaultDuration = 1500;
    /**
     * Fallback slide distance, used whenever a caller passes 200 or less.
     */
    private static int defaultTranslation = 400;

    /**
     * Set by the advert event and read by mergeAdvertsIntoRows; the merge needs both this flag and
     * dataLoaded2.
     */
    private volatile boolean advertLoaded;
    /**
     * True once instantRefreshData receives non-null data. A null refresh clears it, which blocks
     * merging.
     */
    private volatile boolean dataLoaded2;
    /**
     * Limits the top advert event to one post per advert event. homeAdvertLoadEvent resets it so a
     * fresh advert payload can post again.
     */
    private volatile boolean topAdvertShown;
    private HomeInsertAdvertBean insertAdvert;

    /**
     * The "recommend" tab type is later passed to HomeInitDataManager when the init page is
     * reloaded.
     */
    public RecommendWaterfallFragment() {
        tabType = "recommend";
        setUseDefaultData(false);
        Log.d("Home", "RecommendWaterfallFragment new instance");
    }

    /**
     * Slides every non-null view right by the translation, starting from its current translationX.
     * The moves run together in one AnimatorSet, so repeated calls add up. Example: duration 0 and
     * translation 150 become 1500 and 400. Callers pass 200 as the duration and the dimen_700px
     * size as the translation. No listener is attached here, so unlike animateViewsLeft this never
     * posts an event or resets items. The singleAnim flag is not read.
     */
    public void animateViewsRight(boolean singleAnim, View[] views, long duration, int translation) {
        // Returns with only a log when the array is null or empty. Null entries inside the array
        // are skipped one at a time.
        if (views == null || views.length < 1) {
            Log.e("RecWaterfallFragment", "anim view size error");
            return;
        }
        if (translation <= 200)
            translation = defaultTranslation;
        if (duration <= 0)
            duration = defaultDuration;
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator oa;
        for (View view : views) {
            if (view != null) {
                // From and to are both read from the current translationX, so a view already
                // offset keeps its offset plus the new shift.
                oa = ObjectAnimator.ofFloat(view, "translationX", new float[]{view.getTranslationX(),
                        view.getTranslationX() + translation});
                oa.setDuration(duration);
                // as.play() with no with() or after() links starts each animator at the same
                // moment as the others.
                as.play(oa);
            }
        }
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.start();
    }

    /**
     * Slides the views left like animateViewsRight, but adds a listener that drives what happens
     * next in the advert flow. With isStart true, the end of the animation posts
     * StartAdvertAnimEndEvent. With isStart false, it snaps items back through
     * resetItemTranslations and then calls FunActivity's checkActivityInfo. So callers must put
     * the views whose completion should trigger these steps in the left-moving group.
     */
    public void animateViewsLeft(final boolean isStart, View[] views, long duration, int translation) {
        if (views == null || views.length < 1) {
            Log.e("RecWaterfallFragment", "anim view size error");
            return;
        }
        if (translation <= 200)
            translation = defaultTranslation;
        if (duration <= 0)
            duration = defaultDuration;
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator oa;
        for (View view : views) {
            if (view != null) {
                oa = ObjectAnimator.ofFloat(view, "translationX", new float[]{view.getTranslationX(),
                        view.getTranslationX() - translation});
                oa.setDuration(duration);
                as.play(oa);
            }
        }
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.start();
        // The listener is added after start(), so it attaches to the set that is already running.
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isStart) {
                    Log.i("RecWaterfallFragment", "advert start to left onAnimationStart");
                } else {
                    Log.i("RecWaterfallFragment", "advert end to left onAnimationStart");
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isStart) {
                    Log.i("RecWaterfallFragment", "advert start to left onAnimationEnd");
                    EventBus.getDefault().post(new StartAdvertAnimEndEvent());
                } else {
                    Log.d("RecWaterfallFragment", "==onAnimationEnd 浮层广告播放结束，展示活动或者开始播放==");
                    resetItemTranslations();
                    FunActivity.getInstance().checkActivityInfo();
                }
            }

            // A cancel is routed through the same end handling, so the start event or the reset is
            // not skipped when the set is cancelled.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }
        });
    }

    @Override
    public boolean onEnter(boolean isViewVisible, final BaseFragment<WaterfallDataObject> comeFrom, boolean requestFocus) {
        // Resets visible history items before the base class handles the enter.
        notifyVisibleHolders();
        return super.onEnter(isViewVisible, comeFrom, requestFocus);
    }

    /**
     * Asks each visible YoukuHistoryItem holder to reset. It scans adapter positions from the
     * first visible one up to, but not including, the last visible one. Holders of other types and
     * positions with no bound holder are left alone.
     */
    private void notifyVisibleHolders() {
        int start = layoutManager.findFirstVisiblePosition();
        int end = layoutManager.findLastVisibleItemPosition();
        WaterfallItemViewHolder holder;
        for (int i = start; i < end; i++) {
            holder = (WaterfallItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof YoukuHistoryItem)
                ((YoukuHistoryItem) holder).reset();
        }
    }

    /**
     * 开始播放广告
     */
    public void playAdvertStartAnim() {
        // Playback is stopped before the cards slide out of the way.
        stopToPlay();
        int translation = ResourceCache.getCachedDimension(R.dimen.dimen_700px);
        try {
            // Layout for home_mode 1 is: position 0 is the play item, 1 and 2 are pair items, and
            // 3 to 6 are titled items. Positions 0, 3 and 4 move left as the group whose end posts
            // StartAdvertAnimEndEvent. Positions 1, 2, 5 and 6 move right. A holder that is off
            // screen comes back null and is skipped.
            if (OrangeApplication.home_mode == 1) {
                VideoPlayItem playViewHolder = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);
                TitledItem titledViewHolder3 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(3);
                TitledItem titledViewHolderH3 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(4);
                PairItem pairViewHolder1 = (PairItem) recyclerView.findViewHolderForAdapterPosition(1);
                PairItem pairViewHolder2 = (PairItem) recyclerView.findViewHolderForAdapterPosition(2);
                TitledItem titledViewHolderH4 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(5);
                TitledItem titledViewHolderH5 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(6);
                animateViewsLeft(true, new View[]{playViewHolder == null ? null : playViewHolder.getRootView(), titledViewHolder3 == null ? null : titledViewHolder3.getRootView(), titledViewHolderH3 == null ? null : titledViewHolderH3.getRootView()},
                        200l, translation);
                animateViewsRight(true, new View[]{pairViewHolder1 == null ? null : pairViewHolder1.getRootView(), pairViewHolder2 == null ? null : pairViewHolder2.getRootView(), titledViewHolderH4 == null ? null : titledViewHolderH4.getRootView(), titledViewHolderH5 == null ? null : titledViewHolderH5.getRootView()},
                        200l, translation);

            } else {
                // In the other layout the play item is split in two. Its player container moves
                // left with titled items 2 and 3. Its play list container first gets a dimen_36px
                // left margin and then moves right with pair item 1 and titled items 4 and 5.
                VideoPlayItem playViewHolder = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);

                if (playViewHolder != null) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) playViewHolder.playListContainer.getLayoutParams();
                    int margin = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
                    mlp.leftMargin = margin;
                    playViewHolder.playListContainer.setLayoutParams(mlp);
                }

                PairItem pairViewHolder1 = (PairItem) recyclerView.findViewHolderForAdapterPosition(1);
                TitledItem titledViewHolder2 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(2);
                TitledItem titledViewHolder3 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(3);
                TitledItem titledViewHolder4 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(4);
                TitledItem titledViewHolder5 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(5);
                animateViewsLeft(true, new View[]{playViewHolder == null ? null : playViewHolder.playerContainer, titledViewHolder2 == null ? null : titledViewHolder2.getRootView(), titledViewHolder3 == null ? null : titledViewHolder3.getRootView()},
                        200l, translation);
                animateViewsRight(true, new View[]{playViewHolder == null ? null : playViewHolder.playListContainer, pairViewHolder1 == null ? null : pairViewHolder1.getRootView(), titledViewHolder4 == null ? null : titledViewHolder4.getRootView(), titledViewHolder5 == null ? null : titledViewHolder5.getRootView()},
                        200l, translation);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RecWaterfallFragment", "==浮层广告开始动画显示异常,直接播放==");
            playAfterDelay(true);
        }
    }

    /**
     * 结束播放广告
     */
    public void playAdvertEndAnim() {
        try {
            // The pull-animation flag and the base state are cleared, and FunActivity is told the
            // floating advert is gone, before any view moves back.
            pullAnimRunning = false;
            resetState();
            FunActivity.getInstance().setIsHomeFloatAdShowing(false);

            int translation = ResourceCache.getCachedDimension(R.dimen.dimen_700px);
            // Mirrors playAdvertStartAnim with the same positions and distance in the opposite
            // directions. The group that moved left now moves right, and the group that moved
            // right now moves left. That left move passes isStart false, so its end runs
            // resetItemTranslations and checkActivityInfo.
            if (OrangeApplication.home_mode == 1) {
                VideoPlayItem playViewHolder = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);
                TitledItem titledViewHolder3 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(3);
                TitledItem titledViewHolderH3 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(4);
                PairItem pairViewHolder1 = (PairItem) recyclerView.findViewHolderForAdapterPosition(1);
                PairItem pairViewHolder2 = (PairItem) recyclerView.findViewHolderForAdapterPosition(2);
                TitledItem titledViewHolderH4 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(5);
                TitledItem titledViewHolderH5 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(6);
                animateViewsRight(false, new View[]{playViewHolder == null ? null : playViewHolder.getRootView(), titledViewHolder3 == null ? null : titledViewHolder3.getRootView(), titledViewHolderH3 == null ? null : titledViewHolderH3.getRootView()},
                        200l, translation);
                animateViewsLeft(false, new View[]{pairViewHolder1 == null ? null : pairViewHolder1.getRootView(), pairViewHolder2 == null ? null : pairViewHolder2.getRootView(), titledViewHolderH4 == null ? null : titledViewHolderH4.getRootView(), titledViewHolderH5 == null ? null : titledViewHolderH5.getRootView()},
                        200l, translation);
            } else {
                VideoPlayItem playViewHolder = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);
                PairItem pairViewHolder1 = (PairItem) recyclerView.findViewHolderForAdapterPosition(1);

                if (playViewHolder != null) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) playViewHolder.playListContainer.getLayoutParams();
                    // Undoes the dimen_36px left margin that playAdvertStartAnim put on the play
                    // list container.
                    mlp.leftMargin = 0;
                    playViewHolder.playListContainer.setLayoutParams(mlp);
                }

                TitledItem recViewHolder2 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(2);
                TitledItem recViewHolder3 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(3);
                TitledItem recViewHolder4 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(4);
                TitledItem recViewHolder5 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(5);

                animateViewsRight(false, new View[]{playViewHolder == null ? null : playViewHolder.playerContainer, recViewHolder2 == null ? null : recViewHolder2.getRootView(), recViewHolder3 == null ? null : recViewHolder3.getRootView()},
                        200l, translation);
                animateViewsLeft(false, new View[]{playViewHolder == null ? null : playViewHolder.playListContainer, pairViewHolder1 == null ? null : pairViewHolder1.getRootView(), recViewHolder4 == null ? null : recViewHolder4.getRootView(), recViewHolder5 == null ? null : recViewHolder5.getRootView()},
                        200l, translation);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RecWaterfallFragment", "==浮层广告结束动画显示异常==");
            FunActivity.getInstance().checkActivityInfo();
        }
    }

    /**
     * Animates any card still offset back to translationX 0 over 50, after the advert end
     * animation. It picks the same holders as the advert animations for the current home_mode.
     * Views already at 0 are not animated.
     */
    public void resetItemTranslations() {
        try {
            TitledItem viewHolder1 = null, viewHolder2 = null, viewHolder3 = null, viewHolder4 = null;
            VideoPlayItem viewHolder5 = null;
            PairItem viewHolder6 = null;
            PairItem viewHolder7 = null;

            // In home_mode 1 the titled holders are positions 3 to 6 and both pair positions, 1
            // and 2, are used. Otherwise the titled holders are positions 2 to 5, and viewHolder7
            // stays null so its reset is skipped.
            if (OrangeApplication.home_mode == 1) {
                viewHolder1 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(3);
                viewHolder2 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(4);
                viewHolder3 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(5);
                viewHolder4 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(6);
                viewHolder5 = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);
                viewHolder6 = (PairItem) recyclerView.findViewHolderForAdapterPosition(1);
                viewHolder7 = (PairItem) recyclerView.findViewHolderForAdapterPosition(2);
            } else {
                viewHolder1 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(2);
                viewHolder2 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(3);
                viewHolder3 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(4);
                viewHolder4 = (TitledItem) recyclerView.findViewHolderForAdapterPosition(5);
                viewHolder5 = (VideoPlayItem) recyclerView.findViewHolderForAdapterPosition(0);
                viewHolder6 = (PairItem) recyclerView.findViewHolderForAdapterPosition(1);
            }
            Log.d("RecWaterfallFragment", "==viewHolder1==" + (viewHolder1 == null ? "vh1 is null" : viewHolder1.itemView.getTranslationX()));
            Log.d("RecWaterfallFragment", "==viewHolder2==" + (viewHolder2 == null ? "vh2 is null" : viewHolder2.itemView.getTranslationX()));
            Log.d("RecWaterfallFragment", "==viewHolder3==" + (viewHolder3 == null ? "vh3 is null" : viewHolder3.itemView.getTranslationX()));
            Log.d("RecWaterfallFragment", "==viewHolder4==" + (viewHolder4 == null ? "vh4 is null" : viewHolder4.itemView.getTranslationX()));
            if (viewHolder5 != null) {
                // In home_mode 0 the play item's two inner containers were moved separately, so
                // each is reset on its own. In any other mode the whole itemView was moved.
                if (OrangeApplication.home_mode == 0) {
                    if (viewHolder5.playerContainer != null && viewHolder5.playerContainer.getTranslationX() != 0) {
                        ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder5.playerContainer, "translationX",
                                viewHolder5.playerContainer.getTranslationX(), 0);
                        oa.setDuration(50);
                        oa.start();
                    }
                    if (viewHolder5.playListContainer != null && viewHolder5.playListContainer.getTranslationX() != 0) {//播放列表滚动到默认显示位置
                        ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder5.playListContainer, "translationX",
                                viewHolder5.playListContainer.getTranslationX(), 0);
                        oa.setDuration(50);
                        oa.start();
                    }
                } else {
                    if (viewHolder5.itemView != null && viewHolder5.itemView.getTranslationX() != 0) {
                        ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder5.itemView, "translationX",
                                viewHolder5.itemView.getTranslationX(), 0);
                        oa.setDuration(50);
                        oa.start();
                    }
                }
            }


            if (viewHolder6 != null && viewHolder6.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder6.itemView, "translationX",
                        viewHolder6.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }
            if (viewHolder7 != null && viewHolder7.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder7.itemView, "translationX",
                        viewHolder7.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }

            // The four titled holders are used without a null check. Any exception, including an
            // unbound position, lands in the catch below, which logs and still calls
            // checkActivityInfo.
            if (viewHolder1.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder1.itemView, "translationX",
                        viewHolder1.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }
            if (viewHolder2.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder2.itemView, "translationX",
                        viewHolder2.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }
            if (viewHolder3.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder3.itemView, "translationX",
                        viewHolder3.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }
            if (viewHolder4.itemView.getTranslationX() != 0) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(viewHolder4.itemView, "translationX",
                        viewHolder4.itemView.getTranslationX(), 0);
                oa.setDuration(50);
                oa.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RecWaterfallFragment", "==浮层广告结束动画显示异常==");
            FunActivity.getInstance().checkActivityInfo();
        }
    }

    /**
     * Reloads the init page using the URL from HomeInitDataManager.getTabType() and the stored
     * load type. Type 0 replaces all data through applyData. Type 2 appends the fetched rows to
     * the current data. Any other type, or an empty URL, does nothing. After a successful load the
     * type is set to -1, so the next refresh does not reload again.
     */
    public void reloadData() {
        Log.d("RecWaterfallFragment", "reloadData");
        final String url = HomeInitDataManager.getInstance().getTabType();
        if (!TextUtils.isEmpty(url)) {
            int reloadType = HomeInitDataManager.getInstance().getLoadType();
            Log.d("RecWaterfallFragment", "reloadData reload type is " + reloadType + ", reload url:" + url);
            if (reloadType == 0) {
                // The load type is sent as a query parameter appended to the URL. This assumes the
                // URL already contains a query part.
                String reloadUrl = url + "&loadtype=0";
                HomeInitDataManager.getInstance().loadInitPageData(reloadType, tabType, reloadUrl, new HomeInitDataManager.LoadCallback() {
                    @Override
                    public void onLoadFinish(boolean success, boolean canLoadMore, boolean isTopData, final IJsonDataObject dataObj) {
                        Log.d("RecWaterfallFragment", "reload init page finish, success:" + success);
                        if (success) {
                            HomeInitDataManager.getInstance().setLoadType(-1);
                            // The result is handed to GlobalApplication.postTask instead of being
                            // used inside the load callback. A failed load leaves the type
                            // unchanged.
                            GlobalApplication.getInstance().postTask(new Runnable() {
                                @Override
                                public void run() {
                                    applyData(dataObj);
                                }
                            });
                        }
                    }
                });
            } else if (reloadType == 2) {
                String reloadUrl = url + "&loadtype=2";
                HomeInitDataManager.getInstance().loadInitPageData(reloadType, tabType, reloadUrl, new HomeInitDataManager.LoadCallback() {
                    @Override
                    public void onLoadFinish(boolean success, boolean canLoadMore, boolean isTopData, final IJsonDataObject dataObj) {
                        Log.d("RecWaterfallFragment", "reload init page finish, success:" + success);
                        if (success) {
                            HomeInitDataManager.getInstance().setLoadType(-1);
                            GlobalApplication.getInstance().postTask(new Runnable() {
                                @Override
                                public void run() {
                                    WaterfallDataObject waterfallDataObject = (WaterfallDataObject) dataObj;
                                    // Only a page with at least one row changes anything. Rows go
                                    // onto the end of the existing row list, and the whole adapter
                                    // is refreshed.
                                    if (waterfallDataObject.getRowCount() > 0) {
                                        Log.d("RecWaterfallFragment", "reload init more page, notify data change");
                                        dataObject.getData().getRows().addAll(waterfallDataObject.getData().getRows());
                                        adapter.notifyDataSetChanged();

                                        // Appending rows can leave an auto-started item not
                                        // playing. Playback is resumed only if it had been
                                        // auto-started before.
                                        if (autoStarted && !isItemPlaying()) {
                                            Log.d("RecWaterfallFragment", "reload init more page, play is stop, to replay");
                                            resumePlayIfIdle();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Restarts playback through startToPlay(1600, true), but only when this fragment is the
     * HomeActivity's current fragment, the activity is not scrolled out and no floating advert
     * blocks it. It does nothing if the fragment is detached.
     */
    private void resumePlayIfIdle() {
        final HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            if (activity.getCurrentFragment() == this && !activity.isScrolledOut() && !activity.isFloatAdBlocked()) {
                Log.i("RecWaterfallFragment", "replayWhenRefreshData");
                startToPlay(1600, true);
            }
        }
    }

    /**
     * Sticky, so an advert event posted before registration in onCreateView is still delivered
     * when registration happens. advertLoaded becomes true even when the event has no insert
     * advert bean, but then no merge is attempted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void homeAdvertLoadEvent(final HomeAdvertDataEvent event) {
        topAdvertShown = false;
        advertLoaded = true;
        if (event.getInsertAdvertBean() != null) {
            insertAdvert = event.getInsertAdvertBean();
            mergeAdvertsIntoRows();
        }
    }

    /**
     * Puts advert items into the first row whose style template is "orange_slide". Each
     * DeliverBean is handled by its ap value. "ftv_orange_inlet" posts a sticky HomeTopAdvertEvent
     * and reports the ad, once per advert event. "ftv_orange_f" inserts its first ad into the
     * slide_row sub-row. "ftv_orange_remd" places each ad into the topic_row or recommend_row by
     * its location. Synchronized because both the advert event and the data refresh call it.
     */
    public synchronized void mergeAdvertsIntoRows() {
        // Returns until both the advert event and non-null page data have arrived. Whichever
        // arrives second performs the merge.
        if (!advertLoaded || !dataLoaded2 || insertAdvert == null || insertAdvert.isDataNull())
            return;
        final WaterfallDataObject.WaterfallData waterfallData = dataObject.getData();
        List<WaterfallRowObject> rowObjects = waterfallData.getRows();
        int advertRowIndex = 0;
        List<MediaExtend> advertRowItems = null;
        for (int i = 0; i < rowObjects.size(); i++) {
            // The search stops at the first match. If no row matches, advertRowItems stays null,
            // no ad items are placed, and the top advert event is not posted.
            if ("orange_slide".equalsIgnoreCase(rowObjects.get(i).getStyle_template())) {
                advertRowIndex = i;
                advertRowItems = rowObjects.get(i).getData();
                break;
            }
        }
        if (advertRowItems != null) {
            for (int index = 0; index < insertAdvert.getData().size(); index++) {
                DeliverBean deliverBean = insertAdvert.getData().get(index);
                AdItemBean[] its = deliverBean.getAd_list();
                // Deliver entries with a null or empty ad list are skipped.
                if (its == null || its.length == 0)
                    continue;
                if (!topAdvertShown && "ftv_orange_inlet".equalsIgnoreCase(deliverBean.getAp())) {
                    EventBus.getDefault().postSticky(new HomeTopAdvertEvent(its));
                    ReportUtil.reportAdMonitor(its, null, true, false);
                    topAdvertShown = true;
                } else if ("ftv_orange_f".equalsIgnoreCase(deliverBean.getAp())) {
                    MediaExtend mediaExtend = findRowByStyle(advertRowItems, "slide_row");
                    if (mediaExtend != null) {
                        // Only the first ad of the list is used. It is inserted at index 1, after
                        // the row's first item, unless the items already contain an equal entry,
                        // so a repeated merge does not add it twice.
                        MediaExtend media = PlayUtil.fillFromAdItem(new MediaExtend(), its[0]);
                        if (!mediaExtend.getItems().contains(media)) {
                            mediaExtend.getItems().add(1, media);
                            int subRowIndex = indexOfRowByStyle(advertRowItems, "slide_row");
                            if (subRowIndex >= 0) {
                                advertRowItems.set(subRowIndex, mediaExtend);
                            }
                        }
                    }
                } else if ("ftv_orange_remd".equalsIgnoreCase(deliverBean.getAp())) {
                    for (int i = 0; i < its.length; i++) {
                        if (its[i] == null)
                            continue;
                        String location = its[i].getLocation();
                        int postion1;
                        if (!TextUtils.isEmpty(location) && TextUtils.isDigitsOnly(location)) {
                            postion1 = Integer.parseInt(location);
                        } else {
                            postion1 = 0;
                        }
                        // The location is a 1-based slot number, reduced modulo 6. Location "3"
                        // gives 2, which goes to recommend_row index 3. Location "8" gives 1,
                        // which goes to topic_row index 1. A missing, non-numeric or "0" location
                        // gives -1, because Java's remainder keeps the sign.
                        int postion = (postion1 - 1) % 6;
                        // Slots above 1 go to the recommend row, and slots 0 and 1 go to the topic
                        // row.
                        MediaExtend mediaExtend = findRowByStyle(advertRowItems, postion > 1 ? "recommend_row" : "topic_row");
                        if (mediaExtend != null) {
                            MediaExtend media = PlayUtil.fillFromAdItem(new MediaExtend(), its[i]);
                            int itemIndex;
                            if (postion > 1) {
                                // Slots 2 to 5 go into the recommend row in reverse order: slot 2
                                // maps to index 3 and slot 5 maps to index 0. Slots 0 and 1 keep
                                // their index in the topic row. Slot -1 gives index -1, which
                                // the check below skips.
                                itemIndex = 5 - postion;
                            } else {
                                itemIndex = postion;
                            }
                            // The check guards both bounds. An ad whose slot is negative or
                            // beyond the row's current item count is dropped rather than appended.
                            if (itemIndex >= 0 && mediaExtend.getItems().size() > itemIndex) {
                                // This replaces the existing item at that index instead of
                                // inserting a new one, so the row keeps its length.
                                mediaExtend.getItems().set(itemIndex, media);
                                int rowIndex = indexOfRowByStyle(advertRowItems, postion > 1 ? "recommend_row" : "topic_row");
                                if (rowIndex >= 0) {
                                    advertRowItems.set(rowIndex, mediaExtend);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (advertRowItems != null) {
            // Writes the changed sub-row list back into the orange_slide row.
            rowObjects.get(advertRowIndex).setData(advertRowItems);
        }
        dataObject.setData(waterfallData);
        // Only adapter positions 0 to 4 are redrawn, which covers the top rows where the adverts
        // were placed.
        adapter.notifyItemRangeChanged(0, 5);
    }

    /**
     * Returns the first entry whose style template matches, ignoring case, or null if none does.
     * The item list must not be null.
     */
    public MediaExtend findRowByStyle(List<MediaExtend> items, String style) {
        for (MediaExtend mediaExtend : items) {
            if (style.equalsIgnoreCase(mediaExtend.getStyle_template())) {
                return mediaExtend;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first entry whose style template matches, ignoring case, or -1.
     * mergeAdvertsIntoRows pairs it with findRowByStyle to write the changed entry back in place.
     */
    public int indexOfRowByStyle(List<MediaExtend> items, String style) {
        for (int i = 0; i < items.size(); i++) {
            MediaExtend mediaExtend = items.get(i);
            if (style.equalsIgnoreCase(mediaExtend.getStyle_template())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void instantRefreshData(Object dataObj) {
        // Set before the base refresh so that the merge just below sees the new state.
        dataLoaded2 = dataObj != null;
        super.instantRefreshData(dataObj);
        Log.d("RecWaterfallFragment", "beforeRefreshData");
        // Adverts are merged into the fresh data first. Then the pending reload runs, and it
        // returns early if the reload type was already cleared to -1.
        mergeAdvertsIntoRows();
        reloadData();
    }

    @Override
    public int getSpanCount() {
        // Two columns. The pair items and the split play layout depend on this span count.
        return 2;
    }

    @Override
    public int getPlayPosition() {
        // Playback is tied to adapter position 0, the position every advert animation reads as the
        // VideoPlayItem.
        return 0;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // EventBus throws if the same subscriber is registered twice. The view can be created
        // again for the same fragment instance, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Each new view counts as a first entry again.
        firstEnter = true;
        return view;
    }

    @Override
    public void onResume() {
        Log.d("RecWaterfallFragment", "onResume isFirstEnter=" + firstEnter);
        super.onResume();
        // Cleared only after super.onResume has run, so anything the base class does during this
        // resume still sees the first-entry state.
        if (firstEnter) {
            firstEnter = false;
        }
        // History items in view are reset again on every resume.
        notifyVisibleHolders();
    }

    @Override
    protected void playAfterDelay() {
        // Nothing is resumed unless playback was auto-started before.
        if (!autoStarted) {
            Log.d("RecWaterfallFragment", "startToPlayOnResume return, because has not played");
            return;
        }
        playAfterDelay(!firstEnter);
    }

    @Override
    public void onExit(boolean isPlaying) {
        super.onExit(isPlaying);
    }

    @Override
    protected void onPlayStarted() {
        // Works together with onPlayStopped. Stopping play posts message 1001 with a delay of
        // 120000, and starting play removes it, so the message is delivered only if no play starts
        // during that delay. Both are skipped when autoplay is not allowed or the activity is not
        // a HomeActivity.
        if (getActivity() instanceof HomeActivity && CommonConfig.isAutoplayAllowed()) {
            Log.d("RecWaterfallFragment", "onPlayStart------------");
            ((HomeActivity) getActivity()).removeDelayedMessage(1001);
        }

    }

    @Override
    protected void onPlayStopped() {
        if (getActivity() instanceof HomeActivity && CommonConfig.isAutoplayAllowed()) {
            Log.d("RecWaterfallFragment", "onPlayStop------------");
            ((HomeActivity) getActivity()).postDelayedMessage(1001, 120000L);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the advert and parse events stop
        // arriving once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A parse event for the recommend data reloads the fragment's default data on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeRecommendDataParseEvent dataEvent) {
        refreshDefaultData();
    }

}
