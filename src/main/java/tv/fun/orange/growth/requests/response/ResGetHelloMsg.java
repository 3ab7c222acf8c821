/*
 * Wraps a single HelloMsg payload in ResBase, held by reference and null until setData is called.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.HelloMsg;

public class ResGetHelloMsg extends ResBase {
    private HelloMsg data;

    public HelloMsg getData() {
        return data;
    }

    public void setData(HelloMsg data) {
        this.data = data;
    }
}
