/*
 * A serializable request that carries three string parameters. They are set once in the
 * constructor and returned by getters in the order they were passed. No value is checked, so nulls
 * pass through unchanged.
 */
package tv.fun.orange.mediabuy.internal.bean.request;

public class Common2Request extends BaseRequest {

    private static final long serialVersionUID = 1792549158936048991L;
    private String mParam1;
    private String mParam2;
    private String mParam3;

    public Common2Request(String param1, String param2, String param3) {
        this.mParam1 = param1;
        this.mParam2 = param2;
        this.mParam3 = param3;
    }

    public String getParam1() {
        return mParam1;
    }

    public String getParam2() {
        return mParam2;
    }

    public String getParam3() {
        return mParam3;
    }

}
