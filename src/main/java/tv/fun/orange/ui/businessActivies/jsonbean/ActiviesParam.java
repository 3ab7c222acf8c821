/*
 * Holds the report values and app-start settings of one activity entry as plain Strings. No field
 * is checked or parsed here, so each caller must read and validate the start settings itself
 * before using them.
 */
package tv.fun.orange.ui.businessActivies.jsonbean;

/**
 * 活动跳转参数: report params and how to start the target app.
 */
public class ActiviesParam {
    private String p1;
    private String p2;
    private String p3;
    /**
     * The uri, class, package and action are kept separate; any of them may be null, and this
     * class does not say which combination a start needs.
     */
    private String app_start_uri;
    private String app_start_class;
    private String package_name;
    private String app_start_action;
    /**
     * The start params stay one unparsed String; splitting them is left to whoever starts the app.
     */
    private String app_start_params;
    /**
     * Kept as text like every other field, with no set of allowed values.
     */
    private String qrType;
    /**
     * An image address is stored as given, without any format check.
     */
    private String imgUrl;

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getApp_start_uri() {
        return app_start_uri;
    }

    public void setApp_start_uri(String app_start_uri) {
        this.app_start_uri = app_start_uri;
    }

    public String getApp_start_class() {
        return app_start_class;
    }

    public void setApp_start_class(String app_start_class) {
        this.app_start_class = app_start_class;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApp_start_action() {
        return app_start_action;
    }

    public void setApp_start_action(String app_start_action) {
        this.app_start_action = app_start_action;
    }

    public String getApp_start_params() {
        return app_start_params;
    }

    public void setApp_start_params(String app_start_params) {
        this.app_start_params = app_start_params;
    }

    public String getQrType() {
        return qrType;
    }

    public void setQrType(String qrType) {
        this.qrType = qrType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
