/*
 * Single-instance wrapper around DatabaseHelperInner that stores product activity records and
 * refreshes them from the server. The enum constructor runs the first time INSTANCE is used and
 * opens the database with FunActivity's context, so FunActivity must be set up first.
 * updateActivityInfo requests the activity list through ISdkInterfaceImpl and saves the response
 * data. A null list clears the stored activities. The write methods are synchronized on INSTANCE,
 * while getOneActivity is not.
 */
package tv.fun.flashcards.funactivity.utils;

import java.util.List;

import tv.fun.flashcards.funactivity.FunActivity;
import tv.fun.flashcards.funactivity.bean.ProductActivityBean;
import tv.fun.flashcards.funactivity.http.IRequestCallback;
import tv.fun.flashcards.funactivity.http.ISdkInterfaceImpl;
import tv.fun.flashcards.funactivity.http.request.Common1Request;
import tv.fun.flashcards.funactivity.http.response.ActivityInfoResponse;

public enum ActivityDBHelper {
    INSTANCE;

    DatabaseHelperInner dbInstance = null;

    public static String TAG = "FunActivity";


    /**
     * Runs once, when the enum is first used, so the null check always passes; checkTables runs
     * before any save or query.
     */
    ActivityDBHelper() {
        if (null == dbInstance) {
            dbInstance = new DatabaseHelperInner(FunActivity.getInstance().getContext());
            dbInstance.checkTables();
        }
    }

    /**
     * Key names for the activity fields; none are used inside this enum.
     */
    public static final String LABEL_ID_INDB = "activityid";
    public static final String LABEL_IMG = "activityImg";
    public static final String LABEL_ID = "id";
    public static final String LABEL_NAME = "name";
    public static final String LABEL_STARTTIME = "startTime";
    public static final String LABEL_ENDTIME = "endTime";
    public static final String LABEL_TIMESTAMP = "timeStamp";
    public static final String LABEL_DURATION = "duration";
    public static final String LABEL_ACTIONTYPE = "actionType";
    public static final String LABEL_ACTION_PARAMS = "actionParams";
    public static final String LABEL_PRIORITY = "priority";
    public static final String LABEL_DISPLAYTIMES = "displayTimes";
    public static final String LABEL_DISPLAYINTERVAL = "displayInterval";
    public static final String LABEL_LAST_DISPLAYTIME = "lastDisplayTime";
    public static final String LABEL_ALREADY_DISPLAYTIMES = "alreadyDisplayTimes";

    /**
     * A null list clears the activity table instead of being ignored; a non-null list is handed to
     * saveActivityData.
     */
    public synchronized void saveData(List<ProductActivityBean> data) {
        if (null == data) {
            dbInstance.clearProductActivityDB();
        } else {
            dbInstance.saveActivityData(data);
        }
    }

    /**
     * A null bean is ignored here, unlike a null list.
     */
    public synchronized void saveData(ProductActivityBean data) {
        if (null != data) {
            dbInstance.saveData(data);
        }
    }

    /**
     * Not synchronized, so it can run alongside a save.
     */
    public ProductActivityBean getOneActivity() {
        return dbInstance.getOneActivity();
    }

    /**
     * 更新产品运营位数据从后台
     */
    public void updateActivityInfo(String filterStr) {
        // The context is set on the SDK singleton before each request.
        ISdkInterfaceImpl.getInstance().setContext(FunActivity.getInstance().getContext());
        Common1Request request = new Common1Request(filterStr);
        ISdkInterfaceImpl.getInstance().getActiviyInfo(request, new IRequestCallback<ActivityInfoResponse>() {
            @Override
            public void onSuccess(ActivityInfoResponse response) {
                if (null != response) {
                    // A response whose data is null goes through saveData(List) and clears the
                    // stored activities.
                    ActivityDBHelper.INSTANCE.saveData(response.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
