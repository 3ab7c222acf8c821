/*
 * Gives the rest of the program one shared entry point to the stored activity list and to the
 * request that refreshes it. The single enum constant builds a DatabaseHelperInner on first use
 * and makes sure its tables exist. The saveData overloads then route a whole list, a null list or
 * a single bean to that helper, and getOneActivity asks it for the activity that may be shown now.
 * updateActivityInfo only forwards a request to the SDK and writes nothing itself.
 */
package tv.fun.funactivity.utils;

import android.util.Log;

import java.util.List;

import tv.fun.funactivity.FunActivity;
import tv.fun.funactivity.bean.ProductActivityBean;
import tv.fun.funactivity.http.IRequestCallback;
import tv.fun.funactivity.http.ISdkInterfaceImpl;
import tv.fun.funactivity.http.request.Common1Request;
import tv.fun.funactivity.http.response.ActivityInfoResponse;

public enum ActivityDBHelper {

    INSTANCE;

    /**
     * Runs once, when INSTANCE is first touched, so FunActivity must already hold a context by
     * then; checkTables opens the database, creates any missing table and closes it again.
     */
    private ActivityDBHelper() {

        if (dbInstance == null) {
            dbInstance = new DatabaseHelperInner(FunActivity.getInstance().getContext());
            dbInstance.checkTables();
        }

    }

    DatabaseHelperInner dbInstance = null;

    public static final String LABEL_ACTIONTYPE = "actionType";
    public static final String LABEL_ACTION_PARAMS = "actionParams";
    public static final String LABEL_ALREADY_DISPLAYTIMES = "alreadyDisplayTimes";
    public static final String LABEL_DISPLAYINTERVAL= "displayInterval";
    public static final String LABEL_DISPLAYTIMES = "displayTimes";
    public static final String LABEL_DISPLAYTIMES_DAY = "displayTimesDay";
    public static final String LABEL_DURATION = "duration";
    public static final String LABEL_ENDTIME = "endTime";
    public static final String LABEL_ID = "id";
    public static final String LABEL_ID_INDB = "activityid";
    public static final String LABEL_IMG = "activityImg";
    public static final String LABEL_LAST_DISPLAYTIME = "lastDisplayTime";
    public static final String LABEL_NAME = "name";
    public static final String LABEL_PRIORITY = "priority";
    public static final String LABEL_STARTTIME = "startTime";
    public static final String LABEL_TIMESTAMP = "timeStamp";

    public static String TAG = "FunActivity";

    /**
     * A null list is treated as nothing current and removes every row whose timestamp is older
     * than now, while a non-null list is merged in by activity id.
     */
    public synchronized void saveData(final List<ProductActivityBean> bean) {

        if (null == bean) {
            dbInstance.clearProductActivityDB();
        } else {
            dbInstance.saveActivityData(bean);
        }


    }

    public synchronized void saveData(ProductActivityBean bean) {

        if(null != bean) {

            dbInstance.saveData(bean);
        }
    }

    /**
     * callBack must not be null: it gets onError for a null list and onSuccess otherwise, since
     * the helper catches its own database errors instead of throwing them here.
     */
    public synchronized void saveData(final List<ProductActivityBean> bean,final SaveActivityCallBack callBack) {

        if (null == bean) {

            Log.w(TAG, "save data is null return~");
            callBack.onError();
            return;
        } else {
            saveData(bean);
            Log.w(TAG, "save data success and then send broadcast");
            callBack.onSuccess();
            return;
        }

    }

    public interface SaveActivityCallBack {
        void onSuccess();
        void onError();
    }

    public ProductActivityBean getOneActivity() {

        return dbInstance.getOneActivity();

    }

    /**
     * Hands the app type to Common1Request and passes the SDK's answer straight to callback;
     * storing the result is left to the callback.
     */
    public void updateActivityInfo(String mAppType,IRequestCallback<ActivityInfoResponse> callback) {


        ISdkInterfaceImpl.getInstance().setContext(FunActivity.getInstance().getContext());

        Common1Request request = new Common1Request(mAppType);
        ISdkInterfaceImpl.getInstance().getActiviyInfo(request , callback);


    }


}
