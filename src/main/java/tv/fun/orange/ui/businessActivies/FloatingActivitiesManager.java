/*
 * Downloads two JSON configurations, a video-mapping list and a floating-activity list, parses
 * them with fastjson and replaces the local activity database contents with them. loadActivityData
 * lazily creates one JsonLoader whose observer stores each parsed response in a field chosen by
 * the URL it came from. When the loader reports SUCCESS, the database is cleared and each response
 * is inserted only if its retCode is "200". A HomeActionDataEvent named "vToMList" is then posted
 * on the default EventBus if the mapping data has at least one info entry.
 */
package tv.fun.orange.ui.businessActivies;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.event.HomeActionDataEvent;
import tv.fun.orange.ui.businessActivies.db.ActiviesDBManager;
import tv.fun.orange.ui.businessActivies.jsonbean.FloationActiviesData;
import tv.fun.orange.ui.businessActivies.jsonbean.VplayToMplayData;
import tv.fun.orange.utils.ApiUrls;

public class FloatingActivitiesManager {
    private final static String TAG = "FloationActivitesManage" ;

    private FloatingActivitiesManager(){
    }

    private static FloatingActivitiesManager instance = null ;

    public static final FloatingActivitiesManager getInstance () {
        // Created on first call; the class lock keeps two racing first callers from each building
        // an instance.
        if ( instance == null ){
            synchronized (FloatingActivitiesManager.class) {
                if ( instance == null ) {
                    instance = new FloatingActivitiesManager() ;
                }
            }
        }
        return instance ;
    }


    private JsonLoader jsonLoader ;
    private VplayToMplayData vplayToMplayData ;
    private FloationActiviesData floatingData ;
    public void loadActivityData () {
        // Without a network, the call does nothing and schedules no retry.
        if ( DeviceUtil2.isNetworkAvailable()) {
            final String vplayToMplayUrl = ApiUrls.videoMappingUrl();
            final String floatingUrl = ApiUrls.floatingConfUrl();
            // The observer is built once and captures the URLs from this first call, so later
            // calls compare responses against those first values.
            if (jsonLoader == null) {
                jsonLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {
                        Log.d(TAG, "OnLoadStart: ");
                    }

                    @Override
                    public void OnLoadEnd(StateCode stateCode) {
                        Log.d(TAG, "OnLoadEnd: stateCode " + stateCode);
                        if (stateCode == StateCode.SUCCESS){
                            // All rows are deleted before the checks below, so a response with a
                            // retCode other than "200" leaves its table empty rather than keeping
                            // old rows.
                            ActiviesDBManager.getInstance().deleteAllData();
                            processFloatingData(floatingData);
                            processVplayToMplayData(vplayToMplayData);
                            // The event depends only on the mapping data having entries, not on
                            // whether it was inserted.
                            if ( vplayToMplayData != null && vplayToMplayData.getData() != null && vplayToMplayData.getData().getInfos() != null
                                    && vplayToMplayData.getData().getInfos().size() > 0) {
                                EventBus.getDefault().post(new HomeActionDataEvent("vToMList", null));
                            }
                        }
                    }

                    @Override
                    public void OnLoadError(String url) {
                        Log.d(TAG, "OnLoadError: url " + url);
                    }


                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        // A parse failure returns false and leaves the field holding the previous
                        // successful result; a URL matching neither address is accepted without
                        // being stored.
                        if (TextUtils.equals(vplayToMplayUrl, url)) {
                            Log.d(TAG, "OnLoadResult: vplayToMplayUrl " + vplayToMplayUrl);
                            Log.d(TAG, "OnLoadResult: vplayToMplayUrl jsonStr " + jsonStr);
                            try {
                                vplayToMplayData = JSON.parseObject(jsonStr, VplayToMplayData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        } else if (TextUtils.equals(floatingUrl,url)) {
                            Log.d(TAG, "OnLoadResult: floatingUrl " + floatingUrl);
                            Log.d(TAG, "OnLoadResult: floatingUrl jsonStr " + jsonStr);
                            try {
                                floatingData = JSON.parseObject(jsonStr, FloationActiviesData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                        return true;
                    }
                });
            }
            // Skipping while the loader runs avoids overlapping loads that would write the same
            // two fields.
            if ( ! jsonLoader.isRunning() ) {
                jsonLoader.load(new String[]{vplayToMplayUrl, floatingUrl}, false);
            }
        }
    }

    private void processFloatingData (FloationActiviesData floatingData) {
        // Only a retCode of exactly "200" is stored. A null retCode is ignored as well.
        if (floatingData == null || "200".equals(floatingData.getRetCode()) == false){
            Log.d(TAG, "processFloatingData: data is invalid igonre");
            return;
        }
        ActiviesDBManager.getInstance().insertFloationData(floatingData);
    }

    private void processVplayToMplayData (VplayToMplayData vplayToMplayData) {
        // The same retCode rule as the floating data applies here.
        if (vplayToMplayData == null || "200".equals(vplayToMplayData.getRetCode()) == false){
            Log.d(TAG, "processVplayToMplay: data is invalid ignore");
            return;
        }
        ActiviesDBManager.getInstance().insertVplayToMplayData(vplayToMplayData);
    }
}
