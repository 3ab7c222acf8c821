/*
 * A serializable request that carries one string parameter, fixed in the constructor and read back
 * through getParam.
 */
package tv.fun.orange.mediabuy.internal.bean.request;

public class Common1Request extends BaseRequest {

    private static final long serialVersionUID = -2542170263597319664L;
    private String mParam;

    public Common1Request(String param) {
        this.mParam = param;
    }

    public String getParam() {
        return mParam;
    }
}
