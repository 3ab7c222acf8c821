package tv.fun.orange.media.xiri;

import android.os.Bundle;

import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * A screen with a voice scene: the scene is made once with the screen and registered while the
 * screen is resumed.
 */
public abstract class BaseXiriActivity extends BaseUMActivity {
    private IXiriScene xiriScene;

    public abstract IXiriScene createXiriScene();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xiriScene = createXiriScene();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (xiriScene != null) {
            xiriScene.register();
        }
    }

    @Override
    protected void onPause() {
        if (xiriScene != null) {
            xiriScene.unregister();
        }
        super.onPause();
    }
}
