/*
 * Keeps one process-wide instance holding a session id and three time marks, each of which can be
 * set by several alias methods that do the same thing. Mark methods store the current clock time.
 * Report methods pass one mark to log, which prints how long ago that mark was set. The clear
 * methods zero the marks, so later reports print -1, and any of the session methods swaps in a
 * fresh random UUID.
 */
package tv.fun.orange.report;

import android.util.Log;

import java.util.UUID;

/**
 * The page/click/play reporting hooks that the screens call: keeps the report session id, the
 * current tab and the times a page was entered, an item clicked and a play started, and logs
 * each report event with how long ago its mark was set. Nothing is sent to a server.
 */
public class ReportManager {
    private static final String TAG = "ReportManager";
    /**
     * This is volatile so that a thread seeing a non-null reference also sees a fully built
     * object, which the unlocked first check in getInstance depends on.
     */
    private static volatile ReportManager instance;

    /**
     * Set when the instance is built, so getSessionId never returns null; the session methods only
     * replace the value.
     */
    private String sessionId = UUID.randomUUID().toString();
    private String tabName;
    private long pageStartTime;
    private long clickTime;
    private long playStartTime;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance.
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * setTabName and setCurrentTab write the same field. tabName stays null until one of them
     * runs, and log then prints "tab:null".
     */
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setCurrentTab(String tabName) {
        this.tabName = tabName;
    }

    public void reportNavigation(String name) {
        // Measured from clickTime, not from a page mark, so the elapsed value is the time since
        // the last click mark.
        log("navigation " + name, clickTime);
    }

    public void markPageStart() {
        pageStartTime = System.currentTimeMillis();
    }

    public void refreshPageStart() {
        pageStartTime = System.currentTimeMillis();
    }

    public void startPageTimer() {
        pageStartTime = System.currentTimeMillis();
    }

    public void onPageEnter() {
        pageStartTime = System.currentTimeMillis();
    }

    public void markSpecialPageEnter() {
        pageStartTime = System.currentTimeMillis();
    }

    public void startPageSession() {
        pageStartTime = System.currentTimeMillis();
    }

    public void reportPageStart() {
        pageStartTime = System.currentTimeMillis();
    }

    public void markClick() {
        clickTime = System.currentTimeMillis();
    }

    public void markClickTime() {
        clickTime = System.currentTimeMillis();
    }

    public void markItemClicked() {
        clickTime = System.currentTimeMillis();
    }

    public void onItemClicked() {
        clickTime = System.currentTimeMillis();
    }

    public void markPlayStart() {
        playStartTime = System.currentTimeMillis();
    }

    public void onStartPlay() {
        playStartTime = System.currentTimeMillis();
    }

    public void startSession() {
        sessionId = UUID.randomUUID().toString();
    }

    public void startReportSession() {
        sessionId = UUID.randomUUID().toString();
    }

    public void refreshSession() {
        sessionId = UUID.randomUUID().toString();
    }

    public void refreshSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    public void resetSession() {
        sessionId = UUID.randomUUID().toString();
    }

    public void resetMenuSession() {
        sessionId = UUID.randomUUID().toString();
    }

    public void resetPlaySession() {
        sessionId = UUID.randomUUID().toString();
    }

    public void reportAnchorShare() {
        log("reportAnchorShare", clickTime);
    }

    public void reportPageExit() {
        log("reportPageExit", pageStartTime);
    }

    public void reportPageShow() {
        log("reportPageShow", pageStartTime);
    }

    public void onPageShow() {
        log("onPageShow", pageStartTime);
    }

    public void reportPlayStart() {
        log("reportPlayStart", playStartTime);
    }

    public void reportRelativeEntry() {
        log("reportRelativeEntry", clickTime);
    }

    public void reportSpecialPlay() {
        log("reportSpecialPlay", playStartTime);
    }

    public void sendReport() {
        log("sendReport", pageStartTime);
    }

    public void flush() {
        log("flush", pageStartTime);
    }

    public void clear() {
        pageStartTime = 0;
        clickTime = 0;
        playStartTime = 0;
    }

    public void clearExposure() {
        pageStartTime = 0;
        clickTime = 0;
        playStartTime = 0;
    }

    public void clearShowCache() {
        pageStartTime = 0;
        clickTime = 0;
        playStartTime = 0;
    }

    public void reset() {
        pageStartTime = 0;
        clickTime = 0;
        playStartTime = 0;
    }

    /**
     * Zeroes only clickTime, leaving the page and play marks in place.
     */
    public void resetClickInfo() {
        clickTime = 0;
    }

    public void endReportSession() {
        pageStartTime = 0;
        clickTime = 0;
        playStartTime = 0;
    }

    private void log(String event, long markTime) {
        // A mark of 0 or less yields -1 instead of a time counted from the epoch. For example,
        // with the mark at 1000 and the clock at 1450, elapsed is 450.
        long elapsed = markTime > 0 ? System.currentTimeMillis() - markTime : -1;
        Log.d(TAG, event + " session:" + sessionId + " tab:" + tabName + " elapsed:" + elapsed);
    }
}
