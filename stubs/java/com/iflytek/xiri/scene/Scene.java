// Stand-in for the iFlytek Xiri voice SDK's Scene (com.iflytek.xiri.scene.Scene), which is not
// available here: a voice scene that is registered and released but never receives commands.
package com.iflytek.xiri.scene;

import android.content.Context;

public class Scene {
    public Scene(Context context) {
    }

    public void init(ISceneListener listener) {
    }

    public void release() {
    }
}
