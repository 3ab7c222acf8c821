// Stand-in for the Youku player core's GL video surface (com.youku.aliplayercore.media.widget; the
// core's GL renderer is not here): keeps the effects the view is given and the one applied, and hands
// that one the video size and the view direction; it draws nothing.
package com.youku.aliplayercore.media.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.youku.aliplayercore.media.effects.Effect;
import com.youku.aliplayercore.media.effects.VideoEffect;

/**
 * GL surface the player core renders its video frames into. The video texture and the effect in
 * use are handed to the core's renderer; subclasses react to the texture being created.
 */
public class GLTextureView extends GLSurfaceView {
    protected int mEffectIndex = 0;
    protected int mEffectLr = 0;
    private Effect[] mEffects = new Effect[0];

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void onSurfaceTextureCreated(SurfaceTexture surface) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    public void applyEffectsArray(Effect[] effects) {
        mEffects = effects == null ? new Effect[0] : effects;
    }

    public void applyEffect(int idx, int lr) {
        mEffectIndex = idx;
        mEffectLr = lr;
    }

    public void setVideoSize(int width, int height) {
        VideoEffect effect = getAppliedEffect();
        if (effect != null) {
            effect.setVideoResolution(width, height);
        }
    }

    public void setViewDirection(double yaw, double pitch) {
        VideoEffect effect = getAppliedEffect();
        if (effect != null) {
            effect.setViewDirection(yaw, pitch);
        }
    }

    public boolean isAngleReset() {
        VideoEffect effect = getAppliedEffect();
        return effect != null && effect.isAngleReset();
    }

    private VideoEffect getAppliedEffect() {
        if (mEffectIndex >= 0 && mEffectIndex < mEffects.length && mEffects[mEffectIndex] instanceof VideoEffect) {
            return (VideoEffect) mEffects[mEffectIndex];
        }
        return null;
    }
}
