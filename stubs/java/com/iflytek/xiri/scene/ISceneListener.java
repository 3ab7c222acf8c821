// Stand-in for the iFlytek Xiri voice SDK's scene listener (com.iflytek.xiri.scene.ISceneListener).
package com.iflytek.xiri.scene;

import android.content.Intent;

public interface ISceneListener {
    String onQuery();

    void onExecute(Intent intent);
}
