/*
 * Hosts one topic page and chooses the fragment that shows it. On create, a statically held
 * pendingMedia is shown directly. Otherwise the topic JSON is fetched from the intent url, or for
 * Youku from a url built from the topic id, while a loading bar shows. A successful load picks one
 * of four fragments by auto_play, type and display_template and places it in
 * R.id.special_fragment. A failure or timeout shows an error view whose reload button repeats the
 * load. Key events are routed to the current fragment, and back returns the player fragment's
 * index and position as a result.
 */
package tv.fun.orange.media.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.media.bean.SpecialObject;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.utils.ApiUrls;

/**
 * 专题的activity，相当于一个加载容器
 */
public class SpecialActivity extends BaseUMActivity
{

    /**
     * Fragments created by onCreate or by a finished load; each is placed in R.id.special_fragment
     * through showFragment.
     */
    private SpecialNormalFragment normalFragment;

    private SpecialPlayerFragment playerFragment;// 垂直海报，播放器

    private SpecialAutoPlayFragment autoPlayFragment;// 根据接口自动播放的
    
    private SpecialTvPlayerFragment tvPlayerFragment;// 电视专题播放器

    /**
     * Read in onCreate, replaced in onNewIntent, and reused by the reload button.
     */
    private String intentUrl;
    
    /**
     * When true, loadSpecial builds the url from youkuTopicId instead of adding page params to the
     * intent url.
     */
    private boolean isYouku = false;
    
    private String youkuTopicId;

    public static final String INTENT_FROM_CHILDREN_APK = "from_children_apk";

    public static final String INTENT_URL = "intent_url";
    
    public static final String INTENT_IS_YOUKU = "is_youku";
    
    public static final String INTENT_YOUKU_TOPIC_ID = "youku_topic_id";

    public static final String INTENT_MEDIA_INDEX = "media_index";

    public static final String INTENT_MEDIA_POSITION = "media_position";

    /**
     * Static, so it outlives the instance. When non-null, onCreate shows it without a network
     * load, and onDestroy clears it.
     */
    private static SpecialMediaData pendingMedia = null;

    /**
     * Result code set by onBackPressed when a player fragment exists.
     */
    public static final int ONRESULT_CODE = 2000;

    /**
     * Written by the loader's parse step and read later on the UI thread to build the fragment.
     */
    private SpecialMediaObject mediaObject = null;

    /**
     * The most recent loader; the loading bar's timeout and cancel callbacks cancel it.
     */
    private JsonLoader dataLoader;

    private Context context;
    
