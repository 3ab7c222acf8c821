package tv.fun.orange.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/**
 * The tinker patch listener that PatchManager installs.
 */
public class SamplePatchListener extends DefaultPatchListener {
    public SamplePatchListener(Context context) {
        super(context);
    }
}
