/*
 * Edit text that reports back-key releases and D-pad up releases to a listener, catching back
 * before the input method can handle it.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ArabEditText extends EditText {

    public interface BackKeyListener {
        void pressBackKey();
    }

    private BackKeyListener listener;

    public void setListener(BackKeyListener l) {
        this.listener = l;
    }

    public ArabEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Both the press and release of back return true and so are consumed before the input
        // method; only the release goes to super and is then reported.
        boolean processed = true;
        if(KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if(KeyEvent.ACTION_UP == event.getAction()) {
                super.dispatchKeyEventPreIme(event);
                if(null != listener) {
                    listener.pressBackKey();
                }
            }
        } else {
            processed = super.dispatchKeyEventPreIme(event);
        }
        return processed;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The D-pad up release is reported like back but is still dispatched normally afterwards.
        if(KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode() && KeyEvent.ACTION_UP == event.getAction() && null != listener) {
            listener.pressBackKey();
        }
        return super.dispatchKeyEvent(event);
    }
}
