package tv.fun.orange.ui.growth.anim.easing;

import android.animation.TypeEvaluator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Evaluator that maps the animated fraction through an easing function calculate(t, b, c, d):
 * t the elapsed time, b the start value, c the change, d the duration. Listeners hear each value.
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {
    protected float mDuration;
    private final List<EasingListener> mListeners = new ArrayList<>();

    public interface EasingListener {
        void on(float time, float value, float start, float end, float duration);
    }

    public BaseEasingMethod(float duration) {
        mDuration = duration;
    }

    public void addEasingListeners(EasingListener... listeners) {
        Collections.addAll(mListeners, listeners);
    }

    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue) {
        float t = mDuration * fraction;
        float b = startValue.floatValue();
        float c = endValue.floatValue() - startValue.floatValue();
        float d = mDuration;
        float result = calculate(t, b, c, d);
        for (EasingListener l : mListeners) {
            l.on(t, result, b, c, d);
        }
        return result;
    }

    public abstract Float calculate(float t, float b, float c, float d);
}