    /**
     * Passed only to SpecialNormalFragment.
     */
    private boolean fromChildrenApk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_special_activity);
        
        setNeedShake(false);

        context = this;
        getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        intentUrl = getIntent().getStringExtra(INTENT_URL);
        Log.e("SpecialActivity", "==onCreate==" + intentUrl);
        
        isYouku = getIntent().getBooleanExtra(INTENT_IS_YOUKU, false);
        
        youkuTopicId = getIntent().getStringExtra(INTENT_YOUKU_TOPIC_ID);

        // Both default to 0; only the vertical pendingMedia path uses them, to restore the playing
        // state.
        int index = getIntent().getIntExtra(INTENT_MEDIA_INDEX, 0);

        int position = getIntent().getIntExtra(INTENT_MEDIA_POSITION, 0);
        
        fromChildrenApk = getIntent().getBooleanExtra(INTENT_FROM_CHILDREN_APK, false);

        Log.e("SpecialActivity", "==onCreate==" + intentUrl + "==index:" + index + "==position:" + position + "==from:" + fromChildrenApk);

        // With pendingMedia, only auto_play 1 or a vertical vtopic shows a fragment; any other
        // combination leaves the container empty and starts no load.
        if (null != pendingMedia)
        {
        	String type = pendingMedia.getType();
            String display_template = pendingMedia.getDisplay_template();
            int auto_play = pendingMedia.getAuto_play();
            
            Log.i("SpecialActivity", "onCreate type:" + type + ", display_template:" + display_template + ", auto_play:" + auto_play);
            
            // Sets the current mtype in HomeConstant before the fragment is created; the load path
            // does the same.
            HomeConstant.setCurrentMtype(pendingMedia.getMtype());
            
            if (auto_play == 1)
            {
                autoPlayFragment = new SpecialAutoPlayFragment();
                // Passes a null url and false here, while the load path passes intentUrl.
                autoPlayFragment.setSpecialData(pendingMedia, null, false, isYouku);
                showFragment(autoPlayFragment, R.id.special_fragment);
            } 
            else if ("vtopic".equals(type) && "vertical".equals(display_template))
            {
                // Wraps pendingMedia in a SpecialMediaObject so SpecialPlayerFragment receives the
                // same shape as a network result.
                SpecialObject specialObject = new SpecialObject();

                SpecialMediaObject mediaObject = new SpecialMediaObject();
                mediaObject.setData(pendingMedia);

                specialObject.setSpecialObject(mediaObject);
                // A "still" pic_template selects still pictures; any other value, including null,
                // selects posters.
                if ("still".equals(pendingMedia.getPic_template()))
                {
                    specialObject.setPicType(SpecialObject.PicType.STILL);
                }
                else 
                {
                    specialObject.setPicType(SpecialObject.PicType.POSTER);
                }

                // 直接显示要播放的专题
                playerFragment = new SpecialPlayerFragment();
                playerFragment.setSpecialData(specialObject, intentUrl, true);
                playerFragment.setPlayingState(index, position);
                showFragment(playerFragment, R.id.special_fragment);
            }
        } 
        else
        {
            loadSpecial(intentUrl);
        }

    }
    
    /**
     * Builds the request url, shows a loading bar and starts a JsonLoader. Its observer parses the
     * topic and then, on the UI thread, shows a fragment or the error view.
     */
    private void loadSpecial(String url)
    {
        // An empty url is accepted only for Youku; a Youku load with an empty topic id keeps the
        // url it was given.
        if (!isYouku && TextUtils.isEmpty(url))
        {
            Log.e("SpecialActivity", "enterSpecial ulr invalid!");
            return;
        }
        
        if (isYouku)
        {
            if (!TextUtils.isEmpty(youkuTopicId))
            {
                url = ApiUrls.youkuTopicUrl(youkuTopicId);
            }
        }
        else
        {
            // Non-Youku urls get the values 1 and 120 through HomeConstant.withPageParams.
            url = HomeConstant.withPageParams(url, 1, 120);
        }
        
        // Timeout cancels the loader and shows the error view; cancelling the loading bar cancels
        // the loader and closes the activity.
        LoadingBar.getInstance().showWithOptions(this, true, new LoadingBar.LoadingDataObserver()
        {
            @Override
            public void onTimeoutListener()
            {
                if (dataLoader != null)
                    dataLoader.cancel();
                
                // Posted through runOnUiThread so the view is changed on the UI thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showErrorView();
                    }
                });
            }

            @Override
            public void onCancelListener()
            {
                if (dataLoader != null)
                    dataLoader.cancel();

                finish();
            }
        });
        
        // Each call replaces dataLoader, so the loading bar callbacks reach only the latest
        // loader.
        dataLoader = new JsonLoader(new JsonLoadObserver()
        {

            @Override
            public void OnLoadStart()
            {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr)
            {
                // True marks the parsed topic as usable; every other path returns false.
                boolean ret = false;
                try
                {
                    mediaObject = JSON.parseObject(jsonStr, SpecialMediaObject.class);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Usable means data present, at least one item, and retCode 200 compared ignoring
                // case.
                if (null != mediaObject && null != mediaObject.getData() && null != mediaObject.getData().getItems()
                        && mediaObject.getData().getItems().length > 0 && "200".equalsIgnoreCase(mediaObject.getRetCode()))
                {
                    // For an mextopic with auto_play 2, items are filtered to those whose
                    // action_template is mplay or vtopic, keeping their order. Example: templates
                    // mplay, other, vtopic leave two items. If none remain, the result is
                    // rejected.
                    if ("mextopic".equals(mediaObject.getData().getType()) && 2 == mediaObject.getData().getAuto_play())
                    {
                        MediaExtend[] items = mediaObject.getData().getItems();
                        List<MediaExtend> sonMediaList = new ArrayList<>();
                        for (int i = 0; i < items.length; i++)
                        {
                            MediaExtend sonMedia = items[i];
                            if ("mplay".equals(sonMedia.getAction_template()) || "vtopic".equals(sonMedia.getAction_template()))
                            {
                                sonMediaList.add(sonMedia);
                            }
                        }
                        
                        if (sonMediaList.size() <= 0)
                        {
                            return false;
                        }
                        
                        MediaExtend[] newItems = new MediaExtend[sonMediaList.size()];
                        for (int i = 0; i < sonMediaList.size(); i++)
                        {
                            newItems[i] = sonMediaList.get(i);
                        }
                        
                        mediaObject.getData().setItems(newItems);
                    }
                    ret = true;
                }
                else if (null != mediaObject && "404".equalsIgnoreCase(mediaObject.getRetCode()))
                {
                    GlobalApplication.getInstance().showToast("很抱歉，该专题下架了，去看一下其他影片吧");
                    deleteHistory(url);
                }

                return ret;
            }

            @Override
            public void OnLoadEnd(StateCode stateCode)
            {
                // Hidden on every end state; the error view is shown when the load does not
                // succeed or when the loading bar times out.
                LoadingBar.getInstance().hide();

                if (stateCode == StateCode.SUCCESS)
                {
                    // Fragment and view changes are posted to the UI thread.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Hides an error view left by an earlier failed load, as after a
                            // reload.
                            hideErrorView();

                            SpecialObject specialObject = new SpecialObject();

                            specialObject.setSpecialObject(mediaObject);
                            if ("still".equals(mediaObject.getData().getPic_template()))
                            {
                                specialObject.setPicType(SpecialObject.PicType.STILL);
                            } 
                            else
                            {
                                specialObject.setPicType(SpecialObject.PicType.POSTER);
                            }
                            
                            String type = mediaObject.getData().getType();
                            String display_template = mediaObject.getData().getDisplay_template();
                            int auto_play = mediaObject.getData().getAuto_play();
                            
                            Log.i("SpecialActivity", "type:" + type + ", display_template:" + display_template + ", auto_play:" + auto_play);
                            
                            HomeConstant.setCurrentMtype(mediaObject.getData().getMtype());
                            
                            // Checks run in order: auto_play 1 gives the auto-play fragment, 2 the
                            // TV player, a vertical vtopic the player, and anything else the
                            // normal fragment. So a vertical vtopic with auto_play 1 gets the
                            // auto-play fragment.
                            if (auto_play == 1)
                            {
                                autoPlayFragment = new SpecialAutoPlayFragment();
                                autoPlayFragment.setSpecialData(mediaObject.getData(), intentUrl, false, isYouku);
                                showFragment(autoPlayFragment, R.id.special_fragment);
                            }
                            else if (auto_play == 2)
                            {
                                tvPlayerFragment = new SpecialTvPlayerFragment();
                                tvPlayerFragment.setMediaData(mediaObject.getData(), isYouku);
                                showFragment(tvPlayerFragment, R.id.special_fragment);
                            }
                            else if ("vtopic".equals(type) && "vertical".equals(display_template))
                            {
                                playerFragment = new SpecialPlayerFragment();
                                playerFragment.setSpecialData(specialObject, intentUrl, true);
                                showFragment(playerFragment, R.id.special_fragment);
                            }
                            else
                            {
                                normalFragment = new SpecialNormalFragment();
                                normalFragment.setSpecialData(specialObject, fromChildrenApk);
                                showFragment(normalFragment, R.id.special_fragment);
                            }
                        
                        }
                    });
                }
                else
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showErrorView();
                        }
                    });
                }
            }

            @Override
            public void OnLoadError(String url)
            {
            }
        }, url);

        dataLoader.execute();
    }

    /**
     * Does nothing for a null fragment, a negative id or a finishing activity. A fragment that is
     * already added is first removed in its own transaction, then replace puts it in the
     * container. commitAllowingStateLoss lets the commit happen even after the state has been
     * saved.
     */
    private void showFragment(Fragment fragment, int fragmentId)
    {
        if (null == fragment || fragmentId < 0 || isFinishing())
        {
            return;
        }

        if (fragment.isAdded())
        {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        FragmentManager manager = getSupportFragmentManager();
        if (null != manager)
        {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(fragmentId, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Removes whatever fragment is in the container; onNewIntent calls it before loading the new
     * topic.
     */
    private void removeCurrentFragment()
    {
        FragmentManager manager = getSupportFragmentManager();
        if (null != manager)
        {
            Fragment fragment = manager.findFragmentById(R.id.special_fragment);
            if (null != fragment)
            {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private View errorView;

    private TextView reloadButton;

    /**
     * A ViewStub can be inflated only once, so the first call inflates it, and the view is visible
     * after inflation. Later calls only make it visible again.
     */
    private void showErrorView()
    {
        if (null == errorView)
        {
            final ViewStub vs = (ViewStub) findViewById(R.id.stub);
            errorView = vs.inflate();

            reloadButton = (TextView) errorView.findViewById(R.id.reload);
            reloadButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.d("SpecialActivity", "reload data");
                    
                    // Reloads from the current intentUrl, which shows the loading bar again; the
                    // error view stays until a successful load hides it.
                    loadSpecial(intentUrl);
                }
            });
        }
        else
        {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorView()
    {
        if (null != errorView)
        {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the server answers 404 and removes the history entry for the topic. For a url like
     * a?id=42&p=1, the split gives a?id, 42, p, 1, and index 1 is 42.
     */
    private void deleteHistory(String url)
    {
        // Takes the value of the first parameter (the topic id). A url without '=' throws
        // ArrayIndexOutOfBoundsException.
        String topicId = url.split("[=&]")[1];
        HandleDbManager.getInstance().deleteHistoryById(topicId);
    }

    /**
     * Reuses the activity for a new topic by clearing the container and loading the new url. Only
     * the url is read again; isYouku, youkuTopicId and fromChildrenApk keep their earlier values.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        removeCurrentFragment();

        // The new intent is set first so that getIntent() returns it.
        setIntent(intent);
        intentUrl = getIntent().getStringExtra(INTENT_URL);

        loadSpecial(intentUrl);
    }

    /**
     * The activity handles the event first, and the current fragment is then offered it either
     * way. A normal fragment's dispatchKeyEvent can mark it handled, and if nothing handled it,
     * handleKeyEvent still receives it. A player fragment only gets the favorite-key check. The
     * result is true if any step handled the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled = super.dispatchKeyEvent(event);
        Fragment curFragment = null;

        FragmentManager manager = getSupportFragmentManager();
        if (null != manager)
        {
            curFragment = manager.findFragmentById(R.id.special_fragment);
        }
        
        if (null != curFragment)
        {
            if (curFragment instanceof SpecialNormalFragment)
            {
                if (((SpecialNormalFragment) curFragment).dispatchKeyEvent(event))
                {
                    handled = true;
                }
                else if (!handled)
                {
                    ((SpecialNormalFragment) curFragment).handleKeyEvent(event);
                }
            }
            else if (curFragment instanceof SpecialPlayerFragment)
            {
                if (((SpecialPlayerFragment) curFragment).handleFavoriteKeyDown(event))
                {
                    handled = true;
                }
            }
        }

        return handled;
    }

    /**
     * Lets the current fragment consume a key-up through the menu-key method that fits its type.
     * Events that are not consumed, and every event when no fragment is present, go to the default
     * handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        Fragment curFragment = null;

        FragmentManager manager = getSupportFragmentManager();
        if (null != manager)
        {
            curFragment = manager.findFragmentById(R.id.special_fragment);
        }
        
        if (null == curFragment)
        {
            return super.onKeyUp(keyCode, event);
        }
        
        if (curFragment instanceof SpecialNormalFragment)
        {
            if (((SpecialNormalFragment) curFragment).isMenuKey(keyCode, event))
                return true;
        }
        else if (curFragment instanceof SpecialPlayerFragment)
        {
            if (((SpecialPlayerFragment) curFragment).handleMenuKeyUp(keyCode, event))
                return true;
        }
        else if (curFragment instanceof SpecialAutoPlayFragment)
        {
            if (((SpecialAutoPlayFragment) curFragment).handleMenuKey(keyCode, event))
                return true;
        }
        
        return super.onKeyUp(keyCode, event);
    }

    /**
     * When a player fragment exists, its playing index and position are returned under the same
     * extras that onCreate reads, with ONRESULT_CODE. If the default back handling throws
     * IllegalStateException, the activity is finished directly.
     */
    @Override
    public void onBackPressed()
    {
        Log.d("SpecialActivity", "onBackPressed");
        if (null != playerFragment)
        {
            Intent intent = new Intent();

            int index = playerFragment.getPlayingIndex();
            int position = playerFragment.getPlayingPosition();

            intent.putExtra(INTENT_MEDIA_INDEX, index);
            intent.putExtra(INTENT_MEDIA_POSITION, position);
            setResult(SpecialActivity.ONRESULT_CODE, intent);
        }
        
        try
        {
            super.onBackPressed();
        }
        catch (IllegalStateException e)
        {
            finish();
        }
    }
    
    /**
     * Sets the inherited isActivityBg flag while paused; onResume clears it.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        
        isActivityBg = true;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        isActivityBg = false;
    }

    /**
     * Clears the static pendingMedia so a later instance does not show it again.
     */
    @Override
    protected void onDestroy()
    {
        Log.d("SpecialActivity", "onDestroy");
        super.onDestroy();
        pendingMedia = null;
    }

}
