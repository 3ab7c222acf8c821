/*
 * Menu entry that starts or stops manual log capture and keeps its label in step with the
 * reporter's capture state. It registers for state changes in its constructor, and each change, or
 * a local toggle, stores the state and posts a label update to the main thread. toggleLogcat sets
 * the new label at once, then starts or stops capture and shows a toast.
 */
package tv.fun.orange.logcat;

import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.logreporter.utils.States;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.menu.MenuView;

public class LogcatMenuItem extends MenuView.MenuEntry implements States.OnStateChangeListener {
    private ViewGroup container;
    /**
     * The last known state: 0 is idle, and 1 or 2 are capturing. It chooses both the label and
     * what the next toggle does.
     */
    private int state;

    public LogcatMenuItem(ViewGroup container, int id) {
        super(id, "\ue700",
                LogCaptureHelper.isCapturing() ? GlobalApplication.getApplication().getText(R.string.feedback_menu_logcat_stop)
                        : GlobalApplication.getApplication().getText(R.string.feedback_menu_logcat_start));
        this.container = container;
        state = States.getState();
        States.registerStateChangeListener(this);
    }

    @Override
    public void onStateChanged(final int oldState, final int newState) {
        updateLabel(newState);
    }

    /**
     * The label text is set inside a main-thread task. state is read when that task runs, so a
     * newer update can overtake an older one.
     */
    public void updateLabel(int newState) {
        state = newState;
        GlobalApplication.getInstance().postMainTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (container != null) {
                        // If the container lacks this view id, tv is null and setText throws,
                        // which the catch prints and swallows.
                        TextView tv = (TextView) container.findViewById(R.id.tv_fun_menu_text);
                        // State values other than 0, 1 or 2 leave the text unchanged.
                        switch (state) {
                            case 0:
                                tv.setText(R.string.feedback_menu_logcat_start);
                                break;
                            case 1:
                                // fall through
                            case 2:
                                tv.setText(R.string.feedback_menu_logcat_stop);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void toggleLogcat() {
        switch (state) {
            case 0:
                // The label and state change before the service reports anything, so a quick
                // second tap toggles back. A later state callback then overwrites the label.
                updateLabel(1);
                applyLogcatAction(true);
                break;
            case 1:
                // fall through
            case 2:
                updateLabel(0);
                applyLogcatAction(false);
                break;
        }
    }

    /**
     * Picks the toast text that matches the action, calls the capture helper, then shows the
     * toast.
     */
    private void applyLogcatAction(boolean startLogcat) {
        int toast;
        if (startLogcat) {
            toast = R.string.feedback_msg_logcat_start;
            LogCaptureHelper.startCapture(GlobalApplication.getApplication());
        } else {
            toast = R.string.feedback_msg_logcat_stop;
            LogCaptureHelper.stopCapture(GlobalApplication.getApplication());
        }
        GlobalApplication.getInstance().showToastRes(toast);
    }
}
