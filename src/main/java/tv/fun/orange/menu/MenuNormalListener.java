/*
 * Handles the favorite and history actions picked in a MenuActivity pop-up: each handler updates
 * the database through HandleDbManager, then closes the menu activity. Single favorite changes
 * also show a toast. Favorite changes are posted on the default EventBus as a MenuFavChangeEvent
 * carrying an id, the action template and a code: 1 for add, 2 for removal, 3 for clear-all. The
 * action template string decides which id (topic, media or anchor) and which database call apply.
 * Clear-all requests first show a CustomDialog with clear and cancel buttons, and only the clear
 * button touches the database.
 */
package tv.fun.orange.menu;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.event.MenuFavChangeEvent;
import tv.fun.orange.ui.dialog.CustomDialog;

/**
 * 弹出窗点击 接口实现
 */
public class MenuNormalListener implements MenuActivity.OnMenuItemListener {
    /**
     * Static, so every instance shares it and the most recently constructed listener's activity
     * wins. It is weak so a closed menu activity can be collected, which is why each use checks
     * get() for null.
     */
    public static WeakReference<MenuActivity> activityRef = null;

    public MenuNormalListener(MenuActivity activity) {
        activityRef = new WeakReference<MenuActivity>(activity);
    }


    /**
     * 加入收藏
     *
     * @param mediainfo
     */
    @Override
    public void addToFavorite(FunMenuConstant.MediaExtendLimtParcelable mediainfo) {
        Log.d("FunMenuNormalListener", "FunMenuNormalListener addToFavorite meidainfo is " + (mediainfo != null ? mediainfo.getMedia_id() : null));
        String uuid = "";
        String toastText = null;
        // The still image is used when img is null or empty.
        String androidImg = mediainfo.getImg();
        if (TextUtils.isEmpty(androidImg)) {
            androidImg = mediainfo.getStill();
        }

        // Topic templates store the topic id, vplay stores the media id plus anchor details, and
        // anchor stores the anchor id as a string. Any other template writes nothing and leaves
        // uuid empty and toastText null, so only the activity is finished.
        if ("mtopic".equalsIgnoreCase(mediainfo.getAction_template()) || "vtopic".equalsIgnoreCase(mediainfo.getAction_template())
                || "mextopic".equalsIgnoreCase(mediainfo.getAction_template())) {
            uuid = mediainfo.getTopic_id();
            HandleDbManager.getInstance().addTopicFavorite(mediainfo.getTopic_id(), mediainfo.getAction_template(), mediainfo.getName(), androidImg);
            toastText = GlobalApplication.getApplication().getResources().getString(R.string.app_has_favorited);
        } else if ("vplay".equalsIgnoreCase(mediainfo.getAction_template())) {
            uuid = mediainfo.getMedia_id();
            HandleDbManager.getInstance().addVideoFavorite(mediainfo.getMedia_id(), mediainfo.getAction_template(), mediainfo.getName(), mediainfo.getAnchor_icon(), mediainfo.getAnchor_name(), mediainfo.getAnchor_id(), androidImg);
            toastText = GlobalApplication.getApplication().getResources().getString(R.string.app_has_favorited);

        } else if ("anchor".equalsIgnoreCase(mediainfo.getAction_template())) {
            uuid = "" + mediainfo.getAnchor_id();
            HandleDbManager.getInstance().addAnchorFavorite(mediainfo.getAnchor_id() + "", mediainfo.getAction_template(), mediainfo.getName(), androidImg, "3");
            toastText = GlobalApplication.getApplication().getResources().getString(R.string.un_anchor_favorited);
        }
        // An empty uuid means no branch matched or the chosen id was empty, so no event is posted
        // in that case.
        if (!TextUtils.isEmpty(uuid)) {
            /**
             * 发出收藏变化通知
             */
            EventBus.getDefault().post(new MenuFavChangeEvent(uuid, mediainfo.getAction_template(), 1));
        }
        // Finishing the menu before the toast does not affect it, because the toast uses the
        // application context rather than the activity.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
        if (!TextUtils.isEmpty(toastText)) {
            Toast.makeText(GlobalApplication.getApplication().getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 清空所有收藏
     *
     * @param mediainfo
     */
    @Override
    public void deleteAllFavorite(FunMenuConstant.MediaExtendLimtParcelable mediainfo) {
        Log.d("FunMenuNormalListener", "FunMenuNormalListener deleteAllFavorite");
        // This only opens the confirmation dialog; the clearing happens in that dialog's clear
        // button.
        showClearDialog(mediainfo.getAction_template());
    }


    /**
     * 取消收藏
     *
     * @param mediainfo
     */
    @Override
    public void unFavorite(FunMenuConstant.MediaExtendLimtParcelable mediainfo) {
        Log.d("FunMenuNormalListener", "FunMenuNormalListener unFavorite meidainfo is " + (mediainfo != null ? mediainfo.getMedia_id() : null));
        String uuid = "";
        String toastText = null;

        // Unlike addToFavorite, these branches only choose the id and message; the database call
        // is made afterwards from uuid. The named templates are tested before isFreeMedia, so they
        // take their own branch first.
        if ("vtopic".equalsIgnoreCase(mediainfo.getAction_template())) {
            uuid = mediainfo.getTopic_id();
            toastText = GlobalApplication.getApplication().getResources().getString(R.string.app_un_cancel_favorited);
        } else if ("anchor".equalsIgnoreCase(mediainfo.getAction_template())) {
            uuid = "" + mediainfo.getAnchor_id();
            toastText = GlobalApplication.getApplication().getResources().getString(R.string.un_cancel_anchor_favorited);
        } else if ("vplay".equalsIgnoreCase(mediainfo.getAction_template())) {
            uuid = mediainfo.getMedia_id();
            toastText = GlobalApplication.getApplication().getResources().getString(R.string.app_un_cancel_favorited);
        } else if ("mplay".equalsIgnoreCase(mediainfo.getAction_template())) {
            uuid = mediainfo.getMedia_id();
            toastText = GlobalApplication.getApplication().getResources().getString(R.string.app_un_cancel_favorited);
        } else if ("mplay_mi".equalsIgnoreCase(mediainfo.getAction_template())) {
            uuid = mediainfo.getMedia_id();
            toastText = GlobalApplication.getApplication().getResources().getString(R.string.app_un_cancel_favorited);
        } else if (MediaConstant.isFreeMedia(mediainfo.getAction_template())) {
            if (TextUtils.isEmpty(mediainfo.getMedia_id())) {
                uuid = mediainfo.getTopic_id();
            } else {
                uuid = mediainfo.getMedia_id();
            }
            toastText = GlobalApplication.getApplication().getResources().getString(R.string.app_un_cancel_collected);
        }
        if (!TextUtils.isEmpty(uuid)) {
            // The store is chosen by testing isFreeMedia again, not by which branch set uuid. Free
            // media is removed through both collected deletes (by uuid, then by uuid and source),
            // and the rest from favorites keyed by uuid and template.
            if (MediaConstant.isFreeMedia(mediainfo.getAction_template())) {
                HandleDbManager.getInstance().deleteCollected(uuid, (HandleDbManager.CallBack) null);
                HandleDbManager.getInstance().deleteCollectedBySource(uuid, mediainfo.getSource());
            } else {
                HandleDbManager.getInstance().deleteFavorite(uuid, mediainfo.getAction_template());
            }
            /**
             * 发出收藏变化通知
             */
            EventBus.getDefault().post(new MenuFavChangeEvent(uuid, mediainfo.getAction_template(), 2));
        }
        // The menu closes even when nothing matched and nothing was deleted.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
        if (!TextUtils.isEmpty(toastText)) {
            Toast.makeText(GlobalApplication.getApplication().getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 清除所有历史记录
     *
     * @param type
     */
    @Override
    public void deleteAllHistory(int type) {
        Log.d("FunMenuNormalListener", "FunMenuNormalListener deleteAllHistory");
        showClearHistoryDialog(type);
    }

    /**
     * 删除历史记录
     *
     * @param mediainfo
     * @param type
     */
    @Override
    public void deleteHistory(FunMenuConstant.MediaExtendLimtParcelable mediainfo, int type) {
        Log.d("FunMenuNormalListener", "FunMenuNormalListener deleteHistory meidainfo is " + (mediainfo != null ? mediainfo.getMedia_id() : null));

        // A null mediainfo does nothing at all, not even closing the activity.
        if (mediainfo != null) {
            // Type 1 deletes by media id and template, and type 0 by media id and source. Any
            // other type deletes nothing but still closes the activity.
            if (type == 1) {
                HandleDbManager.getInstance().deleteHistory(mediainfo.getMedia_id(), mediainfo.getAction_template());
            } else if (type == 0) {
                HandleDbManager.getInstance().deleteSourceHistory(mediainfo.getMedia_id(), mediainfo.getSource());
            }
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().finish();
            }
        }
    }

    /**
     * Nothing is shown once the activity is gone. The prompt is the clear-all tip formatted with a
     * label for the template's category, and it stays empty for templates that none of the three
     * tests match.
     */
    private void showClearDialog(final String actionTemplate) {
        if (activityRef != null && activityRef.get() != null) {
            final CustomDialog dialog = new CustomDialog(activityRef.get(), true);
            String text = "";
            // LinkedHashMap keeps insertion order, so the map yields clear before cancel.
            Map<String, View.OnClickListener> listener = new LinkedHashMap<String, View.OnClickListener>();
            if ("vtopic".equalsIgnoreCase(actionTemplate) || "vplay".equalsIgnoreCase(actionTemplate)) {
                text = String.format(GlobalApplication.getApplication().getResources().getString(R.string.delete_all_favorite_tip), GlobalApplication.getApplication().getResources().getString(R.string.favority_video));
            } else if (MediaConstant.isFreeMedia(actionTemplate)) {
                text = String.format(GlobalApplication.getApplication().getResources().getString(R.string.delete_all_favorite_tip), GlobalApplication.getApplication().getResources().getString(R.string.my_collect_video));
            } else if ("anchor".equalsIgnoreCase(actionTemplate)) {
                text = String.format(GlobalApplication.getApplication().getResources().getString(R.string.delete_all_favorite_tip), GlobalApplication.getApplication().getResources().getString(R.string.all_favorite_anchor));
            }

            String clear = GlobalApplication.getApplication().getResources().getString(R.string.clear);
            listener.put(clear, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Free media clears every collected item, while other templates clear only the
                    // favorites of that template. The event that follows carries an empty id with
                    // code 3 to mark a clear-all for the template.
                    if (MediaConstant.isFreeMedia(actionTemplate)) {
                        HandleDbManager.getInstance().clearCollected();
                    } else {
                        HandleDbManager.getInstance().clearFavorites(actionTemplate);
                    }
                    /**
                     * 发出收藏变化通知
                     */
                    EventBus.getDefault().post(new MenuFavChangeEvent("", actionTemplate, 3));
                    // The dialog is dismissed first and then the menu is closed; cancel below only
                    // dismisses, which leaves the menu open.
                    dialog.dismiss();
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().finish();
                    }
                }
            });
            listener.put(GlobalApplication.getApplication().getResources().getString(R.string.cancle), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show(text, null,
                    listener, clear);
        }
    }


    /**
     * Follows the same confirmation flow as showClearDialog, but the prompt always names the
     * history tab and no event is posted.
     */
    private void showClearHistoryDialog(final int type) {
        if (activityRef != null && activityRef.get() != null) {
            final CustomDialog dialog = new CustomDialog(activityRef.get(), true);
            Map<String, View.OnClickListener> listener = new LinkedHashMap<String, View.OnClickListener>();

            String text = String.format(GlobalApplication.getApplication().getResources().getString(R.string.delete_all_favorite_tip), GlobalApplication.getApplication().getResources().getString(R.string.favorite_history_tab));
            String clear = GlobalApplication.getApplication().getResources().getString(R.string.clear);
            listener.put(clear, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type 0 clears source history; every other value, not just 1, clears the
                    // normal history.
                    if (type == 0) {
                        HandleDbManager.getInstance().clearSourceHistory();
                    } else {
                        HandleDbManager.getInstance().clearHistory();
                    }
                    dialog.dismiss();
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().finish();
                    }
                }
            });
            listener.put(GlobalApplication.getApplication().getResources().getString(R.string.cancle), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show(text, null,
                    listener, clear);

        }

    }
}
