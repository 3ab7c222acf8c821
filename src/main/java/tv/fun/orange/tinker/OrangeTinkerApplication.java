/*
 * Serves as Tinker's loader application, handing it flags, the real application class name, the
 * loader class and a verification switch.
 */
package tv.fun.orange.tinker;

import com.tencent.tinker.loader.app.TinkerApplication;

public class OrangeTinkerApplication extends TinkerApplication {

    public OrangeTinkerApplication() {
        super(15,
                "tv.fun.orange.OrangeApplication",
                "com.tencent.tinker.loader.TinkerLoader",
                false
        );
    }

}
