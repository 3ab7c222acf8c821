/*
 * Holds one operations-activity entry as plain mutable fields filled through setters, and orders
 * entries by their numeric priority string. ActivityUtils reads the action type and launch fields
 * to decide what a click opens, and FloatingWindow reads the icon, QR fields and ids to build its
 * popup and its click report. The constants are the exact strings that actionType and floatType
 * are matched against with TextUtils.equals, so case and spelling must match. Fields must be set
 * before they are read; there is no other call order and no shared state.
 */
package tv.fun.orange.ui.businessActivies;

import android.support.annotation.NonNull;

public class ActivityDataWrapper implements Comparable {

    //运营活动 模块名
    public static final String DIMENSION_CHANNEL = "channel";   //频道
    public static final String DIMENSION_VIDEO = "video";       // 视频
    public static final String DIMENSION_ANCHOR = "anchor";     // 分享详情页

    //运营活动Action类型
    public static final String ACTION_H5 = "h5";
    public static final String ACTION_ORANGE = "orange";
    public static final String ACTION_GRAPHIC = "graphic";
    public static final String ACTION_OTHERAPP = "otherApp";
    public static final String ACTION_LAUNCHER = "launcher";
    public static final String ACTION_TAG = "tag";
    public static final String ACTION_SPECIFIEDAREA = "specifiedArea";
    public static final String ACTION_TOPIC = "topic";   //专题
    public static final String ACTION_SPECIFIEDVIDEO = "specifiedVideo"; //指定视频
    public static final String ACTION_ANCHORPAGE = "anchorPage";              //分享详情页
    public static final String ACTION_DETAIL_PAGE = "mplayDetail";        //话题详情页
    public static final String ACTION_VIPPACKAGE = "vipPackage";          //vip主页
    public static final String ACTION_LOTTERY_ACTIVITY = "LotteryActivity"; // 抽奖
    public static final String ACTION_AUCTION_ACTIVITY = "auctionActivity"; //竞价
    public static final String ACTION_SIGNIN = "signIn";
    public static final String ACTION_GROWTH = "growth";   //养成计划
    public static final String ACTION_REDRAIN_ACTIVITY = "RedRainActivity"; //抢红包
    /**
     * These two are also actionType values. handleClick opens a screen for each but returns false
     * for both.
     */
    public static final String ORANGE_VIP = "orangeVip";    //vip购买界面
    public static final String GROWTH_BANNER_ACTION_TYPE_PLANT = "growthBanner";  //打开养成计划

    private int index;
    private String p1;
    private String p2;
    private String p3;
    /**
     * appStartUri, packageName, appStartClass, appStartAction, appStartParams and apkUrl are
     * handed to AppLauncher.startApp for the app-launch actions. The one exception is a
     * packageName of tv.fun.orange, which is replaced by the running app's own package name.
     */
    private String appStartUri; //app启动uri
    private String packageName; //包名
    private String appStartClass; //activity的名称
    private String appStartAction; //app启动action
    private String appStartParams;  // app启动参数
    /**
     * Graphic actions use qrUrl in two ways. With qrType 2, FloatingWindow encodes it into a QR
     * bitmap; with qrType 3, handleClick passes it to FullImageActivity as the image to show.
     */
    private String qrUrl; //自定义二维码图片地址
    /**
     * Only graphic actions read it. For 2, FloatingWindow flips the icon over to the QR panel; for
     * 3, handleClick starts FullImageActivity; for 1, both only log.
     */
    private int qrType; // 2维码样式  type 1 表示没有二维码，type 2表示有二维码  type 3 表示展示二维码大图
    private String actionType; // 根据action 类型 处理列表类型和数据
    private String dimension;  // 运营活动 模块名  频道模块 视频模块 详情页模块
    /**
     * The floating filters in ActivityUtils accept only the exact values "fixed" or "timing"; an
     * entry with any other value matches neither filter.
     */
    private String floatType; // 浮窗类型
    /**
     * An empty icon keeps the entry out of both floating filters. A non-graphic FloatingWindow
     * also skips loading an empty icon.
     */
    private String icon;         // banner和icon URL
    /**
     * Priority is kept as text and parsed only when two entries are compared; see comparePriority.
     */
    private String priority;
    private String id;
    /**
     * For a type-2 FloatingWindow, mPlayId and id are copied into the click report.
     */
    private String mPlayId;
    private int vv;
    private int chance;
    private int activityType;
    private String imgType;
    /**
     * In the model-matching branch of the floating filters, this must equal getSdkCode(), which is
     * "0", "1" or "2".
     */
    private String model; // 盒子类型
    private String force;
    private String apkUrl;
    private String tabType;
    private int position; // 记录图片的位置


