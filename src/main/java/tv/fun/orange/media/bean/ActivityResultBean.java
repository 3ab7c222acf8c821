/*
 * Wraps a single ActiveResultdata in an activity field, which stays null until setActivity is
 * called.
 */
package tv.fun.orange.media.bean;

public class ActivityResultBean {

    private ActiveResultdata activity;

    public ActiveResultdata getActivity() {
        return activity;
    }

    public void setActivity(ActiveResultdata activity) {
        this.activity = activity;
    }
}
