/*
 * Keeps one session's playback reports in a singleton. Player code stores boot, first-buffer,
 * play-data, drag and stuck reports through the setters, readers fetch them through the getters,
 * and clear drops them between sessions. Every report except PlayInfo may be null, so readers must
 * check before use. clear replaces PlayInfo with a new object rather than resetting it, so
 * references obtained earlier still point to the old one.
 */
package tv.fun.orange.report;

public class ReportHelper {
    private static ReportHelper instance;
    private BootInfo bootInfo;
    private FirstBufferInfo firstBufferInfo;
    private PlayReportData playReportData;
    private DragInfo dragInfo;
    private PlayInfo playInfo;
    private StuckInfo stuckInfo;

    /**
     * Only playInfo is created up front and has no setter, so getUserReport never returns null;
     * every other report stays null until its setter runs.
     */
    private ReportHelper() {
        playInfo = new PlayInfo();
    }

    public static ReportHelper getInstance() {
        // Locking on the class object makes the null check and the creation one atomic step, so
        // concurrent first calls still share a single instance.
        synchronized (ReportHelper.class) {
            if (instance == null) {
                instance = new ReportHelper();
            }
        }
        return instance;
    }

    public BootInfo getBootInfo() {
        return this.bootInfo;
    }

    public void setBootInfo(BootInfo report) {
        this.bootInfo = report;
    }

    public FirstBufferInfo getFirstBufferInfo() {
        return this.firstBufferInfo;
    }

    public void setFirstBufferInfo(FirstBufferInfo report) {
        this.firstBufferInfo = report;
    }

    public PlayReportData getPlayReportData() {
        return this.playReportData;
    }

    public void setPlayReportData(PlayReportData report) {
        this.playReportData = report;
    }

    public DragInfo getDragInfo() {
        return this.dragInfo;
    }

    public void setDragInfo(DragInfo report) {
        this.dragInfo = report;
    }

    public PlayInfo getPlayInfo() {
        return this.playInfo;
    }

    public StuckInfo getStuckInfo() {
        return this.stuckInfo;
    }

    public void setStuckInfo(StuckInfo report) {
        this.stuckInfo = report;
    }

    /** Drops every report of the current session, keeping a fresh PlayInfo. */
    public void clear() {
        bootInfo = null;
        firstBufferInfo = null;
        playReportData = null;
        dragInfo = null;
        stuckInfo = null;
        playInfo = new PlayInfo();
    }
}