    public static final int TYPE_VTOMPLAY = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_PAGE_LIST = 3;
    // 进行排序


    @Override
    public int compareTo(@NonNull Object o) {
        ActivityDataWrapper wrapper = (ActivityDataWrapper) o;
        return comparePriority(wrapper);
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getAppStartUri() {
        return appStartUri;
    }

    public void setAppStartUri(String appStartUri) {
        this.appStartUri = appStartUri;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppStartClass() {
        return appStartClass;
    }

    public void setAppStartClass(String appStartClass) {
        this.appStartClass = appStartClass;
    }


    public String getAppStartAction() {
        return appStartAction;
    }

    public void setAppStartAction(String appStartAction) {
        this.appStartAction = appStartAction;
    }

    public String getAppStartParams() {
        return appStartParams;
    }

    public void setAppStartParams(String appStartParams) {
        this.appStartParams = appStartParams;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public int getQrType() {
        return qrType;
    }

    public void setQrType(int qrType) {
        this.qrType = qrType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getFloatType() {
        return floatType;
    }

    public void setFloatType(String floatType) {
        this.floatType = floatType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMPlayId() {
        return mPlayId;
    }

    public void setMPlayId(String mPlayId) {
        this.mPlayId = mPlayId;
    }

    public int getVv() {
        return vv;
    }

    public void setVv(int vv) {
        this.vv = vv;
    }

    public int getChance() {
        return chance;
    }

    public void setChance(int chance) {
        this.chance = chance;
    }

    /**
     * Returns the difference of the parsed priorities: "3" against "10" gives -7, so this entry
     * sorts first. If either priority is null or not an integer, parseInt throws, the trace is
     * printed and 0 is returned. Such entries therefore compare equal to every other entry.
     */
    public int comparePriority(@NonNull ActivityDataWrapper w2) {
        int ret = 0;
        try {
            int v1 = Integer.parseInt(this.priority);
            int v2 = Integer.parseInt(w2.getPriority());
            ret = v1 - v2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }


    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // The label is ActiviesDataWrapper and the launch fields use snake_case names, so log
        // searches must use those spellings.
        return "ActiviesDataWrapper{" +
                "index=" + index +
                ", p1='" + p1 + '\'' +
                ", p2='" + p2 + '\'' +
                ", p3='" + p3 + '\'' +
                ", app_start_uri='" + appStartUri + '\'' +
                ", package_name='" + packageName + '\'' +
                ", app_start_class='" + appStartClass + '\'' +
                ", app_start_action='" + appStartAction + '\'' +
                ", app_start_params='" + appStartParams + '\'' +
                ", qrUrl='" + qrUrl + '\'' +
                ", qrType=" + qrType +
                ", actionType='" + actionType + '\'' +
                ", dimension='" + dimension + '\'' +
                ", floatType='" + floatType + '\'' +
                ", icon='" + icon + '\'' +
                ", priority='" + priority + '\'' +
                ", id='" + id + '\'' +
                ", mPlayId='" + mPlayId + '\'' +
                ", vv=" + vv +
                ", chance=" + chance +
                ", activityType=" + activityType +
                ", imgType='" + imgType + '\'' +
                ", model='" + model + '\'' +
                ", force='" + force + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", tabType='" + tabType + '\'' +
                ", position=" + position +
                '}';
    }
}
